/*
 * Runs the root reveal animation once the view it is attached to first lays out, then hands off to
 * the activity's animateTopBar.
 */
package com.smart.gps.speedometer.app.view

import android.animation.Animator
import android.view.View
import android.widget.FrameLayout

import com.smart.gps.speedometer.R
import com.smart.gps.speedometer.app.utils.CustomAnimatorListener
import com.smart.gps.speedometer.app.utils.ViewUtils

class TripListOnLayoutChangeListener(private val activity: TripListActivity) : View.OnLayoutChangeListener {

    override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
        // Unregisters itself first so later layout changes do not restart the reveal.
        v.removeOnLayoutChangeListener(this)
        ViewUtils.startRevealAnim(activity, activity.findViewById<FrameLayout>(R.id.fl_root), R.color.colorPrimaryDark, android.R.color.transparent, object : CustomAnimatorListener() {
            override fun onAnimationEnd(animation: Animator?) {
                activity.animateTopBar()
            }
        })
    }
}
