/*
 * Prepares the app's local data: as soon as this ViewModel is created, it creates the document
 * folders, then requests remote files and zip archives into the app's private data area and
 * extracts the archives. All setup work is a single runnable on a private HandlerThread, so the
 * file checks, download requests and any extraction done directly by setupData run off the main
 * thread, and results reach the UI only through LiveData postValue. Each archive step follows one
 * pattern: request the zip if it is absent, extract it in the download-finished callback, and, for
 * some archives, extract a zip already on disk whose output folder is missing. The screen watches
 * downloadProgress, which several downloads share, and isDownloadFinished, which reflects only the
 * main database. onCleared stops the worker thread and drops setup that has not started yet.
 */
package com.garmedor.swedish5000wordswithpictures.app_introductions

import android.os.Environment
import android.os.Handler
import android.os.HandlerThread
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.garmedor.swedish5000wordswithpictures.settings.helpers.documentdirectory.DocumentDirectory
import com.garmedor.swedish5000wordswithpictures.settings.helpers.documentdirectory.DocumentDirectoryType
import com.garmedor.swedish5000wordswithpictures.settings.helpers.download.DataDownloadType
import com.garmedor.swedish5000wordswithpictures.settings.helpers.download.MyDownloadListener
import com.garmedor.swedish5000wordswithpictures.settings.helpers.download.MyDownloadManager
import com.garmedor.swedish5000wordswithpictures.settings.helpers.translation.FileNameTranslator
import java.io.File
import java.io.FileOutputStream
import java.util.zip.ZipFile

class SetupDataViewModel : ViewModel() {
    /**
     * Started inside apply so its looper exists when backgroundHandler is built on the next field;
     * HandlerThread.getLooper returns null for a thread that has not been started.
     */
    private val handlerThread: HandlerThread = HandlerThread("BackgroundWorker").apply {
        start()
    }
    /**
     * Runnables posted here run one at a time, in posting order, on the BackgroundWorker thread.
     */
    private val backgroundHandler = Handler(handlerThread.looper)
    /**
     * Milliseconds setupData waits before its runnable starts on the background thread.
     */
    private val delayTime = 500L
    /**
     * The database, credentials and translation-file downloads started by setupData all post to
     * this, so a value is not tied to any one download.
     */
    private var _downloadProgress = MutableLiveData<Int>()
    /**
     * Written only with postValue, which may be called from any thread; the values set directly in
     * downloadDatabase come from the background thread.
     */
    private val _isDownloadFinished = MutableLiveData<Boolean>()

    /**
     * Observers on the main thread receive posted values; if several are posted before the main
     * thread runs, LiveData delivers only the latest.
     */
    val downloadProgress: MutableLiveData<Int>
        get() = _downloadProgress

    /**
     * Only the main database (data_root) posts to this: true once it is ready, false if its
     * download fails. Wallpaper, credentials and translation files never set it, so true does not
     * mean they are ready.
     */
    val isDownloadFinished: MutableLiveData<Boolean>
        get() = _isDownloadFinished

    /**
     * Each new instance starts setup once; since a ViewModel outlives configuration changes,
     * rotating the screen does not start it again.
     */
    init {
        setupData()
    }

    override fun onCleared() {
        super.onCleared()
        // quit ends the looper without running queued messages, so a setup runnable still waiting
        // out delayTime is dropped; a runnable already running is not interrupted and finishes its
        // steps.
        handlerThread.quit()
        backgroundHandler.removeCallbacksAndMessages(null)
    }

    private fun setupData() {
        // The whole sequence is one runnable, so the steps below run in the listed order once
        // delayTime has passed.
        backgroundHandler.postDelayed({

            // Folders are created before any download call in this runnable.
            createDirectoryDatabase()
            // Translation files, credentials and wallpaper are requested before the database, and
            // none of them affects isDownloadFinished.
            downloadSupportTranslateFiles()

            downloadGoogleCredentials()

            downloadDataWallpaper()

            // The database step goes last and is the only step that posts isDownloadFinished.
            downloadDatabase()


        }, delayTime)
    }

    /**
     * Each type gets its own call on the DocumentDirectory singleton, so a new folder type has to
     * be added here to be created during setup.
     */
    private fun createDirectoryDatabase() {
        DocumentDirectory.getInstance().createDocumentDirectory(DocumentDirectoryType.Data)
        DocumentDirectory.getInstance().createDocumentDirectory(DocumentDirectoryType.Audio)
        DocumentDirectory.getInstance().createDocumentDirectory(DocumentDirectoryType.Image)
        DocumentDirectory.getInstance().createDocumentDirectory(DocumentDirectoryType.Json)
        DocumentDirectory.getInstance()
            .createDocumentDirectory(DocumentDirectoryType.DataAllLanguages)
        DocumentDirectory.getInstance()
            .createDocumentDirectory(DocumentDirectoryType.DataAllLanguagesAudio)
        DocumentDirectory.getInstance()
            .createDocumentDirectory(DocumentDirectoryType.DataAllLanguagesJson)

        DocumentDirectory.getInstance()
            .createDocumentDirectory(DocumentDirectoryType.DataConversation)
        DocumentDirectory.getInstance()
            .createDocumentDirectory(DocumentDirectoryType.DataConversationAudio)
        DocumentDirectory.getInstance()
            .createDocumentDirectory(DocumentDirectoryType.DataConversationJson)
        DocumentDirectory.getInstance()
            .createDocumentDirectory(DocumentDirectoryType.DataConversationImage)

        DocumentDirectory.getInstance()
            .createDocumentDirectory(DocumentDirectoryType.DataSentencesExamples)
        DocumentDirectory.getInstance()
            .createDocumentDirectory(DocumentDirectoryType.DataSentencesExamplesAudio)
        DocumentDirectory.getInstance()
            .createDocumentDirectory(DocumentDirectoryType.DataSentencesExamplesJson)

        DocumentDirectory.getInstance()
            .createDocumentDirectory(DocumentDirectoryType.DataRootGrammar)
        DocumentDirectory.getInstance()
            .createDocumentDirectory(DocumentDirectoryType.DataGrammarPdf)

        DocumentDirectory.getInstance().createDocumentDirectory(DocumentDirectoryType.DataSaved)
        DocumentDirectory.getInstance().createDocumentDirectory(DocumentDirectoryType.TopicImages)
        DocumentDirectory.getInstance()
            .createDocumentDirectory(DocumentDirectoryType.AppTranslatorSupport)

        DocumentDirectory.getInstance()
            .createDocumentDirectory(DocumentDirectoryType.WordsDictionary)
        DocumentDirectory.getInstance()
            .createDocumentDirectory(DocumentDirectoryType.DictionarySearch)
        DocumentDirectory.getInstance().createDocumentDirectory(DocumentDirectoryType.GameRoot)
        DocumentDirectory.getInstance().createDocumentDirectory(DocumentDirectoryType.GameData)
        DocumentDirectory.getInstance().createDocumentDirectory(DocumentDirectoryType.GameAudio)
        DocumentDirectory.getInstance().createDocumentDirectory(DocumentDirectoryType.GameIcon)
        DocumentDirectory.getInstance()
            .createDocumentDirectory(DocumentDirectoryType.GameBackGround)
        DocumentDirectory.getInstance()
            .createDocumentDirectory(DocumentDirectoryType.DataWallpaper)
        DocumentDirectory.getInstance()
            .createDocumentDirectory(DocumentDirectoryType.DataWallpaperImage)
        DocumentDirectory.getInstance().createDocumentDirectory(DocumentDirectoryType.SupportFiles)
        DocumentDirectory.getInstance().createDocumentDirectory(DocumentDirectoryType.BookData)
        DocumentDirectory.getInstance().createDocumentDirectory(DocumentDirectoryType.BookImage)
        DocumentDirectory.getInstance().createDocumentDirectory(DocumentDirectoryType.BookJson)
        DocumentDirectory.getInstance().createDocumentDirectory(DocumentDirectoryType.BookAudio)
        DocumentDirectory.getInstance()
            .createDocumentDirectory(DocumentDirectoryType.ProgressDatetime)
        DocumentDirectory.getInstance()
            .createDocumentDirectory(DocumentDirectoryType.ProgressDatetimePurchase)
        DocumentDirectory.getInstance()
            .createDocumentDirectory(DocumentDirectoryType.VocabularyReview)
        DocumentDirectory.getInstance().createDocumentDirectory(DocumentDirectoryType.Screenshot)
        DocumentDirectory.getInstance()
            .createDocumentDirectory(DocumentDirectoryType.GoogleCredentials)
    }

    /**
     * Brings the main database to an extracted data_root folder in three cases. When data_root.zip
     * is missing, it is requested; the finish callback extracts it into the app directory and
     * posts true, and onFail posts false. When the zip is present but data_root is not, it is
     * extracted here and true is posted. When data_root already exists, true is posted straight
     * away.
     */
    private fun downloadDatabase() {
        // Environment.getDataDirectory() is "/data", so this resolves to
        // /data/data/com.garmedor.swedish5000wordswithpictures/data/data_root.zip.
        val filePathRoot = File(
            Environment.getDataDirectory()
                .toString() + "/data/com.garmedor.swedish5000wordswithpictures/data/",
            "data_root.zip"
        )
        if (!filePathRoot.exists()) {

            MyDownloadManager(downloadListener = object : MyDownloadListener {
                override fun onStartDownload() {
                }

                override fun onProgress(progress: Int) {
                    _downloadProgress.postValue(progress)
                }

                override fun onFinishDownload() {
                    val zipFilePath = Environment.getDataDirectory()
                        .toString() + "/data/com.garmedor.swedish5000wordswithpictures/data/data_root.zip"
                    val targetPath = Environment.getDataDirectory()
                        .toString() + "/data/com.garmedor.swedish5000wordswithpictures/"
                    unZip(zipFilePath, targetPath)
                    // True is posted only after unZip returns, so the UI sees the flag once the
                    // files are on disk; an exception thrown by unZip skips this post.
                    _isDownloadFinished.postValue(true)
                }

                // False tells the waiting screen that the data could not be fetched.
                override fun onFail(errorInfo: String) {
                    _isDownloadFinished.postValue(false)
                }

            }).download(
                DataDownloadType.DataRoot,
                "data_root.zip"
            )
        }

        val rootDataCheck = File(
            Environment.getDataDirectory()
                .toString() + "/data/com.garmedor.swedish5000wordswithpictures/" + "data_root"
        )
        // Covers a zip already on disk whose data_root folder is absent: the archive is extracted
        // without being downloaded again.
        if (!rootDataCheck.exists() && filePathRoot.exists()) {
            val zipFilePath = Environment.getDataDirectory()
                .toString() + "/data/com.garmedor.swedish5000wordswithpictures/data/data_root.zip"
            val targetPath = Environment.getDataDirectory()
                .toString() + "/data/com.garmedor.swedish5000wordswithpictures/"
            unZip(zipFilePath, targetPath)
            _isDownloadFinished.postValue(true)

        }

        // This check also runs after the previous branch, so a zip that was just extracted there
        // leads to true being posted a second time; postValue may merge the two into one delivery.
        if (rootDataCheck.exists()) {
            _isDownloadFinished.postValue(true)
        }

    }

    /**
     * Requests data_root_wallpaper.zip into data_wallpaper when it is absent and extracts it into
     * the app directory once the download finishes; its listener posts no progress and no result.
     */
    private fun downloadDataWallpaper() {
        val filePathWallpaperRoot = File(
            Environment.getDataDirectory()
                .toString() + "/data/com.garmedor.swedish5000wordswithpictures/data_wallpaper/",
            "data_root_wallpaper.zip"
        )
        if (!filePathWallpaperRoot.exists()) {
            MyDownloadManager(downloadListener = object : MyDownloadListener {
                override fun onStartDownload() {
                }

                override fun onProgress(progress: Int) {
                }

                override fun onFinishDownload() {
                    val zipFilePath = Environment.getDataDirectory()
                        .toString() + "/data/com.garmedor.swedish5000wordswithpictures/data_wallpaper/data_root_wallpaper.zip"
                    val targetPath = Environment.getDataDirectory()
                        .toString() + "/data/com.garmedor.swedish5000wordswithpictures/"
                    unZip(zipFilePath, targetPath)
                }

                override fun onFail(errorInfo: String) {
                }

            }).download(
                DataDownloadType.DataWallpaper,
                "data_root_wallpaper.zip"
            )
        }
        val rootDataWallpaperCheck = File(
            Environment.getDataDirectory()
                .toString() + "/data/com.garmedor.swedish5000wordswithpictures/" + "data_wallpaper"
        )
        if (!rootDataWallpaperCheck.exists() && filePathWallpaperRoot.exists()) {
            val zipWallpaperFilePath = Environment.getDataDirectory()
                .toString() + "/data/com.garmedor.swedish5000wordswithpictures/data_wallpaper/data_root_wallpaper.zip"
            val targetWallpaperPath = Environment.getDataDirectory()
                .toString() + "/data/com.garmedor.swedish5000wordswithpictures/"
            unZip(zipWallpaperFilePath, targetWallpaperPath)
        }
    }

    /**
     * Conversation data follows the database pattern: the zip lives in data_conversation,
     * extraction targets the app directory, and the data_root_conversation folder marks an
     * extracted archive. Nothing is posted to either LiveData.
     */
    private fun downloadDatabaseConversation() {
        val filePathConversationRoot = File(
            Environment.getDataDirectory()
                .toString() + "/data/com.garmedor.swedish5000wordswithpictures/data_conversation/",
            "data_root_conversation.zip"
        )
        if (!filePathConversationRoot.exists()) {
            MyDownloadManager(downloadListener = object : MyDownloadListener {
                override fun onStartDownload() {
                }

                override fun onProgress(progress: Int) {
                }

                override fun onFinishDownload() {
                    val zipFilePath = Environment.getDataDirectory()
                        .toString() + "/data/com.garmedor.swedish5000wordswithpictures/data_conversation/data_root_conversation.zip"
                    val targetPath = Environment.getDataDirectory()
                        .toString() + "/data/com.garmedor.swedish5000wordswithpictures/"
                    unZip(zipFilePath, targetPath)
                }

                override fun onFail(errorInfo: String) {
                }

            }).download(
                DataDownloadType.DataRootConversation,
                "data_root_conversation.zip"
            )
        }
        val rootDataConversationCheck = File(
            Environment.getDataDirectory()
                .toString() + "/data/com.garmedor.swedish5000wordswithpictures/" + "data_root_conversation"
        )
        // A zip on disk without its extracted folder is extracted here with no new download.
        if (!rootDataConversationCheck.exists() && filePathConversationRoot.exists()) {
            val zipConversationFilePath = Environment.getDataDirectory()
                .toString() + "/data/com.garmedor.swedish5000wordswithpictures/data_conversation/data_root_conversation.zip"
            val targetConversationPath = Environment.getDataDirectory()
                .toString() + "/data/com.garmedor.swedish5000wordswithpictures/"
            unZip(zipConversationFilePath, targetConversationPath)
        }
    }

    /**
     * Requests the grammar archive into the grammar folder and extracts it into the app directory
     * when the download finishes; nothing is posted to either LiveData.
     */
    private fun downloadDatabaseGrammar() {
        val filePathGrammarRoot = File(
            Environment.getDataDirectory()
                .toString() + "/data/com.garmedor.swedish5000wordswithpictures/" + "grammar" + "/",
            "data_root_grammar.zip"
        )
        if (!filePathGrammarRoot.exists()) {
            MyDownloadManager(downloadListener = object : MyDownloadListener {
                override fun onStartDownload() {
                }

                override fun onProgress(progress: Int) {
                }

                override fun onFinishDownload() {
                    val zipFilePath = Environment.getDataDirectory()
                        .toString() + "/data/com.garmedor.swedish5000wordswithpictures/" + "grammar" + "/data_root_grammar.zip"
                    val targetPath = Environment.getDataDirectory()
                        .toString() + "/data/com.garmedor.swedish5000wordswithpictures/"
                    unZip(zipFilePath, targetPath)

                }

                override fun onFail(errorInfo: String) {
                }

            }).download(DataDownloadType.DataRootGrammar, "data_root_grammar.zip")
        }
        val rootDataGrammarCheck = File(
            Environment.getDataDirectory()
                .toString() + "/data/com.garmedor.swedish5000wordswithpictures/" + "grammar"
        )
        if (!rootDataGrammarCheck.exists() && filePathGrammarRoot.exists()) {
            val zipGrammarFilePath = Environment.getDataDirectory()
                .toString() + "/data/com.garmedor.swedish5000wordswithpictures/" + "grammar" + "/data_root_grammar.zip"
            val targetGrammarPath = Environment.getDataDirectory()
                .toString() + "/data/com.garmedor.swedish5000wordswithpictures/"
            unZip(zipGrammarFilePath, targetGrammarPath)
        }


    }

    /**
     * The flash-card archive sits beside data_root.zip in the data folder and is requested under
     * the DataRoot download type with its own file name; it posts progress but never
     * isDownloadFinished.
     */
    private fun downloadDataFlashCard() {
        val filePathRoot = File(
            Environment.getDataDirectory()
                .toString() + "/data/com.garmedor.swedish5000wordswithpictures/data/",
            "data_flash_card.zip"
        )
        if (!filePathRoot.exists()) {

            MyDownloadManager(downloadListener = object : MyDownloadListener {
                override fun onStartDownload() {
                }

                override fun onProgress(progress: Int) {
                    _downloadProgress.postValue(progress)
                }

                override fun onFinishDownload() {
                    val zipFilePath = Environment.getDataDirectory()
                        .toString() + "/data/com.garmedor.swedish5000wordswithpictures/data/data_flash_card.zip"
                    val targetPath = Environment.getDataDirectory()
                        .toString() + "/data/com.garmedor.swedish5000wordswithpictures/"
                    unZip(zipFilePath, targetPath)

                }

                override fun onFail(errorInfo: String) {
                }

            }).download(
                DataDownloadType.DataRoot,
                "data_flash_card.zip"
            )
        }

        val flashCardDataCheck = File(
            Environment.getDataDirectory()
                .toString() + "/data/com.garmedor.swedish5000wordswithpictures/" + "data_flash_card"
        )
        // data_flash_card under the app directory marks an extracted archive; a zip without that
        // folder is extracted here.
        if (!flashCardDataCheck.exists() && filePathRoot.exists()) {
            val zipFilePath = Environment.getDataDirectory()
                .toString() + "/data/com.garmedor.swedish5000wordswithpictures/data/data_flash_card.zip"
            val targetPath = Environment.getDataDirectory()
                .toString() + "/data/com.garmedor.swedish5000wordswithpictures/"
            unZip(zipFilePath, targetPath)

        }


    }

    /**
     * Fetches credential.json into google_credentials only when it is missing; nothing is
     * extracted, and the finish and failure callbacks are empty.
     */
    private fun downloadGoogleCredentials() {
        val filePath = File(
            Environment.getDataDirectory()
                .toString() + "/data/com.garmedor.swedish5000wordswithpictures/" + "google_credentials",
            "credential.json"
        )

        if (!filePath.exists()) {

            MyDownloadManager(downloadListener = object : MyDownloadListener {
                override fun onStartDownload() {
                }

                override fun onProgress(progress: Int) {
                    _downloadProgress.postValue(progress)
                }

                override fun onFinishDownload() {

                }

                override fun onFail(errorInfo: String) {
                }

            }).download(
                DataDownloadType.GoogleCredentials,
                "credential.json"
            )
        }
    }

    /**
     * Requests data_root_book.zip into book_data when it is missing and extracts it after the
     * download finishes; unlike the database step, there is no branch for a zip that is present
     * but not extracted, so such a zip is left as it is.
     */
    private fun downloadDataRootBook() {
        val filePath = File(
            Environment.getDataDirectory()
                .toString() + "/data/com.garmedor.swedish5000wordswithpictures/" + "book_data",
            "data_root_book.zip"
        )

        if (!filePath.exists()) {

            MyDownloadManager(downloadListener = object : MyDownloadListener {
                override fun onStartDownload() {
                }

                override fun onProgress(progress: Int) {
                    _downloadProgress.postValue(progress)
                }

                override fun onFinishDownload() {
                    val zipFilePath = Environment.getDataDirectory()
                        .toString() + "/data/com.garmedor.swedish5000wordswithpictures/book_data/data_root_book.zip"
                    val targetPath = Environment.getDataDirectory()
                        .toString() + "/data/com.garmedor.swedish5000wordswithpictures/"
                    unZip(zipFilePath, targetPath)
                }

                override fun onFail(errorInfo: String) {
                }

            }).download(
                DataDownloadType.DataRootBook,
                "data_root_book.zip"
            )
        }

    }

    /**
     * Downloads words_details_configuration.json into support_files only when it is missing; the
     * file is used as downloaded, with no extraction.
     */
    private fun downloadSupportFiles() {
        val filePath = File(
            Environment.getDataDirectory()
                .toString() + "/data/com.garmedor.swedish5000wordswithpictures/" + "support_files" + "/",
            "words_details_configuration.json"
        )
        if (!filePath.exists()) {

            MyDownloadManager(downloadListener = object : MyDownloadListener {
                override fun onStartDownload() {
                }

                override fun onProgress(progress: Int) {
                    _downloadProgress.postValue(progress)
                }

                override fun onFinishDownload() {
                }

                override fun onFail(errorInfo: String) {
                }

            }).download(
                DataDownloadType.SupportFiles,
                "words_details_configuration.json"
            )
        }
    }

    /**
     * Requests one translation file per FileNameTranslator entry under AppTranslatorSupport. There
     * is no existence check, so each setup run requests every entry again, and each request gets
     * its own MyDownloadManager and listener.
     */
    private fun downloadSupportTranslateFiles() {
        for (language in FileNameTranslator.values()) {
            MyDownloadManager(downloadListener = object : MyDownloadListener {
                override fun onStartDownload() {
                }

                override fun onProgress(progress: Int) {
                    _downloadProgress.postValue(progress)
                }

                override fun onFinishDownload() {
                }

                override fun onFail(errorInfo: String) {
                }

            }).download(
                DataDownloadType.AppTranslatorSupport,
                language.fileName
            )
        }
    }

    /**
     * Requests dictionary.json with no check for an existing file and no extraction.
     */
    private fun downloadWordsDictionary() {
        MyDownloadManager(downloadListener = object : MyDownloadListener {
            override fun onStartDownload() {
            }

            override fun onProgress(progress: Int) {
                _downloadProgress.postValue(progress)

            }

            override fun onFinishDownload() {
            }

            override fun onFail(errorInfo: String) {
            }

        }).download(
            DataDownloadType.WordsDictionary,
            "dictionary.json"
        )
    }

    /**
     * Unlike the other archives, the dictionary search zip is extracted into the dictionary_search
     * folder itself, next to the zip, rather than into the app directory.
     */
    private fun downloadDictionarySearch() {
        val filePathWords = File(
            Environment.getDataDirectory()
                .toString() + "/data/com.garmedor.swedish5000wordswithpictures/" + "dictionary_search" + "/",
            "dictionary_search.zip"
        )
        if (!filePathWords.exists()) {
            MyDownloadManager(downloadListener = object : MyDownloadListener {
                override fun onStartDownload() {
                }

                override fun onProgress(progress: Int) {
                    _downloadProgress.postValue(progress)
                }

                override fun onFinishDownload() {
                    val zipFilePath = Environment.getDataDirectory()
                        .toString() + "/data/com.garmedor.swedish5000wordswithpictures/" + "dictionary_search" + "/dictionary_search.zip"
                    val targetPath = Environment.getDataDirectory()
                        .toString() + "/data/com.garmedor.swedish5000wordswithpictures/dictionary_search"
                    unZip(zipFilePath, targetPath)
                }

                override fun onFail(errorInfo: String) {
                }

            }).download(
                DataDownloadType.DictionarySearch,
                "dictionary_search.zip"
            )
        }
        val rootDataDictionarySearchCheck = File(
            Environment.getDataDirectory()
                .toString() + "/data/com.garmedor.swedish5000wordswithpictures/dictionary_search/dictionary_search.zip"
        )
        if (!rootDataDictionarySearchCheck.exists() && filePathWords.exists()) {
            val zipFilePath = Environment.getDataDirectory()
                .toString() + "/data/com.garmedor.swedish5000wordswithpictures/dictionary_search/dictionary_search.zip"
            val targetPath = Environment.getDataDirectory()
                .toString() + "/data/com.garmedor.swedish5000wordswithpictures/dictionary_search"
            unZip(zipFilePath, targetPath)
        }
    }

    /**
     * Extracts every entry of the zip at zipFilePath under targetPath, creating folders as needed
     * and overwriting files of the same name. ZipFile throws if the archive is missing or
     * unreadable, and use closes the archive on every exit path, including exceptions.
     */
    private fun unZip(zipFilePath: String, targetPath: String) {
        // The canonical form resolves ".." and symbolic links, so the prefix test below compares
        // real locations.
        val targetDir = File(targetPath).canonicalFile
        ZipFile(zipFilePath).use { zipFile ->
            val entries = zipFile.entries()
            while (entries.hasMoreElements()) {
                val entry = entries.nextElement()
                // With targetDir /data/data/com.garmedor.swedish5000wordswithpictures, an entry
                // named data_root/a.json resolves to .../data_root/a.json and is kept, while
                // ../other/a.json resolves to /data/data/other/a.json and is skipped.
                val entryDestination = File(targetDir, entry.name).canonicalFile
                // Appending the separator keeps a sibling folder such as
                // .../com.garmedor.swedish5000wordswithpictures2 from passing as a child of
                // targetDir; the equality case keeps an entry that resolves to the target folder
                // itself.
                if (entryDestination.path != targetDir.path &&
                    !entryDestination.path.startsWith(targetDir.path + File.separator)
                ) {
                    continue
                }
                // FileOutputStream truncates an existing file, so re-extracting overwrites earlier
                // contents. It does not create parent folders, so they are made here for archives
                // that list a file without a separate entry for its folder.
                if (!entry.isDirectory) {
                    // If the entry is a file, extract it
                    entryDestination.parentFile?.mkdirs()
                    // copyTo streams the entry in buffered chunks, and both streams are closed
                    // even if the copy throws.
                    zipFile.getInputStream(entry).use { inputStream ->
                        FileOutputStream(entryDestination).use { fos ->
                            inputStream.copyTo(fos)
                        }
                    }
                } else {
                    // If the entry is a directory, create it
                    entryDestination.mkdirs()
                }
            }
        }
    }

}
