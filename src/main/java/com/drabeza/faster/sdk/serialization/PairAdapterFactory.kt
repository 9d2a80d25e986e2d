/*
 * Moshi factory that recognises parameterized Kotlin Pair types. It builds a PairAdapter from
 * adapters for the pair's two type arguments plus a List<String> adapter. Every other type,
 * including a raw unparameterized Pair, gets null.
 */
package com.drabeza.faster.sdk.serialization

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * Creates a PairAdapter to serialize a pair.
 */
internal class PairAdapterFactory: JsonAdapter.Factory {
    override fun create(type: Type, annotations: MutableSet<out Annotation>, moshi: Moshi): JsonAdapter<*>? {
        // Annotations are not checked, so annotated Pair uses match too.
        if (type is ParameterizedType && Pair::class.java == type.rawType) {
            val listAdapter = moshi.adapter<List<String>>(Types.newParameterizedType(List::class.java,
                    String::class.java))
            val firstAdapter = moshi.adapter<Any>(type.actualTypeArguments[0])
            val secondAdapter = moshi.adapter<Any>(type.actualTypeArguments[1])
            return PairAdapter(firstAdapter, secondAdapter, listAdapter)
        }
        return null
    }
}
