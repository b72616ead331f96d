/*
 * Looks up addresses for a map point with Android's Geocoder and writes the first one into a
 * TextView, its lines joined by commas.
 */
package com.smart.gps.speedometer.app.utils

import android.content.Context
import android.location.Address
import android.location.Geocoder
import android.widget.TextView
import com.google.android.gms.maps.model.LatLng

object GeoCoderHelper {
    fun getFromLocation(context: Context, latLng: LatLng, maxResults: Int): List<Address> =
            Geocoder(context).getFromLocation(latLng.latitude, latLng.longitude, maxResults) ?: listOf()

    /** Shows the first address's lines; with no address the text stays as it was. */
    fun setAddressInfo(addresses: List<Address>, textView: TextView) {
        val address = addresses.firstOrNull() ?: return
        // maxAddressLineIndex is -1 for an address with no lines, so the range is empty and the
        // text becomes empty.
        textView.text = (0..address.maxAddressLineIndex).joinToString(", ") { address.getAddressLine(it) }
    }
}
