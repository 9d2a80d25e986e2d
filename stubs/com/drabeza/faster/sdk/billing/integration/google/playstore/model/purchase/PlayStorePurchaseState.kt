/*
 * Stand-in for the maker's billing library (not served; billing is not rebuilt): a purchase's state.
 */
package com.drabeza.faster.sdk.billing.integration.google.playstore.model.purchase

enum class PlayStorePurchaseState {
    PURCHASED, PENDING, UNSPECIFIED_STATE
}
