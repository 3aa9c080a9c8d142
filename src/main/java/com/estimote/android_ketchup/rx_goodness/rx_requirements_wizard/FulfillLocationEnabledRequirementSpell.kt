package com.estimote.android_ketchup.rx_goodness.rx_requirements_wizard

import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.provider.Settings

import com.estimote.android_ketchup.rx_goodness.rx_activity_result.RxActivityResult

import io.reactivex.Single

class FulfillLocationEnabledRequirementSpell : FulfillRequirementSpell {

    private val REQUEST_ENABLE_LOCATION = 1236

    /**
     * Enabled location services resolve at once; otherwise the user is sent to the location
     * settings, which return no result, so the answer is read again when the user comes back.
     */
    override fun fulfill(context: Context): Single<Boolean> =
            when {
                isLocationEnabled(context) -> {
                    Single.just(true)
                }
                else -> RxActivityResult(context)
                        .startActivityForResult(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), REQUEST_ENABLE_LOCATION)
                        .map { isLocationEnabled(context) }
            }

    private fun isLocationEnabled(context: Context): Boolean {
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
    }
}
