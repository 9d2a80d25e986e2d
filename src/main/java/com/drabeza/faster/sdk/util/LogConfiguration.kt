/*
 * Holds the minimum level that log lets through; the default ALL passes every level.
 */
package com.drabeza.faster.sdk.util

import java.util.logging.Level

data class LogConfiguration(
  var level: Level = Level.ALL,
)
