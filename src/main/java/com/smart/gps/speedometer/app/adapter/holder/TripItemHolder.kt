/*
 * Fills one trip row with three things: the start time as a medium date with a short time, the
 * distance as a two-decimal km string, and a tap listener that opens the trip log for this row's
 * trip.
 */
package com.smart.gps.speedometer.app.adapter.holder

import android.view.View
import com.smart.gps.speedometer.R
import com.smart.gps.speedometer.app.adapter.BaseItemHolder
import com.smart.gps.speedometer.app.model.TripData
import com.smart.gps.speedometer.app.utils.CommonUtils
import com.smart.gps.speedometer.app.utils.DateUtils
import com.smart.gps.speedometer.app.view.TripLogActivity
import kotlinx.android.synthetic.main.li_trip.view.*
import java.util.Date

/** A li_trip row: the trip's start time and distance; a tap opens its trip log. */
class TripItemHolder(itemView: View) : BaseItemHolder<TripData>(itemView) {
    override fun bind(item: TripData) {
        itemView.tv_start_time.text = DateUtils.getFormatedDate(Date(item.startTime))
        itemView.tv_distance_value.text =
                itemView.context.getString(R.string.s_km, CommonUtils.getDecimalString(item.distance))
        // Binding a recycled row replaces its listener, so a tap always opens the trip that was
        // bound last.
        itemView.setOnClickListener { TripLogActivity.start(itemView.context, item) }
    }
}
