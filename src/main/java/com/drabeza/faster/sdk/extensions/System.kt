package com.drabeza.faster.sdk.extensions

import java.util.Locale
import java.util.TimeZone

/**
 * The system time zone ID, e.g. "America/Sao_Paulo".
 */
fun systemTimezone(): String = TimeZone.getDefault().id

fun systemLocale(): Locale = Locale.getDefault()
