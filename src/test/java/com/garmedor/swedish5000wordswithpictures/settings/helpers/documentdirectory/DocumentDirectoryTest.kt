/*
 * Checks that createDocumentDirectory does not make missing parent folders: the Audio folder lives
 * under the Data folder, so Audio only appears after Data has been created.
 */
package com.garmedor.swedish5000wordswithpictures.settings.helpers.documentdirectory

import android.os.Environment
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class DocumentDirectoryTest {

    @Test
    fun folderIsMadeOnceItsParentExists() {
        val appDir = File(Environment.getDataDirectory(), "data/com.garmedor.swedish5000wordswithpictures")
        // Wiping the app folder removes a data folder left by an earlier test, since such a folder
        // would let the first Audio call succeed.
        appDir.deleteRecursively()
        appDir.mkdirs()
        val audio = File(appDir, "data/audio")

        DocumentDirectory.getInstance().createDocumentDirectory(DocumentDirectoryType.Audio)
        // While appDir/data is absent, the Audio request creates nothing.
        assertFalse(audio.exists())

        DocumentDirectory.getInstance().createDocumentDirectory(DocumentDirectoryType.Data)
        DocumentDirectory.getInstance().createDocumentDirectory(DocumentDirectoryType.Audio)
        assertTrue(audio.isDirectory)
    }
}
