// Stand-in for Firebase Storage, whose server can't be reached here: a local folder is the bucket.
package com.google.firebase.storage

import java.io.File

/**
 * One object of the bucket, at path.
 */
class StorageReference internal constructor(private val source: File, private val path: String) {

    /**
     * Copies the object to destination. The work and every callback run on the main thread after
     * this returns, so listeners added to the returned task right away all hear of it.
     */
    fun getFile(destination: File) = FileDownloadTask(source, path, destination).apply { start() }
}
