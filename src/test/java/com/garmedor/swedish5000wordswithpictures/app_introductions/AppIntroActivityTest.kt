/*
 * Drives AppIntroActivity through Robolectric against an app data folder that setUp wipes and
 * remakes before every test. Most tests go through start, which builds the activity to resumed and
 * drains the main looper, so posted work such as dialogs and page changes has run before the
 * asserts. Dialog checks read ShadowDialog's latest dialog, and started intents are read back from
 * the activity's shadow. The reminder test polls the database with real sleeps rather than idling
 * the looper.
 */
package com.garmedor.swedish5000wordswithpictures.app_introductions

import android.Manifest
import android.app.NotificationManager
import android.content.Context
import android.content.ContextWrapper
import android.content.res.AssetManager
import android.content.res.Resources
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.garmedor.swedish5000wordswithpictures.R
import com.garmedor.swedish5000wordswithpictures.notifications.notificationreminder.MainModel
import com.garmedor.swedish5000wordswithpictures.notifications.notificationreminder.data.ReminderDbHelper
import com.garmedor.swedish5000wordswithpictures.notifications.notificationreminder.data.SampleDataHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSettings
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AppIntroActivityTest {

    /**
     * This is the same path that the helpers build from Environment.getDataDirectory, so files
     * written here are the ones the app reads and deletes.
     */
    private val appDir = File(Environment.getDataDirectory(), "data/com.garmedor.swedish5000wordswithpictures")

    @Before
    fun setUp() {
        // Wiping before each test keeps files from one test, or from a setup run, out of the next.
        appDir.deleteRecursively()
        appDir.mkdirs()
    }

    private fun start(): AppIntroActivity {
        val activity = Robolectric.buildActivity(AppIntroActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    @Test
    fun startClearsWhatAnEarlierRunLeft() {
        val saved = File(appDir, "data_saved/element_words.json")
        val prefs = File(appDir, "shared_prefs/Ads_Setting.xml")
        for (file in listOf(saved, prefs)) {
            file.parentFile!!.mkdirs()
            // The content does not matter; only whether the file survives start.
            file.writeText("left by an earlier run")
        }
        start()
        assertFalse(saved.exists())
        assertFalse(prefs.exists())
    }

    @Test
    fun recreatingTheIntroKeepsWhatTheFirstStartLeft() {
        // The activity is built without start, so the first start's clearing has already happened
        // before the file is written.
        val controller = Robolectric.buildActivity(AppIntroActivity::class.java).setup()
        val prefs = File(appDir, "shared_prefs/Ads_Setting.xml")
        prefs.parentFile!!.mkdirs()
        prefs.writeText("written after the first start")

        // recreate destroys the activity and builds it again from saved state. The file must still
        // exist afterwards, so that path must not clear anything.
        controller.recreate()

        assertTrue(prefs.exists())
    }

    private fun click(view: View) {
        view.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun nextBackAndSystemBackMoveOnePage() {
        val activity = start()
        val pager = activity.findViewById<ViewPager2>(R.id.viewPager2)
        val back = activity.findViewById<Button>(R.id.btnBack)
        // Back is hidden on page 0.
        assertEquals(View.GONE, back.visibility)

        // System back on the first page must neither move the pager nor finish the activity.
        activity.onBackPressed()
        assertEquals(0, pager.currentItem)
        assertFalse(activity.isFinishing)

        click(activity.findViewById(R.id.btnNext))
        click(activity.findViewById(R.id.btnNext))
        assertEquals(2, pager.currentItem)
        assertEquals(View.VISIBLE, back.visibility)

        click(back)
        assertEquals(1, pager.currentItem)
        activity.onBackPressed()
        // This idle is needed because onBackPressed does not go through click, which idles on its
        // own.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, pager.currentItem)
        assertEquals(View.GONE, back.visibility)
    }

    @Test
    fun indicatorBarIsHiddenOnTheLanguagePageOnly() {
        val activity = start()
        val pager = activity.findViewById<ViewPager2>(R.id.viewPager2)
        val indicatorBar = activity.findViewById<View>(R.id.lvIndicator)
        // The last entry of mFragmentList is the language page.
        val lastPage = activity.mFragmentList.size - 1
        for (page in 0..lastPage) {
            // false skips the smooth scroll, so the page change takes effect before the assert.
            pager.setCurrentItem(page, false)
            // Both sides must match, so the bar is GONE on the last page and on no other page.
            assertEquals(page == lastPage, indicatorBar.visibility == View.GONE)
        }
    }

    @Test
    fun overlayPromptOpensThisAppsOverlaySetting() {
        val activity = start()
        // This test leaves the overlay setting at its default, unlike the next test, which allows
        // overlays; the dialog expected on top is the overlay prompt.
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertEquals("Reminder notifications have been turned off", dialog.findViewById<TextView>(R.id.tvTitle).text)
        assertEquals("Please enable this function to get more vocabulary", dialog.findViewById<TextView>(R.id.tvBody).text)

        dialog.findViewById<Button>(R.id.btnPositive).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, intent.action)
        assertEquals(Uri.parse("package:com.garmedor.swedish5000wordswithpictures"), intent.data)
        // The positive button dismisses the dialog after its action.
        assertFalse(dialog.isShowing)
    }

    @Test
    fun refusedNotificationsPromptOpensAppDetailsOrCloses() {
        // Allowing overlays keeps the overlay prompt away, so the flow reaches the notification
        // permission.
        ShadowSettings.setCanDrawOverlays(true)
        val notificationManager = RuntimeEnvironment.getApplication()
            .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        shadowOf(notificationManager).setNotificationsEnabled(false)

        // Runs the whole flow twice on fresh activities, confirming once and declining once.
        for (confirm in listOf(true, false)) {
            val activity = start()
            val request = shadowOf(activity).lastRequestedPermission
            assertEquals(Manifest.permission.POST_NOTIFICATIONS, request.requestedPermissions.single())
            // The denial is fed in by hand, since Robolectric records the request but does not
            // answer it.
            activity.onRequestPermissionsResult(
                request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED)
            )
            shadowOf(Looper.getMainLooper()).idle()
            val dialog = ShadowDialog.getLatestDialog()
            assertTrue(dialog.isShowing)

            // Clearing here keeps an intent started during start from passing for the button's
            // intent.
            shadowOf(activity).clearNextStartedActivities()
            dialog.findViewById<Button>(if (confirm) R.id.btnPositive else R.id.btnNegative).performClick()
            val intent = shadowOf(activity).nextStartedActivity
            if (confirm) {
                assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.action)
                assertEquals(Uri.fromParts("package", activity.packageName, null), intent.data)
            } else {
                // Declining starts no activity.
                assertNull(intent)
            }
            assertFalse(dialog.isShowing)
        }
    }

    @Test
    fun firstStartStoresTheSampleReminders() {
        val activity = start()
        // !! is used because the expected list comes from the same asset that the activity reads.
        val samples = SampleDataHelper.loadSampleData(activity)!!
        val mainModel = MainModel(ReminderDbHelper())
        var stored = mainModel.loadAllReminders()
        // Makes up to 100 checks, 50 ms apart, for about five seconds in all, until there are at
        // least as many rows as samples.
        for (wait in 1..100) {
            if (stored.size >= samples.size) break
            Thread.sleep(50)
            stored = mainModel.loadAllReminders()
        }
        assertTrue(samples.isNotEmpty())
        // Equal lists mean the same reminders in the same order, since the query sorts by id and
        // Reminder is a data class.
        assertEquals(samples, stored)
    }

    @Test
    fun unreadableSampleFileGivesNull() {
        val noAssets = object : ContextWrapper(RuntimeEnvironment.getApplication()) {
            // The system resources' assets do not hold the app's sample file, so opening it throws
            // an IOException and the helper returns null.
            override fun getAssets(): AssetManager = Resources.getSystem().assets
        }
        assertNull(SampleDataHelper.loadSampleData(noAssets))
    }
}
