package com.estimote.android_ketchup.rx_goodness.rx_requirements_wizard

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Build
import android.provider.Settings
import com.estimote.android_ketchup.rx_goodness.rx_activity_result.answerForwardedRequest
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Plays the device and the user for the spells' requests. */
object User {
    val app get() = RuntimeEnvironment.getApplication()

    fun setBluetooth(on: Boolean) =
            shadowOf((app.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter).setEnabled(on)

    fun setLocation(on: Boolean) = with(shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)) {
        setLocationEnabled(on)
        setProviderEnabled(LocationManager.GPS_PROVIDER, on)
        setProviderEnabled(LocationManager.NETWORK_PROVIDER, on)
    }

    fun answerBluetoothRequest(accept: Boolean) = answerForwardedRequest { request ->
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.action)
        setBluetooth(accept)
        (if (accept) Activity.RESULT_OK else Activity.RESULT_CANCELED) to null
    }

    fun answerPermissionRequest(grant: Boolean) = answerForwardedRequest { request ->
        val controller = Robolectric.buildActivity(RequestLocationPermissionActivity::class.java, request).create()
        val asked = shadowOf(controller.get()).lastRequestedPermission
        assertArrayEquals(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), asked.requestedPermissions)
        // The user turns the device while asked: the recreated activity waits for the same answer.
        val activity = controller.recreate().get()
        assertNull(shadowOf(activity).lastRequestedPermission)
        if (grant) shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val result = if (grant) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(result))
        assertTrue(activity.isFinishing)
        shadowOf(activity).resultCode to null
    }

    fun answerLocationSettings(turnOn: Boolean) = answerForwardedRequest { request ->
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, request.action)
        setLocation(turnOn)
        Activity.RESULT_CANCELED to null
    }

    fun nothingWasShown() = assertNull(shadowOf(app).nextStartedActivity)
}

@RunWith(RobolectricTestRunner::class)
class RequirementSpellsTest {

    private val app = User.app

    @Test
    fun bluetoothOnGivesTrueWithoutAsking() {
        User.setBluetooth(true)
        FulfillBluetoothEnabledRequirementSpell(Build.VERSION.SDK_INT).fulfill(app).test().assertValue(true)
        User.nothingWasShown()
    }

    @Test
    fun bluetoothOffAsksAndFollowsTheUsersAnswer() {
        for (accept in listOf(true, false)) {
            User.setBluetooth(false)
            val observer = FulfillBluetoothEnabledRequirementSpell(Build.VERSION.SDK_INT).fulfill(app).test()
            User.answerBluetoothRequest(accept)
            observer.assertValue(accept)
        }
    }

    @Test
    fun grantedPermissionGivesTrueWithoutAsking() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        FulfillLocationPermissionRequirementSpell(Build.VERSION.SDK_INT).fulfill(app).test().assertValue(true)
        User.nothingWasShown()
    }

    @Test
    fun missingPermissionIsAskedForAndFollowsTheUsersAnswer() {
        for (grant in listOf(false, true)) {
            val observer = FulfillLocationPermissionRequirementSpell(Build.VERSION.SDK_INT).fulfill(app).test()
            User.answerPermissionRequest(grant)
            observer.assertValue(grant)
        }
    }

    @Test
    fun locationOnGivesTrueWithoutAsking() {
        User.setLocation(true)
        FulfillLocationEnabledRequirementSpell().fulfill(app).test().assertValue(true)
        User.nothingWasShown()
    }

    @Test
    fun locationOffOpensSettingsAndFollowsWhatTheUserLeftOn() {
        for (turnOn in listOf(true, false)) {
            User.setLocation(false)
            val observer = FulfillLocationEnabledRequirementSpell().fulfill(app).test()
            User.answerLocationSettings(turnOn)
            observer.assertValue(turnOn)
        }
    }
}
