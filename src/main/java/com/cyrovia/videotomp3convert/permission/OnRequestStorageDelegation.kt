/*
 * Contract for storage and media permission requests. checkStoragePermission takes an activity,
 * its preferences and a Boolean callback, and requestPermission takes a video flag.
 */
package com.cyrovia.videotomp3convert.permission

import androidx.fragment.app.FragmentActivity
import cyletra.codebase.AppPreferences

/** Storage/media permission requests for a screen; OnRequestStorageDelegationImpl does the work. */
interface OnRequestStorageDelegation {
    /** Must be called before the activity is started: it registers the result launchers. */
    fun checkStoragePermission(
        activity: FragmentActivity,
        appPreferences: AppPreferences,
        permissionGranted: (Boolean) -> Unit
    )

    fun requestPermission(video: Boolean)
}
