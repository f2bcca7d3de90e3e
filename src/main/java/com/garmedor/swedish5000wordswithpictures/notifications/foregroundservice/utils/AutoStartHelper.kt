package com.garmedor.swedish5000wordswithpictures.notifications.foregroundservice.utils

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build

/**
 * Opens the phone maker's own auto-start settings, on makers that keep reminders from running
 * until the app is allowed there.
 */
class AutoStartHelper private constructor() {

    companion object {
        private val shareInstance = AutoStartHelper()

        fun getShareInstance() = shareInstance

        /**
         * The auto-start settings screen of each maker that has one, by Build.MANUFACTURER in
         * lower case.
         */
        private val autoStartScreens = mapOf(
            "xiaomi" to ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"),
            "oppo" to ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"),
            "vivo" to ComponentName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"),
            "letv" to ComponentName("com.letv.android.letvsafe", "com.letv.android.letvsafe.AutobootManageActivity"),
            "honor" to ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity"),
        )
    }

    /**
     * Does nothing on other makers, or when the maker's screen is missing or can't be started.
     */
    fun getAutoStartPermission(context: Context) {
        val screen = autoStartScreens[Build.MANUFACTURER.lowercase()] ?: return
        try {
            context.startActivity(Intent().setComponent(screen))
        } catch (e: Exception) {
            // The screen is not on this phone.
        }
    }
}
