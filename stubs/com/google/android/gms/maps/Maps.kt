// Stand-in for Google Maps, whose renderer comes with the Google Play services app: the map is a
// plain coloured text view on which GoogleMap writes its markers and its camera.
package com.google.android.gms.maps

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions

class SupportMapFragment : Fragment() {
    private val map by lazy { GoogleMap(requireView() as TextView) }
    private val waiting = mutableListOf<OnMapReadyCallback>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        TextView(inflater.context).apply { setBackgroundColor(Color.rgb(200, 230, 201)) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        waiting.forEach { it.onMapReady(map) }
        waiting.clear()
    }

    /** Hands the map to the callback on the main thread, once this fragment's view exists. */
    fun getMapAsync(callback: OnMapReadyCallback) {
        if (view == null) waiting += callback
        else Handler(Looper.getMainLooper()).post { callback.onMapReady(map) }
    }
}

fun interface OnMapReadyCallback {
    fun onMapReady(googleMap: GoogleMap)
}

class GoogleMap(private val view: TextView) {
    val uiSettings = UiSettings()
    private val markers = mutableListOf<MarkerOptions>()
    private var camera: CameraUpdate? = null

    fun clear() {
        markers.clear()
        show()
    }

    fun addMarker(options: MarkerOptions) {
        markers += options
        show()
    }

    /**
     * The camera jumps to the target at once, where Google Maps animates it over time.
     */
    fun animateCamera(update: CameraUpdate) {
        camera = update
        show()
    }

    private fun show() {
        view.text = (markers.map { "${it.title} at ${it.position}" } +
            listOfNotNull(camera?.let { "Camera at ${it.target}, zoom ${it.zoom}" })).joinToString("\n")
    }
}

class UiSettings {
    /**
     * Stored but never read, so unlike Google Maps no zoom buttons are drawn or hidden.
     */
    var isZoomControlsEnabled = true
}

class CameraUpdate(val target: LatLng, val zoom: Float)

object CameraUpdateFactory {
    @JvmStatic
    fun newLatLngZoom(latLng: LatLng, zoom: Float) = CameraUpdate(latLng, zoom)
}
