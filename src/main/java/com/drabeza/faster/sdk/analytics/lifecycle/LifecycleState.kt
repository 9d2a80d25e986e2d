package com.drabeza.faster.sdk.analytics.lifecycle

/**
 * Whether the app process is in foreground or background.
 */
enum class LifecycleState {
    FOREGROUND,
    BACKGROUND,
}
