/*
 * Keeps a saved list of ElementWord entries both in memory and in a JSON file under the app's data
 * directory, and exposes the list, its size and one selected entry as LiveData. The init block
 * loads the file once and fills three parallel lists. savedElementWord and removeElementWord then
 * change those lists, using fileName as the key, and rewrite the whole file from objectWords. The
 * three lists must stay in step: fileWords decides membership, while words drives the count.
 */
package com.garmedor.swedish5000wordswithpictures.vocabularies.topics.dataclass

import android.os.Environment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import java.io.File
import java.io.FileWriter
import java.io.IOException

class SpannableStringDataModel: ViewModel() {
    /**
     * Holds a single chosen entry that callers set and observe; nothing else in this class reads
     * it.
     */
    private var _elementSpannableString = MutableLiveData<ElementWord>()
    val getElementSpannableString: LiveData<ElementWord> get() = _elementSpannableString
    fun setElementSpannableString(elementWord: ElementWord) {
        _elementSpannableString.value = elementWord
    }

    private var _elementWords = MutableLiveData<ArrayList<ElementWord>>()
    val getElementWords: LiveData<ArrayList<ElementWord>> get() = _elementWords

    private var _wordCount = MutableLiveData<Int>()
    val wordCount: LiveData<Int> get() = _wordCount

    /**
     * These three lists are parallel: index i of each describes the same entry.
     */
    private var objectWords = arrayListOf<ElementWord>()
    private val words = arrayListOf<String>()
    private val fileWords = arrayListOf<String>()
    /**
     * Loading runs before any values are published, so observers first see the file's contents.
     * Assigning LiveData.value requires the main thread, so this ViewModel must be created there.
     */
    init {
        getElementWord()
        _wordCount.value = words.size
        _elementWords.value = objectWords
    }

    private fun getElementWord(){
        val fileElementWords = File(
            Environment.getDataDirectory().toString() + "/data/com.garmedor.swedish5000wordswithpictures/data_saved",
            "element_words.json"
        )
        // If the file is missing, the lists stay empty and the count starts at 0.
        if (fileElementWords.exists()) {
            for (elementWord in ElementWords.fromJson(fileElementWords).elementWords) {
                objectWords.add(elementWord)
                words.add(elementWord.word)
                fileWords.add(elementWord.fileName)
            }
        }
    }

    @Throws(IOException::class)
    fun savedElementWord(elementWord: ElementWord) {
        val fileElementWords = File(
            Environment.getDataDirectory().toString() + "/data/com.garmedor.swedish5000wordswithpictures/data_saved",
            "element_words.json"
        )
        // FileWriter truncates the file as soon as it opens, so the file is rewritten on every
        // call, even when nothing changes.
        val writer = FileWriter(fileElementWords)
        // Membership is decided by fileName alone, so saving a second entry with the same fileName
        // leaves the count unchanged.
        if (!fileWords.contains(elementWord.fileName)){
            objectWords.add(elementWord)
            words.add(elementWord.word)
            fileWords.add(elementWord.fileName)
            _wordCount.value = words.size
            // The same list instance is assigned again so that observers are notified.
            _elementWords.value = objectWords
        }
        val allElementWord = ElementWords(objectWords)
        writer.write(allElementWord.toJson())
        writer.flush()
        writer.close()
    }

    @Throws(IOException::class)
    fun removeElementWord(elementWord: ElementWord) {
        val fileElementWords = File(
            Environment.getDataDirectory().toString() + "/data/com.garmedor.swedish5000wordswithpictures/data_saved",
            "element_words.json"
        )
        val writer = FileWriter(fileElementWords)
        // If the fileName is absent, the lists stay as they are and only the file is rewritten.
        if (fileWords.contains(elementWord.fileName)){
            objectWords.remove(elementWord)
            words.remove(elementWord.word)
            fileWords.remove(elementWord.fileName)
            _wordCount.value = words.size
            _elementWords.value = objectWords
        }
        val allElementWord = ElementWords(objectWords)
        writer.write(allElementWord.toJson())
        writer.flush()
        writer.close()
    }
}
