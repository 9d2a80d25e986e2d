package com.drabeza.faster.sdk.analytics.model

/**
 * How a start found the device: [INSTALL] a new device, [REINSTALL] a device id kept from an
 * earlier install but no device data, [OPEN] a device already there.
 */
enum class StartMode {
    INSTALL,
    REINSTALL,
    OPEN,
}
