/*
 * Checks each home-screen entry: a tap either starts the expected activity or, when the media
 * permission it needs is missing, asks for it first. home() grants the given permissions before
 * building the activity, and opened() takes the next started activity from the application's
 * shadow, so each call consumes one start and null means nothing was started. Counters in
 * AppPreferences are written before home() wherever a test depends on them. The conversion test
 * runs ConvertService by hand and follows its state on the home badge until it ends.
 */
package com.cyrovia.videotomp3convert.ui.main

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Environment
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.TextView
import com.cyrovia.videotomp3convert.R
import com.cyrovia.videotomp3convert.dialog.RateAppDialog
import com.cyrovia.videotomp3convert.service.ConvertService
import cyletra.codebase.AppPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import testsupport.TestMedia
import testsupport.waitUntil
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    /** Home as the intro opens it, with these permissions granted. */
    private fun home(vararg granted: String): MainActivity {
        // Granted before setup, so the screen sees these permissions from its very first check.
        shadowOf(app).grantPermissions(*granted)
        return Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)).setup().get()
    }

    private fun MainActivity.tap(id: Int) = findViewById<View>(id).performClick()

    /**
     * Removes the next started activity from the queue and returns its class name, or null when
     * nothing was started.
     */
    private fun opened(): String? = shadowOf(app).nextStartedActivity?.component?.className

    @Test
    fun convertOpensTheVideoList() {
        // Each test grants only the permission its entry needs: video for convert, audio for the
        // audio cutter and my files.
        home(Manifest.permission.READ_MEDIA_VIDEO).tap(R.id.convert)
        assertEquals(ListVideoActivity::class.java.name, opened())
    }

    @Test
    fun audioCutterOpensTheDeviceAudioList() {
        home(Manifest.permission.READ_MEDIA_AUDIO).tap(R.id.lbl_audio_cutter)
        assertEquals(ListAudioDeviceActivity::class.java.name, opened())
    }

    @Test
    fun myFilesOpensMyFiles() {
        home(Manifest.permission.READ_MEDIA_AUDIO).tap(R.id.txt_my_files)
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(MyFilesActivity::class.java.name, intent.component!!.className)
        // Reading with a false default makes a missing flag fail the test.
        assertTrue(intent.getBooleanExtra("is_move_from_main", false))
    }

    @Test
    fun settingsOpensSettings() {
        // Settings needs no permission, so none is granted.
        home().tap(R.id.setting)
        assertEquals(SettingActivity::class.java.name, opened())
    }

    @Test
    fun withoutStorageTheEntryAsksAndOpensOnceGranted() {
        val home = home()
        // With nothing granted, the tap starts no activity and requests exactly the video
        // permission.
        home.tap(R.id.convert)
        assertNull(opened())
        val request = shadowOf(home).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.READ_MEDIA_VIDEO), request.requestedPermissions.toList())
        // The grant is made in the shadow first, then the result is delivered with the same
        // request code, so the waiting entry opens.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO)
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertEquals(ListVideoActivity::class.java.name, opened())
    }

    @Test
    fun afterTwoDenialsTheGuideOpensTheAppSettings() {
        // Two audio requests already recorded: the next tap shows the guide with its second text
        // instead of a system request.
        AppPreferences(app).numberOfRequestAudioStoragePermission = 2
        val home = home()
        home.tap(R.id.lbl_audio_cutter)
        val guide = ShadowDialog.getLatestDialog()
        assertEquals(app.getString(R.string.storage_access_guide_13_2),
            guide.findViewById<TextView>(R.id.lbl_permission).text.toString())
        // Allow opens the app's details page for this package and dismisses the guide.
        guide.findViewById<View>(R.id.allow).performClick()
        val settings = shadowOf(app).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        assertEquals("package:${app.packageName}", settings.data.toString())
        assertTrue(!guide.isShowing)
    }

    @Test
    fun aRunningConversionBlocksTheEntriesAndShowsOnTheMyFilesBadge() {
        val home = home(Manifest.permission.READ_MEDIA_VIDEO)
        val video = TestMedia.video(File(Environment.getExternalStorageDirectory(), "Movies/clip.mp4"), 2)
        // The output's folder is created before the conversion is started.
        val output = File(Environment.getExternalStorageDirectory(), "Music/V3_Converter/clip.mp3").apply { parentFile!!.mkdirs() }
        ConvertService.startConversion(app, 2000, arrayListOf("-y", "-i", video.path, "-vn", output.path), "clip")
        // startConversion only queues a service intent; buildService runs it, and idling the main
        // looper lets home see the running state.
        Robolectric.buildService(ConvertService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        shadowOf(Looper.getMainLooper()).idle()
        val converting = home.findViewById<View>(R.id.img_converting)
        val count = home.findViewById<TextView>(R.id.txt_quantity_files)
        assertEquals(View.VISIBLE, converting.visibility)
        // While a conversion runs, a tap on convert shows the converting toast and starts nothing.
        home.tap(R.id.convert)
        assertEquals(app.getString(R.string.toast_converting), ShadowToast.getTextOfLatestToast())
        assertNull(opened())
        // Once the service stops, the spinner hides and the badge counts the one new file.
        waitUntil { !ConvertService.getRunning() }
        assertEquals(View.GONE, converting.visibility)
        assertEquals(View.VISIBLE, count.visibility)
        assertEquals("1", count.text.toString())
    }

    @Test
    fun backOffersTheRateDialogWhileTheCodesConditionHolds() {
        // openAppCount < 2 and countRateApp > 0: the rate dialog, not the exit (never take the exit branch here).
        AppPreferences(app).apply { openAppCount = 1; countRateApp = 1 }
        val home = home()
        home.onBackPressed()
        // The dialog is a fragment, so the looper is idled for its transaction to run before it is
        // looked up by tag.
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = home.supportFragmentManager.findFragmentByTag(RateAppDialog.TAG) as RateAppDialog
        assertTrue(dialog.dialog!!.isShowing)
        // It must not be cancelable, so back cannot dismiss it.
        assertTrue(!dialog.isCancelable)
    }
}
