package com.jy.gogogo.util

import android.content.Context

import com.google.gson.Gson

/**
 * SharedPreferences of the given name, each value kept as its JSON.
 */
class Prefser(context: Context, name: String) {

    private val preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE)
    private val gson = Gson()

    fun put(key: String, value: Any?) {
        preferences.edit().putString(key, gson.toJson(value)).apply()
    }

    /**
     * The value stored under key, or defaultValue when there is none.
     */
    fun <T> get(key: String, classOfT: Class<out T>, defaultValue: T): T {
        val json = preferences.getString(key, null) ?: return defaultValue
        return gson.fromJson(json, classOfT) ?: defaultValue
    }

    fun remove(key: String) {
        preferences.edit().remove(key).apply()
    }
}
