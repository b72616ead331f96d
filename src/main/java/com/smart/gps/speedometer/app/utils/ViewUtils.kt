/*
 * View helpers. One sets a single visibility on several views, skipping nulls. One plays a
 * circular reveal from the view's centre together with a foreground colour fade and reports to the
 * caller's listener. One resizes every occurrence of a substring with a span.
 */
package com.smart.gps.speedometer.app.utils

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.support.v4.content.ContextCompat
import android.text.SpannableString
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.view.View
import android.view.ViewAnimationUtils
import android.widget.FrameLayout
import kotlin.math.hypot

object ViewUtils {
    fun setVisibility(visibility: Int, vararg views: View?) {
        views.forEach { it?.visibility = visibility }
    }

    /** Reveals the view in a circle while a colour over it fades from the first colour to the second. */
    fun startRevealAnim(activity: Activity, view: FrameLayout, startColorRes: Int, endColorRes: Int, listener: Animator.AnimatorListener) {
        val cover = ColorDrawable(ContextCompat.getColor(activity, startColorRes))
        // The foreground stays on the view after the animation and ends at the end colour.
        view.foreground = cover
        val colorAnim = ValueAnimator.ofArgb(cover.color, ContextCompat.getColor(activity, endColorRes))
        colorAnim.addUpdateListener { cover.color = it.animatedValue as Int }
        // The end radius is half the diagonal, which is the distance from the centre to a corner:
        // for a 300 by 400 view it is 250.
        val reveal = ViewAnimationUtils.createCircularReveal(view, view.width / 2, view.height / 2, 0f,
                hypot(view.width.toFloat(), view.height.toFloat()) / 2)
        AnimatorSet().apply {
            playTogether(reveal, colorAnim)
            addListener(listener)
            start()
        }
    }

    /** The text with each occurrence of path sized by proportion. */
    fun increaseFontSizeForPath(text: String, path: String, proportion: Float): CharSequence {
        val spannable = SpannableString(text)
        var start = text.indexOf(path)
        // An empty path is skipped, because indexOf finds it at every position and the loop would
        // never move past it.
        while (path.isNotEmpty() && start >= 0) {
            spannable.setSpan(RelativeSizeSpan(proportion), start, start + path.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            start = text.indexOf(path, start + path.length)
        }
        return spannable
    }
}
