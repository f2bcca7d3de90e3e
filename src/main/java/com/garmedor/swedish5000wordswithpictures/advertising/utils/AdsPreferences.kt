/*
 * Keeps five purchase flags as booleans in a private SharedPreferences file, and reports ads as
 * removed when any one of them is true. Every getter and setter goes through the lateinit
 * preferences field, so init must run before any read. Only the combined isAdsRemove flag is
 * public. Each flag takes its key and default from a Pair, is read with getBoolean, and is written
 * through the private edit helper.
 */
package com.garmedor.swedish5000wordswithpictures.advertising.utils

import android.content.Context
import android.content.SharedPreferences

object AdsPreferences {

    private const val NAME = "Ads_Setting"
    private const val MODE = Context.MODE_PRIVATE
    /**
     * Set only by init; reading it before then throws UninitializedPropertyAccessException.
     */
    private lateinit var preferences: SharedPreferences

    // preference keys with their default values
    private val IS_ADS_REMOVE_LIFETIME_KEY_ONE = Pair("com.garmedor.removeads", false)
    /**
     * Both lifetime keys are checked, so a purchase stored under either one removes ads.
     */
    private val IS_ADS_REMOVE_LIFETIME_KEY_TWO =
        Pair("com.garmedor.swedish5000wordswithpictures.remove.ad", false)
    private val IS_ADS_REMOVE_MONTHLY = Pair("premium_sub_month", false)
    private val IS_ADS_REMOVE_6MONTH = Pair("premium_sub_6month", false)
    private val IS_ADS_REMOVE_ANNUAL = Pair("premium_sub_annual", false)

    // call this method before any preference is read, e.g. in the application's onCreate
    fun init(context: Context) {
        preferences = context.getSharedPreferences(NAME, MODE)
    }

    // applies the given changes to the shared preferences
    private inline fun SharedPreferences.edit(operation: (SharedPreferences.Editor) -> Unit) {
        val editor = edit()
        operation(editor)
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // getter called right after sees the new value.
        editor.apply()
    }


    // if you want to check the setting is ad remove or not than call this method
    val isAdsRemove: Boolean
        get() = isAdsRemoveLifeTimeKeyOne ||
                isAdsRemoveLifeTimeKeyTwo ||
                isAdsRemoveMonthly ||
                isAdsRemove6Month ||
                isAdsRemoveAnnual

    /**
     * A missing key yields the Pair's false default. For example, if only the annual key is stored
     * as true, isAdsRemove still returns true.
     */
    private var isAdsRemoveLifeTimeKeyOne: Boolean
        get() = preferences.getBoolean(IS_ADS_REMOVE_LIFETIME_KEY_ONE.first, IS_ADS_REMOVE_LIFETIME_KEY_ONE.second)
        set(value) = preferences.edit { it.putBoolean(IS_ADS_REMOVE_LIFETIME_KEY_ONE.first, value) }


    private var isAdsRemoveLifeTimeKeyTwo: Boolean
        get() = preferences.getBoolean(IS_ADS_REMOVE_LIFETIME_KEY_TWO.first, IS_ADS_REMOVE_LIFETIME_KEY_TWO.second)
        set(value) = preferences.edit { it.putBoolean(IS_ADS_REMOVE_LIFETIME_KEY_TWO.first, value) }

    private var isAdsRemoveMonthly: Boolean
        get() = preferences.getBoolean(IS_ADS_REMOVE_MONTHLY.first, IS_ADS_REMOVE_MONTHLY.second)
        set(value) = preferences.edit { it.putBoolean(IS_ADS_REMOVE_MONTHLY.first, value) }

    private var isAdsRemove6Month: Boolean
        get() = preferences.getBoolean(IS_ADS_REMOVE_6MONTH.first, IS_ADS_REMOVE_6MONTH.second)
        set(value) = preferences.edit { it.putBoolean(IS_ADS_REMOVE_6MONTH.first, value) }


    private var isAdsRemoveAnnual: Boolean
        get() = preferences.getBoolean(IS_ADS_REMOVE_ANNUAL.first, IS_ADS_REMOVE_ANNUAL.second)
        set(value) = preferences.edit { it.putBoolean(IS_ADS_REMOVE_ANNUAL.first, value) }


}
