package com.estimote.android_ketchup.rx_goodness.rx_requirements_wizard

import android.content.Context

import io.reactivex.Single

interface FulfillRequirementSpell {
    fun fulfill(context: Context): Single<Boolean>
}
