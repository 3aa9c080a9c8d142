/*
 * Makes sure Bluetooth is on, showing the system enable dialog when it is off. fulfill emits true
 * at once if the adapter is already enabled. Otherwise it launches the request through
 * RxActivityResult and maps the result to true only for a matching request code with RESULT_OK.
 */
package com.estimote.android_ketchup.rx_goodness.rx_requirements_wizard

import android.annotation.TargetApi
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import android.os.Build

import com.estimote.android_ketchup.rx_goodness.rx_activity_result.RxActivityResult

import io.reactivex.Single

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
class FulfillBluetoothEnabledRequirementSpell(private val androidVersion: Int): FulfillRequirementSpell {

    /**
     * Lets wasBluetoothEnabled tell the result of this request apart from others.
     */
    private val REQUEST_ENABLE_BLUETOOTH = 1234

    override fun fulfill(context: Context): Single<Boolean> =
            when {
                isBluetoothEnabled(context) -> {
                    Single.just(true)
                }
                else -> RxActivityResult(context)
                        .startActivityForResult(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BLUETOOTH)
                        .map { activityResult ->
                            wasBluetoothEnabled(activityResult)
                        }
            }

    private fun wasBluetoothEnabled(result: RxActivityResult.Result): Boolean =
            result.requestCode == REQUEST_ENABLE_BLUETOOTH && result.resultCode == Activity.RESULT_OK

    /**
     * Below JELLY_BEAN_MR2 this reports false without checking, so on those versions fulfill
     * always shows the enable prompt. A device with no adapter also counts as disabled.
     */
    private fun isBluetoothEnabled(context: Context): Boolean =
            if (androidVersion >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                val bluetoothManager = context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
                val bluetoothAdapter = bluetoothManager.adapter
                bluetoothAdapter != null && bluetoothAdapter.isEnabled
            } else {
                false
            }
}
