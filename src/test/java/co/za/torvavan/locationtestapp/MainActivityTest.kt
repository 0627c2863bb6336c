/*
 * Drives MainActivity under Robolectric: each test builds the activity through an
 * ActivityController, optionally grants fine location first, taps buttons, then reads back the two
 * logs, the button labels and the text the map fragment shows. Location fixes go in through the
 * shadow LocationManager and are delivered only when the main looper is idled, which fix() does.
 * JUnit makes a fresh instance per test, so each test has its own controller, and views exist only
 * after setup() or create() has run.
 */
package co.za.torvavan.locationtestapp

import android.Manifest
import android.content.ClipboardManager
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.location.LocationRequest
import android.os.Looper
import android.os.SystemClock
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.widget.TextView
import com.google.android.gms.location.LocationResult
import com.google.android.gms.maps.SupportMapFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * The controller is built but not created yet; open() or a test's own create() must run before
     * any view can be read.
     */
    private val application = RuntimeEnvironment.getApplication()
    private val locationManager = application.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    private val controller = Robolectric.buildActivity(MainActivity::class.java)
    private val activity get() = controller.get()

    /**
     * Granting before setup() means the permission is already held when create, start and resume
     * run; with false, tapping the fused button later asks for it, as the permission test shows.
     */
    private fun open(granted: Boolean = true) {
        if (granted) shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        controller.setup()
    }

    private fun text(id: Int) = activity.requireViewById<TextView>(id).text.toString()

    private fun tap(id: Int) = activity.requireViewById<View>(id).performClick()

    private fun map(id: Int) = activity.supportFragmentManager.findFragmentById(id) as SupportMapFragment

    /**
     * The SupportMapFragment in use here makes its view a TextView listing markers and camera, so
     * the map can be checked as text.
     */
    private fun mapText(id: Int) = (map(id).requireView() as TextView).text.toString()

    private fun location(provider: String, latitude: Double, longitude: Double, altitude: Double) =
        Location(provider).also {
            it.latitude = latitude
            it.longitude = longitude
            it.altitude = altitude
            it.time = System.currentTimeMillis()
            it.elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        }

    /** Simulates a fix 3 s after the last, so that the 3000 ms and 1 m limits let it through. */
    private fun fix(provider: String, latitude: Double, longitude: Double, altitude: Double) {
        // Moves the paused main looper's clock ahead 3 s, running any tasks that fall due
        // meanwhile.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        shadowOf(locationManager).simulateLocation(location(provider, latitude, longitude, altitude))
        // Runs deliveries posted to the main looper, so the activity has handled the fix before
        // fix() returns.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun opensBothPanesWithTheirMapsAndScrollingLogs() {
        open()
        assertEquals("Fused Provider Start", text(R.id.fused_gps_button))
        assertEquals("GPS Provider Start", text(R.id.provider_button))
        assertTrue(map(R.id.fused_map).requireView().isShown && map(R.id.provider_map).requireView().isShown)
        for (id in listOf(R.id.fused_output, R.id.provider_output)) {
            assertTrue(activity.requireViewById<TextView>(id).movementMethod is ScrollingMovementMethod)
        }
    }

    /**
     * Without permission, the start taps put only whatever the activity logs then into each pane;
     * the test needs no particular text, only that each copy button copies its own pane's log.
     */
    @Test
    fun copyButtonsPutTheirOwnLogOnTheClipboard() {
        open(granted = false)
        tap(R.id.fused_gps_button)
        tap(R.id.provider_button)
        val clipboard = application.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        for ((copy, log) in listOf(R.id.fused_copy_button to R.id.fused_output, R.id.provider_copy_button to R.id.provider_output)) {
            // Clearing earlier toasts makes the next assertion see only the toast from this tap.
            ShadowToast.reset()
            tap(copy)
            assertEquals(text(log), clipboard.primaryClip!!.getItemAt(0).text.toString())
            assertEquals("Copied to clipboard.", ShadowToast.getTextOfLatestToast())
        }
    }

    @Test
    fun fusedTrackingLogsAndMarksEachFixUntilStopped() {
        open()
        tap(R.id.fused_gps_button)
        assertEquals("Fused Provider Stop", text(R.id.fused_gps_button))
        // single() fails unless exactly one fused request was registered.
        val request = shadowOf(locationManager).getLocationRequests(LocationManager.FUSED_PROVIDER).single()
        // The FusedLocationProviderClient here passes priority 100 straight through as quality,
        // which equals the platform's QUALITY_HIGH_ACCURACY.
        assertEquals(LocationRequest.QUALITY_HIGH_ACCURACY, request.quality)
        assertEquals(3000, request.intervalMillis)
        assertEquals(1f, request.minUpdateDistanceMeters)
        // Logged values are rounded to five decimals, for example latitude -33.9248685 becomes
        // -33.92487 and altitude 12.3456789 becomes 12.34568.
        fix(LocationManager.FUSED_PROVIDER, -33.9248685, 18.4240553, 12.3456789)
        fix(LocationManager.FUSED_PROVIDER, -26.2041028, 28.0473051, 1753.0)
        // Only one marker line is expected, so the first fix's marker must be gone once the second
        // arrives; the camera follows it at zoom 15.
        assertEquals(
            "Fused Location at LatLng(latitude=-26.2041028, longitude=28.0473051)\n" +
                "Camera at LatLng(latitude=-26.2041028, longitude=28.0473051), zoom 15.0",
            mapText(R.id.fused_map)
        )
        tap(R.id.fused_gps_button)
        // This fix arrives after stopping and must not appear in the log below.
        fix(LocationManager.FUSED_PROVIDER, -29.8586804, 31.0218404, 8.0)
        assertEquals(
            "\nFetching location with Fused Provider..." +
                "\nLat:-33.92487, Lng:18.42406 Alt:12.34568" +
                "\nLat:-26.20410, Lng:28.04731 Alt:1753.00000" +
                "\n\nFused Provider updates stopped.",
            text(R.id.fused_output)
        )
        assertEquals("Fused Provider Start", text(R.id.fused_gps_button))
    }

    @Test
    fun gpsTrackingWaitsForASignalThenDrawsTheCachedFix() {
        open()
        tap(R.id.provider_button)
        assertEquals("GPS Provider Stop", text(R.id.provider_button))
        fix(LocationManager.GPS_PROVIDER, -33.9248685, 18.4240553, 12.0)
        fix(LocationManager.GPS_PROVIDER, -26.2041028, 28.0473051, 1753.0)
        tap(R.id.provider_button)
        fix(LocationManager.GPS_PROVIDER, -29.8586804, 31.0218404, 8.0)
        assertEquals("GPS Provider Start", text(R.id.provider_button))
        // Restarting logs the fix that arrived while stopped and marks it on the map, though no
        // new fix is simulated; the waiting line is not repeated.
        tap(R.id.provider_button)
        assertEquals(
            "\nFetching location with GPS Provider..." +
                "\nGPS: Waiting for GPS signal..." +
                "\nLat:-33.92487, Lng:18.42406 Alt:12.00000" +
                "\nLat:-26.20410, Lng:28.04731 Alt:1753.00000" +
                "\n\nGPS Provider location updates stopped." +
                "\nFetching location with GPS Provider..." +
                "\nLat:-29.85868, Lng:31.02184 Alt:8.00000",
            text(R.id.provider_output)
        )
        assertEquals(
            "GPS Location at LatLng(latitude=-29.8586804, longitude=31.0218404)\n" +
                "Camera at LatLng(latitude=-29.8586804, longitude=31.0218404), zoom 15.0",
            mapText(R.id.provider_map)
        )
    }

    @Test
    fun permissionAnswerStartsBothStreamsOrToastsARefusal() {
        open(granted = false)
        tap(R.id.fused_gps_button)
        // The shadow records the last permission request, giving the code and permissions replayed
        // below.
        val asked = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.ACCESS_FINE_LOCATION), asked.requestedPermissions.toList())
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals("Permission denied!", ShadowToast.getTextOfLatestToast())
        assertTrue(shadowOf(locationManager).getLocationUpdateListeners().isEmpty())

        // Calling onRequestPermissionsResult grants nothing itself, so the shadow application must
        // hold the permission before the granted answer is sent.
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        // Only the fused button was tapped, yet one granted answer starts both streams, so each
        // log receives its fix.
        fix(LocationManager.FUSED_PROVIDER, -33.9248685, 18.4240553, 12.0)
        fix(LocationManager.GPS_PROVIDER, -26.2041028, 28.0473051, 1753.0)
        assertTrue(text(R.id.fused_output).endsWith("\nLat:-33.92487, Lng:18.42406 Alt:12.00000"))
        assertTrue(text(R.id.provider_output).endsWith("\nLat:-26.20410, Lng:28.04731 Alt:1753.00000"))
    }

    @Test
    fun fixesThatComeBeforeTheMapsAreReadyAreLogged() {
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // Runs before the activity exists, so this GPS fix reaches no listener and only the shadow
        // LocationManager keeps it.
        fix(LocationManager.GPS_PROVIDER, -33.9248685, 18.4240553, 12.0)
        // Only create() runs and the looper is not idled afterwards, so no map-ready callback has
        // run yet.
        controller.create()
        tap(R.id.provider_button)
        tap(R.id.fused_gps_button)
        // A fused fix handed to the callback while the maps' getMapAsync callbacks still wait.
        activity.locationCallback.onLocationResult(
            LocationResult(listOf(location(LocationManager.FUSED_PROVIDER, -26.2041028, 28.0473051, 1753.0)))
        )
        // The GPS log ends with the fix simulated before the activity existed.
        assertTrue(text(R.id.provider_output).endsWith("\nLat:-33.92487, Lng:18.42406 Alt:12.00000"))
        assertTrue(text(R.id.fused_output).endsWith("\nLat:-26.20410, Lng:28.04731 Alt:1753.00000"))
    }

    @Test
    fun leavingTheScreenRemovesBothListeners() {
        open()
        tap(R.id.fused_gps_button)
        tap(R.id.provider_button)
        controller.pause().stop().destroy()
        // The destroyed activity's views can still be read, giving a snapshot to compare after the
        // late fixes.
        val logs = listOf(text(R.id.fused_output), text(R.id.provider_output))
        fix(LocationManager.FUSED_PROVIDER, -26.2041028, 28.0473051, 1753.0)
        fix(LocationManager.GPS_PROVIDER, -33.9248685, 18.4240553, 12.0)
        assertTrue(shadowOf(locationManager).getLocationUpdateListeners().isEmpty())
        assertEquals(logs, listOf(text(R.id.fused_output), text(R.id.provider_output)))
    }
}
