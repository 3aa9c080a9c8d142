/*
 * Scope that ties the module's bindings to a single RxActivityResultComponent instance.
 */
package com.estimote.android_ketchup.rx_goodness.rx_activity_result.dagger

import javax.inject.Scope

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class RxResultScope
