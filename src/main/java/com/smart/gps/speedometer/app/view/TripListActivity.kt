/*
 * Shows the saved trip list over a blurred backdrop with staged entry animations. On create, the
 * root layout gets a one-shot reveal listener, the view_ snapshot is blurred into the root
 * background on API 17 and up, and the title bar, list and ad are hidden. animateTopBar is reached
 * from the end of the reveal and from a delayed post in onResume. It fades in the title bar, and
 * only after that attaches the adapter and loads trips from TinyDB under "trip_list". The clear
 * button removes that same key and empties the adapter.
 */
package com.smart.gps.speedometer.app.view

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.annotation.RequiresApi
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.view.Gravity
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.AnimationUtils
import android.widget.RelativeLayout

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.smart.gps.speedometer.R
import com.smart.gps.speedometer.app.adapter.BaseRecyclerAdapter
import com.smart.gps.speedometer.app.adapter.holder.TripItemHolder
import com.smart.gps.speedometer.app.model.TripData
import com.smart.gps.speedometer.app.utils.BlurBuilder
import com.smart.gps.speedometer.app.utils.CustomTransitionListener
import com.smart.gps.speedometer.app.utils.TinyDB
import com.smart.gps.speedometer.app.utils.ViewUtils
import com.transitionseverywhere.Fade
import com.transitionseverywhere.Slide
import com.transitionseverywhere.Transition
import com.transitionseverywhere.TransitionManager
import com.transitionseverywhere.TransitionSet
import com.transitionseverywhere.extra.Scale
import kotlinx.android.synthetic.main.ac_trip_list.*

class TripListActivity: AppCompatActivity(){

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, TripListActivity::class.java)
            context.startActivity(intent)
        }
    }

    // Created in onCreate but attached to the list only when the title bar transition ends, so the
    // list shows nothing before then; the clear button empties it through removeAll.
    internal var mAdapter: BaseRecyclerAdapter<TripData, TripItemHolder>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ac_trip_list)
        fl_root.addOnLayoutChangeListener(TripListOnLayoutChangeListener(this))

        // Guarded to match setView's @RequiresApi(17); on older versions view_ stays visible and
        // no blurred background is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            setView()
        }
        ViewUtils.setVisibility(View.GONE, findViewById(R.id.rl_title_bar), findViewById(R.id.rv_trip_list),findViewById(R.id.adView))

        mAdapter = BaseRecyclerAdapter(
            R.layout.li_trip,
            TripItemHolder::class.java
        )
        rv_trip_list.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rv_trip_list.layoutAnimation = AnimationUtils.loadLayoutAnimation(this, R.anim.layout_animation_from_bottom)

        ib_home.setOnClickListener {

            onBackPressed()
        }
        ib_clear.setOnClickListener {
            // Deletes the stored list under the same key animateTopBar reads, so a later reload
            // comes back empty.
            TinyDB.getInstance(this).remove("trip_list")
            mAdapter?.removeAll()
        }

        adView.loadAd(AdRequest.Builder().build())

        adView.adListener = object : AdListener() {
            override fun onAdLoaded() {
                // The ad is shown only if the "is_premium" flag is false; it still loads either
                // way.
                if(TinyDB.getInstance(this@TripListActivity).getBoolean("is_premium").not()) {
                    ViewUtils.setVisibility(View.VISIBLE, adView)
                }
            }
        }

    }

    override fun onResume() {
        super.onResume()
        // Runs 100 ms after each resume, on top of the reveal listener's call, so animateTopBar
        // can run more than once; each run re-hides the list and reloads it.
        Handler(Looper.getMainLooper()).postDelayed({
            animateTopBar()
        }, 100)
    }

    fun animateTopBar() {
        ViewUtils.setVisibility(View.GONE, rl_title_bar, rv_trip_list)

        val transSet: TransitionSet = TransitionSet()
                .addTransition(Fade(Fade.IN))
                .addTransition(Slide(Gravity.TOP))
                .addTransition(Scale())
                .addListener(object : CustomTransitionListener() {
                    override fun onTransitionEnd(transition: Transition?) {
                        rv_trip_list.visibility = View.VISIBLE
                        rv_trip_list.adapter = mAdapter
                        mAdapter?.setData(TinyDB.getInstance(applicationContext).getListObject("trip_list", TripData::class.java))
                    }
                })
        // Must come before the visibility change below so the transition records the start state
        // and animates the title bar in.
        TransitionManager.beginDelayedTransition(findViewById(R.id.rl_main), transSet)

        findViewById<RelativeLayout>(R.id.rl_title_bar).visibility = View.VISIBLE

    }

    @RequiresApi(17)
    private fun setView() {
        // A zero width means layout has not happened yet, so the blur waits for a global layout
        // callback.
        if (view_.width > 0) {
            val image = BlurBuilder.blur(view_)
            if (image != null) {
                setBackground(image)
            }
        } else view_.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val image = BlurBuilder.blur(view_)
                if (image != null) {
                    setBackground(image)
                }
            }
        })
    }

    private fun setBackground(image: Bitmap) {
        fl_root.background = BitmapDrawable(resources, image)
        view_.visibility = View.GONE
    }


}
