package com.estimote.android_ketchup.rx_goodness.rx_requirements_wizard

import android.content.Context

interface RequirementsWizard {
    fun fulfillRequirements(context: Context,
                            onRequirementsFulfilled: () -> Unit,
                            onRequirementsMissing: (List<Requirement>) -> Unit,
                            onError: (Throwable) -> Unit)
}
