/*
 * Reads and writes typed values in one private preferences file named "catalog". Writes use apply,
 * so they update memory at once and reach disk in the background.
 */
package com.zenvaza.catalog.common.utils

import android.content.Context
import android.content.SharedPreferences

/** The app's SharedPreferences, one file for every key. */
object SpUtil {
    private fun sp(context: Context): SharedPreferences =
        context.getSharedPreferences("catalog", Context.MODE_PRIVATE)

    /**
     * A missing key returns def, which is an empty string unless the caller passes another value.
     */
    fun getString(context: Context, key: String, def: String = ""): String? = sp(context).getString(key, def)

    fun getStringOrEmpty(context: Context, key: String): String = getString(context, key) ?: ""

    /**
     * A null value removes the key, as SharedPreferences.Editor does.
     */
    fun putString(context: Context, key: String, value: String?) = sp(context).edit().putString(key, value).apply()

    fun getBoolean(context: Context, key: String, def: Boolean = false): Boolean = sp(context).getBoolean(key, def)

    fun putBoolean(context: Context, key: String, value: Boolean) = sp(context).edit().putBoolean(key, value).apply()

    fun getInt(context: Context, key: String, def: Int): Int = sp(context).getInt(key, def)

    fun putInt(context: Context, key: String, value: Int) = sp(context).edit().putInt(key, value).apply()

    fun getLong(context: Context, key: String, def: Long): Long = sp(context).getLong(key, def)
}
