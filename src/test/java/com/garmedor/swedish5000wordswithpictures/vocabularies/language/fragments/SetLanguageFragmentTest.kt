/*
 * Opens AppIntroActivity on its last ViewPager2 page, the language page. One test checks that
 * tapping a language row sets the language Translator answers in. The other checks that the page's
 * progress text follows SetupDataViewModel's LiveData. Translator.language is global, so it is
 * reset after each test.
 */
package com.garmedor.swedish5000wordswithpictures.vocabularies.language.fragments

import android.os.Environment
import android.os.Looper
import android.widget.ListView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import com.garmedor.swedish5000wordswithpictures.R
import com.garmedor.swedish5000wordswithpictures.app_introductions.AppIntroActivity
import com.garmedor.swedish5000wordswithpictures.app_introductions.SetupDataViewModel
import com.garmedor.swedish5000wordswithpictures.settings.helpers.translation.FileNameTranslator
import com.garmedor.swedish5000wordswithpictures.settings.helpers.translation.Translator
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class SetLanguageFragmentTest {

    private val appDir = File(Environment.getDataDirectory(), "data/com.garmedor.swedish5000wordswithpictures")
    private lateinit var activity: AppIntroActivity

    @Before
    fun openLanguagePage() {
        appDir.mkdirs()
        activity = Robolectric.buildActivity(AppIntroActivity::class.java).setup().get()
        // Jumps straight to the last fragment without smooth scrolling, and idling lets that page
        // attach its views.
        activity.findViewById<ViewPager2>(R.id.viewPager2).setCurrentItem(activity.mFragmentList.size - 1, false)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @After
    fun tearDown() {
        // Puts the shared translator language back to the device default, so the language picked
        // here does not leak into other tests.
        Translator.language = Locale.getDefault().language
    }

    @Test
    fun translatorAnswersInThePickedLanguage() {
        val confirm = FileNameTranslator.Confirm.fileName
        // Only Confirm's translation file is copied to where Translator reads it, so Cancel has no
        // file.
        File("stubs/bucket/app_translator_support", confirm)
            .copyTo(File(appDir, "app_translator_support/$confirm"), overwrite = true)

        val languages = activity.findViewById<ListView>(R.id.lvLanguages)
        // Clicks the row whose position matches "Svenska" in language_names, which assumes the
        // list shows that array in its order.
        shadowOf(languages).performItemClick(activity.resources.getStringArray(R.array.language_names).indexOf("Svenska"))

        assertEquals("Bekräfta", Translator.getTranslator(confirm))
        // A key whose translation file is missing gives null.
        assertNull(Translator.getTranslator(FileNameTranslator.Cancel.fileName))
    }

    @Test
    fun languagePageShowsTheSetupsProgressAndReadyOrFailedState() {
        // Activity-scoped, so this is the same instance the language page observes.
        val setup = ViewModelProvider(activity)[SetupDataViewModel::class.java]
        val dataProgress = activity.findViewById<TextView>(R.id.tvDataProgress)

        // postValue only delivers once the main looper runs.
        setup.downloadProgress.postValue(42)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Downloading data: 42%", dataProgress.text.toString())

        setup.isDownloadFinished.postValue(false)
        // Progress posted after the failure does not replace the failure text.
        setup.downloadProgress.postValue(60)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("The data could not be downloaded.", dataProgress.text.toString())

        // Setting finished to true switches the text from failed to ready.
        setup.isDownloadFinished.postValue(true)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("The data is ready.", dataProgress.text.toString())
    }
}
