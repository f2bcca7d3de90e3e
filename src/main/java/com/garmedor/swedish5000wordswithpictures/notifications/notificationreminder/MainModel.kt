/*
 * Reads stored reminders through the ReminderDbHelper it is given, and keeps no state of its own.
 */
package com.garmedor.swedish5000wordswithpictures.notifications.notificationreminder

import com.garmedor.swedish5000wordswithpictures.notifications.notificationreminder.data.Reminder
import com.garmedor.swedish5000wordswithpictures.notifications.notificationreminder.data.ReminderDbHelper

class MainModel(private val helper: ReminderDbHelper) {

    /**
     * The list comes back in id order, as queryAllReminders returns it.
     */
    fun loadAllReminders(): List<Reminder> = helper.queryAllReminders()
}
