/*
 * Exposes the RxActivityResult and BehaviorSubject given at construction as bindings. Under
 * RxResultScope, one component hands every injection target those same two objects.
 */
package com.estimote.android_ketchup.rx_goodness.rx_activity_result.dagger

import com.estimote.android_ketchup.rx_goodness.rx_activity_result.RxActivityResult

import dagger.Module
import dagger.Provides

import io.reactivex.subjects.BehaviorSubject

@RxResultScope
@Module
class RxResultModule(private val rxResult: RxActivityResult,
                     private val subject: BehaviorSubject<RxActivityResult.Result>) {

    @Provides @RxResultScope fun provideSubject() = subject
    @Provides @RxResultScope fun provideRxResult() = rxResult
}
