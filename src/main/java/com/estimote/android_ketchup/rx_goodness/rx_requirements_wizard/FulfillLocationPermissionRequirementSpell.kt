package com.estimote.android_ketchup.rx_goodness.rx_requirements_wizard

import android.Manifest
import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

import com.estimote.android_ketchup.rx_goodness.rx_activity_result.RxActivityResult

import io.reactivex.Single

@TargetApi(Build.VERSION_CODES.M)
class FulfillLocationPermissionRequirementSpell(private val androidVersion: Int) : FulfillRequirementSpell {

    private val REQUEST_LOCATION_PERMISSION = 1235

    /**
     * A granted permission resolves at once without prompting; otherwise the user is asked for it.
     */
    override fun fulfill(context: Context): Single<Boolean> =
            when {
                isLocationPermissionGranted(context) -> {
                    Single.just(true)
                }
                else -> RxActivityResult(context)
                        .startActivityForResult(RequestLocationPermissionActivity::class.java, REQUEST_LOCATION_PERMISSION)
                        .map { activityResult ->
                            wasLocationPermissionGranted(activityResult)
                        }
            }

    private fun wasLocationPermissionGranted(result: RxActivityResult.Result): Boolean =
            result.requestCode == REQUEST_LOCATION_PERMISSION && result.resultCode == Activity.RESULT_OK

    /**
     * Below M the permission is granted at install.
     */
    private fun isLocationPermissionGranted(context: Context): Boolean =
            androidVersion < Build.VERSION_CODES.M ||
                    context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
}
