package com.garmedor.swedish5000wordswithpictures.notifications.notificationreminder.data

import android.content.Context
import com.google.gson.Gson
import java.io.IOException

/**
 * The sample reminders that a first start stores, from the asset sample_reminders.json.
 */
object SampleDataHelper {

    private const val SAMPLE_FILE = "sample_reminders.json"

    /**
     * Null when the asset can't be read.
     */
    fun loadSampleData(context: Context): List<Reminder>? {
        return try {
            context.assets.open(SAMPLE_FILE).reader().use {
                Gson().fromJson(it, Array<Reminder>::class.java).toList()
            }
        } catch (e: IOException) {
            null
        }
    }
}
