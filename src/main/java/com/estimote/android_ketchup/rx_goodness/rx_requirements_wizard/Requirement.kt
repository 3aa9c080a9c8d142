package com.estimote.android_ketchup.rx_goodness.rx_requirements_wizard

enum class Requirement {
    LOCATION_PERMISSION_NOT_GRANTED,
    BLUETOOTH_DISABLED,
    LOCATION_DISABLED
}
