/*
 * Stand-in for the maker's billing library (not served; billing is not rebuilt): a product the
 * store knows.
 */
package com.drabeza.faster.sdk.billing.integration.google.playstore.model.product

data class PlayStoreProduct(
    val sku: String,
    val type: PlayStoreProductType,
    val title: String = "",
    val description: String = "",
    val price: String = "",
    val priceCurrencyCode: String = "",
)
