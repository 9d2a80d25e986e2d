/*
 * Stand-in for the maker's billing library (not served; billing is not rebuilt): a product's kind.
 */
package com.drabeza.faster.sdk.billing.integration.google.playstore.model.product

enum class PlayStoreProductType {
    /** A one-time (in-app) product. */
    INAPP,

    /** A subscription. */
    SUBS
}
