package com.drabeza.faster.sdk.analytics

/**
 * Feature switches of the analytics module.
 *
 * @property allowCloudIdBackup Keep the cloud id in backup storage too and restore it from there
 * when internal storage lost it.
 * @property keepSessionsOpenedInBackground Keep a session open however long the app stays in
 * background, instead of starting a new one after the session timeout.
 */
data class FeatureConfiguration(
  val allowCloudIdBackup: Boolean = false,
  val keepSessionsOpenedInBackground: Boolean = false,
)
