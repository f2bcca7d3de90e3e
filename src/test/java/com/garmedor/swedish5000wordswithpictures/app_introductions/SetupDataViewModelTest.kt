/*
 * Runs SetupDataViewModel against a fresh app data folder and checks the folders it makes, the
 * files it fetches, the data it unzips and the progress and finished values it posts. The
 * firebase.storage.bucket system property chooses where files are fetched from: the stubs/bucket
 * folder when the property is unset, or an empty folder once useEmptyBucket sets it. tearDown
 * clears the property so later tests get the default again.
 */
package com.garmedor.swedish5000wordswithpictures.app_introductions

import android.os.Environment
import android.os.Looper
import com.garmedor.swedish5000wordswithpictures.settings.helpers.translation.FileNameTranslator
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
import java.time.Duration
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

@RunWith(RobolectricTestRunner::class)
class SetupDataViewModelTest {

    private val appDir = File(Environment.getDataDirectory(), "data/com.garmedor.swedish5000wordswithpictures")

    @Before
    fun setUp() {
        appDir.deleteRecursively()
        appDir.mkdirs()
    }

    @After
    fun tearDown() {
        System.clearProperty("firebase.storage.bucket")
    }

    private fun useEmptyBucket() {
        // An empty folder holds none of the files, so every fetch from it fails.
        val bucket = File("target/empty-bucket").apply { mkdirs() }
        System.setProperty("firebase.storage.bucket", bucket.path)
    }

    /**
     * Creates the view model as the intro does and runs the main looper, with the clock, until the
     * setup posts that it finished or five seconds of clock have passed. Returns what it posted.
     */
    private fun runSetup(): List<String> {
        val posted = ArrayList<String>()
        val setup = SetupDataViewModel()
        // observeForever needs no lifecycle owner, and posted records every value in the order it
        // arrives.
        setup.downloadProgress.observeForever { posted.add("progress $it") }
        setup.isDownloadFinished.observeForever { posted.add("finished $it") }
        // Runs at most 50 rounds of 100 ms, five seconds of clock. Only finished true stops early,
        // so a failed run waits out the limit.
        for (step in 1..50) {
            if (posted.lastOrNull() == "finished true") break
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            // A real sleep lets background threads advance between rounds of looper clock.
            Thread.sleep(20)
        }
        return posted
    }

    @Test
    fun setupMakesFoldersFetchesFilesAndExtractsData() {
        val posted = runSetup()

        for (folder in listOf("data/audio", "game_data/icon", "book_data/json", "grammar/pdf", "screenshot_lets_me_speak")) {
            assertTrue(folder, File(appDir, folder).isDirectory)
        }
        val fetched = FileNameTranslator.values().map { "app_translator_support/${it.fileName}" } +
            listOf("google_credentials/credential.json", "data/data_root.zip", "data_wallpaper/data_root_wallpaper.zip")
        for (file in fetched) {
            // Each fetched file must match its stub exactly, compared as text.
            assertEquals(file, File("stubs/bucket", file).readText(), File(appDir, file).readText())
        }
        assertTrue(File(appDir, "data_root/topics.json").readText().contains("Food"))
        assertTrue(File(appDir, "data_wallpaper/wallpapers.json").exists())
        // Only the last two posts are checked, so the earlier progress values may vary.
        assertEquals(listOf("progress 100", "finished true"), posted.takeLast(2))
    }

    @Test
    fun unzipMakesUnlistedFoldersAndSkipsAnEntryOutsideItsTargetFolder() {
        useEmptyBucket()
        File(appDir, "data").mkdirs()
        ZipOutputStream(File(appDir, "data/data_root.zip").outputStream()).use { zip ->
            for ((name, text) in listOf("data_root/" to "", "data_root/words.json" to "[]", "data_root/topics/food.json" to "{}", "../outside.txt" to "x")) {
                zip.putNextEntry(ZipEntry(name))
                zip.write(text.toByteArray())
                zip.closeEntry()
            }
        }

        val posted = runSetup()

        assertEquals("[]", File(appDir, "data_root/words.json").readText())
        assertEquals("{}", File(appDir, "data_root/topics/food.json").readText())
        // The escaping entry would land next to appDir, so it must not appear there.
        assertFalse(File(appDir.parentFile, "outside.txt").exists())
        // Nothing is fetched, so no progress is posted, yet the zip already on disk is still
        // extracted and the run reports success.
        assertEquals(listOf("finished true"), posted)
    }

    @Test
    fun failedDownloadPostsFalse() {
        useEmptyBucket()

        val posted = runSetup()

        assertTrue(File(appDir, "data").isDirectory)
        // The failed fetch leaves no zip file behind.
        assertFalse(File(appDir, "data/data_root.zip").exists())
        assertEquals(listOf("finished false"), posted)
    }
}
