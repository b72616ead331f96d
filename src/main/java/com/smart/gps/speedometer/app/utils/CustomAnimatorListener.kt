/*
 * Lets a caller override only the animator callbacks it needs, such as onAnimationEnd, while the
 * others do nothing.
 */
package com.smart.gps.speedometer.app.utils

import android.animation.Animator

/** An animator listener whose methods do nothing unless overridden. */
open class CustomAnimatorListener : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator?) {}
    override fun onAnimationEnd(animation: Animator?) {}
    override fun onAnimationCancel(animation: Animator?) {}
    override fun onAnimationRepeat(animation: Animator?) {}
}
