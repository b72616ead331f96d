package com.smart.gps.speedometer.app.model

/** One recorded trip, as saved in the "trip_list": times in epoch ms, ride time in ms, distance in km. */
class TripData(
        var startTime: Long = 0,
        var stopTime: Long = 0,
        var updatedTime: Long = 0,
        var distance: Double = 0.0,
        var locationList: List<LocationData> = listOf()
)

/** One point of a trip's route; speed in m/s, as Android's Location reports it. */
class LocationData(var latitude: Double = 0.0, var longitude: Double = 0.0, var speed: Float = 0f)
