// Stand-in for Firebase Storage, whose server can't be reached here: a local folder is the bucket.
package com.google.firebase.storage

import android.os.Handler
import android.os.Looper
import java.io.File
import java.io.FileNotFoundException

/**
 * A download of one object: progress after each part copied, then success, or failure alone.
 */
class FileDownloadTask internal constructor(
    private val source: File,
    private val path: String,
    private val destination: File,
) {

    class TaskSnapshot(val bytesTransferred: Long, val totalByteCount: Long)

    private val failureListeners = ArrayList<(Exception) -> Unit>()
    private val successListeners = ArrayList<(TaskSnapshot) -> Unit>()
    private val progressListeners = ArrayList<(TaskSnapshot) -> Unit>()

    fun addOnFailureListener(listener: (Exception) -> Unit) = apply { failureListeners.add(listener) }

    fun addOnSuccessListener(listener: (TaskSnapshot) -> Unit) = apply { successListeners.add(listener) }

    fun addOnProgressListener(listener: (TaskSnapshot) -> Unit) = apply { progressListeners.add(listener) }

    internal fun start() {
        // The copy runs on the main looper here, unlike Firebase Storage, which downloads on its
        // own threads. A listener added after this runnable has run is never called here, whereas
        // Firebase still calls it.
        Handler(Looper.getMainLooper()).post {
            val snapshot = try {
                copy()
            } catch (e: Exception) {
                failureListeners.forEach { it(e) }
                return@post
            }
            successListeners.forEach { it(snapshot) }
        }
    }

    private fun copy(): TaskSnapshot {
        // A missing object fails with FileNotFoundException here; Firebase gives a
        // StorageException.
        if (!source.isFile) throw FileNotFoundException("Object does not exist at location: $path")
        val total = source.length()
        var transferred = 0L
        source.inputStream().use { input ->
            destination.outputStream().use { output ->
                val buffer = ByteArray(PART_SIZE)
                while (true) {
                    val read = input.read(buffer)
                    if (read < 0) break
                    output.write(buffer, 0, read)
                    transferred += read
                    val snapshot = TaskSnapshot(transferred, total)
                    progressListeners.forEach { it(snapshot) }
                }
            }
        }
        return TaskSnapshot(transferred, total)
    }

    private companion object {
        const val PART_SIZE = 1024
    }
}
