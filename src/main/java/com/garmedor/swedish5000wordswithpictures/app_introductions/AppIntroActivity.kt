/*
 * Runs the first-launch introduction: on a fresh creation it deletes the app's stored folders
 * under its data directory, then shows eight pages in a horizontal ViewPager2 that end with the
 * language picker. The Back and Next buttons, the system back key and a page-change callback all
 * move or read the same pager, and the callback hides the back button on the first page and the
 * indicator on the last. After the pager is ready, a background thread seeds sample reminders when
 * none are stored, and notification and draw-over-apps checks post dialogs that lead to system
 * settings screens.
 */
package com.garmedor.swedish5000wordswithpictures.app_introductions

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.WindowManager
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.NotificationManagerCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import com.garmedor.swedish5000wordswithpictures.databinding.ActivityIntroBinding
import com.garmedor.swedish5000wordswithpictures.notifications.foregroundservice.utils.AutoStartHelper
import com.garmedor.swedish5000wordswithpictures.notifications.notificationreminder.MainModel
import com.garmedor.swedish5000wordswithpictures.notifications.notificationreminder.data.ReminderDbHelper
import com.garmedor.swedish5000wordswithpictures.notifications.notificationreminder.data.SampleDataHelper
import com.garmedor.swedish5000wordswithpictures.notifications.notificationreminder.reminder.Model
import com.garmedor.swedish5000wordswithpictures.settings.helpers.dialog.BeautifulDialog
import com.garmedor.swedish5000wordswithpictures.settings.helpers.dialog.body
import com.garmedor.swedish5000wordswithpictures.settings.helpers.dialog.hideNegativeButton
import com.garmedor.swedish5000wordswithpictures.settings.helpers.dialog.onNegative
import com.garmedor.swedish5000wordswithpictures.settings.helpers.dialog.onPositive
import com.garmedor.swedish5000wordswithpictures.settings.helpers.dialog.position
import com.garmedor.swedish5000wordswithpictures.settings.helpers.dialog.title
import com.garmedor.swedish5000wordswithpictures.settings.helpers.dialog.type
import com.garmedor.swedish5000wordswithpictures.settings.helpers.translation.FileNameTranslator
import com.garmedor.swedish5000wordswithpictures.settings.helpers.translation.Translator
import com.garmedor.swedish5000wordswithpictures.vocabularies.language.fragments.SetLanguageFragment
import com.garmedor.swedish5000wordswithpictures.R
import java.io.File

/**
 * Owns the intro pager and the startup checks; every check starts from onCreate, so the permission
 * launcher is registered while the activity is still being created.
 */
class AppIntroActivity : AppCompatActivity() {

    /**
     * View binding for the intro layout; it is assigned in onCreate before any listener or back
     * handling reads it, so those paths rely on onCreate having run.
     */
    private lateinit var mBinding: ActivityIntroBinding
    /**
     * Obtained through ViewModelProvider, so it is scoped to this activity and is kept across
     * configuration changes. No other method in this class reads it.
     */
    private lateinit var mSetupDataViewModel: SetupDataViewModel
    /**
     * Page list handed to the pager adapter; its order is the page order, and its size sets the
     * last index that the page callback and the Next button compare against.
     */
    val mFragmentList = ArrayList<Fragment>()
    /**
     * Assigned only on API 33 and above, and only when notifications are off at startup; it is
     * never read on any other path.
     */
    private lateinit var mActivityResultLauncher: ActivityResultLauncher<String>


    /**
     * Filled with four placeholder strings by addToList; nothing else in this class reads it.
     */
    private val data: MutableList<String> = ArrayList()

    /**
     * Hides the status and navigation bars for a full-screen intro; if the decor view has no
     * insets controller, the method returns and the bars stay visible.
     */
    private fun hideSystemBars() {
        val windowInsetsController =
            ViewCompat.getWindowInsetsController(window.decorView) ?: return
        // Configure the behavior of the hidden system bars
        windowInsetsController.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        // Hide both the status bar and the navigation bar
        windowInsetsController.hide(WindowInsetsCompat.Type.systemBars())
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Moves the pager back one page instead of leaving the screen. For example, from page 3 it
     * goes to page 2, and on page 0 it does nothing, so the system back key never closes the
     * intro.
     */
    override fun onBackPressed() {
        val viewPager = mBinding.viewPager2
        if (viewPager.currentItem != 0) {
            viewPager.currentItem = viewPager.currentItem - 1
        }
    }


    /**
     * Order matters here: the wipe runs before the reminder thread starts, so the reminder query
     * sees the state left after the wipe; the pager and its listeners are set up before the
     * permission dialogs are posted.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_intro)
        hideSystemBars()
        // Keeps the display awake for as long as this window is shown.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        mBinding = ActivityIntroBinding.inflate(layoutInflater)
        setContentView(mBinding.root)
        // Every path below is built from the platform data directory plus this package's folder,
        // giving the app's private storage; each File is only a path, and nothing is created here.
        val dirA = File("${Environment.getDataDirectory()}/data/com.garmedor.swedish5000wordswithpictures/data_root")
        val dirB = File("${Environment.getDataDirectory()}/data/com.garmedor.swedish5000wordswithpictures/data")
        val dirB1 = File("${Environment.getDataDirectory()}/data/com.garmedor.swedish5000wordswithpictures/topic_images")
        val dirB2 = File("${Environment.getDataDirectory()}/data/com.garmedor.swedish5000wordswithpictures/data/audio")
        val dirB3 = File("${Environment.getDataDirectory()}/data/com.garmedor.swedish5000wordswithpictures/data/image")
        val dirB4 = File("${Environment.getDataDirectory()}/data/com.garmedor.swedish5000wordswithpictures/data/json")
        val dirC = File("${Environment.getDataDirectory()}/data/com.garmedor.swedish5000wordswithpictures/data_root_book")
        val dirC2 = File("${Environment.getDataDirectory()}/data/com.garmedor.swedish5000wordswithpictures/book_data")
        val dirC1 = File("${Environment.getDataDirectory()}/data/com.garmedor.swedish5000wordswithpictures/book_images")
        val dirC3 = File("${Environment.getDataDirectory()}/data/com.garmedor.swedish5000wordswithpictures/book_data/json")
        val dirC4 = File("${Environment.getDataDirectory()}/data/com.garmedor.swedish5000wordswithpictures/book_data/audio")
        val dirD = File("${Environment.getDataDirectory()}/data/com.garmedor.swedish5000wordswithpictures/game_data")
        val dirD1 = File("${Environment.getDataDirectory()}/data/com.garmedor.swedish5000wordswithpictures/game_data/data")
        val dirD2 = File("${Environment.getDataDirectory()}/data/com.garmedor.swedish5000wordswithpictures/game_data/audios")
        val dirD3 = File("${Environment.getDataDirectory()}/data/com.garmedor.swedish5000wordswithpictures/game_data/backgrounds")
        val dirD4 = File("${Environment.getDataDirectory()}/data/com.garmedor.swedish5000wordswithpictures/game_data/icons")
        val dirD5 = File("${Environment.getDataDirectory()}/data/com.garmedor.swedish5000wordswithpictures/app_translator_support")
        val dirD6 = File("${Environment.getDataDirectory()}/data/com.garmedor.swedish5000wordswithpictures/words_dictionary")
        val dirD7 = File("${Environment.getDataDirectory()}/data/com.garmedor.swedish5000wordswithpictures/databases")
        val dirD8 = File("${Environment.getDataDirectory()}/data/com.garmedor.swedish5000wordswithpictures/dictionary_search")
        val dirD9 = File("${Environment.getDataDirectory()}/data/com.garmedor.swedish5000wordswithpictures/shared_prefs")
        val dirD10 = File("${Environment.getDataDirectory()}/data/com.garmedor.swedish5000wordswithpictures/support_files")
        val dirE = File("${Environment.getDataDirectory()}/data/com.garmedor.swedish5000wordswithpictures/data_saved")
        val dirE2 = File("${Environment.getDataDirectory()}/data/com.garmedor.swedish5000wordswithpictures/progress_datetime")
        val dirE2C = File("${Environment.getDataDirectory()}/data/com.garmedor.swedish5000wordswithpictures/progress_datetime_purchase")
        val dirE3 = File("${Environment.getDataDirectory()}/data/com.garmedor.swedish5000wordswithpictures/vocabulary_review")
        val dirE4 = File("${Environment.getDataDirectory()}/data/com.garmedor.swedish5000wordswithpictures/screenshot_lets_me_speak")
        val dirE5 = File("${Environment.getDataDirectory()}/data/com.garmedor.swedish5000wordswithpictures/google_credentials")



        // The wipe below walks every entry of this array. Parents come before their subfolders:
        // deleting a parent already removes its children, and the later calls on missing paths do
        // nothing.
        val dirArrays = arrayOf(dirA, dirB, dirB1, dirB2, dirB3, dirB4, dirC, dirC2, dirC1, dirC3, dirC4, dirD, dirD1, dirD2, dirD3, dirD4, dirD5, dirD6, dirD7, dirD8, dirD9, dirD10, dirE,
            dirE2, dirE2C, dirE3, dirE4, dirE5
        )



        // Delete all existing files before setting up
        if (savedInstanceState == null) for (dirId in dirArrays.indices) {
            // This clears the app's own stored folders, including databases and shared_prefs,
            // when the intro is first created, not when it is recreated after a rotation or a
            // process restore. It runs before createDataReminder, so the reminder check below sees
            // the state left after the wipe.
            deleteRecursive(dirArrays[dirId])
        }

        // The ViewModelProvider lookup returns the same instance when the activity is recreated.
        mSetupDataViewModel =
            ViewModelProvider(this)[SetupDataViewModel::class.java]


        addToList()


        // Seven welcome pages come first and the language selection page comes last; with eight
        // entries, valid positions run from 0 to 7.
        mFragmentList.add(Welcome0Fragment())
        mFragmentList.add(Welcome1Fragment())
        mFragmentList.add(Welcome2Fragment())
        mFragmentList.add(Welcome3Fragment())
        mFragmentList.add(Welcome4Fragment())
        mFragmentList.add(Welcome5Fragment())
        mFragmentList.add(Welcome6Fragment())
        mFragmentList.add(SetLanguageFragment())


        val viewPager2 = mBinding.viewPager2
        // The adapter gets this activity and the shared list, so it serves the pages in list
        // order.
        viewPager2.adapter = AppIntroViewPagerFragmentAdapter(this, mFragmentList)
        viewPager2.orientation = ViewPager2.ORIENTATION_HORIZONTAL

        // Keeps the controls in step with the current page whether it changed by swipe, button or
        // back key. With eight pages, position 7 hides the indicator row and position 0 hides the
        // back button.
        viewPager2.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                mBinding.lvIndicator.visibility = if (position == mFragmentList.size - 1) View.GONE else View.VISIBLE
                mBinding.btnBack.visibility = if (position == 0) View.GONE else View.VISIBLE
            }
        })

        // Binds the page indicator to the same pager, so it follows every page change.
        mBinding.indicator.setViewPager(mBinding.viewPager2)
        // Nudges the pager with a short fake drag, then jumps one page back without animation; on
        // page 0 only the nudge happens.
        mBinding.btnBack.setOnClickListener {
            mBinding.viewPager2.apply {
                beginFakeDrag()
                fakeDragBy(10f)
                endFakeDrag()
            }
            if (mBinding.viewPager2.currentItem != 0) {
                mBinding.viewPager2.setCurrentItem(mBinding.viewPager2.currentItem - 1, false)
            }
        }
        // Same pattern in the forward direction. On the last page (7 of 8) the check still passes,
        // and ViewPager2 clamps the requested item 8 to the last index, so the page stays put.
        mBinding.btnNext.setOnClickListener {
            mBinding.viewPager2.apply {
                beginFakeDrag()
                fakeDragBy(-10f)
                endFakeDrag()
            }
            if (mBinding.viewPager2.currentItem < mFragmentList.size) {
                mBinding.viewPager2.setCurrentItem(mBinding.viewPager2.currentItem + 1, false)
            }
        }

        // The reminder seeding runs on its own thread and is not waited for; the calls after it
        // run straight away.
        createDataReminder()
        // Below API 33 this falls through to the channel-aware check; on API 33 and above it asks
        // for the runtime permission.
        checkPermissionNotification()
        checkPermissionDrawOverOtherApps()
        AutoStartHelper.getShareInstance().getAutoStartPermission(this)

    }

    /**
     * Deletes depth-first because File.delete removes only files and empty folders; for example,
     * data/audio is emptied and removed before data itself. A path that does not exist is not a
     * directory, and its delete call fails quietly, since every return value is ignored.
     */
    private fun deleteRecursive(fileOrDirectory: File) {
        if (fileOrDirectory.isDirectory) for (child in fileOrDirectory.listFiles()!!) deleteRecursive(
            child
        )
        fileOrDirectory.delete()

    }

    /**
     * On API 33 and above, when notifications are off, it registers a permission callback and
     * launches the POST_NOTIFICATIONS request at once. Registration has to happen before the
     * activity reaches STARTED, which holds because this runs from onCreate.
     */
    private fun checkPermissionNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val notificationManager = NotificationManagerCompat.from(this)
            if (!notificationManager.areNotificationsEnabled()) {
                // The callback does nothing when the permission is granted; when it is denied, it
                // shows the explanatory dialog.
                mActivityResultLauncher = this.registerForActivityResult(
                    ActivityResultContracts.RequestPermission()
                ) { isGranted ->
                    if (!isGranted) {
                        // Each translated string may be null, and each dialog field then falls
                        // back to the English text given in its elvis branch.
                        val confirm = Translator.getTranslator(FileNameTranslator.Confirm.fileName)
                        val cancel = Translator.getTranslator(FileNameTranslator.Cancel.fileName)
                        val textReminderNotificationsHaveBeenTurnedOff = Translator.getTranslator(
                            FileNameTranslator.ReminderNotificationsHaveBeenTurnedOff.fileName
                        )
                        val textPleaseEnableThisFunctionToReceive = Translator.getTranslator(
                            FileNameTranslator.PleaseEnableThisFunctionToGetMoreVocabulary.fileName
                        )
                        // Posting to the main looper builds the dialog in a later message rather
                        // than inside the result callback.
                        Handler(Looper.getMainLooper()).post {
                            BeautifulDialog.build(this)
                                .title(
                                    text = textReminderNotificationsHaveBeenTurnedOff
                                        ?: "Reminder notifications have been turned off",
                                    textColor = R.color.black
                                )
                                .body(
                                    text = textPleaseEnableThisFunctionToReceive
                                        ?: "Please enable this function to get more vocabulary",
                                    textColor = R.color.black
                                )
                                .type(BeautifulDialog.TYPE.NOTIFICATION_PERMISSION)
                                .position(BeautifulDialog.POSITIONS.CENTER)
                                .onPositive(
                                    text = confirm ?: "Confirm",
                                ) {
                                    // Opens this app's details page in system settings, identified
                                    // by a package-scheme URI built from packageName.
                                    val intent = Intent(
                                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                                    )
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    val uri =
                                        Uri.fromParts("package", packageName, null)
                                    intent.data = uri
                                    startActivity(intent)
                                }
                                .onNegative(
                                    text = cancel ?: "Cancel",
                                ) {
                                    // onClick
                                }.hideNegativeButton(false)
                        }
                    }
                }
                // The request goes out right after registration, still during onCreate.
                mActivityResultLauncher.launch(
                    Manifest.permission.POST_NOTIFICATIONS
                )
            }
        } else {
            checkNotificationsEnabled()
        }
    }

    /**
     * Treats notifications as off when they are disabled for the app as a whole or when any single
     * channel has importance NONE. With no channels, which is the case below API 26, only the
     * app-wide switch counts.
     */
    private fun areNotificationsEnabled(notificationManager: NotificationManagerCompat): Boolean {
        if (!notificationManager.areNotificationsEnabled()) return false
        notificationManager.notificationChannels.forEach { nc ->
            if (nc.importance == NotificationManagerCompat.IMPORTANCE_NONE) return false
        }
        return true
    }

    /**
     * Used below API 33, where there is no runtime notification permission to request, so it can
     * only send the user to settings. The dialog matches the one in the permission-denied path.
     */
    private fun checkNotificationsEnabled() {
        val notificationManager = NotificationManagerCompat.from(this)
        // Check if notifications are enabled
        if (!areNotificationsEnabled(notificationManager)) {
            val confirm = Translator.getTranslator(FileNameTranslator.Confirm.fileName)
            val cancel = Translator.getTranslator(FileNameTranslator.Cancel.fileName)
            val textReminderNotificationsHaveBeenTurnedOff = Translator.getTranslator(
                FileNameTranslator.ReminderNotificationsHaveBeenTurnedOff.fileName
            )
            val textPleaseEnableThisFunctionToReceive = Translator.getTranslator(
                FileNameTranslator.PleaseEnableThisFunctionToGetMoreVocabulary.fileName
            )
            // The post defers the dialog until after onCreate returns, so it can appear on top of
            // the already set-up pager.
            Handler(Looper.getMainLooper()).post {
                // Show dialog to ask notification permission
                BeautifulDialog.build(this)
                    .title(
                        text = textReminderNotificationsHaveBeenTurnedOff
                            ?: "Reminder notifications have been turned off",
                        textColor = R.color.black
                    )
                    .body(
                        text = textPleaseEnableThisFunctionToReceive
                            ?: "Please enable this function to get more vocabulary",
                        textColor = R.color.black
                    )
                    .type(BeautifulDialog.TYPE.NOTIFICATION_PERMISSION)
                    .position(BeautifulDialog.POSITIONS.CENTER)
                    .onPositive(
                        text = confirm ?: "Confirm",
                    ) {
                        val intent = Intent(
                            Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                        )
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        val uri =
                            Uri.fromParts("package", packageName, null)
                        intent.data = uri
                        startActivity(intent)
                    }
                    .onNegative(
                        text = cancel ?: "Cancel",
                    ) {
                        // onClick
                    }.hideNegativeButton(false)
            }
        }
    }

    /**
     * Shows its dialog only when the app cannot draw over other apps. It reuses the notification
     * title, body and dialog type, and its Confirm button goes to the overlay permission screen
     * instead of app details.
     */
    private fun checkPermissionDrawOverOtherApps() {
        if (!drawOverOtherAppsEnabled(this)) {
            val confirm = Translator.getTranslator(FileNameTranslator.Confirm.fileName)
            val cancel = Translator.getTranslator(FileNameTranslator.Cancel.fileName)
            val textReminderNotificationsHaveBeenTurnedOff = Translator.getTranslator(
                FileNameTranslator.ReminderNotificationsHaveBeenTurnedOff.fileName
            )
            val textPleaseEnableThisFunctionToReceive = Translator.getTranslator(
                FileNameTranslator.PleaseEnableThisFunctionToGetMoreVocabulary.fileName
            )
            // Because it posts separately, this dialog and the notification dialog can both be
            // queued during one onCreate, and they are shown in the order they were posted.
            Handler(Looper.getMainLooper()).post {
                BeautifulDialog.build(this)
                    .title(
                        text = textReminderNotificationsHaveBeenTurnedOff
                            ?: "Reminder notifications have been turned off",
                        textColor = R.color.black
                    )
                    .body(
                        text = textPleaseEnableThisFunctionToReceive
                            ?: "Please enable this function to get more vocabulary",
                        textColor = R.color.black
                    )
                    .type(BeautifulDialog.TYPE.NOTIFICATION_PERMISSION)
                    .position(BeautifulDialog.POSITIONS.CENTER)
                    .onPositive(
                        text = confirm ?: "Confirm",
                    ) {
                        startPermissionActivity(this@AppIntroActivity)
                    }
                    .onNegative(
                        text = cancel ?: "Cancel",
                    ) {
                        // onClick
                    }.hideNegativeButton(false)
            }
        }
    }

    /**
     * Returns the current overlay grant from Settings.canDrawOverlays; it is read once at startup,
     * so a grant made later in settings is not picked up here.
     */
    private fun drawOverOtherAppsEnabled(context: Context): Boolean {
        return Settings.canDrawOverlays(context)
    }

    /**
     * The package URI opens the overlay permission screen for this app instead of the full list.
     * No new-task flag is added, so it relies on the given context being able to start activities,
     * as this activity does.
     */
    fun startPermissionActivity(context: Context) {
        context.startActivity(
            Intent(
                Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:${context.packageName}")
            )
        )
    }

    /**
     * Runs the reminder database work on a plain background thread; nothing waits for it, and it
     * touches no views.
     */
    private fun createDataReminder() {
        Thread {
            val reminderDbHelper = ReminderDbHelper()

            val mainModel = MainModel(reminderDbHelper)

            // Seeding happens only when no reminder exists. After the wipe in onCreate, this
            // usually means a fresh sample set; on a recreated activity, existing reminders are
            // left unchanged.
            val loadAllReminder = mainModel.loadAllReminders()
            if (loadAllReminder.isEmpty()) {
                // load data sample
                val model = Model(reminderDbHelper)
                // A null sample result skips seeding through the safe call, and an empty list
                // seeds nothing.
                val dataSample = SampleDataHelper.loadSampleData(this)
                dataSample?.forEach {
                    // Each entry is passed to the model, along with its hour and minute, before
                    // createReminder; createReminder gets the remaining fields as arguments. Every
                    // sample must carry name, image, desc, note and days, because each one is read
                    // with a non-null assertion.
                    model.setReminderData(it)
                    model.setHourAndMinute(it.hour, it.minute)
                    model.createReminder(
                        name = it.name!!,
                        type = it.type,
                        image = it.image!!,
                        desc = it.desc!!,
                        note = it.note!!,
                        days = it.days!!,
                        administered = it.administered
                    )
                }
            }
        }.start()
    }


    /**
     * Appends "item 1" to "item 4" to data in that order; since onCreate calls it each time, the
     * list always starts with those four entries.
     */
    private fun addToList() {
        for (i in 1..4) {
            data.add("item $i")
        }
    }
}
