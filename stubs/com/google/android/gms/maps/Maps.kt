// Stand-in for Google Maps, whose map runs only with Google Play services on the device: it draws nothing,
// but answers the app's calls and keeps its style, gesture flags, zoom cap and camera.
package com.google.android.gms.maps

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MapStyleOptions

interface OnMapReadyCallback {
    fun onMapReady(googleMap: GoogleMap?)
}

class UiSettings {
    var isRotateGesturesEnabled = true
    var isScrollGesturesEnabled = true
    var isTiltGesturesEnabled = true
    var isZoomGesturesEnabled = true
}

class CameraUpdate(val bounds: LatLngBounds, val padding: Int)

object CameraUpdateFactory {
    fun newLatLngBounds(bounds: LatLngBounds, padding: Int) = CameraUpdate(bounds, padding)
}

class GoogleMap {
    fun interface OnMapLoadedCallback { fun onMapLoaded() }
    fun interface OnCameraMoveListener { fun onCameraMove() }

    val uiSettings = UiSettings()
    var style: MapStyleOptions? = null
    var maxZoom = 21f
    var camera: CameraUpdate? = null
    private var cameraMoveListener: OnCameraMoveListener? = null

    /**
     * Always returns true here; Google Maps returns false when the style fails to parse.
     */
    fun setMapStyle(style: MapStyleOptions?) = true.also { this.style = style }

    fun setMaxZoomPreference(zoom: Float) { maxZoom = zoom }

    /** With nothing to render, the map counts as loaded on the main thread's next turn. */
    fun setOnMapLoadedCallback(callback: OnMapLoadedCallback) { Handler(Looper.getMainLooper()).post(callback::onMapLoaded) }

    fun setOnCameraMoveListener(listener: OnCameraMoveListener) { cameraMoveListener = listener }

    fun moveCamera(update: CameraUpdate) {
        camera = update
        cameraMoveListener?.onCameraMove()
    }
}

open class SupportMapFragment : Fragment() {
    val map = GoogleMap()

    /**
     * A plain empty View here; the real fragment returns a MapView.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = View(inflater.context)

    fun getMapAsync(callback: OnMapReadyCallback) { Handler(Looper.getMainLooper()).post { callback.onMapReady(map) } }
}
