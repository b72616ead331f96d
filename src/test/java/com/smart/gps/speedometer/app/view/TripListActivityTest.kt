/*
 * Drives TripListActivity under Robolectric with two trips saved as JSON under trip_list. The
 * tests check the rows, the blurred background, clearing, closing, opening a trip, the one-time
 * reveal and the ad. Each launch saves the trips first, then runs the main looper for five seconds
 * so posted work settles before the asserts.
 */
package com.smart.gps.speedometer.app.view

import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.preference.PreferenceManager
import android.view.View
import com.google.gson.Gson
import com.smart.gps.speedometer.app.model.TripData
import com.smart.gps.speedometer.app.utils.*
import kotlinx.android.synthetic.main.ac_trip_list.*
import kotlinx.android.synthetic.main.li_trip.view.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class TripListActivityTest {
    private val trips = listOf(TripData(startTime = 1_700_000_000_000, distance = 12.5), TripData(startTime = 1_700_100_000_000))
    /**
     * Robolectric gives each test fresh preferences, so a premium flag set in one test does not
     * carry into the next.
     */
    private val preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))

    private fun launch(): TripListActivity {
        // commit, not apply, so the list is stored before the activity reads it during setup.
        preferences.edit().putString("trip_list", Gson().toJson(trips)).commit()
        return Robolectric.buildActivity(TripListActivity::class.java).setup().get().also { idle() }
    }

    @Test
    fun savedTripsShowAsRowsOnBlurredBackground() {
        val activity = launch()
        assertEquals(2, activity.rv_trip_list.childCount)
        val row = activity.rv_trip_list.getChildAt(0)
        assertEquals(DateUtils.getFormatedDate(Date(trips[0].startTime)), row.tv_start_time.text.toString())
        // 12.5 becomes 12.50 through getDecimalString and the s_km string; the expected text
        // assumes a locale that uses a dot as the decimal point.
        assertEquals("12.50 km", row.tv_distance_value.text.toString())
        assertTrue(activity.fl_root.background is BitmapDrawable)
        assertEquals(View.GONE, activity.view_.visibility)
    }

    @Test
    fun clearEmptiesSavedTripsAndRows() {
        val activity = launch()
        // Set after launch to check that clearing removes only trip_list and keeps other keys.
        preferences.edit().putBoolean("is_premium", true).commit()
        activity.ib_clear.performClick()
        idle()
        assertEquals(0, activity.rv_trip_list.childCount)
        assertFalse(preferences.contains("trip_list"))
        assertTrue(preferences.getBoolean("is_premium", false))
    }

    @Test
    fun homeClosesScreen() {
        val activity = launch()
        activity.ib_home.performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun rowTapOpensThatTrip() {
        val activity = launch()
        activity.rv_trip_list.getChildAt(1).performClick()
        assertEquals(TripLogActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        // The tapped trip reaches the log through MemoryCache, not through the intent.
        assertEquals(trips[1].startTime, MemoryCache.get().data?.startTime)
    }

    @Test
    fun revealRunsOnceAndShowsTitleBar() {
        val activity = launch()
        val cover = activity.fl_root.foreground as ColorDrawable
        assertEquals(Color.TRANSPARENT, cover.color)
        // A second layout pass must not start another reveal, so the same cover stays in place.
        activity.fl_root.requestLayout()
        idle()
        assertSame(cover, activity.fl_root.foreground)
        assertEquals(View.VISIBLE, activity.rl_title_bar.visibility)
    }

    @Test
    fun adShowsOnlyWithoutPremium() {
        assertEquals(View.VISIBLE, launch().adView.visibility)
        preferences.edit().putBoolean("is_premium", true).commit()
        // The flag is read at each launch, so the second activity hides its ad.
        assertEquals(View.GONE, launch().adView.visibility)
    }

    @Test
    fun missingTripListReadsEmpty() {
        assertEquals(listOf<TripData>(), TinyDB.getInstance(RuntimeEnvironment.getApplication()).getListObject("x", TripData::class.java))
    }
}
