/*
 * Runs MyDownloadManager and DownloadManagerFirebase against the Storage stub, whose bucket is a
 * local folder. Each listener callback is recorded as a string, so a test can check both which
 * callbacks came and their order. The stub posts its work to the main looper, so most callbacks
 * only arrive when a test idles that looper. The bucket defaults to stubs/bucket; the failure test
 * points it at an empty folder through a system property.
 */
package com.garmedor.swedish5000wordswithpictures.settings.helpers.download

import android.os.Environment
import android.os.Looper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class DownloadManagerTest {

    /**
     * The app's private folder inside Robolectric's data directory, where downloads are written.
     */
    private val appDir = File(Environment.getDataDirectory(), "data/com.garmedor.swedish5000wordswithpictures")

    @Before
    fun setUp() {
        appDir.deleteRecursively()
        // Each test starts from a fresh tree in which the destination folders of the three
        // download types already exist.
        for (folder in listOf("data", "google_credentials", "app_translator_support")) {
            File(appDir, folder).mkdirs()
        }
    }

    @After
    fun tearDown() {
        // The stub reads this property when a FirebaseStorage is built, so clearing it sends later
        // tests back to stubs/bucket.
        System.clearProperty("firebase.storage.bucket")
    }

    /**
     * Implements both listener interfaces so the same recorder can be handed to either manager.
     */
    private class Recorder : MyDownloadListener, DownloadManagerFirebase.DownloadListener {
        val events = ArrayList<String>()
        override fun onStartDownload() { events.add("start") }
        override fun onProgress(progress: Int) { events.add("progress $progress") }
        override fun onFinishDownload() { events.add("finish") }
        override fun onFail(errorInfo: String) { events.add("fail $errorInfo") }
    }

    @Test
    fun failedDownloadCallsOnFail() {
        // An empty bucket makes every object missing, so the stub fails the download.
        System.setProperty("firebase.storage.bucket", File("target/empty-bucket").apply { mkdirs() }.path)
        val recorder = Recorder()

        MyDownloadManager(downloadListener = recorder).download(DataDownloadType.DataRoot, "data_root.zip")
        // "start" is reported at once, before the looper runs the stub's posted copy.
        assertEquals(listOf("start"), recorder.events)
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(2, recorder.events.size)
        // The failure text carries the storage path, which here is the type's folder plus the file
        // name.
        assertTrue(recorder.events[1], recorder.events[1].startsWith("fail ") && "data/data_root.zip" in recorder.events[1])
        assertFalse(File(appDir, "data/data_root.zip").exists())
    }

    @Test
    fun downloadsReportToEachCallsListenerAndFinishAtOnceForFilesThatAreThere() {
        val credentials = Recorder()
        val confirm = Recorder()
        val present = Recorder()
        val presentMine = Recorder()
        // A file that already sits where cancel.json would be written, holding known text.
        val presentFile = File(appDir, "app_translator_support/cancel.json").apply { writeText("kept") }

        DownloadManagerFirebase.sharedInstance.download(DataDownloadType.GoogleCredentials, "credential.json", credentials)
        DownloadManagerFirebase.sharedInstance.download(DataDownloadType.AppTranslatorSupport, "confirm.json", confirm)
        DownloadManagerFirebase.sharedInstance.download(DataDownloadType.AppTranslatorSupport, "cancel.json", present)
        shadowOf(Looper.getMainLooper()).idle()

        // A fresh download reports a single progress event at 100 before finishing.
        assertEquals(listOf("start", "progress 100", "finish"), credentials.events)
        assertEquals(listOf("start", "progress 100", "finish"), confirm.events)
        assertEquals(
            File("stubs/bucket/google_credentials/credential.json").readText(),
            File(appDir, "google_credentials/credential.json").readText()
        )
        // Called after the looper has been idled, and its events are checked without idling again.
        MyDownloadManager(downloadListener = presentMine).download(DataDownloadType.AppTranslatorSupport, "cancel.json")

        // Files already on disk skip the transfer: they give start then finish, with no progress,
        // and their contents stay "kept".
        assertEquals(listOf("start", "finish"), present.events)
        assertEquals(listOf("start", "finish"), presentMine.events)
        assertEquals("kept", presentFile.readText())
    }
}
