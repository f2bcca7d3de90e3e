/*
 * The launcher class is looked up from the package manager's launch intent rather than named. The
 * view model comes from the activity's own ViewModelProvider, so it is the activity-scoped
 * instance. The output comes from walking visible views for their texts and from drawing the decor
 * view, plus any showing dialog, into one bitmap.
 */
package com.garmedor.swedish5000wordswithpictures

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import com.garmedor.swedish5000wordswithpictures.app_introductions.SetupDataViewModel
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

/**
 * The start, not a test: does what the host does (launches the manifest's launcher activity), runs
 * the main looper until the data setup has finished, then prints what the screen shows and writes
 * target/intro-screen.png. Run by the README's start command; asserts nothing.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppIntroStart {

    @Test
    fun start() {
        val application = RuntimeEnvironment.getApplication()
        // !! fails at once if the manifest declares no launcher activity.
        val launch = application.packageManager.getLaunchIntentForPackage(application.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val activityClass = Class.forName(launch.component!!.className) as Class<Activity>
        // setup() takes the activity through create, start and resume and makes it visible, and
        // the cast allows supportFragmentManager to be used below.
        val activity = Robolectric.buildActivity(activityClass, launch).setup().get() as AppCompatActivity
        val setup = ViewModelProvider(activity)[SetupDataViewModel::class.java]
        val mainLooper = shadowOf(Looper.getMainLooper())
        // Runs at most 300 rounds of 100 ms of clock, about 30 s of simulated time. Only a true
        // result breaks early, so a false one waits out the limit.
        for (step in 1..300) {
            if (setup.isDownloadFinished.value == true) break
            mainLooper.idleFor(Duration.ofMillis(100))
            // A real sleep lets background threads, which the paused looper clock does not drive,
            // make progress between rounds.
            Thread.sleep(20)
        }
        mainLooper.idle()

        val pager = activity.findViewById<ViewPager2>(R.id.viewPager2)
        // The resumed fragment is taken as the page on screen, since ViewPager2 resumes only its
        // current page.
        val page = activity.supportFragmentManager.fragments.firstOrNull { it.isResumed }
        println("Page ${pager.currentItem + 1} of ${pager.adapter?.itemCount} (${page?.javaClass?.simpleName}): ${texts(activity.window.decorView)}")
        // getLatestDialog can return a dialog that was already dismissed, so it only counts while
        // it is showing.
        val dialog = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
        println("Dialog on top: ${dialog?.let { texts(it.window!!.decorView) } ?: "none"}")
        println("Setup's last progress: ${setup.downloadProgress.value}; finished: ${setup.isDownloadFinished.value}")

        val screen = activity.window.decorView
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        screen.draw(canvas)
        dialog?.window?.decorView?.let {
            // Shifts the canvas so the dialog lands centred; for example, a screen 1080 wide and a
            // dialog 900 wide give an x offset of 90.
            canvas.translate((screen.width - it.width) / 2f, (screen.height - it.height) / 2f)
            it.draw(canvas)
        }
        val png = File("target/intro-screen.png")
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen written to ${png.absolutePath}")
    }

    /**
     * Collects texts depth first. A view that is not visible hides its whole subtree, and buttons
     * count because Button extends TextView.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
