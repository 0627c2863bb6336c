/*
 * Runs two location streams side by side so their fixes can be compared: one from the Play
 * services fused provider, delivered through a LocationCallback, and one from the platform GPS
 * provider, delivered to the activity itself as a LocationListener. Each stream has a start/stop
 * button whose handler flips a running flag, a map fragment that gets a marker and camera move per
 * fix, and a scrolling text view that collects formatted coordinates. Both maps arrive
 * asynchronously, so drawing waits until they are set. Permission is requested on first start, and
 * onRequestPermissionsResult starts both streams once it is granted; onDestroy unregisters both.
 */
package co.za.torvavan.locationtestapp

import android.Manifest
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.util.Log
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import co.za.torvavan.locationtestapp.databinding.ActivityMainBinding
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions

/**
 * Implements LocationListener so the GPS stream can register the activity itself;
 * onLocationChanged is that stream's entry point and removeUpdates(this) its exit.
 */
class MainActivity : AppCompatActivity(), LocationListener {

    /**
     * Lazy, so the binding is first inflated in onCreate, when layoutInflater is available; every
     * view access below goes through this one instance.
     */
    private val binding by lazy {
        ActivityMainBinding.inflate(layoutInflater)
    }

    private lateinit var fusedLocationClient: FusedLocationProviderClient
    private lateinit var locationManager: LocationManager

    /**
     * Both start paths share this one request code, so onRequestPermissionsResult cannot tell
     * which button asked.
     */
    private val LOCATION_PERMISSION_REQUEST = 1

    /**
     * Assigned only inside the getMapAsync callbacks, so each use checks isInitialized first.
     */
    private lateinit var googleMapFused: GoogleMap
    private lateinit var googleMapProvider: GoogleMap

    /**
     * Toggle state for each button: the click handler reads it to choose start or stop, and
     * onRequestPermissionsResult overwrites both.
     */
    var fusedLocationRunning = false
    var providerLocationRunning = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
        locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager

        // The safe cast yields null if the id is missing or names another fragment type;
        // getMapAsync is then skipped and that map stays uninitialised.
        val mapFragmentFused =
            supportFragmentManager.findFragmentById(R.id.fused_map) as? SupportMapFragment
        val mapFragmentGPS =
            supportFragmentManager.findFragmentById(R.id.provider_map) as? SupportMapFragment

        mapFragmentFused?.getMapAsync { map ->
            googleMapFused = map
            googleMapFused.uiSettings.isZoomControlsEnabled = false
        }

        mapFragmentGPS?.getMapAsync { map ->
            googleMapProvider = map
            googleMapProvider.uiSettings.isZoomControlsEnabled = false
        }

        binding.fusedGpsButton.setOnClickListener {
            // The flag and label change as soon as the call returns, even when getFusedLocation
            // only asked for permission and returned early; the permission result then sets both
            // again.
            if (!fusedLocationRunning) {
                getFusedLocation()
                binding.fusedGpsButton.text = "Fused Provider Stop"
                fusedLocationRunning = true
            } else {
                stopFusedLocationUpdates()
                binding.fusedGpsButton.text = "Fused Provider Start"
                fusedLocationRunning = false
            }
        }

        binding.providerButton.setOnClickListener {
            if (!providerLocationRunning) {
                getGPSLocation()
                binding.providerButton.text = "GPS Provider Stop"
                providerLocationRunning = true
            } else {
                stopProviderLocationUpdates()
                binding.providerButton.text = "GPS Provider Start"
                providerLocationRunning = false
            }
        }

        // Lets each output view scroll as append keeps adding lines.
        binding.fusedOutput.movementMethod = ScrollingMovementMethod()
        binding.providerOutput.movementMethod = ScrollingMovementMethod()

        binding.fusedCopyButton.setOnClickListener {
            // Copies the whole accumulated log of the panel, not just the last fix.
            val clipData = ClipData.newPlainText("text", binding.fusedOutput.text)
            val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            clipboard.setPrimaryClip(clipData)
            Toast.makeText(this, "Copied to clipboard.", Toast.LENGTH_SHORT).show()
        }

        binding.providerCopyButton.setOnClickListener {
            val clipData = ClipData.newPlainText("text", binding.providerOutput.text)
            val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            clipboard.setPrimaryClip(clipData)
            Toast.makeText(this, "Copied to clipboard.", Toast.LENGTH_SHORT).show()
        }
    }

    private fun getFusedLocation() {
        showFusedLoadingText("Fetching location with Fused Provider...")
        // Without fine location the request dialog is launched and the method returns; a grant
        // later calls this method again from onRequestPermissionsResult.
        if (ActivityCompat.checkSelfPermission(
                this, Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                LOCATION_PERMISSION_REQUEST
            )
            return
        }

        // High accuracy, a 3000 ms interval and at least 1 metre of movement between updates; a
        // device that has moved 0.5 m since the last fix receives no new one.
        val locationRequest =
            LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, 3000).setMinUpdateDistanceMeters(
                1f
            ).build()

        // Callbacks run on mainLooper, so updateFusedMap can touch the views and the map directly.
        fusedLocationClient.requestLocationUpdates(
            locationRequest, locationCallback, mainLooper
        )
    }

    /**
     * The same instance is passed to both requestLocationUpdates and removeLocationUpdates, which
     * is how removal finds it. Only the newest location of each result batch is drawn.
     */
    val locationCallback = object : LocationCallback() {
        override fun onLocationResult(locationResult: LocationResult) {
            locationResult.lastLocation?.let { location ->
                updateFusedMap(location)
            }
        }
    }

    /**
     * googleMapFused is set only in the getMapAsync callback, so a fix that arrives before the map
     * is ready is logged but not drawn.
     */
    private fun updateFusedMap(location: Location) {
        val latLng = LatLng(location.latitude, location.longitude)

        if (::googleMapFused.isInitialized) {
            // Clearing first leaves only the newest marker; zoom 15 centres the camera on it.
            googleMapFused.clear()
            googleMapFused.addMarker(MarkerOptions().position(latLng).title("Fused Location"))
            googleMapFused.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15f))
        }
        // Each value gets five decimals, so a latitude of -26.2041028 appears as -26.20410; the
        // default locale is used, so the decimal separator may be a comma.
        binding.fusedOutput.append("\nLat:${String.format("%.5f", location.latitude)}, Lng:${
            String.format(
                "%.5f", location.longitude
            )
        } Alt:${String.format("%.5f", location.altitude)}")
    }

    private fun getGPSLocation() {
        showProviderLoadingText("Fetching location with GPS Provider...")
        if (ActivityCompat.checkSelfPermission(
                this, Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                LOCATION_PERMISSION_REQUEST
            )
            return
        }

        // Same 3000 ms and 1 metre thresholds as the fused request; fixes reach onLocationChanged
        // on the main thread, since this runs from a click or permission callback.
        locationManager.requestLocationUpdates(
            LocationManager.GPS_PROVIDER, 3000, 1f, this
        )

        // A cached GPS fix is shown at once; null means none is cached yet, so a waiting line is
        // appended instead.
        val lastKnownLocation: Location? =
            locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER)

        lastKnownLocation?.let {
            updateGPSMap(it)
        } ?: binding.providerOutput.append("\nGPS: Waiting for GPS signal...")
    }

    override fun onLocationChanged(location: Location) {
        updateGPSMap(location)
    }

    /**
     * Handles the GPS panel the same way updateFusedMap handles the fused one: a fix that arrives
     * before the map is ready reaches only the text view.
     */
    private fun updateGPSMap(location: Location) {
        val latLng = LatLng(location.latitude, location.longitude)

        if (::googleMapProvider.isInitialized) {
            googleMapProvider.clear()
            googleMapProvider.addMarker(MarkerOptions().position(latLng).title("GPS Location"))
            googleMapProvider.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15f))
        }
        binding.providerOutput.append("\nLat:${String.format("%.5f", location.latitude)}, Lng:${
            String.format(
                "%.5f", location.longitude
            )
        } Alt:${String.format("%.5f", location.altitude)}")
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // On a grant, both the fused and the GPS streams start, whichever button asked for the
        // permission, and both running flags and button labels say so. Otherwise nothing was
        // started, so both go back to stopped.
        if (requestCode == LOCATION_PERMISSION_REQUEST && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Both methods check the permission again, find it granted this time and register
            // their updates.
            getFusedLocation()
            getGPSLocation()
            binding.fusedGpsButton.text = "Fused Provider Stop"
            fusedLocationRunning = true
            binding.providerButton.text = "GPS Provider Stop"
            providerLocationRunning = true
        } else {
            // An empty grantResults, as when the request is interrupted, also ends up here.
            Toast.makeText(this, "Permission denied!", Toast.LENGTH_SHORT).show()
            binding.fusedGpsButton.text = "Fused Provider Start"
            fusedLocationRunning = false
            binding.providerButton.text = "GPS Provider Start"
            providerLocationRunning = false
        }
    }

    /**
     * Each status message starts on a new line of the fused panel.
     */
    private fun showFusedLoadingText(message: String) {
        binding.fusedOutput.append("\n$message")
    }

    private fun showProviderLoadingText(message: String) {
        binding.providerOutput.append("\n$message")
    }

    /**
     * A SecurityException is caught and only logged, so the click handler still switches the label
     * and flag to stopped.
     */
    private fun stopFusedLocationUpdates() {
        try {
            fusedLocationClient.removeLocationUpdates(locationCallback)
            showFusedLoadingText("\nFused Provider updates stopped.")
        } catch (securityException: SecurityException) {
            Log.e("Error", "\nError stopping location updates: ${securityException.message}")
        }
    }

    /**
     * Unregisters the activity as the GPS listener; failures are logged the same way, and the
     * button still goes back to start.
     */
    private fun stopProviderLocationUpdates() {
        try {
            locationManager.removeUpdates(this)
            showProviderLoadingText("\nGPS Provider location updates stopped.")
        } catch (securityException: SecurityException) {
            Log.e("Error: ", "\nError stopping location updates: ${securityException.message}")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Both the LocationManager listener and the fused callback are removed here; removing one
        // that is not registered does nothing.
        locationManager.removeUpdates(this)
        fusedLocationClient.removeLocationUpdates(locationCallback)
    }
}
