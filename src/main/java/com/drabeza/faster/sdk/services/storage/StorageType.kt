package com.drabeza.faster.sdk.services.storage

/**
 * Where a [Storage] keeps its values; each type is a different place, so clearing one leaves
 * the others.
 */
enum class StorageType {
    /** The SDK's shared preferences. */
    SHARED,

    /** A file in the app's internal files directory. */
    INTERNAL,

    /** A file in the app's external files directory. */
    EXTERNAL,

    /** Preferences kept by Android's backup service, restored on reinstall. */
    BACKUP
}
