/*
 * Declares the scoped component whose generated builder takes an RxResultModule and fills
 * injectable members of RxActivityResult or RxResultActivity.
 */
package com.estimote.android_ketchup.rx_goodness.rx_activity_result.dagger

import com.estimote.android_ketchup.rx_goodness.rx_activity_result.RxActivityResult
import com.estimote.android_ketchup.rx_goodness.rx_activity_result.RxResultActivity

import dagger.Component

@RxResultScope
@Component(modules = arrayOf(RxResultModule::class))
interface RxActivityResultComponent {
    fun inject(rxResult: RxActivityResult)
    fun inject(activity: RxResultActivity)
}
