/*
 * Tests the settings screen. settings() opens it from home's gear as a user would, songs() writes
 * one-second mp3 files under Ringtones, registers them and returns their media store URIs, and
 * allowWriteSettings sets the app-op behind the system's modify-settings switch. pick() taps a
 * row, checks the ringtone picker intent started for result and its type, then returns a chosen
 * URI as RESULT_OK. Ringtone tests read the phone's defaults back through RingtoneManager and the
 * labels the screen shows; the other tests check the intents or dialogs each row starts.
 */
package com.cyrovia.videotomp3convert.ui.main

import android.app.Activity
import android.app.AppOpsManager
import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.os.Process
import android.provider.Settings
import android.view.View
import android.widget.TextView
import com.cyrovia.videotomp3convert.R
import device.Device
import com.cyrovia.videotomp3convert.dialog.RateAppDialog
import com.cyrovia.videotomp3convert.ui.changelanguage.ChangeLanguageActivity
import cyletra.codebase.AppPreferences
import mediastore.DeviceMedia
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import testsupport.TestMedia
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SettingActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    /** The phone's songs, as media store URIs (what the system picker returns). */
    private fun songs(vararg names: String): List<Uri> {
        // Each name becomes a 1 s file at Ringtones/<name>.mp3.
        val files = names.map { TestMedia.audio(File(Environment.getExternalStorageDirectory(), "Ringtones/$it.mp3"), 1) }
        DeviceMedia.register(app)
        // URIs come back in the order of the names, so callers can destructure them.
        return files.map { Device.mediaUriOf(app, it) }
    }

    /** "Modify system settings" for this app, as the system's switch sets it. */
    private fun allowWriteSettings(allowed: Boolean) {
        // Denial is MODE_ERRORED, allowing is MODE_ALLOWED, for this app's uid and package.
        shadowOf(app.getSystemService(AppOpsManager::class.java)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
            Process.myUid(), app.packageName, if (allowed) AppOpsManager.MODE_ALLOWED else AppOpsManager.MODE_ERRORED)
    }

    /** Settings, opened by tapping the gear on home. */
    private fun settings(): SettingActivity {
        val home = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)).setup().get()
        home.findViewById<View>(R.id.setting).performClick()
        // The intent home started is the one used to build the settings screen.
        return Robolectric.buildActivity(SettingActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
    }

    private fun Activity.tap(id: Int) = findViewById<View>(id).performClick()

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** Taps [row], checks the picker it opens, and picks [uri] in it. */
    private fun SettingActivity.pick(row: Int, type: Int, uri: Uri?) {
        tap(row)
        // The picker must be started for result, with the ringtone picker action and the asked
        // type.
        val picker = shadowOf(this).nextStartedActivityForResult
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.intent.action)
        assertEquals(type, picker.intent.getIntExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, -1))
        // The result carries the picked URI, which may be null.
        shadowOf(this).receiveResult(picker.intent, Activity.RESULT_OK,
            Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, uri))
    }

    private fun ringtone() = RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE)

    @Test
    fun ringtoneRowAsksForWriteSettingsFirst() {
        // Without write-settings the row shows the permission dialog, and OK opens the system's
        // write-settings page for this package.
        allowWriteSettings(false)
        val settings = settings()
        settings.tap(R.id.lbl_ringtone)
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals(app.getString(R.string.alert_message_request_permission),
            dialog.findViewById<TextView>(R.id.lbl_message).text.toString())
        dialog.findViewById<View>(R.id.btn_ok).performClick()
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, intent.action)
        assertEquals("package:${app.packageName}", intent.data.toString())
    }

    @Test
    fun setsThePhoneRingtoneFromThePicker() {
        val (old, chosen) = songs("Old bell", "Birds")
        // The old default is set before the screen opens, so its label shows it from the start.
        RingtoneManager.setActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE, old)
        allowWriteSettings(true)
        val settings = settings()
        assertEquals("Old bell", settings.text(R.id.lbl_text_current_rt))
        // The picked URI becomes the phone's ringtone and the label follows it.
        settings.pick(R.id.lbl_ringtone, RingtoneManager.TYPE_RINGTONE, chosen)
        assertEquals(chosen, ringtone())
        assertEquals("Birds", settings.text(R.id.lbl_text_current_rt))
    }

    @Test
    fun setsTheNotificationSoundFromThePicker() {
        val (chosen) = songs("Ding")
        allowWriteSettings(true)
        val settings = settings()
        // The notification row asks for the notification type and sets that default.
        settings.pick(R.id.lbl_ntf, RingtoneManager.TYPE_NOTIFICATION, chosen)
        assertEquals(chosen, RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_NOTIFICATION))
        assertEquals("Ding", settings.text(R.id.lbl_text_current_ntf))
    }

    @Test
    fun undoRestoresTheRingtoneFromBeforeTheFirstChange() {
        val (old, first, second) = songs("Old bell", "Birds", "Rain")
        RingtoneManager.setActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE, old)
        allowWriteSettings(true)
        val settings = settings()
        // Two picks in a row: the stored default stays the one from before the first change.
        settings.pick(R.id.lbl_ringtone, RingtoneManager.TYPE_RINGTONE, first)
        settings.pick(R.id.lbl_ringtone, RingtoneManager.TYPE_RINGTONE, second)
        assertEquals(old.toString(), AppPreferences(app).ringtoneDefault)
        // Undo restores that stored default and its label.
        settings.tap(R.id.lbl_undo_ringtone)
        assertEquals(old, ringtone())
        assertEquals("Old bell", settings.text(R.id.lbl_text_current_rt))
    }

    @Test
    fun withNoRingtoneBeforeUndoKeepsThePickedOne() {
        // Nothing to restore: "null" must not become the phone's ringtone.
        val (chosen) = songs("Birds")
        allowWriteSettings(true)
        val settings = settings()
        // With no earlier ringtone stored, undo leaves the picked one in place.
        settings.pick(R.id.lbl_ringtone, RingtoneManager.TYPE_RINGTONE, chosen)
        settings.tap(R.id.lbl_undo_ringtone)
        assertEquals(chosen, ringtone())
        assertEquals("Birds", settings.text(R.id.lbl_text_current_rt))
    }

    @Test
    fun shareSendsTheStoreLink() {
        settings().tap(R.id.share)
        val chooser = shadowOf(app).nextStartedActivity
        // Share starts a chooser around a send intent whose text is the app's store page for this
        // package.
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals("https://play.google.com/store/apps/details?id=${app.packageName}",
            share.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun privacyPolicyOpensTheRemoteConfigLink() {
        settings().tap(R.id.privacy)
        val chooser = shadowOf(app).nextStartedActivity
        // The chooser wraps a view intent whose data is the configured policy link.
        val view = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("https://policy.example/policy.html", view.data.toString())
    }

    @Test
    fun euConsentRowHiddenWhenConsentIsNotRequired() {
        // The UMP stand-in reports privacy options NOT_REQUIRED.
        val settings = settings()
        // Both the row and its divider line are hidden.
        assertEquals(View.GONE, settings.findViewById<View>(R.id.eu_consent).visibility)
        assertEquals(View.GONE, settings.findViewById<View>(R.id.line_consent).visibility)
    }

    @Test
    fun changeLanguageOpensTheLanguageScreen() {
        // The language row opens ChangeLanguageActivity.
        settings().tap(R.id.change_language)
        assertEquals(ChangeLanguageActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun rateOpensTheRateDialog() {
        val settings = settings()
        settings.tap(R.id.rate_app)
        // The rate dialog is a fragment, so the looper is idled for its transaction to run before
        // the tag lookup.
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = settings.supportFragmentManager.findFragmentByTag(RateAppDialog.TAG) as RateAppDialog
        assertTrue(dialog.dialog!!.isShowing)
    }
}
