// Stand-in for Firebase Storage, whose server can't be reached here: a local folder is the bucket.
package com.google.firebase.storage

import java.io.File

/**
 * The bucket is the folder named by the system property firebase.storage.bucket, by default
 * stubs/bucket below the working directory.
 */
class FirebaseStorage internal constructor() {

    private val bucket = File(System.getProperty("firebase.storage.bucket") ?: "stubs/bucket")

    fun getReference(path: String) = StorageReference(File(bucket, path), path)
}
