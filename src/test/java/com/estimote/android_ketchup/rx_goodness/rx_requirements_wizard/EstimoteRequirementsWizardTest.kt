package com.estimote.android_ketchup.rx_goodness.rx_requirements_wizard

import android.Manifest
import android.content.Context
import android.content.ContextWrapper
import android.os.Build
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class EstimoteRequirementsWizardTest {

    private val app = User.app
    private val outcomes = mutableListOf<Any>()

    private fun fulfillRequirements(context: Context) =
            EstimoteRequirementsWizard(FulfillLocationPermissionRequirementSpell(Build.VERSION.SDK_INT),
                    FulfillBluetoothEnabledRequirementSpell(Build.VERSION.SDK_INT),
                    FulfillLocationEnabledRequirementSpell())
                    .fulfillRequirements(context, { outcomes.add("fulfilled") }, { outcomes.add(it) }, { outcomes.add(it) })

    @Test
    fun allMetCallsFulfilledOnly() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        User.setBluetooth(true)
        User.setLocation(true)
        fulfillRequirements(app)
        assertEquals(listOf("fulfilled"), outcomes)
        User.nothingWasShown()
    }

    @Test
    fun deniedPermissionAndRefusedBluetoothAreReportedMissingInCheckOrder() {
        User.setBluetooth(false)
        User.setLocation(true)
        fulfillRequirements(app)
        User.answerPermissionRequest(false)
        User.answerBluetoothRequest(false)
        assertEquals(listOf(listOf(Requirement.LOCATION_PERMISSION_NOT_GRANTED, Requirement.BLUETOOTH_DISABLED)), outcomes)
    }

    @Test
    fun failingSpellCallsOnErrorAndStopsTheLaterSpells() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        User.setLocation(false)
        fulfillRequirements(object : ContextWrapper(app) {
            override fun getSystemService(name: String) =
                    if (name == Context.BLUETOOTH_SERVICE) null else super.getSystemService(name)
        })
        assertEquals(1, outcomes.size)
        assertTrue(outcomes[0] is Throwable)
        User.nothingWasShown()
    }
}
