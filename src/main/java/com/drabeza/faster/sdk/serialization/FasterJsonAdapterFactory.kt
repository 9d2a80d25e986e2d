/*
 * Moshi factory that supplies adapters for Date, BigDecimal and UUID, each wrapped in
 * SafeFasterJsonAdapter.
 */
package com.drabeza.faster.sdk.serialization

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Type
import java.math.BigDecimal
import java.util.Date
import java.util.UUID

internal class FasterJsonAdapterFactory: JsonAdapter.Factory {

    override fun create(type: Type, annotations: MutableSet<out Annotation>, moshi: Moshi): JsonAdapter<*>? {
        // Annotated uses and enum types return null so that Moshi asks its other factories. Only
        // the exact raw classes below match, not their subclasses.
        if (annotations.isNotEmpty()) {
            return null
        }

        val rawType = Types.getRawType(type)
        if (rawType.isEnum) {
            return null
        }

        return when (rawType) {
            Date::class.java -> {
                DateJsonAdapter()
            }
            BigDecimal::class.java -> {
                BigDecimalJsonAdapter()
            }
            UUID::class.java -> {
                UUIDJsonAdapter()
            }
            else -> null
        }?.let { adapter ->
            SafeFasterJsonAdapter(adapter)
        }
    }
}
