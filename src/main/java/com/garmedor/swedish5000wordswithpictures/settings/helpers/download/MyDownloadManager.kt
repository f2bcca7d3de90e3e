/*
 * Performs the same single-file Firebase Storage download as DownloadManagerFirebase, with the
 * same type-to-path table, but binds one listener at construction instead of per call. Every
 * download started through one instance reports to that listener. The callbacks carry no filename,
 * so overlapping downloads on one instance cannot be told apart. Both tables must stay in step
 * with each other and with the folders DocumentDirectory creates.
 */
package com.garmedor.swedish5000wordswithpictures.settings.helpers.download

import android.os.Environment
import com.google.firebase.ktx.Firebase
import com.google.firebase.storage.ktx.storage
import java.io.File

class MyDownloadManager(downloadListener: MyDownloadListener) {

    /**
     * Set once from the constructor argument and never reassigned in this class.
     */
    private var listener = downloadListener

    /**
     * Default Firebase Storage, obtained per instance. A different listener requires a new
     * manager, and so a new handle.
     */
    private val storage = Firebase.storage

    /**
     * onStartDownload fires before the existence check. When the file is already on disk,
     * onFinishDownload follows it at once.
     */
    fun download(datatype: DataDownloadType, filename: String) {
        listener.onStartDownload()
        // Uses the same mapping as DownloadManagerFirebase.download. For example, Json with a.json
        // gives data/json/a.json, which is used unchanged as the storage reference.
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
        // For example, "book_data/json/b.json" becomes
        // "/data/data/com.garmedor.swedish5000wordswithpictures/book_data/json/b.json".
        val destinationPath = File(Environment.getDataDirectory().toString() + "/data/com.garmedor.swedish5000wordswithpictures/" + directory)
        // Presence alone decides: any file at this path skips the fetch, whatever its size.
        if (!destinationPath.exists()) {
            val storageReference = storage.getReference(directory)
            // The task ends in exactly one of failure or success, and progress events can arrive
            // before either.
            storageReference.getFile(destinationPath).addOnFailureListener {
                listener.onFail(it.toString())
            }.addOnSuccessListener {
                listener.onFinishDownload()
            }.addOnProgressListener {
                // No percentage is sent while the total, cast to Int, is zero, so no division by
                // zero happens.
                if (it.totalByteCount.toInt() != 0) {
                    // For example, 300 of 1200 bytes gives 25.0, reported as 25, and 1199 of 1200
                    // gives 99.92, reported as 99.
                    val progress = (100.0 * it.bytesTransferred) / it.totalByteCount
                    listener.onProgress(progress.toInt())
                }
            }
        } else {
            listener.onFinishDownload()
        }
    }

}
