/*
 * Shows one recorded trip: its start and stop times, start and stop addresses, distance, average
 * and top speed, duration, and the route on a map that cannot be moved by touch. start() hands the
 * trip over through MemoryCache rather than the intent, and onCreate reads it back from there. The
 * content rows start hidden and appear one by one, because each finished transition in
 * animateViews reveals the next row that is still gone. Once the map is ready it is styled and
 * locked. After it loads, the camera is fitted to the route, and the trail path is drawn a second
 * later.
 */
package com.smart.gps.speedometer.app.view

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.annotation.RequiresApi
import android.support.v7.app.AppCompatActivity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver

import com.amalbit.trail.TrailSupportMapFragment
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MapStyleOptions
import com.smart.gps.speedometer.R
import com.smart.gps.speedometer.app.model.TripData
import com.smart.gps.speedometer.app.utils.BlurBuilder
import com.smart.gps.speedometer.app.utils.CommonUtils
import com.smart.gps.speedometer.app.utils.CustomTransitionListener
import com.smart.gps.speedometer.app.utils.DateUtils
import com.smart.gps.speedometer.app.utils.GeoCoderHelper
import com.smart.gps.speedometer.app.utils.MemoryCache
import com.smart.gps.speedometer.app.utils.TinyDB
import com.smart.gps.speedometer.app.utils.ViewUtils
import com.transitionseverywhere.Fade
import com.transitionseverywhere.Slide
import com.transitionseverywhere.Transition
import com.transitionseverywhere.TransitionManager
import com.transitionseverywhere.TransitionSet
import com.transitionseverywhere.extra.Scale

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.Date

import kotlinx.android.synthetic.main.ac_trip_log.*

import timber.log.Timber

class TripLogActivity : AppCompatActivity(), OnMapReadyCallback {
    private var mMap: GoogleMap? = null
    /**
     * Set once in onCreate from the cache, and every !! in this class relies on it being non-null
     * after that.
     */
    var mTripData: TripData? = null

    /**
     * The trip's points in recorded order. onCreate fills it before the map callbacks run, and
     * zoomRoute and the trail path both read it.
     */
    private var route: List<LatLng> = listOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Precondition: start() has stored a trip whose locationList has at least one point. The
        // !! reads and locationList[0] below depend on it. After the process was killed the cache is
        // empty, so the screen closes.
        mTripData = MemoryCache.get().data ?: return finish()
        setContentView(R.layout.ac_trip_log)
        // The reveal listener fires on the first layout and removes itself, and its end also calls
        // animateViews for the title bar.
        fl_root.addOnLayoutChangeListener(RevealLayoutChangeListener(this))

        // The blurred background needs API 17. On older devices view_ is left as the layout
        // defines it, and fl_root keeps its own background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            setView()
        }

        setTripInfo()

        // All content rows and the ad start gone. animateViews brings the rows back in sequence,
        // and the ad can only reappear through the listener below.
        ViewUtils.setVisibility(View.GONE, rl_title_bar, ll_start_stop, ll_map, ll_distance_avg, ll_top_time, adView)

        // Starts the first transition after 100 ms, so the rows appear even if the reveal
        // animation has not ended yet.
        Handler(Looper.getMainLooper()).postDelayed({
            animateViews(rl_main, rl_title_bar)
        }, 100)

        ib_home.setOnClickListener { onBackPressed() }

        // Converts each recorded location to a LatLng in order, so three samples give a
        // three-point route.
        mTripData!!.locationList.forEach {
            route += LatLng(it.latitude, it.longitude)
        }

        val mapFragment = supportFragmentManager.findFragmentById(R.id.fr_map) as TrailSupportMapFragment
        mapFragment.getMapAsync(this)
        adView.loadAd(AdRequest.Builder().build())

        adView.adListener = object : AdListener() {
            override fun onAdLoaded() {
                // The ad is made visible only when the stored is_premium flag is false, so an ad
                // that loads for a premium user stays gone.
                if (!TinyDB.getInstance(this@TripLogActivity).getBoolean("is_premium")) {
                    ViewUtils.setVisibility(View.VISIBLE, adView)
                }
            }
        }
    }

    private fun setTripInfo() {
        tv_start_time.text = DateUtils.getFormatedDate(Date(mTripData!!.startTime))
        tv_stop_time.text = DateUtils.getFormatedDate(Date(mTripData!!.stopTime))

        // locationSize - 1 is the last index, so with a single point the start and stop positions
        // are the same place.
        val locationSize = mTripData!!.locationList.size

        val latLngStart = LatLng(mTripData!!.locationList[0].latitude, mTripData!!.locationList[0].longitude)
        val latLngStop = LatLng(mTripData!!.locationList[locationSize - 1].latitude, mTripData!!.locationList[locationSize - 1].longitude)

        // Both lookups are independent and run on the io thread. A failure is only logged, and that
        // position text is left as it was.
        Observable.just(true)
                .subscribeOn(Schedulers.io())
                .map { GeoCoderHelper.getFromLocation(this, latLngStart, 1) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ address ->
                    GeoCoderHelper.setAddressInfo(address, tv_start_position)
                }, {
                    Timber.e(it, "start Geocoder error")
                })

        Observable.just(true)
                .subscribeOn(Schedulers.io())
                .map { GeoCoderHelper.getFromLocation(this, latLngStop, 1) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ address ->
                    GeoCoderHelper.setAddressInfo(address, tv_stop_position)
                }, {
                    Timber.e(it, "stop Geocoder error")
                })


        tv_distance_value.text = ViewUtils.increaseFontSizeForPath(
                getString(R.string.s_km, CommonUtils.getDecimalString(mTripData!!.distance)),
                "km", 0.5f
        )

        // Average and top speed are computed from locationList on each call; only the distance
        // comes from a stored field.
        tv_avg_value.text = ViewUtils.increaseFontSizeForPath(
                getString(R.string.s_km_h, CommonUtils.getAverageSpeed(mTripData!!.locationList)),
                getString(R.string.km_h), 0.5f
        )

        tv_top_value.text = ViewUtils.increaseFontSizeForPath(
                getString(R.string.s_km_h, CommonUtils.getTopSpeed(mTripData!!.locationList)),
                getString(R.string.km_h), 0.5f
        )

        // Duration is formatted from updatedTime, not from the difference between stopTime and
        // startTime.
        tv_time_value.text = CommonUtils.getFormatedTimeMH(mTripData!!.updatedTime)
    }

    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private fun setView() {
        // A width above zero means view_ has already been laid out and can be blurred now.
        // Otherwise the blur waits for a global layout pass.
        if (view_.width > 0) {
            val blurredBitmap = BlurBuilder.blur(view_)
            if (blurredBitmap != null) {
                setBackground(blurredBitmap)
            }
        } else {
            // Blurs after view_ has been laid out. A null result from BlurBuilder leaves the
            // background unchanged.
            view_.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    val blurredBitmap = BlurBuilder.blur(view_)
                    if (blurredBitmap != null) {
                        setBackground(blurredBitmap)
                    }
                }
            })
        }
    }

    private fun setBackground(image: Bitmap) {
        // The blurred snapshot becomes the root background and view_ is hidden, so only the blur
        // shows behind the content.
        fl_root.background = BitmapDrawable(resources, image)
        view_.visibility = View.GONE
    }

    /**
     * Fades in, slides from the top and scales the given views inside mainView.
     * beginDelayedTransition must run before the visibility changes below, so that those changes
     * are what gets animated. When a transition ends, the first row in the fixed order start/stop,
     * map, distance/avg, top/time that is still gone is animated next. Each call therefore reveals
     * one more row, and the chain stops once none are gone.
     */
    fun animateViews(mainView: ViewGroup, vararg viewsToAnimate: View) {
        TransitionManager.beginDelayedTransition(
                mainView,
                TransitionSet()
                        .addTransition(Fade(Fade.IN))
                        .addTransition(Slide(Gravity.TOP))
                        .addTransition(Scale())
                        .addListener(object : CustomTransitionListener() {
                            override fun onTransitionEnd(transition: Transition?) {
                                if (ll_start_stop.visibility == View.GONE) {
                                    animateViews(rl_main, ll_start_stop)
                                } else if (ll_map.visibility == View.GONE) {
                                    animateViews(rl_main, ll_map)
                                } else if (ll_distance_avg.visibility == View.GONE) {
                                    animateViews(rl_main, ll_distance_avg)
                                } else if (ll_top_time.visibility == View.GONE) {
                                    animateViews(rl_main, ll_top_time)
                                }
                            }
                        })
        )

        for (v in viewsToAnimate) {
            v.visibility = View.VISIBLE
        }
    }

    /**
     * Manipulates the map once available.
     * This callback is triggered when the map is ready to be used.
     */
    override fun onMapReady(googleMap: GoogleMap?) {
        // May be null; every later call goes through ?. so that a null map does nothing.
        mMap = googleMap

        try {
            // Customise the styling of the base map using a JSON object defined
            // in a raw resource file.
            mMap?.setMapStyle(
                    MapStyleOptions.loadRawResourceStyle(
                            this, R.raw.style_json))
        } catch (e: Resources.NotFoundException) {
            Timber.e(e, "Can't find style. Error: ")
        }

        // With all four gestures off, the camera moves only when the code moves it.
        mMap?.uiSettings?.isRotateGesturesEnabled = false
        mMap?.uiSettings?.isScrollGesturesEnabled = false
        mMap?.uiSettings?.isTiltGesturesEnabled = false
        mMap?.uiSettings?.isZoomGesturesEnabled = false

        // Caps the zoom so that fitting the bounds of a very short route stops at level 18.
        mMap?.setMaxZoomPreference(18f)

        // Waits until the map has loaded, because newLatLngBounds without explicit dimensions
        // needs the map to have been laid out.
        mMap?.setOnMapLoadedCallback {
            zoomRoute(route)
            // Passes each camera move to the trail fragment so the drawn path can follow the
            // camera.
            mMap?.setOnCameraMoveListener {
                val mapFragment = supportFragmentManager.findFragmentById(R.id.fr_map) as TrailSupportMapFragment
                mapFragment.onCameraMove(mMap)
            }

            try {
                // The route path is drawn one second after the map loads, once the camera has been
                // fitted to the route.
                Handler().postDelayed({
                    val mapFragment = supportFragmentManager.findFragmentById(R.id.fr_map) as TrailSupportMapFragment
                    mapFragment.setUpPath(route, mMap)
                }, 1000)
            } catch (e: Exception) {
                Timber.e(e)
            }
        }
    }


    private fun zoomRoute(lstLatLngRoute: List<LatLng>?) {
        // A missing map or a missing or empty route leaves the camera where it is.
        if (mMap == null || lstLatLngRoute == null || lstLatLngRoute.isEmpty())
            return

        val boundsBuilder = LatLngBounds.Builder()
        for (latLngPoint in lstLatLngRoute)
            boundsBuilder.include(latLngPoint)

        // The bounds cover every point, and the 100 pixel padding keeps the route ends away from
        // the map edges.
        val routePadding = 100
        val latLngBounds = boundsBuilder.build()

        mMap?.moveCamera(
                CameraUpdateFactory.newLatLngBounds(latLngBounds, routePadding))
    }

    companion object {
        /**
         * Stores the trip in the shared cache before launching, because onCreate reads it from
         * there and finishes when it is absent. A second call replaces the stored trip.
         */
        fun start(context: Context, tripData: TripData) {
            MemoryCache.get().data = tripData
            context.startActivity(Intent(context, TripLogActivity::class.java))
        }
    }

}
