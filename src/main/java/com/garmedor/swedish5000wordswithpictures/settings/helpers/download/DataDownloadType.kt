/*
 * Names each kind of remote file the download managers can fetch. In their when blocks, each
 * constant selects both a storage folder and the matching path under the app's data directory.
 */
package com.garmedor.swedish5000wordswithpictures.settings.helpers.download

enum class DataDownloadType {
    DataRoot,
    ElementWords,
    Image,
    Json,
    DataAllLanguagesAudio,
    DataAllLanguagesJson,
    DataRootConversation,
    DataConversationAudio,
    DataConversationImage,
    DataConversationJson,
    DataSentencesExamplesAudio,
    DataSentencesExamplesJson,
    DataRootGrammar,
    DataGrammarPdf,
    TopicImages,
    GameData,
    GameAudio,
    GameBackGround,
    GameIcon,
    DataWallpaper,
    DataWallpaperImage,
    AppTranslatorSupport,
    WordsDictionary,
    DictionarySearch,
    SupportFiles,
    DataRootBook,
    BookImage,
    BookJson,
    Screenshot,
    GoogleCredentials,
}
