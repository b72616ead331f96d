/*
 * Starts the trip log screen's entry sequence on the root frame's first layout: a reveal from the
 * dark primary colour to transparent, then the activity's staged view transitions.
 */
package com.smart.gps.speedometer.app.view

import android.animation.Animator
import android.view.View

import com.smart.gps.speedometer.R
import com.smart.gps.speedometer.app.utils.CustomAnimatorListener
import com.smart.gps.speedometer.app.utils.ViewUtils

import kotlinx.android.synthetic.main.ac_trip_log.*

// Runs the reveal animation once after layout, then animates the title bar in.
class RevealLayoutChangeListener(private val activity: TripLogActivity) : View.OnLayoutChangeListener {

    override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
        // Detaches before animating, so later layout changes, including those the animation
        // causes, never start a second reveal.
        v.removeOnLayoutChangeListener(this)
        ViewUtils.startRevealAnim(
                activity, activity.fl_root, R.color.colorPrimaryDark,
                android.R.color.transparent, object : CustomAnimatorListener() {
            override fun onAnimationEnd(animation: Animator?) {
                activity.animateViews(activity.rl_main, activity.rl_title_bar)
            }
        })
    }
}
