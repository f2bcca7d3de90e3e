package com.garmedor.swedish5000wordswithpictures.notifications.notificationreminder.data

/**
 * A reminder as stored and as read from the sample file, which may leave the texts and days out.
 */
data class Reminder(
    val name: String?,
    val type: String,
    val image: String?,
    val desc: String?,
    val note: String?,
    val days: String?,
    val administered: Boolean,
    val hour: Int,
    val minute: Int,
)
