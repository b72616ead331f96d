/*
 * Checks the speed and time conversions: 5 m/s is 18 km/h, and 7,439,000 ms is 123 whole minutes,
 * shown as 2:03.
 */
package com.smart.gps.speedometer.app.utils

import com.smart.gps.speedometer.app.model.LocationData
import org.junit.Assert.assertEquals
import org.junit.Test

class CommonUtilsTest {
    @Test
    fun singlePointRouteHasItsSpeedAsAverageAndTop() {
        val points = listOf(LocationData(1.0, 2.0, 5f))
        assertEquals(18, CommonUtils.getAverageSpeed(points))
        assertEquals(18, CommonUtils.getTopSpeed(points))
    }

    @Test
    fun rideTimePastAnHourShowsHoursAndMinutes() = assertEquals("2:03", CommonUtils.getFormatedTimeMH(7_439_000))
}
