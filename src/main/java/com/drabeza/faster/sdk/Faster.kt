/*
 * Fixed platform, system, package id and version strings for the SDK.
 */
package com.drabeza.faster.sdk

object Faster {
    const val PLATFORM = "ANDROID"
    const val SYSTEM = "ANDROID_OS"
    const val APPLICATION_ID = "com.drabeza.faster.sdk"
    const val SDK_VERSION_NAME = "1.0.4-DRAVIVAN"
}
