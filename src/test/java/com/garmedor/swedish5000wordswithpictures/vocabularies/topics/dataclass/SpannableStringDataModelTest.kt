/*
 * Checks that SpannableStringDataModel writes saved words to data_saved and that a new instance
 * reads them back. It also checks that duplicates are refused and that removals persist.
 */
package com.garmedor.swedish5000wordswithpictures.vocabularies.topics.dataclass

import android.os.Environment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SpannableStringDataModelTest {

    @Test
    fun savedWordsAreKeptInTheFile() {
        val savedDir = File(Environment.getDataDirectory(), "data/com.garmedor.swedish5000wordswithpictures/data_saved")
        // The folder is wiped first, so that words from earlier runs do not change the counts.
        savedDir.deleteRecursively()
        savedDir.mkdirs()
        val hej = ElementWord("hej", "hej.json")
        val tack = ElementWord("tack", "tack.json")

        val model = SpannableStringDataModel()
        model.savedElementWord(hej)
        model.savedElementWord(tack)
        // Shares hej's file name but has a different word; the count stays at 2 and hej is kept as
        // it was.
        model.savedElementWord(ElementWord("hej!", "hej.json"))
        assertEquals(2, model.wordCount.value)

        val reread = SpannableStringDataModel()
        assertEquals(listOf(hej, tack), reread.getElementWords.value)
        // Removal is given a new object with equal fields, not the saved instance.
        reread.removeElementWord(ElementWord("hej", "hej.json"))
        assertEquals(1, reread.wordCount.value)
        assertEquals(listOf(tack), reread.getElementWords.value)

        // A third instance sees the removal, so the file itself was rewritten.
        assertEquals(listOf(tack), SpannableStringDataModel().getElementWords.value)
    }
}
