// Stand-in for the trail map fragment of com.amalbit.trail, which is not served: it draws no trail,
// but keeps the route it is given.
package com.amalbit.trail

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng

class TrailSupportMapFragment : SupportMapFragment() {
    var route: List<LatLng> = listOf()
        private set

    fun onCameraMove(map: GoogleMap?) {}

    fun setUpPath(route: List<LatLng>, map: GoogleMap?) {
        this.route = route
    }
}
