package com.garmedor.swedish5000wordswithpictures.settings.helpers.translation

/**
 * One constant per translated text. fileName is the file's name in app_translator_support/, both
 * in Storage and on the device.
 */
enum class FileNameTranslator(val fileName: String) {
    Confirm("confirm.json"),
    Cancel("cancel.json"),
    ReminderNotificationsHaveBeenTurnedOff("reminder_notifications_have_been_turned_off.json"),
    PleaseEnableThisFunctionToGetMoreVocabulary("please_enable_this_function_to_get_more_vocabulary.json"),
}
