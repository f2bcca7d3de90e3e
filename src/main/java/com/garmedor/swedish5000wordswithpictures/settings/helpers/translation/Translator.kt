package com.garmedor.swedish5000wordswithpictures.settings.helpers.translation

import android.os.Environment
import org.json.JSONObject
import java.io.File
import java.util.Locale

/**
 * Answers texts from the files that the data setup downloads into app_translator_support/. Each
 * file is a JSON object of language code to text.
 */
object Translator {

    /**
     * The language code the texts are answered in: the device's until the language page sets one.
     */
    var language: String = Locale.getDefault().language

    /**
     * Null when the file is not downloaded yet or holds no text for the language.
     */
    fun getTranslator(fileName: String): String? {
        val file = File(
            Environment.getDataDirectory().toString() + "/data/com.garmedor.swedish5000wordswithpictures/app_translator_support",
            fileName
        )
        if (!file.exists()) return null
        val texts = JSONObject(file.readText())
        return if (texts.has(language)) texts.getString(language) else null
    }
}
