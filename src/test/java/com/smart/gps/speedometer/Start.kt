/*
 * Runs the app's launcher activity under Robolectric, optionally with saved trips. It lets the
 * main looper run five seconds of posted work, then prints the visible view tree depth-first with
 * two spaces of indent per level.
 */
package com.smart.gps.speedometer

import android.app.Activity
import android.os.Looper
import android.preference.PreferenceManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/**
 * The start, not a test: launches the launcher activity as the host does and prints each visible view's id and text.
 * With -Dtrips=FILE, the JSON array in FILE is saved as the "trip_list" first.
 */
@RunWith(RobolectricTestRunner::class)
class Start {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        System.getProperty("trips")?.let {
            PreferenceManager.getDefaultSharedPreferences(app).edit().putString("trip_list", File(it).readText()).commit()
        }
        // The launcher activity is found from the manifest, so its class name is not written here.
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val activity = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        show(activity.findViewById(android.R.id.content), "")
    }

    private fun show(view: View, indent: String) {
        // A hidden view hides its whole subtree, because its children are never visited.
        if (view.visibility != View.VISIBLE) return
        // A view without a resource id (id -1 or 0) prints its class name instead.
        val id = if (view.id > 0) view.resources.getResourceEntryName(view.id) else view.javaClass.simpleName
        println(indent + id + ((view as? TextView)?.let { ": " + it.text } ?: ""))
        if (view is ViewGroup) (0 until view.childCount).forEach { show(view.getChildAt(it), "$indent  ") }
    }
}
