/*
 * Starts an activity from a plain Context and returns its result as a Single. It launches
 * RxResultActivity as a go-between in a new task, and that activity pushes the result into a
 * BehaviorSubject handed over through Dagger.
 */
package com.estimote.android_ketchup.rx_goodness.rx_activity_result

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.estimote.android_ketchup.rx_goodness.rx_activity_result.dagger.Dagger

import io.reactivex.Single
import io.reactivex.subjects.BehaviorSubject

class RxActivityResult(private val applicationContext: Context) {

    fun startActivityForResult(targetActivity: Class<*>, requestCode: Int, options: Bundle = Bundle()): Single<Result> =
            startActivityForResult(Intent(applicationContext, targetActivity), requestCode, options)

    fun startActivityForResult(intent: Intent, requestCode: Int, options: Bundle = Bundle()): Single<Result> {
        val subject = BehaviorSubject.create<Result>()
        // This must run before the wrapper's onCreate calls Dagger.injectInto, so the subject is
        // registered before the activity starts.
        Dagger.initialize(this, subject)
        // The application context is no Activity, so the wrapper needs a task of its own.
        applicationContext.startActivity(RxResultActivity.getIntent(applicationContext, intent, requestCode, options)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        // BehaviorSubject replays its latest value, so a result emitted before subscription still
        // arrives. take(1) keeps only the first result.
        return subject
                .take(1)
                .singleOrError()
    }

    data class Result(val requestCode: Int, val resultCode: Int, val data: Intent?)
}
