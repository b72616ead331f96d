/*
 * Tests TripLogActivity under Robolectric with a three-point trip passed through
 * TripLogActivity.start. The io scheduler is replaced by a TestScheduler, so geocoding runs only
 * when a test calls triggerActions. A Robolectric shadow of Geocoder answers from a lambda keyed
 * on latitude. The tests check the figures, the addresses, the map setup, the order of the reveal
 * and closing.
 */
package com.smart.gps.speedometer.app.view

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.location.Address
import android.location.Geocoder
import android.os.Looper
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.view.View
import com.amalbit.trail.TrailSupportMapFragment
import com.google.android.gms.maps.model.*
import com.smart.gps.speedometer.R
import com.smart.gps.speedometer.app.model.*
import com.smart.gps.speedometer.app.utils.*
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import kotlinx.android.synthetic.main.ac_trip_log.*
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.*
import java.io.IOException
import java.time.Duration
import java.util.*

/** Answers the app's Geocoder look-ups in these tests. */
@Implements(Geocoder::class)
class AnsweringGeocoder {
    companion object {
        /**
         * Static so each test can swap the answer before the activity looks up; Robolectric
         * creates the shadow instance itself.
         */
        lateinit var answer: (Double) -> List<Address>
    }

    @Implementation
    fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int) = answer(latitude)
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [AnsweringGeocoder::class])
class TripLogActivityTest {
    private val points = listOf(LocationData(52.0, 13.0, 10f), LocationData(52.2, 13.4, 20f), LocationData(52.1, 13.1, 0f))
    /**
     * Ride time 3,900,000 ms is 65 minutes, shown as 1:05. Speeds 10, 20 and 0 m/s average 10 m/s
     * (36 km/h), and the top is 20 m/s (72 km/h).
     */
    private val trip = TripData(1_700_000_000_000, 1_700_003_900_000, 3_900_000, 12.5, points)
    private val app = RuntimeEnvironment.getApplication()
    private val io = TestScheduler()

    @Before
    fun geocodeOnCaller() {
        // Must run before the activity subscribes, so its io work is queued on the TestScheduler.
        RxJavaPlugins.setIoSchedulerHandler { io }
        AnsweringGeocoder.answer = { listOf() }
    }

    @After
    fun resetSchedulers() = RxJavaPlugins.reset()

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))

    private fun open(): ActivityController<TripLogActivity> {
        // Going through start gives the intent the activity expects, and it also fills
        // MemoryCache.
        TripLogActivity.start(app, trip)
        return Robolectric.buildActivity(TripLogActivity::class.java, shadowOf(app).nextStartedActivity)
    }

    @Test
    fun showsTripFigures() {
        val activity = open().setup().get()
        assertEquals(DateUtils.getFormatedDate(Date(trip.startTime)), activity.tv_start_time.text.toString())
        assertEquals(DateUtils.getFormatedDate(Date(trip.stopTime)), activity.tv_stop_time.text.toString())
        assertEquals("12.50 km", activity.tv_distance_value.text.toString())
        assertEquals("36 km/h", activity.tv_avg_value.text.toString())
        assertEquals("72 km/h", activity.tv_top_value.text.toString())
        assertEquals("1:05", activity.tv_time_value.text.toString())
        val distance = activity.tv_distance_value.text as Spanned
        // In "12.50 km", offsets 6 to 8 cover "km", so only the unit is drawn at half size.
        assertEquals(0.5f, distance.getSpans(6, 8, RelativeSizeSpan::class.java).single().sizeChange)
    }

    @Test
    fun showsGeocodedAddressesAndKeepsTextWithoutOne() {
        val address = Address(Locale.US).apply { setAddressLine(0, "1 Main St") }
        var lookups = 0
        AnsweringGeocoder.answer = { latitude -> lookups++; if (latitude == points.first().latitude) listOf(address) else listOf() }
        val activity = open().setup().get()
        io.triggerActions()
        // Both look-ups, for the start and stop points, have run on the io scheduler before the
        // main looper delivers their results.
        assertEquals(2, lookups)
        idle()
        assertEquals("1 Main St", activity.tv_start_position.text.toString())
        // The stop point gets no address, so its text stays empty.
        assertEquals("", activity.tv_stop_position.text.toString())
        // A failing Geocoder must leave the text as it is rather than crash the screen.
        AnsweringGeocoder.answer = { throw IOException("service not available") }
        val failed = open().setup().get()
        io.triggerActions()
        idle()
        assertEquals("", failed.tv_start_position.text.toString())
    }

    @Test
    fun mapFitsRouteAndHandsItToTrail() {
        val activity = open().setup().get()
        idle()
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.fr_map) as TrailSupportMapFragment
        val map = fragment.map
        // The camera is fitted to the bounds of all three points with 100 padding: latitudes
        // 52.0..52.2 and longitudes 13.0..13.4.
        assertEquals(LatLngBounds(LatLng(52.0, 13.0), LatLng(52.2, 13.4)), map.camera?.bounds)
        assertEquals(100, map.camera?.padding)
        assertEquals(points.map { LatLng(it.latitude, it.longitude) }, fragment.route)
        assertEquals(18f, map.maxZoom)
        with(map.uiSettings) { assertFalse(isScrollGesturesEnabled || isZoomGesturesEnabled || isRotateGesturesEnabled || isTiltGesturesEnabled) }
        assertTrue(map.style!!.json.contains("featureType"))
    }

    @Test
    fun revealsGroupsInTurn() {
        // Only create runs first, so the pre-draw listener is in place before the first frame.
        val controller = open().create()
        val activity = controller.get()
        val groups = listOf(activity.rl_title_bar, activity.ll_start_stop, activity.ll_map, activity.ll_distance_avg, activity.ll_top_time)
        val shown = LinkedHashSet<String>()
        activity.rl_main.viewTreeObserver.addOnPreDrawListener {
            // Each frame records which groups are visible as a bit string, and the set drops
            // repeated frames.
            shown += groups.joinToString("") { if (it.visibility == View.VISIBLE) "1" else "0" }
            true
        }
        controller.start().resume().visible()
        idle()
        // Groups appear one at a time, from the title bar to the last row, one more in each
        // recorded frame.
        assertEquals(listOf("00000", "10000", "11000", "11100", "11110", "11111"), shown.toList())
        assertEquals(Color.TRANSPARENT, (activity.fl_root.foreground as ColorDrawable).color)
        assertEquals(View.VISIBLE, activity.adView.visibility)
    }

    @Test
    fun homeOrLostTripClosesScreen() {
        val activity = open().setup().get()
        activity.ib_home.performClick()
        assertTrue(activity.isFinishing)
        MemoryCache.get().data = null
        // Without cached trip data, the log finishes itself.
        assertTrue(Robolectric.buildActivity(TripLogActivity::class.java).setup().get().isFinishing)
    }
}
