/*
 * One shared instance per process; TripLogActivity.start sets data, and the trip log reads it.
 */
package com.smart.gps.speedometer.app.utils

import com.smart.gps.speedometer.app.model.TripData

/**
 * Holds the trip that TripLogActivity.start hands to the trip log.
 */
class MemoryCache private constructor() {
    var data: TripData? = null

    companion object {
        private val instance = MemoryCache()

        fun get() = instance
    }
}
