/*
 * Handles the storage and media permission flow for one FragmentActivity. A request shows the
 * system dialog until the stored denial count for that permission reaches two, and after that it
 * shows a guide dialog that opens the app's details settings. checkStoragePermission must run
 * first, because it stores the activity, preferences and callback and adds this object as a
 * lifecycle observer. The observer's onCreate registers both result launchers. Results from the
 * dialog or from settings go to the stored callback, while a timer started before settings open
 * restarts MainActivity as soon as the permission appears.
 */
package com.cyrovia.videotomp3convert.permission

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.CountDownTimer
import android.provider.Settings
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.cyrovia.videotomp3convert.R
import com.cyrovia.videotomp3convert.ui.main.MainActivity
import app.util.PermissionUtils.hasStoragePermission
import app.util.PermissionUtils.storagePermissions
import storage.GuideDialog
import cyletra.codebase.AppPreferences

class OnRequestStorageDelegationImpl : DefaultLifecycleObserver, OnRequestStorageDelegation {
    private lateinit var activity: FragmentActivity

    private lateinit var permissionGranted: (isGranted: Boolean) -> Unit

    private lateinit var appPreferences: AppPreferences

    private var timer: CountDownTimer? = null

    /**
     * Records which permission set the current request is for. requestStoragePermission sets it,
     * and both result callbacks and the polling timer read it, so a result is always checked
     * against the set that was asked for.
     */
    private var videoPermission = true

    // call back setting
    private val settingsLauncher: ActivityResultLauncher<Intent> by lazy {
        // The launcher is lazy, so it is registered only when onCreate touches it. The Activity
        // Result API rejects registration once the activity is past STARTED.
        activity.registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) {
            // Stops polling once settings return, so a tick does not handle the grant again.
            timer?.cancel()
            timer = null
            if (hasStoragePermission(activity, videoPermission)) {
                permissionGranted(true)
            } else {
                permissionGranted(false)
            }
        }
    }

    // call back permission
    private val permissionLauncher: ActivityResultLauncher<Array<String>> by lazy {
        activity.registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions()
        ) { isGranted ->
            if (isGranted.values.all { it }.not()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    if (videoPermission) {
                        appPreferences.numberOfRequestVideoStoragePermission++
                    } else {
                        appPreferences.numberOfRequestAudioStoragePermission++
                    }
                } else {
                    appPreferences.numberOfRequestStoragePermission++
                }
            }
            permissionGranted(isGranted.all { it.value })
        }
    }

    private fun requestStoragePermission(video: Boolean, isSetting: Boolean) {
        videoPermission = video
        if (isSetting) {
            openAppSettings()
        } else {
            // Android 13 split storage access into per-media permissions. Older versions ask for
            // read (and write before Android 10), the same set PermissionUtils checks.
            permissionLauncher.launch(storagePermissions(video))
        }
    }

    private fun openAppSettings() {
        startPermissionPolling()
        settingsLauncher.launch(
            Intent().apply {
                action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                data = Uri.fromParts("package", activity.packageName, null)
            }
        )
    }

    private fun startPermissionPolling() {
        // Ticks every 300 ms within a 30 s window, and onFinish starts the window again. Polling
        // therefore runs until the permission is seen, the settings result arrives, or onDestroy
        // cancels it.
        timer = object : CountDownTimer(30000, 300) {
            override fun onTick(millisUntilFinished: Long) {
                if (hasStoragePermission(activity, videoPermission)) {
                    // Combining NEW_TASK with CLEAR_TASK replaces the whole task with a fresh
                    // MainActivity. This reacts to the grant without waiting for the user to leave
                    // settings.
                    val intent = Intent(activity, MainActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    ContextCompat.startActivity(activity, intent, null)
                    timer?.cancel()
                    timer = null
                }
            }

            override fun onFinish() {
                start()
            }
        }.start()
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        // Reading the lazy properties is what registers both launchers during onCreate.
        settingsLauncher
        permissionLauncher
    }

    override fun checkStoragePermission(
        activity: FragmentActivity,
        appPreferences: AppPreferences,
        permissionGranted: (Boolean) -> Unit
    ) {
        // Must be called before the activity reaches STARTED. An observer added during the
        // activity's onCreate is still sent onCreate as its lifecycle catches up.
        this.activity = activity
        this.appPreferences = appPreferences
        this.permissionGranted = permissionGranted
        activity.lifecycle.addObserver(this)
    }

    override fun requestPermission(video: Boolean) {
        val (denyCount, guideResId) =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (video) {
                    appPreferences.numberOfRequestVideoStoragePermission to R.string.storage_access_guide_13_1
                } else {
                    appPreferences.numberOfRequestAudioStoragePermission to R.string.storage_access_guide_13_2
                }
            } else {
                appPreferences.numberOfRequestStoragePermission to R.string.storage_access_guide
            }

        // With a count of 2 or more, the system dialog may no longer appear, so the guide sends
        // the user to settings, which also starts the polling timer.
        if (denyCount >= 2) {
            GuideDialog(activity).apply {
                setMessage(guideResId)
                setOnConfirm {
                    requestStoragePermission(video, true)
                }
            }.show()
        } else {
            requestStoragePermission(video, false)
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        // Cancels polling so that a late tick cannot start MainActivity from a destroyed activity.
        timer?.cancel()
        timer = null
        settingsLauncher.unregister()
        permissionLauncher.unregister()
    }

    companion object
}
