/*
 * Acts as a go-between activity. It reads the caller's intent, request code and options from its
 * own extras, starts that intent for a result, and forwards the answer to the injected subject
 * before closing itself.
 */
package com.estimote.android_ketchup.rx_goodness.rx_activity_result

import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle

import com.estimote.android_ketchup.rx_goodness.rx_activity_result.dagger.Dagger

import io.reactivex.subjects.BehaviorSubject

import javax.inject.Inject

class RxResultActivity : Activity() {

    @Inject
    lateinit var subject: BehaviorSubject<RxActivityResult.Result>

    companion object {

        private const val srcRequestCodeKey = "SRC_REQUEST_CODE"
        private const val srcIntentKey = "SRC_INTENT"
        private const val srcOptionsKey = "SRC_OPTIONS"

        // Packs the caller's intent, request code and options into extras, which the getters below
        // read back under the same keys.
        fun getIntent(context: Context, srcIntent: Intent, requestCode: Int, options: Bundle): Intent {
            return Intent(context, RxResultActivity::class.java)
                    .putExtra(srcRequestCodeKey, requestCode)
                    .putExtra(srcIntentKey, srcIntent)
                    .putExtra(srcOptionsKey, options)
        }

        fun getSrcIntent(wrappedIntent: Intent): Intent? = wrappedIntent.getParcelableExtra(srcIntentKey)

        // A missing extra yields -1. Android returns no result for a negative request code, so the
        // subject would never emit.
        fun getSrcRequestCode(wrappedIntent: Intent): Int = wrappedIntent.getIntExtra(srcRequestCodeKey, -1)

        fun getSrcOptions(wrappedIntent: Intent): Bundle? = wrappedIntent.getBundleExtra(srcOptionsKey)
    }

    /**
     * Starting an activity for a result with an options Bundle needs API 16.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fills subject before onActivityResult can use it.
        Dagger.injectInto(this)
        // A recreated activity already has its request pending; its result still arrives here.
        if (savedInstanceState == null) startActivityForResult(getSrcIntent(intent),
                getSrcRequestCode(intent),
                getSrcOptions(intent)
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Emits the result to the caller's Single, then finish ends the wrapper.
        subject.onNext(RxActivityResult.Result(requestCode, resultCode, data))
        finish()
    }
}
