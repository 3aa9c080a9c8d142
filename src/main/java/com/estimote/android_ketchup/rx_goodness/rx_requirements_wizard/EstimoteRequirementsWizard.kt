/*
 * Asks the user, one requirement at a time, to grant location permission, enable Bluetooth and
 * enable location, then reports which are still missing. The three spells run strictly in
 * sequence: each step flatMaps onto the previous Single, so a later prompt starts only after the
 * earlier one emits. Each step appends its own Requirement to the list it carries forward. A spell
 * that errors fails the whole chain, skips the remaining prompts and goes to onError.
 */
package com.estimote.android_ketchup.rx_goodness.rx_requirements_wizard

import android.content.Context

import com.estimote.android_ketchup.rx_goodness.rx_requirements_wizard.Requirement.BLUETOOTH_DISABLED
import com.estimote.android_ketchup.rx_goodness.rx_requirements_wizard.Requirement.LOCATION_DISABLED
import com.estimote.android_ketchup.rx_goodness.rx_requirements_wizard.Requirement.LOCATION_PERMISSION_NOT_GRANTED

import io.reactivex.Single

class EstimoteRequirementsWizard(private val fulfillLocationRequirementsSpell: FulfillLocationPermissionRequirementSpell,
                                 private val fulfillBluetoothEnabledRequirementSpell: FulfillBluetoothEnabledRequirementSpell,
                                 private val fulfillLocationEnabledRequirementSpell: FulfillLocationEnabledRequirementSpell): RequirementsWizard {

    override fun fulfillRequirements(context: Context,
                                     onRequirementsFulfilled: () -> Unit,
                                     onRequirementsMissing: (List<Requirement>) -> Unit,
                                     onError: (Throwable) -> Unit) {
        // The list keeps call order, so a user who refuses everything gets
        // [LOCATION_PERMISSION_NOT_GRANTED, BLUETOOTH_DISABLED, LOCATION_DISABLED].
        checkAndFulfillLocationPermission(context)
                .checkAndFulfillBluetoothEnabled(context)
                .checkAndFulfillLocationEnabled(context)
                .subscribe(
                        { requirementsNotFulfilled ->
                            if (requirementsNotFulfilled.isNotEmpty())
                                onRequirementsMissing(requirementsNotFulfilled)
                            else
                                onRequirementsFulfilled()
                        },
                        { error -> onError(error) }
                )
    }

    /**
     * Starts the chain by seeding the list with zero or one entry from the permission result.
     */
    private fun checkAndFulfillLocationPermission(context: Context): Single<List<Requirement>> {
        return fulfillLocationRequirementsSpell.fulfill(context)
                .map { granted: Boolean ->
                    if (granted)
                        emptyList<Requirement>()
                    else
                        listOf(LOCATION_PERMISSION_NOT_GRANTED)
                }
    }

    private fun Single<List<Requirement>>.checkAndFulfillBluetoothEnabled(context: Context): Single<List<Requirement>> {
        // plus returns a new list, so the list from the previous step is left unchanged.
        return flatMap { requirementsNotFulfilled ->
            fulfillBluetoothEnabledRequirementSpell.fulfill(context)
                    .map { enabled: Boolean ->
                        if (enabled)
                            requirementsNotFulfilled
                        else
                            requirementsNotFulfilled.plus(BLUETOOTH_DISABLED)
                    }
        }
    }

    /**
     * Last step, so its list is the one the subscriber receives.
     */
    private fun Single<List<Requirement>>.checkAndFulfillLocationEnabled(context: Context): Single<List<Requirement>> {
        return flatMap { requirementsNotFulfilled ->
            fulfillLocationEnabledRequirementSpell.fulfill(context)
                    .map { enabled: Boolean ->
                        if (enabled)
                            requirementsNotFulfilled
                        else
                            requirementsNotFulfilled.plus(LOCATION_DISABLED)
                    }
        }
    }
}
