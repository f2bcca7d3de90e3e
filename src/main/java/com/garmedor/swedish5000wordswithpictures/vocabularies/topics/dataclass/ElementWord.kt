package com.garmedor.swedish5000wordswithpictures.vocabularies.topics.dataclass

/**
 * A saved word. fileName names the word's data file and is what tells two saved words apart.
 */
data class ElementWord(val word: String, val fileName: String)
