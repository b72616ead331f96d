/*
 * Formats trip figures for display. Speeds stored in m/s become whole km/h by multiplying by 3.6
 * and rounding, and times become hours and minutes.
 */
package com.smart.gps.speedometer.app.utils

import com.smart.gps.speedometer.app.model.LocationData
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.math.roundToInt

object CommonUtils {
    private const val MS_TO_KMH = 3.6

    fun getDecimalString(value: Double) = String.format(Locale.getDefault(), "%.2f", value)

    /** The mean of the points' speeds, in whole km/h. */
    fun getAverageSpeed(points: List<LocationData>) = (points.map { it.speed }.average() * MS_TO_KMH).roundToInt()

    /** The highest of the points' speeds, in whole km/h. */
    fun getTopSpeed(points: List<LocationData>) = (points.maxOf { it.speed } * MS_TO_KMH).roundToInt()

    /** A time in ms as hours and minutes, "h:mm". */
    fun getFormatedTimeMH(timeMs: Long): String {
        // Truncates to whole minutes, so 7,439,000 ms is 123 min and prints 2:03; hours are not
        // capped at 24.
        val minutes = TimeUnit.MILLISECONDS.toMinutes(timeMs)
        return String.format(Locale.getDefault(), "%d:%02d", minutes / 60, minutes % 60)
    }
}
