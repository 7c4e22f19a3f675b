/*
 * Exercises the My files screen on converted audio. setUp puts two test mp3 files of 3 s and 5 s
 * into StoragePaths.appMusicDir, records them as created by the app, as a finished conversion
 * does, and registers them with DeviceMedia. myFiles() reaches the screen through home's my-files
 * entry and waits for the first rows; the list helpers lay the RecyclerView out before reading its
 * children, and option() opens a row's options dialog and taps one entry. Tests then check the
 * disk, the media store, system settings, started intents and visible views. Two tests mark the
 * files as not made by the app, so every change goes through a system confirmation that confirm()
 * answers.
 */
package com.cyrovia.videotomp3convert.ui.main

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import app.util.AppUiHelper
import app.util.StoragePaths
import com.cyrovia.videotomp3convert.R
import device.Device
import mediastore.DeviceMedia
import mediastore.MediaStoreProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import testsupport.TestMedia
import testsupport.layOut
import testsupport.waitUntil
import java.io.File
import java.util.concurrent.TimeUnit
import org.robolectric.shadows.ShadowContentResolver

/** Issue 10: the app's converted files in My files, reached from home, and what each row offers. */
@RunWith(RobolectricTestRunner::class)
class MyFilesActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Set again in setUp, since JUnit makes a new instance for each test.
     */
    private lateinit var first: File
    private lateinit var second: File

    @Before
    fun setUp() {
        // Audio read for the list, WRITE_SETTINGS for the ringtone option.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.WRITE_SETTINGS)
        // Robolectric puts the public folders (Music) outside the shared storage and gives each test new
        // folders, while StoragePaths is fixed at its first use in the JVM: keep one shared storage that
        // holds StoragePaths.appMusicDir, as on a device, and start from an empty app folder.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath())
        // appMusicDir sits two levels below the storage root, so its grandparent becomes both the
        // external and the public directory.
        val root = File(StoragePaths.appMusicDir).parentFile!!.parentFile!!
        ShadowEnvironment.setExternalStorageDirectory(root.toPath())
        ShadowEnvironment.setExternalStoragePublicDirectory(root.toPath())
        // Emptied before writing, so files from earlier tests in the same JVM never show as rows.
        File(StoragePaths.appMusicDir).deleteRecursively()
        first = TestMedia.audio(File(StoragePaths.appMusicDir, "First song.mp3"), 3)
        second = TestMedia.audio(File(StoragePaths.appMusicDir, "Second song.mp3"), 5)
        // As a finished conversion records its output.
        for (file in listOf(first, second)) AppUiHelper.updateNewCreatedFiles(app, file.path, true)
        // Registered last, so the media store sees both files under the names written above.
        DeviceMedia.register(app)
    }

    @Test
    fun homeOpensTheConvertedFiles() {
        // Titles are shown without the .mp3 extension, and order is not asserted.
        assertEquals(setOf("First song", "Second song"), titles(myFiles()).toSet())
    }

    @Test
    fun playShowsTheSeekBarAndRunningTime() {
        val screen = myFiles()
        val row = row(screen, "Second song")
        // Tapping the icon starts playback; two seconds of main-looper time let the progress
        // updates run.
        row.findViewById<View>(R.id.row_icon).performClick()
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        // Looked up again, since the list may bind a new view for the row once it plays.
        val playing = row(screen, "Second song")
        assertEquals(View.VISIBLE, playing.findViewById<View>(R.id.progress).visibility)
        val seekBar = playing.findViewById<android.widget.SeekBar>(R.id.prg_player_fra)
        // The seek bar's max is the length in ms and may differ by up to 100 ms from the measured
        // duration, about 5000 for the 5 s file.
        assertEquals(TestMedia.durationMs(second).toDouble(), seekBar.max.toDouble(), 100.0)
        assertTrue(seekBar.progress > 0)
        assertTrue(playing.findViewById<TextView>(R.id.time_current).text.toString() != "00:00")
    }

    @Test
    fun renameRefusesEmptyAndForbiddenNamesThenRenamesOnDiskAndInTheMediaStore() {
        val screen = myFiles()
        option(screen, "First song", R.id.lbl_rename)
        val dialog = ShadowDialog.getLatestDialog()
        val name = dialog.findViewById<EditText>(R.id.name)
        // Whitespace only counts as empty: the toast appears and no rename happens.
        name.setText("  ")
        dialog.findViewById<View>(R.id.save_rename).performClick()
        assertEquals(app.getString(R.string.not_enter_file_name_merge), ShadowToast.getTextOfLatestToast())
        // The pipe character is refused in place: the invalid label shows and the file stays where
        // it was.
        name.setText("bad|name")
        dialog.findViewById<View>(R.id.save_rename).performClick()
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.lbl_invalid).visibility)
        assertTrue(first.exists())

        name.setText("Renamed")
        dialog.findViewById<View>(R.id.save_rename).performClick()
        // One second of idle lets the rename finish before the disk and the list are checked.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        val renamed = File(first.parentFile, "Renamed.mp3")
        assertTrue(renamed.exists() && !first.exists())
        // The media store's display name changes too, with the extension kept.
        assertEquals("Renamed.mp3", displayNameOf(renamed))
        assertEquals(setOf("Renamed", "Second song"), titles(screen).toSet())
    }

    @Test
    fun setAsRingtoneIsReadBack() {
        val screen = myFiles()
        option(screen, "First song", R.id.lbl_default_ringtone)
        // The default ringtone URI ends in the file's media store id, so equal last segments tie
        // it to First song.
        val ringtone = RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE)
        assertEquals(idOf(first), ringtone.lastPathSegment)
    }

    @Test
    fun deleteOneAfterConfirming() {
        val screen = myFiles()
        option(screen, "First song", R.id.delete)
        // Deleting goes through a confirm dialog, whose delete button is tapped.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_delete).performClick()
        ShadowLooper.idleMainLooper()
        assertFalse(first.exists())
        assertEquals(listOf("Second song"), titles(screen))
    }

    @Test
    fun deleteAllInDeleteMode() {
        val screen = myFiles()
        // The delete icon enters delete mode, which shows delete all; its confirm dialog is
        // answered.
        screen.findViewById<View>(R.id.ic_delete_file).performClick()
        screen.findViewById<View>(R.id.btn_deleteAll).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_delete).performClick()
        ShadowLooper.idleMainLooper()
        assertFalse(first.exists() || second.exists())
        // With both files gone the empty-state label shows.
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.lbl_no_song).visibility)
    }

    /** The files were in the app's folder before, not made by the app: changing them needs the system's consent. */
    private fun notMadeByTheApp() {
        // Records both paths through updateMyFiles with false, where setUp used
        // updateNewCreatedFiles with true.
        for (file in listOf(first, second)) AppUiHelper.updateMyFiles(app, file.path, false)
    }

    /** The system's write or delete confirmation that the screen asked for, answered. */
    private fun confirm(screen: Activity, allow: Boolean) {
        // The next started activity is the system request the screen launched; after it is
        // answered the main looper is idled so the screen handles the result.
        Device.answerConfirmation(screen, shadowOf(app).nextStartedActivity, allow)
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun renameOfAFileTheAppDidNotMakeNeedsTheSystemsWriteConfirmation() {
        notMadeByTheApp()
        val screen = myFiles()
        option(screen, "First song", R.id.lbl_rename)
        // Refused: the latest dialog is still not the rename dialog, so no name field is found.
        confirm(screen, allow = false)
        assertEquals(null, ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.name))

        // The second attempt is allowed, and the rename then proceeds as for the app's own files.
        option(screen, "First song", R.id.lbl_rename)
        confirm(screen, allow = true)
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.name).setText("Renamed")
        dialog.findViewById<View>(R.id.save_rename).performClick()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertTrue(File(first.parentFile, "Renamed.mp3").exists() && !first.exists())
        assertEquals(setOf("Renamed", "Second song"), titles(screen).toSet())
    }

    @Test
    fun deleteAllOfFilesTheAppDidNotMakeNeedsTheSystemsDeleteConfirmation() {
        notMadeByTheApp()
        val screen = myFiles()
        screen.findViewById<View>(R.id.ic_delete_file).performClick()
        screen.findViewById<View>(R.id.btn_deleteAll).performClick()
        // A refusal leaves both files on disk.
        confirm(screen, allow = false)
        assertTrue(first.exists() && second.exists())

        // Delete mode is still on, so delete all can be tapped again.
        screen.findViewById<View>(R.id.btn_deleteAll).performClick()
        confirm(screen, allow = true)
        assertFalse(first.exists() || second.exists())
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.lbl_no_song).visibility)
    }

    @Test
    fun shareAndOpenWithCarryTheFilesContentUri() {
        // Other apps are installed before the screen opens, for the share and open-with intents.
        Device.installOtherApps(app)
        // The expected URI comes from the FileProvider authority, which equals the package name.
        val uri = FileProvider.getUriForFile(app, "com.cyrovia.videotomp3convert", second)
        val screen = myFiles()

        option(screen, "Second song", R.id.share)
        val chooser = shadowOf(app).nextStartedActivity
        // Share starts a chooser that wraps the send intent, whose stream is the file's content
        // URI.
        val share = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(uri, share.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java))

        option(screen, "Second song", R.id.open_with_mp3)
        // Open with starts a view intent directly, with the same URI as its data.
        val view = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals(uri, view.data)
    }

    @Test
    fun detailsShowTheRealSizeAndBitrate() {
        val screen = myFiles()
        option(screen, "Second song", R.id.detail)
        val dialog = ShadowDialog.getLatestDialog()
        // The size is the length in MiB with two decimals: a 1,572,864-byte file reads 1.50 MB.
        assertTrue(dialog.text(R.id.size).endsWith(" " + "%.2f".format(second.length() / 1048576.0) + " MB"))
        // The bitrate is the probed value divided by 1000, so 128,000 reads 128kb/s.
        assertTrue(dialog.text(R.id.bitrate).endsWith(": " + MediaStoreProvider.probe(second).bitRate / 1000 + "kb/s"))
    }

    @Test
    fun afterACutTheSavedPathIsShown() {
        // This extra path opens the save-success sheet, whose path line must contain the file's
        // path.
        val intent = Intent(app, MyFilesActivity::class.java).putExtra("key_file_path_audio", second.path)
        val screen = Robolectric.buildActivity(MyFilesActivity::class.java, intent).setup().get()
        ShadowLooper.idleMainLooper()
        val sheet = screen.supportFragmentManager.findFragmentByTag(
            com.cyrovia.videotomp3convert.dialog.SaveAudioCutterSuccessDialog.TAG)!!
        assertTrue(sheet.requireView().findViewById<TextView>(R.id.tv_path).text.contains(second.path))
    }

    @Test
    fun backLeavesDeleteModeThenClearsTheSearchThenGoesHome() {
        val screen = myFiles()
        // Delete mode and a search are both active before backing out.
        screen.findViewById<View>(R.id.ic_delete_file).performClick()
        screen.findViewById<EditText>(R.id.txt_search).setText("first")
        assertEquals(listOf("First song"), titles(screen))

        // Each back undoes one layer: delete mode first, then the search, which restores both
        // rows; only the third back finishes the screen.
        back(screen)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.btn_deleteAll).visibility)
        back(screen)
        assertEquals("", screen.findViewById<EditText>(R.id.txt_search).text.toString())
        assertEquals(setOf("First song", "Second song"), titles(screen).toSet())
        assertFalse(screen.isFinishing)
        back(screen)
        assertTrue(screen.isFinishing)
    }

    private fun back(screen: Activity) {
        screen.onBackPressed()
        // Two seconds of idle, so whatever the back press posts has run before the checks.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
    }

    /** Home, then its my-files entry, as a user reaches the screen. */
    private fun myFiles(): MyFilesActivity {
        // No permission is granted here, since setUp already granted audio read.
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        home.findViewById<View>(R.id.txt_my_files).performClick()
        val intent = shadowOf(home).nextStartedActivity
        val screen = Robolectric.buildActivity(MyFilesActivity::class.java, intent).setup().get()
        waitUntil { list(screen).childCount > 0 }
        return screen
    }

    /**
     * The list is laid out before use, so its children match the current data.
     */
    private fun list(screen: Activity): RecyclerView = screen.findViewById<RecyclerView>(R.id.rcl_song).also(::layOut)

    private fun titles(screen: Activity) = list(screen).let { l ->
        (0 until l.childCount).map { l.getChildAt(it).findViewById<TextView>(R.id.row_title).text.toString() }
    }

    /**
     * first throws when no row has the title, failing the test at the lookup.
     */
    private fun row(screen: Activity, title: String): View = list(screen).let { l ->
        (0 until l.childCount).map { l.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.row_title).text.toString() == title }
    }

    /** Opens the row's options and taps one. */
    private fun option(screen: Activity, title: String, id: Int) {
        row(screen, title).findViewById<View>(R.id.row_options_button).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(id).performClick()
        ShadowLooper.idleMainLooper()
    }

    private fun Dialog.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun idOf(file: File): String? = Device.mediaUriOf(app, file).lastPathSegment

    private fun displayNameOf(file: File): String = app.contentResolver.query(Device.mediaUriOf(app, file),
        arrayOf(MediaStore.Audio.Media.DISPLAY_NAME), null, null, null)!!.use { it.moveToFirst(); it.getString(0) }

    @Test
    fun closingASearchWorksWhenTheMediaStoreGivesNoAnswer() {
        // The content resolver shadow is reset and the screen is built directly; closing the
        // search must still empty the field.
        ShadowContentResolver.reset()
        val screen = Robolectric.buildActivity(MyFilesActivity::class.java).setup().get()
        screen.findViewById<EditText>(R.id.txt_search).setText("song")
        screen.findViewById<View>(R.id.img_close).performClick()
        assertEquals("", screen.findViewById<EditText>(R.id.txt_search).text.toString())
    }
}
