/*
 * Wraps the saved word list for Gson: toJson writes it out and fromJson reads a file back in.
 */
package com.garmedor.swedish5000wordswithpictures.vocabularies.topics.dataclass

import com.google.gson.Gson
import java.io.File

/**
 * All saved words, as kept in data_saved/element_words.json.
 */
class ElementWords(val elementWords: ArrayList<ElementWord>) {

    fun toJson(): String = Gson().toJson(this)

    companion object {
        // Reads the whole file as text before parsing it.
        fun fromJson(file: File): ElementWords = Gson().fromJson(file.readText(), ElementWords::class.java)
    }
}
