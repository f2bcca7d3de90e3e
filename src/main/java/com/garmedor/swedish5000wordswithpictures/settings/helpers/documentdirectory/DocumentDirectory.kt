/*
 * Creates, on request, one folder in the app's private data area for each kind of stored content:
 * word data, conversations, grammar, books, games, wallpapers and more. A caller passes a
 * DocumentDirectoryType, the when block turns it into a fixed absolute path, and the folder is
 * made only if it is not already there. The class holds no state, so the shared companion instance
 * and any new instance behave alike. Each call makes just one path level, so callers must ask for
 * a parent type before its children.
 */
package com.garmedor.swedish5000wordswithpictures.settings.helpers.documentdirectory

import android.os.Environment
import java.io.File

class DocumentDirectory {

    /**
     * Calling this twice for the same type does no harm, because the second call finds the folder
     * and does nothing. Nothing is returned, so the result of the folder creation does not reach
     * the caller.
     */
    fun createDocumentDirectory(documentDirectoryType: DocumentDirectoryType) {
        // Declared without a value and assigned in exactly one branch below. The compiler accepts
        // this only because the when covers every DocumentDirectoryType constant, so adding a
        // constant without a matching branch stops the build.
        val directory: File
        // Each path is Environment.getDataDirectory() plus the app's package folder plus a
        // relative part. That relative part matches the remote paths used by
        // DownloadManagerFirebase and MyDownloadManager, so downloaded files land in folders made
        // here. For example, Json yields the folder that a DataDownloadType.Json download of
        // a.json writes into.
        when (documentDirectoryType) {
            DocumentDirectoryType.Data -> {
                // Environment.getDataDirectory() is "/data", so this yields
                // "/data/data/com.garmedor.swedish5000wordswithpictures/data". This is the parent
                // of the Audio, Image and Json folders.
                directory =
                    File(Environment.getDataDirectory().toString() + "/data/com.garmedor.swedish5000wordswithpictures/data")
            }
            // This is a child of Data. mkdir creates only the last path element, so this folder
            // appears only if the Data folder already exists.
            DocumentDirectoryType.Audio -> {
                directory =
                    File(Environment.getDataDirectory().toString() + "/data/com.garmedor.swedish5000wordswithpictures/data/audio")
            }
            DocumentDirectoryType.Image -> {
                directory =
                    File(Environment.getDataDirectory().toString() + "/data/com.garmedor.swedish5000wordswithpictures/data/image")
            }
            DocumentDirectoryType.Json -> {
                directory =
                    File(Environment.getDataDirectory().toString() + "/data/com.garmedor.swedish5000wordswithpictures/data/json")
            }
            // DataAllLanguages has no DataDownloadType entry of its own, but its audio and json
            // children do. Downloads of those kinds need this parent created first.
            DocumentDirectoryType.DataAllLanguages -> {
                directory =
                    File(Environment.getDataDirectory().toString() + "/data/com.garmedor.swedish5000wordswithpictures/data_languages")
            }
            DocumentDirectoryType.DataAllLanguagesAudio -> {
                directory =
                    File(Environment.getDataDirectory().toString() + "/data/com.garmedor.swedish5000wordswithpictures/data_languages/audio")
            }
            DocumentDirectoryType.DataAllLanguagesJson -> {
                directory =
                    File(Environment.getDataDirectory().toString() + "/data/com.garmedor.swedish5000wordswithpictures/data_languages/json")
            }
            // DataRootGrammar downloads write files straight into this folder, and DataGrammarPdf
            // downloads go into its pdf child.
            DocumentDirectoryType.DataRootGrammar -> {
                directory =
                    File(Environment.getDataDirectory().toString() + "/data/com.garmedor.swedish5000wordswithpictures/grammar")
            }
            DocumentDirectoryType.DataGrammarPdf -> {
                directory =
                    File(Environment.getDataDirectory().toString() + "/data/com.garmedor.swedish5000wordswithpictures/grammar/pdf")
            }
            DocumentDirectoryType.DataConversation -> {
                directory =
                    File(Environment.getDataDirectory().toString() + "/data/com.garmedor.swedish5000wordswithpictures/data_conversation")
            }
            DocumentDirectoryType.DataConversationAudio -> {
                directory =
                    File(Environment.getDataDirectory().toString() + "/data/com.garmedor.swedish5000wordswithpictures/data_conversation/audio")
            }
            DocumentDirectoryType.DataConversationImage -> {
                directory =
                    File(Environment.getDataDirectory().toString() + "/data/com.garmedor.swedish5000wordswithpictures/data_conversation/image")
            }
            DocumentDirectoryType.DataConversationJson -> {
                directory =
                    File(Environment.getDataDirectory().toString() + "/data/com.garmedor.swedish5000wordswithpictures/data_conversation/json")
            }
            DocumentDirectoryType.DataSentencesExamples -> {
                directory =
                    File(Environment.getDataDirectory().toString() + "/data/com.garmedor.swedish5000wordswithpictures/data_sentences_examples")
            }
            DocumentDirectoryType.DataSentencesExamplesAudio -> {
                directory =
                    File(Environment.getDataDirectory().toString() + "/data/com.garmedor.swedish5000wordswithpictures/data_sentences_examples/audio")
            }
            DocumentDirectoryType.DataSentencesExamplesJson -> {
                directory =
                    File(Environment.getDataDirectory().toString() + "/data/com.garmedor.swedish5000wordswithpictures/data_sentences_examples/json")
            }
            // data_saved, progress_datetime, progress_datetime_purchase and vocabulary_review have
            // no matching DataDownloadType entry, so neither download method writes into them.
            DocumentDirectoryType.DataSaved -> {
                directory =
                    File(Environment.getDataDirectory().toString() + "/data/com.garmedor.swedish5000wordswithpictures/data_saved")
            }
            DocumentDirectoryType.TopicImages -> {
                directory =
                    File(Environment.getDataDirectory().toString() + "/data/com.garmedor.swedish5000wordswithpictures/topic_images")
            }
            // No download type targets this folder itself. GameData, GameAudio, GameBackGround and
            // GameIcon fill its four children, and each of those needs GameRoot created first.
            DocumentDirectoryType.GameRoot -> {
                directory =
                    File(Environment.getDataDirectory().toString() + "/data/com.garmedor.swedish5000wordswithpictures/game_data")
            }
            DocumentDirectoryType.GameData -> {
                directory =
                    File(Environment.getDataDirectory().toString() + "/data/com.garmedor.swedish5000wordswithpictures/game_data/data")
            }
            DocumentDirectoryType.GameAudio -> {
                directory =
                    File(Environment.getDataDirectory().toString() + "/data/com.garmedor.swedish5000wordswithpictures/game_data/audio")
            }
            DocumentDirectoryType.GameBackGround -> {
                directory =
                    File(Environment.getDataDirectory().toString() + "/data/com.garmedor.swedish5000wordswithpictures/game_data/background")
            }
            DocumentDirectoryType.GameIcon -> {
                directory =
                    File(Environment.getDataDirectory().toString() + "/data/com.garmedor.swedish5000wordswithpictures/game_data/icon")
            }
            DocumentDirectoryType.DataWallpaper -> {
                directory =
                    File(Environment.getDataDirectory().toString() + "/data/com.garmedor.swedish5000wordswithpictures/data_wallpaper")
            }
            DocumentDirectoryType.DataWallpaperImage -> {
                directory =
                    File(Environment.getDataDirectory().toString() + "/data/com.garmedor.swedish5000wordswithpictures/data_wallpaper/image")
            }
            DocumentDirectoryType.AppTranslatorSupport -> {
                directory =
                    File(Environment.getDataDirectory().toString() + "/data/com.garmedor.swedish5000wordswithpictures/app_translator_support")
            }
            DocumentDirectoryType.WordsDictionary -> {
                directory =
                    File(Environment.getDataDirectory().toString() + "/data/com.garmedor.swedish5000wordswithpictures/words_dictionary")
            }
            DocumentDirectoryType.DictionarySearch -> {
                directory =
                    File(Environment.getDataDirectory().toString() + "/data/com.garmedor.swedish5000wordswithpictures/dictionary_search")
            }
            DocumentDirectoryType.SupportFiles -> {
                directory =
                    File(Environment.getDataDirectory().toString() + "/data/com.garmedor.swedish5000wordswithpictures/support_files")
            }
            // DataRootBook downloads go directly into book_data. Its image and json children match
            // BookImage and BookJson, while the audio child has no download type.
            DocumentDirectoryType.BookData -> {
                directory =
                    File(Environment.getDataDirectory().toString() + "/data/com.garmedor.swedish5000wordswithpictures/book_data")
            }
            DocumentDirectoryType.BookImage -> {
                directory =
                    File(Environment.getDataDirectory().toString() + "/data/com.garmedor.swedish5000wordswithpictures/book_data/image")
            }
            DocumentDirectoryType.BookJson -> {
                directory =
                    File(Environment.getDataDirectory().toString() + "/data/com.garmedor.swedish5000wordswithpictures/book_data/json")
            }
            DocumentDirectoryType.BookAudio -> {
                directory =
                    File(Environment.getDataDirectory().toString() + "/data/com.garmedor.swedish5000wordswithpictures/book_data/audio")
            }
            DocumentDirectoryType.ProgressDatetime -> {
                directory =
                    File(Environment.getDataDirectory().toString() + "/data/com.garmedor.swedish5000wordswithpictures/progress_datetime")
            }
            DocumentDirectoryType.ProgressDatetimePurchase -> {
                directory =
                    File(Environment.getDataDirectory().toString() + "/data/com.garmedor.swedish5000wordswithpictures/progress_datetime_purchase")
            }
            DocumentDirectoryType.VocabularyReview -> {
                directory =
                    File(Environment.getDataDirectory().toString() + "/data/com.garmedor.swedish5000wordswithpictures/vocabulary_review")
            }
            // The folder name differs from the type name. The download side uses the same
            // screenshot_lets_me_speak segment for Screenshot, so the two must change together.
            DocumentDirectoryType.Screenshot -> {
                directory =
                    File(Environment.getDataDirectory().toString() + "/data/com.garmedor.swedish5000wordswithpictures/screenshot_lets_me_speak")
            }
            DocumentDirectoryType.GoogleCredentials -> {
                directory =
                    File(Environment.getDataDirectory().toString() + "/data/com.garmedor.swedish5000wordswithpictures/google_credentials")
            }
        }
        // mkdir reports failure, such as a missing parent, by returning false rather than
        // throwing. That result is not used, so a child folder requested before its parent stays
        // absent.
        if (!directory.exists()) {
            directory.mkdir()
        }
    }

    companion object {
        @JvmField val instance = DocumentDirectory()

        fun getInstance() = instance
    }
}
