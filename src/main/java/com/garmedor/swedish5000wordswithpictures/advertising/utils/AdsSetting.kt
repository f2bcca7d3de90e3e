package com.garmedor.swedish5000wordswithpictures.advertising.utils

/**
 * Callers share sharedInstance, so setting isTestAds once affects every ad id method. A separately
 * constructed AdsSetting keeps its own flag.
 */
class AdsSetting {

    /**
     * This defaults to false, so the main ids are returned unless test mode is switched on.
     */
    var isTestAds = false

    companion object {
        val sharedInstance = AdsSetting()
    }

    // this list contain all the id of device use for testing ads on the device
    var listTestId = listOf(
        "TEST_DEVICE_ID_1",
        "TEST_DEVICE_ID_2",
    )

    // call this function when you want to get respective ad id
    fun adUnitIdAppOpen(): String {
        // isTestAds is checked on each call, so changing it only affects ad ids requested
        // afterwards.
        return if (isTestAds) {
            // Test app open
            " 44/3419835294"
        } else {
            // main app open
            "YOUR_APP_OPEN_AD_UNIT_ID"
        }
    }

    fun adUnitIdNativeAdvanced(): String {
        return if (isTestAds) {
            // Test native
            "ca-app-p 044960115"
        } else {
            // main native
            "YOUR_NATIVE_AD_UNIT_ID"
        }
    }

    fun adUnitIdInterstitialTextImages(): String {
        return if (isTestAds) {
            // Test int
            "c 42544/1033173712"
        } else {
            // main int images
            "YOUR_INTERSTITIAL_AD_UNIT_ID"
        }
    }


    fun adUnitIdInterstitialTextImagesVideo(): String {
        return if (isTestAds) {
            // Test int
            "ca- 9942544/8691691433"
        } else {
            // main int images & Video
            "YOUR_INTERSTITIAL_VIDEO_AD_UNIT_ID"
        }
    }

    fun adUnitIdRewarded(): String {
        return if (isTestAds) {
            // Test rewarded
            "ca-app- 4/5224354917"
        } else {
            // main rewarded video
            "YOUR_REWARDED_AD_UNIT_ID"
        }
    }

    fun adUnitIdBanner(): String {
        return if (isTestAds) {
            //Test Banner
            " 9942544/6300978111"
        } else {
            //Main Banner
            "YOUR_BANNER_AD_UNIT_ID"
        }
    }

}
