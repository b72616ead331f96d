// Stand-in for Google Mobile Ads, an ad service that is not rebuilt here: no network and no ad content.
// A load always succeeds and is reported, later on the main thread, to the listener set by then.
package com.google.android.gms.ads

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

abstract class AdListener {
    open fun onAdLoaded() {}
}

class AdView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    var adListener: AdListener? = null

    /**
     * Always succeeds, fetching nothing; the real AdView's load can fail.
     */
    fun loadAd(request: AdRequest) {
        Handler(Looper.getMainLooper()).post { adListener?.onAdLoaded() }
    }
}
