/*
 * Drives the converter screen under Robolectric the way a user would. Each test makes a short
 * generated video in shared storage and opens VideoConvertActivity with it, through the list's
 * intent, a pick from the list screen, or another app's share. It then taps convert and save in
 * the rename dialog and waits for the result screen's intent. The helpers keep one order: build
 * the screen, let the main looper run a second, tap, then read the next started activity. Output
 * is checked in StoragePaths.appMusicDir, by duration with TestMedia and by codec with ffprobe.
 */
package com.cyrovia.videotomp3convert.ui.main

import android.Manifest
import android.content.Intent
import android.os.Environment
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.util.StoragePaths
import com.cyrovia.videotomp3convert.R
import device.Device
import mediastore.DeviceMedia
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import testsupport.TestMedia
import testsupport.waitUntil
import java.io.File
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import org.junit.Assert.assertFalse

@RunWith(RobolectricTestRunner::class)
class VideoConvertActivityTest {
    /**
     * A getter, so every read returns the application Robolectric made for the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    // StoragePaths keeps the first test's folder for the whole run: start each test with it empty.
    @Before
    fun emptyAppFolder() {
        // Kotlin's deleteRecursively does not throw when the folder does not exist yet.
        File(StoragePaths.appMusicDir).deleteRecursively()
    }

    @Test
    fun `a named video converts to an MP3 of its length in the app folder and opens the result, an empty name is refused`() {
        val video = movie("clip.mp4", withAudio = true)
        val screen = open(video)
        screen.findViewById<View>(R.id.convert_video).performClick()
        // The convert tap shows a rename dialog; getLatestDialog returns the most recently shown
        // one, so it is read before any other dialog opens.
        val rename = ShadowDialog.getLatestDialog()
        val name = rename.findViewById<EditText>(R.id.name_file)
        // Here "clip" is both the title extra and the file name, and the offered name puts
        // "Convert_" before it.
        assertEquals("Convert_clip", name.text.toString())

        // A name of only spaces counts as empty: the toast appears and the dialog stays open, so
        // nothing converts.
        name.setText("  ")
        rename.findViewById<View>(R.id.btn_save).performClick()
        assertEquals(app.getString(R.string.not_enter_file_name_merge), ShadowToast.getTextOfLatestToast())
        assertTrue(rename.isShowing)

        name.setText("my song")
        rename.findViewById<View>(R.id.btn_save).performClick()
        // After a valid save the latest dialog is the progress dialog; its view is held so its
        // text can be read once conversion has ended.
        val progress = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.progress_number)
        // opened polls until the result screen starts, so the conversion has finished by the
        // assertions below.
        val result = opened(ConvertSuccessActivity::class.java)
        assertEquals("100%", progress.text.toString())
        val mp3 = File(StoragePaths.appMusicDir, "my song.mp3")
        // Output path and name reach ConvertSuccessActivity as extras; the name is the entered
        // text plus ".mp3", with its inner space kept.
        assertEquals(mp3.path, result.getStringExtra("out_path_convert"))
        assertEquals("my song.mp3", result.getStringExtra("file_name_convert"))
        // The durations may differ by up to 100 ms; an exact match is not required.
        assertTrue(abs(TestMedia.durationMs(mp3) - TestMedia.durationMs(video)) < 100)
        // probe reads the codec of the first audio stream, so the contents are checked, not only
        // the extension.
        assertEquals("mp3", probe(mp3))
    }

    @Test
    fun `a name ending in aac is written as MP3, and a taken name gets the next free number`() {
        // A file "tune.mp3" is written first, so the converted name collides with it.
        File(StoragePaths.appMusicDir).mkdirs()
        File(StoragePaths.appMusicDir, "tune.mp3").writeText("taken")
        val screen = open(movie("clip.mp4", withAudio = true))
        screen.findViewById<View>(R.id.convert_video).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        // "tune.aac" loses its extension: the output is still MP3, and the taken "tune.mp3" pushes
        // it to "tune(1).mp3".
        dialog.findViewById<EditText>(R.id.name_file).setText("tune.aac")
        dialog.findViewById<View>(R.id.btn_save).performClick()

        assertEquals("tune(1).mp3", opened(ConvertSuccessActivity::class.java).getStringExtra("file_name_convert"))
        assertEquals("mp3", probe(File(StoragePaths.appMusicDir, "tune(1).mp3")))
    }

    @Test
    fun `a video without audio is refused with the app's message`() {
        // A file with no audio track is refused as the screen starts: the error_video toast shows
        // and the activity finishes with no tap.
        val screen = open(movie("silent.mp4", withAudio = false))
        assertEquals(app.getString(R.string.error_video), ShadowToast.getTextOfLatestToast())
        assertTrue(screen.isFinishing)
    }

    @Test
    fun `a video picked from another app is copied and converts`() {
        val video = movie("clip.mp4", withAudio = true)
        // The list screen needs READ_MEDIA_VIDEO, and DeviceMedia.register sets up the media store
        // that Device.pick uses to find the file's URI.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO)
        DeviceMedia.register(app)
        val list = Robolectric.buildActivity(ListVideoActivity::class.java, Intent(app, ListVideoActivity::class.java)).setup().get()
        // The add button starts a pick request; Device.pick takes it from the started activities
        // and answers it with the media store URI of Movies/clip.mp4.
        list.findViewById<View>(R.id.img_add_video).performClick()
        Device.pick(list, shadowOf(app).nextStartedActivity, "Movies/clip.mp4")
        // The list screen then starts the converter; opened returns that intent, which builds the
        // real converter screen.
        val screen = Robolectric.buildActivity(VideoConvertActivity::class.java, opened(VideoConvertActivity::class.java)).setup().get()
        assertTrue(abs(TestMedia.durationMs(convert(screen)) - TestMedia.durationMs(video)) < 100)
    }

    @Test
    fun `a video another app shares resolves to the converter, which converts it`() {
        val video = movie("clip.mp4", withAudio = true)
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO)
        DeviceMedia.register(app)
        // share resolves ACTION_SEND of the file's MIME type through the package manager, so this
        // checks that the app's own filters route the video to the converter.
        val shared = Device.share(app, "Movies/clip.mp4")
        assertEquals(VideoConvertActivity::class.java.name, shared.component!!.className)
        val screen = Robolectric.buildActivity(VideoConvertActivity::class.java, shared).setup().get()
        assertTrue(abs(TestMedia.durationMs(convert(screen)) - TestMedia.durationMs(video)) < 100)
    }

    /** Converts with the offered name, as a user taps convert then save; returns the MP3 the result screen opens. */
    private fun convert(screen: VideoConvertActivity): File {
        // This screen was built directly, not through open, so its first second has not yet run.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS) // a user looks before tapping (taps within 1 s of boot are ignored)
        screen.findViewById<View>(R.id.convert_video).performClick()
        // Save is tapped with the name the dialog offers.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_save).performClick()
        // The result's path extra is the file to check; !! fails the test if the extra is missing.
        return File(opened(ConvertSuccessActivity::class.java).getStringExtra("out_path_convert")!!)
    }

    /**
     * The file is placed under Movies in shared storage, where the media store and the pick and
     * share helpers find it.
     */
    private fun movie(name: String, withAudio: Boolean) =
        TestMedia.video(File(Environment.getExternalStorageDirectory(), "Movies/$name"), 3, withAudio)

    /** Opens the converter as the video list does, with storage granted. */
    private fun open(video: File): VideoConvertActivity {
        // Permission and media store come before the screen is built, since the screen checks the
        // video as it starts.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO)
        DeviceMedia.register(app)
        // These extras are what the video list sends: the path, the title used for the offered
        // name, and a 160 by 120 size.
        val intent = Intent(app, VideoConvertActivity::class.java).putExtra("path_video", video.path)
            .putExtra("title_video", video.nameWithoutExtension).putExtra("video_width", 160).putExtra("video_height", 120)
        val screen = Robolectric.buildActivity(VideoConvertActivity::class.java, intent).setup().get()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS) // a user looks before tapping (taps within 1 s of boot are ignored)
        return screen
    }

    private fun opened(screen: Class<*>): Intent {
        var intent: Intent? = null
        // nextStartedActivity removes the intent it returns; the first one seen is kept and must
        // be the awaited screen.
        waitUntil(60_000) { shadowOf(app).nextStartedActivity?.also { intent = it } != null }
        // A different screen fails here, with both class names in the message.
        assertEquals(screen.name, intent!!.component!!.className)
        return intent!!
    }

    /** The audio codec of a file, read by ffprobe. */
    private fun probe(file: File): String {
        // "a:0" selects the first audio stream, and "csv=p=0" prints only its codec_name value,
        // e.g. "mp3".
        val process = ProcessBuilder("ffprobe", "-v", "error", "-select_streams", "a:0", "-show_entries",
            "stream=codec_name", "-of", "csv=p=0", file.path).start()
        // The output is read to its end before waitFor; a file without audio gives an empty
        // string.
        return process.inputStream.bufferedReader().readText().trim().also { process.waitFor() }
    }

    @Test
    fun `when the app folder cannot be made, nothing converts`() {
        val screen = open(movie("clip.mp4", withAudio = true))
        // The app folder's parent is replaced by a plain file, so the folder cannot be created
        // under it; music keeps that file for clean-up.
        val music = File(StoragePaths.appMusicDir).parentFile!!.apply { deleteRecursively(); parentFile!!.mkdirs(); writeText("a file") }
        screen.findViewById<View>(R.id.convert_video).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_save).performClick()
        // The failure shows err_merging_audio, and the latest dialog is still the rename dialog,
        // which has no progress_number, so no progress dialog opened.
        assertEquals(app.getString(R.string.err_merging_audio), ShadowToast.getTextOfLatestToast())
        assertEquals(null, ShadowDialog.getLatestDialog().findViewById<View>(R.id.progress_number))
        // Deleting the blocking file lets later tests create the folder again.
        music.delete()
    }

    @Test
    fun `a video ffmpeg cannot read ends with a message and no progress dialog`() {
        val video = movie("clip.mp4", withAudio = true)
        val screen = open(video)
        // The file is overwritten after the screen accepted it, so the start-up check passes and
        // only the conversion fails.
        video.writeText("not a video any more")
        screen.findViewById<View>(R.id.convert_video).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_save).performClick()
        // Taken right after save, this is the progress dialog the conversion opened.
        val progress = ShadowDialog.getLatestDialog()
        // Once the convert_failed toast is the latest, the progress dialog must already be closed.
        waitUntil { ShadowToast.getTextOfLatestToast() == app.getString(R.string.convert_failed) }
        assertFalse(progress.isShowing)
    }
}
