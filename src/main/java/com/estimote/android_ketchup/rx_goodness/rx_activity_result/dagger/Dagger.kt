/*
 * Holds one process-wide injector that supplies an RxActivityResult and its result subject to
 * RxResultActivity instances. initialize must run before injectInto, or injectInto throws
 * IllegalStateException. Each initialize call replaces the held instance and builds a fresh
 * component.
 */
package com.estimote.android_ketchup.rx_goodness.rx_activity_result.dagger

import com.estimote.android_ketchup.rx_goodness.rx_activity_result.RxActivityResult
import com.estimote.android_ketchup.rx_goodness.rx_activity_result.RxResultActivity

import io.reactivex.subjects.BehaviorSubject

class Dagger private constructor(rxActivityResult: RxActivityResult,
                                 subject: BehaviorSubject<RxActivityResult.Result>) {

    companion object {

        private var instance: Dagger? = null

        fun initialize(rxActivityResult: RxActivityResult,
                       subject: BehaviorSubject<RxActivityResult.Result>): Dagger {
            instance = Dagger(rxActivityResult, subject)
            return instance!!
        }

        /**
         * Throwing here, instead of returning null, makes a missing initialize fail at the first
         * injectInto call rather than skipping injection.
         */
        private val current: Dagger
            get() =
                instance ?:
                        throw IllegalStateException("Dagger needs to be initialized first!")

        fun injectInto(activity: RxResultActivity) = with(current) {
            rxResultComponent.inject(activity)
        }
    }

    /**
     * Built once for each Dagger instance, from the two constructor arguments wrapped in a module.
     */
    private val rxResultComponent = DaggerRxActivityResultComponent.builder()
            .rxResultModule(RxResultModule(rxActivityResult, subject))
            .build()
}
