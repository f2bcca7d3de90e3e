package com.garmedor.swedish5000wordswithpictures.notifications.notificationreminder.reminder

import com.garmedor.swedish5000wordswithpictures.notifications.notificationreminder.data.Reminder
import com.garmedor.swedish5000wordswithpictures.notifications.notificationreminder.data.ReminderDbHelper

/**
 * Works on one reminder at a time: setReminderData picks it, setHourAndMinute sets its time, and
 * createReminder stores a new reminder at that time.
 */
class Model(private val helper: ReminderDbHelper) {

    private var reminder: Reminder? = null
    private var hour = 0
    private var minute = 0

    fun setReminderData(reminder: Reminder) {
        this.reminder = reminder
    }

    fun setHourAndMinute(hour: Int, minute: Int) {
        this.hour = hour
        this.minute = minute
    }

    fun createReminder(
        name: String,
        type: String,
        image: String,
        desc: String,
        note: String,
        days: String,
        administered: Boolean
    ) {
        helper.insertReminder(Reminder(name, type, image, desc, note, days, administered, hour, minute))
    }
}
