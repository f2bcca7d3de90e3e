/*
 * Checks that the auto-start helper opens a maker's own auto-start settings screen only when the
 * phone's maker is on its list and that screen can be resolved. The three cases run in turn on one
 * activity, and each nextStartedActivity read takes that intent off the queue, so a case sees only
 * its own launch.
 */
package com.garmedor.swedish5000wordswithpictures.notifications.foregroundservice.utils

import android.app.Activity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild

@RunWith(RobolectricTestRunner::class)
class AutoStartHelperTest {

    @Test
    fun opensTheAutoStartScreenOfListedMakersOnly() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

        ShadowBuild.setManufacturer("Xiaomi")
        AutoStartHelper.getShareInstance().getAutoStartPermission(activity)
        // The Xiaomi case is told apart by the package of the launched component, not by the
        // activity class.
        assertEquals("com.miui.securitycenter", shadowOf(activity).nextStartedActivity.component!!.packageName)

        // A listed maker whose screen is not on the phone.
        shadowOf(activity.application).checkActivities(true)
        // With activity checks on, Robolectric only starts activities the package manager
        // resolves, and no security-center screen is registered, so the helper has to start
        // nothing here.
        AutoStartHelper.getShareInstance().getAutoStartPermission(activity)
        assertNull(shadowOf(activity).nextStartedActivity)

        // Checks are turned off again so that the Google case fails because of the maker alone,
        // not because of a missing screen.
        shadowOf(activity.application).checkActivities(false)
        ShadowBuild.setManufacturer("Google")
        AutoStartHelper.getShareInstance().getAutoStartPermission(activity)
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
