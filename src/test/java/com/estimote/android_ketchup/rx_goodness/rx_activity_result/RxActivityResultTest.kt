package com.estimote.android_ketchup.rx_goodness.rx_activity_result

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Plays the system for the RxResultActivity that was last started: runs it, hands the request it
 * forwards to [answer], and gives the forwarded request's answer back to it.
 */
fun answerForwardedRequest(answer: (Intent) -> Pair<Int, Intent?>): RxResultActivity {
    val wrapped = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
    val activity = Robolectric.buildActivity(RxResultActivity::class.java, wrapped).create().get()
    val forwarded = shadowOf(activity).nextStartedActivityForResult
    val (resultCode, data) = answer(forwarded.intent)
    shadowOf(activity).receiveResult(forwarded.intent, resultCode, data)
    return activity
}

@RunWith(RobolectricTestRunner::class)
class RxActivityResultTest {

    private val app = RuntimeEnvironment.getApplication()

    class TargetActivity : Activity()

    @Test
    fun givesTheForwardedRequestsResultThroughTheManifestsActivity() {
        assertEquals("com.estimote.android_ketchup", app.packageName)
        app.packageManager.getActivityInfo(ComponentName(app, RxResultActivity::class.java), 0)

        val observer = RxActivityResult(app).startActivityForResult(Intent("PICK"), 7).test()
        assertTrue(shadowOf(app).peekNextStartedActivity().flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
        val data = Intent().putExtra("picked", 3)
        val activity = answerForwardedRequest { request ->
            assertEquals("PICK", request.action)
            Activity.RESULT_OK to data
        }
        observer.assertValue(RxActivityResult.Result(7, Activity.RESULT_OK, data))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun classFormStartsThatActivityAndPassesCancellationOn() {
        val observer = RxActivityResult(app).startActivityForResult(TargetActivity::class.java, 8).test()
        answerForwardedRequest { request ->
            assertEquals(TargetActivity::class.java.name, request.component!!.className)
            Activity.RESULT_CANCELED to null
        }
        observer.assertValue(RxActivityResult.Result(8, Activity.RESULT_CANCELED, null))
    }

    @Test
    fun recreatedActivityWaitsForThePendingRequestInsteadOfStartingItAgain() {
        val observer = RxActivityResult(app).startActivityForResult(Intent("PICK"), 9).test()
        val controller = Robolectric.buildActivity(RxResultActivity::class.java, shadowOf(app).nextStartedActivity).create()
        val forwarded = shadowOf(controller.get()).nextStartedActivityForResult
        val recreated = controller.recreate().get()
        val startedAgain = generateSequence { shadowOf(recreated).nextStartedActivityForResult }.toList()
        assertTrue(startedAgain.none { it.intent.action == "PICK" })
        shadowOf(recreated).receiveResult(forwarded.intent, Activity.RESULT_OK, null)
        observer.assertValue(RxActivityResult.Result(9, Activity.RESULT_OK, null))
    }
}
