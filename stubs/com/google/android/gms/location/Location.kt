// Stand-in for Google Play services' fused location client, which works only beside the Google
// Play services app. It hands requests on to the platform's LocationManager ("fused" provider),
// whose quality levels carry the same numbers as the priorities here.
package com.google.android.gms.location

import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Handler
import android.os.Looper

object LocationServices {
    @JvmStatic
    fun getFusedLocationProviderClient(context: Context) = FusedLocationProviderClient(context)
}

class FusedLocationProviderClient(context: Context) {
    private val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    private val listeners = HashMap<LocationCallback, LocationListener>()

    /**
     * Returns nothing here, whereas Play services' requestLocationUpdates and
     * removeLocationUpdates each return a Task reporting success or failure.
     */
    fun requestLocationUpdates(request: LocationRequest, callback: LocationCallback, looper: Looper) {
        val listener = listeners.getOrPut(callback) {
            LocationListener { callback.onLocationResult(LocationResult(listOf(it))) }
        }
        val platformRequest = android.location.LocationRequest.Builder(request.intervalMillis)
            .setQuality(request.priority).setMinUpdateDistanceMeters(request.minUpdateDistanceMeters).build()
        locationManager.requestLocationUpdates(
            LocationManager.FUSED_PROVIDER, platformRequest, Handler(looper)::post, listener
        )
    }

    fun removeLocationUpdates(callback: LocationCallback) {
        listeners.remove(callback)?.let { locationManager.removeUpdates(it) }
    }
}

class LocationRequest(val priority: Int, val intervalMillis: Long, val minUpdateDistanceMeters: Float) {
    class Builder(private val priority: Int, private val intervalMillis: Long) {
        private var minUpdateDistanceMeters = 0f

        fun setMinUpdateDistanceMeters(meters: Float) = apply { minUpdateDistanceMeters = meters }

        fun build() = LocationRequest(priority, intervalMillis, minUpdateDistanceMeters)
    }
}

object Priority {
    const val PRIORITY_HIGH_ACCURACY = 100
}

/**
 * Play services' LocationCallback also has onLocationAvailability, which this class lacks.
 */
abstract class LocationCallback {
    open fun onLocationResult(locationResult: LocationResult) {}
}

class LocationResult(val locations: List<Location>) {
    val lastLocation get() = locations.lastOrNull()
}
