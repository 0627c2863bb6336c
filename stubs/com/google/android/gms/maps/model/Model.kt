// Stand-in for Google Maps' model classes, beside the stand-in map in ../Maps.kt.
package com.google.android.gms.maps.model

/**
 * Prints as LatLng(latitude=…, longitude=…) and keeps values unchanged; Google Maps' LatLng clamps
 * latitude, wraps longitude and prints lat/lng: (…).
 */
data class LatLng(val latitude: Double, val longitude: Double)

class MarkerOptions {
    var position: LatLng? = null
    var title: String? = null

    fun position(latLng: LatLng) = apply { position = latLng }

    fun title(title: String) = apply { this.title = title }
}
