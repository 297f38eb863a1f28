/*
 * Holds one fuel station's listing fields: name, logo, address, coordinates, distance and prices.
 */
package com.jy.gogogo.main

data class OilListResponse(
    val cutPrice: String,
    val distance: Double,
    val gasAddress: String,
    val gasAddressLatitude: Double,
    val gasAddressLongitude: Double,
    val gasId: String,
    val gasLogoSmall: String,
    val localPrice: String,
    val gasName: String
)
