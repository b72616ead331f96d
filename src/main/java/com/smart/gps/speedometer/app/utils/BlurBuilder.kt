/*
 * Draws a view into a bitmap a quarter of its size, then replaces each pixel with the mean of
 * every channel over a square of up to 7 by 7 neighbours, clipped at the edges. The result stays
 * at the small size.
 */
package com.smart.gps.speedometer.app.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View

/**
 * A blurred, scaled-down copy of a view, by a plain box blur over its pixels.
 */
object BlurBuilder {
    private const val SCALE = 4
    private const val RADIUS = 3

    fun blur(view: View): Bitmap? {
        // A view that has not been laid out has no size, and returning null here avoids asking
        // createBitmap for a zero-sized bitmap, which it rejects.
        if (view.width == 0 || view.height == 0) return null
        val width = maxOf(1, view.width / SCALE)
        val height = maxOf(1, view.height / SCALE)
        val image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(image)
        canvas.scale(width.toFloat() / view.width, height.toFloat() / view.height)
        view.draw(canvas)
        val pixels = IntArray(width * height)
        image.getPixels(pixels, 0, width, 0, 0, width, height)
        // Each output pixel reads only the unblurred array, so pixels can be done in any order.
        // For example, at corner (0,0) the window is x and y 0..3, so count is 16, while an inner
        // pixel averages 49.
        val blurred = IntArray(pixels.size) { i ->
            val channels = IntArray(4)
            var count = 0
            for (y in maxOf(0, i / width - RADIUS)..minOf(height - 1, i / width + RADIUS))
                for (x in maxOf(0, i % width - RADIUS)..minOf(width - 1, i % width + RADIUS)) {
                    val p = pixels[y * width + x]
                    channels[0] += Color.alpha(p); channels[1] += Color.red(p)
                    channels[2] += Color.green(p); channels[3] += Color.blue(p)
                    count++
                }
            Color.argb(channels[0] / count, channels[1] / count, channels[2] / count, channels[3] / count)
        }
        image.setPixels(blurred, 0, width, 0, 0, width, height)
        return image
    }
}
