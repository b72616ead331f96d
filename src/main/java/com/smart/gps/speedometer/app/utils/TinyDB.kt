/*
 * Reads and removes values in the default SharedPreferences. getListObject parses the JSON array
 * under a key with Gson into an ArrayList of the given class, and reads a missing key as an empty
 * list.
 */
package com.smart.gps.speedometer.app.utils

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Keeps values in the app's default SharedPreferences; a list object is a JSON array under its key.
 */
class TinyDB private constructor(private val preferences: SharedPreferences) {

    fun getBoolean(key: String) = preferences.getBoolean(key, false)

    /**
     * apply writes to disk in the background, but the in-memory preferences drop the key at once.
     */
    fun remove(key: String) = preferences.edit().remove(key).apply()

    fun <T> getListObject(key: String, itemClass: Class<T>): ArrayList<T> =
            Gson().fromJson(preferences.getString(key, null) ?: "[]",
                    TypeToken.getParameterized(ArrayList::class.java, itemClass).type)

    companion object {
        fun getInstance(context: Context) = TinyDB(PreferenceManager.getDefaultSharedPreferences(context))
    }
}
