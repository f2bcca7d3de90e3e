/*
 * Fetches a single file from Firebase Storage into the app's private data area and reports to a
 * listener passed with each call. The data type and filename become one relative path, which
 * serves both as the storage reference and, appended to the app's data folder, as the local
 * target. As a result, the local layout mirrors the remote one. One shared instance can serve
 * several downloads at once, since each call carries its own listener.
 */
package com.garmedor.swedish5000wordswithpictures.settings.helpers.download

import android.os.Environment
import com.google.firebase.ktx.Firebase
import com.google.firebase.storage.ktx.storage
import java.io.File

class DownloadManagerFirebase {

    companion object {
        val sharedInstance = DownloadManagerFirebase()
    }


    /**
     * Storage for the default Firebase app, obtained once when the instance is built.
     */
    private val storage = Firebase.storage

    /**
     * onStartDownload is called first in every case. If the target file already exists, nothing is
     * fetched and onFinishDownload follows at once.
     */
    fun download(datatype: DataDownloadType, filename: String, listener: DownloadListener) {
        listener.onStartDownload()
        // Yields a path relative to the bucket root. A filename containing slashes reaches deeper
        // folders. An empty filename names the folder itself, which counts as present once
        // created, so finish fires with no fetch.
        val directory = when (datatype) {
            DataDownloadType.Json -> {
                "data/json/" + filename
            }
            DataDownloadType.DataAllLanguagesAudio -> {
                "data_languages/audio/$filename"
            }
            DataDownloadType.DataAllLanguagesJson -> {
                "data_languages/json/$filename"
            }
            DataDownloadType.DataRootConversation -> {
                "data_conversation/$filename"
            }
            DataDownloadType.DataConversationAudio -> {
                "data_conversation/audio/$filename"
            }
            DataDownloadType.DataConversationJson -> {
                "data_conversation/json/$filename"
            }
            DataDownloadType.DataConversationImage -> {
                "data_conversation/image/$filename"
            }
            DataDownloadType.DataSentencesExamplesAudio -> {
                "data_sentences_examples/audio/$filename"
            }
            DataDownloadType.DataSentencesExamplesJson -> {
                "data_sentences_examples/json/$filename"
            }
            DataDownloadType.DataRoot -> {
                "data/$filename"
            }
            // ElementWords goes under data_root/element_words, a folder that no
            // DocumentDirectoryType entry creates.
            DataDownloadType.ElementWords -> {
                "data_root/element_words/$filename"
            }
            DataDownloadType.DataRootGrammar -> {
                "grammar/$filename"
            }
            DataDownloadType.DataGrammarPdf -> {
                "grammar/pdf/$filename"
            }
            DataDownloadType.Image -> {
                "data/image/$filename"
            }
            DataDownloadType.TopicImages -> {
                "topic_images/$filename"
            }
            DataDownloadType.WordsDictionary -> {
                "words_dictionary/$filename"
            }
            DataDownloadType.DictionarySearch -> {
                "dictionary_search/$filename"
            }
            DataDownloadType.AppTranslatorSupport -> {
                "app_translator_support/$filename"
            }
            DataDownloadType.GameAudio -> {
                "game_data/audio/$filename"
            }
            DataDownloadType.GameBackGround -> {
                "game_data/background/$filename"
            }
            DataDownloadType.GameIcon -> {
                "game_data/icon/$filename"
            }
            DataDownloadType.GameData -> {
                "game_data/data/$filename"
            }
            DataDownloadType.DataWallpaper -> {
                "data_wallpaper/$filename"
            }
            DataDownloadType.DataWallpaperImage -> {
                "data_wallpaper/image/$filename"
            }
            DataDownloadType.SupportFiles -> {
                "support_files/$filename"
            }
            DataDownloadType.DataRootBook -> {
                "book_data/$filename"
            }
            DataDownloadType.BookImage -> {
                "book_data/image/$filename"
            }
            DataDownloadType.BookJson -> {
                "book_data/json/$filename"
            }
            DataDownloadType.Screenshot -> {
                "screenshot_lets_me_speak/$filename"
            }
            DataDownloadType.GoogleCredentials -> {
                "google_credentials/$filename"
            }
        }
        // For example, "data/json/a.json" becomes
        // "/data/data/com.garmedor.swedish5000wordswithpictures/data/json/a.json".
        val destinationPath = File(Environment.getDataDirectory().toString() + "/data/com.garmedor.swedish5000wordswithpictures/" + directory)
        // Only presence is checked, not size or content, so any file already at this path counts
        // as done.
        if (!destinationPath.exists()) {
            val storageReference = storage.getReference(directory)
            // All three listeners attach to the same task. A task ends in exactly one of failure
            // or success, so onFail and onFinishDownload are never both called for one download.
            // Failure passes the exception's text.
            storageReference.getFile(destinationPath).addOnFailureListener {
                listener.onFail(it.toString())
            }.addOnSuccessListener {
                listener.onFinishDownload()
            }.addOnProgressListener {
                // totalByteCount is cast to Int before the zero test, and no percentage is sent
                // while it is zero, which avoids dividing by zero.
                if (it.totalByteCount.toInt() != 0) {
                    // The value is computed as a double, then truncated. For example, 1536 of 2048
                    // bytes gives 75.0, reported as 75, and 2047 of 2048 gives 99.95, reported as
                    // 99. So 100 appears only once every byte has arrived.
                    val progress = (100.0 * it.bytesTransferred) / it.totalByteCount
                    listener.onProgress(progress.toInt())
                }
            }
        } else {
            listener.onFinishDownload()
        }
    }

    /**
     * Per download: start, any number of percent values, then finish or fail. A file that was
     * already present gives start and finish.
     */
    interface DownloadListener {
        fun onStartDownload()
        /**
         * Receives a whole, truncated percentage. Several progress events within one percent
         * deliver the same value more than once.
         */
        fun onProgress(progress: Int)
        fun onFinishDownload()
        /**
         * Gets the failure exception's toString text, not the exception itself.
         */
        fun onFail(errorInfo: String)
    }
}
