// Part of the Faster API stand-in (the maker's server cannot be had): one request the stand-in
// server accepted, as a run or test reads it back.
package com.drabeza.faster.api

/**
 * A signed request the stand-in accepted: [headers] keyed by lower-case name, [body] the JSON text
 * after gunzip ("" when none).
 */
class ApiCall(
    val method: String,
    val path: String,
    val query: String?,
    val headers: Map<String, String>,
    val body: String
)
