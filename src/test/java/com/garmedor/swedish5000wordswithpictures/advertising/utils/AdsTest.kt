/*
 * Checks two ad rules under Robolectric: any one of five stored flags in the Ads_Setting
 * preferences makes isAdsRemove true, and setting isTestAds changes every ad unit id.
 */
package com.garmedor.swedish5000wordswithpictures.advertising.utils

import android.content.Context
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AdsTest {

    @Test
    fun adsAreRemovedOnceAnyStoredFlagIsTrue() {
        val application = RuntimeEnvironment.getApplication()
        AdsPreferences.init(application)
        // Fresh preferences must report that ads are not removed.
        assertFalse(AdsPreferences.isAdsRemove)

        val preferences = application.getSharedPreferences("Ads_Setting", Context.MODE_PRIVATE)
        val keys = listOf(
            "com.garmedor.removeads", "com.garmedor.swedish5000wordswithpictures.remove.ad",
            "premium_sub_month", "premium_sub_6month", "premium_sub_annual"
        )
        for (key in keys) {
            // clear runs first so each key is tried alone, and commit writes synchronously before
            // isAdsRemove reads it.
            preferences.edit().clear().putBoolean(key, true).commit()
            assertTrue(key, AdsPreferences.isAdsRemove)
        }
    }

    @Test
    fun adIdsSwitchWithIsTestAds() {
        val setting = AdsSetting()
        // A lambda, so the same six getters can be read again after isTestAds changes.
        val ids = {
            listOf(
                setting.adUnitIdAppOpen(), setting.adUnitIdNativeAdvanced(), setting.adUnitIdInterstitialTextImages(),
                setting.adUnitIdInterstitialTextImagesVideo(), setting.adUnitIdRewarded(), setting.adUnitIdBanner()
            )
        }
        val main = ids()
        setting.isTestAds = true
        val test = ids()

        assertTrue(main.all { it.startsWith("YOUR_") })
        // zip pairs each main id with its test id by position, and every pair must differ.
        main.zip(test).forEach { assertNotEquals(it.first, it.second) }
    }
}
