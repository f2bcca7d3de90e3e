/*
 * Stores Reminder objects as rows of one reminders table and reads them back in the order they
 * were inserted. Every public call goes through withDatabase, which makes the folder, opens the
 * file, makes sure the table exists, runs the call and closes the database again, so no connection
 * is kept between calls. Each Reminder field maps onto one column, and administered is kept as an
 * integer.
 */
package com.garmedor.swedish5000wordswithpictures.notifications.notificationreminder.data

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import android.os.Environment
import java.io.File

/**
 * The reminder store: a SQLite file in the app's databases/ folder. The file, its folder and its
 * table are made on first use.
 */
class ReminderDbHelper {

    /**
     * The path is built from the data directory plus a fixed package folder, so it does not depend
     * on any Context.
     */
    private val file = File(
        Environment.getDataDirectory().toString() + "/data/com.garmedor.swedish5000wordswithpictures/databases",
        "reminders.db"
    )

    private fun <T> withDatabase(block: (SQLiteDatabase) -> T): T {
        file.parentFile?.mkdirs()
        // use closes the database once block returns or throws, so a caller must read its results
        // inside block, as queryAllReminders does by filling its list there.
        return SQLiteDatabase.openOrCreateDatabase(file, null).use { database ->
            database.execSQL(
                "CREATE TABLE IF NOT EXISTS reminders (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, " +
                    "type TEXT, image TEXT, description TEXT, note TEXT, days TEXT, administered INTEGER, " +
                    "hour INTEGER, minute INTEGER)"
            )
            block(database)
        }
    }

    fun insertReminder(reminder: Reminder) {
        val values = ContentValues()
        values.put("name", reminder.name)
        values.put("type", reminder.type)
        values.put("image", reminder.image)
        values.put("description", reminder.desc)
        values.put("note", reminder.note)
        values.put("days", reminder.days)
        // SQLite stores the Boolean as 1 or 0, and queryAllReminders turns it back with != 0.
        values.put("administered", reminder.administered)
        values.put("hour", reminder.hour)
        values.put("minute", reminder.minute)
        // The row id that insert returns is not kept.
        withDatabase { it.insert("reminders", null, values) }
    }

    fun queryAllReminders(): List<Reminder> = withDatabase { database ->
        database.rawQuery(
            "SELECT name, type, image, description, note, days, administered, hour, minute FROM reminders ORDER BY id",
            null
        ).use { cursor ->
            val reminders = ArrayList<Reminder>()
            // The column indexes below follow the SELECT list, not the table's column order.
            while (cursor.moveToNext()) {
                reminders.add(
                    Reminder(
                        name = cursor.getString(0),
                        type = cursor.getString(1),
                        image = cursor.getString(2),
                        desc = cursor.getString(3),
                        note = cursor.getString(4),
                        days = cursor.getString(5),
                        administered = cursor.getInt(6) != 0,
                        hour = cursor.getInt(7),
                        minute = cursor.getInt(8)
                    )
                )
            }
            // An empty table gives an empty list.
            reminders
        }
    }
}
