package com.garmedor.swedish5000wordswithpictures.settings.helpers.download

/**
 * Four download callbacks, identical to DownloadManagerFirebase.DownloadListener but a separate
 * type.
 */
interface MyDownloadListener {
    fun onStartDownload()
    fun onProgress(progress: Int)
    fun onFinishDownload()
    fun onFail(errorInfo: String)
}
