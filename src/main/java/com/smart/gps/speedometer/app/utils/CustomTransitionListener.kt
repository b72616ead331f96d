/*
 * Lets a caller implement only the transition callbacks it needs, since every method of the
 * transitionseverywhere Transition.TransitionListener has an empty body here.
 */
package com.smart.gps.speedometer.app.utils

import com.transitionseverywhere.Transition

/** A transition listener whose methods do nothing unless overridden. */
open class CustomTransitionListener : Transition.TransitionListener {
    override fun onTransitionStart(transition: Transition?) {}
    override fun onTransitionEnd(transition: Transition?) {}
    override fun onTransitionCancel(transition: Transition?) {}
    override fun onTransitionPause(transition: Transition?) {}
    override fun onTransitionResume(transition: Transition?) {}
}
