/*
 * Checks the audio cutter end to end: a generated MP3 is opened through the same helper the app
 * uses, start and end times are typed into the fields, and Save is tapped. The test then follows
 * the intent to My files and measures or decodes the written file. openCutter builds the activity
 * and waits for the waveform; select and save are shared by every test. The fade checks decode the
 * result with an external ffmpeg process into 8 kHz mono PCM and compare loudness windows with
 * rms.
 */
package com.cyrovia.videotomp3convert.ui.main

import android.app.Activity
import android.content.Intent
import android.os.Environment
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import app.binding.AudioCutterBinding
import app.util.AppUiHelper
import app.util.StoragePaths
import com.cyrovia.videotomp3convert.R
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
import org.robolectric.shadows.ShadowToast
import testsupport.TestMedia
import testsupport.waitUntil
import java.io.File
import kotlin.math.sqrt

@RunWith(RobolectricTestRunner::class)
class AudioCutterActivityTest {

    private val app = RuntimeEnvironment.getApplication()

    /** A [seconds] s MP3 in Music, opened in the cutter as AppUiHelper.openAudioCutter opens it. */
    private fun openCutter(seconds: Int): Pair<AudioCutterActivity, AudioCutterBinding> {
        val song = TestMedia.audio(File(Environment.getExternalStorageDirectory(), "Music/song.mp3"), seconds)
        DeviceMedia.register(app)
        // A plain Activity stands as the caller so the intent AppUiHelper builds can be read back
        // from its started-activity queue and then used to build the cutter.
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        AppUiHelper.openAudioCutter(caller, song.path, "My song")
        val intent = shadowOf(caller).nextStartedActivity
        val activity = Robolectric.buildActivity(AudioCutterActivity::class.java, intent).setup().get()
        // The layout root is the first child of the content frame, so binding it here gives typed
        // access to the cutter's views.
        val binding = AudioCutterBinding.bind(activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0))
        // Waits for the waveform to load the track, which happens off the main thread; later reads
        // of durationMs and the time labels rely on it.
        waitUntil { binding.waveform.isInitialized }
        return activity to binding
    }

    private fun typeTime(field: EditText, text: String) {
        field.setText(text)
        // Only the DONE editor action makes the cutter read the typed value, so setText alone
        // would leave the selection unchanged.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE)
    }

    private fun select(binding: AudioCutterBinding, start: String, end: String) {
        typeTime(binding.startText, start)
        typeTime(binding.endText, end)
    }

    /** Taps save and returns the file My files is opened with. */
    private fun save(binding: AudioCutterBinding): File {
        binding.saveAfterCutter.performClick()
        var next: Intent? = null
        // nextStartedActivity removes the intent from the queue, so also captures it at the moment
        // it is non-null; a second read would return null.
        waitUntil { shadowOf(app).nextStartedActivity?.also { next = it } != null }
        assertEquals(MyFilesActivity::class.java.name, next!!.component!!.className)
        val saved = File(next!!.getStringExtra("key_file_path_audio")!!)
        // Output must land directly in the app's music folder, not in a subfolder or next to the
        // source.
        assertEquals(StoragePaths.appMusicDir, saved.parent)
        return saved
    }

    @Test
    fun opensTrackWithTitleWaveformAndTotalTime() {
        val (_, binding) = openCutter(10)
        assertEquals("My song", binding.toolbar.text.toString())
        // Allows 100 ms either way, because MP3 frame padding keeps decoded durations from
        // matching the generated length exactly.
        assertEquals(10_000.0, binding.waveform.durationMs.toDouble(), 100.0)
        assertEquals("00:10", binding.timeSong.text.toString())
        assertEquals("00:10", binding.timeCut.text.toString())
    }

    @Test
    fun savesTheSelectedRange() {
        val (_, binding) = openCutter(10)
        // Selecting 2 to 5 in a 10 s track gives a 3 s cut, shown as 00:03 and saved as about 3000
        // ms.
        select(binding, "2", "5")
        assertEquals("00:03", binding.timeCut.text.toString())
        val saved = save(binding)
        assertEquals(3000.0, TestMedia.durationMs(saved).toDouble(), 100.0)
    }

    @Test
    fun removeSelectionSavesTheRest() {
        val (_, binding) = openCutter(10)
        select(binding, "2", "5")
        // Spinner entry 1 switches to removing the selection; idling the looper delivers the
        // selection event. The saved file is then the 10 s track minus 3 s, about 7000 ms.
        binding.spnType.setSelection(1)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(7000.0, TestMedia.durationMs(save(binding)).toDouble(), 100.0)
    }

    @Test
    fun fadeInMakesTheStartQuieter() {
        val (_, binding) = openCutter(10)
        select(binding, "2", "5")
        binding.actionFade.performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<Spinner>(R.id.txtFadeIn).setSelection(1)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        dialog.findViewById<TextView>(R.id.btn_yes).performClick()
        assertTrue(!dialog.isShowing)
        val pcm = decode(save(binding))
        // At 8000 samples a second, samples 0 to 1600 are the first 0.2 s of the 3 s cut and 16000
        // to 17600 are 2.0 to 2.2 s. The faded opening must have under a quarter of the later RMS.
        assertTrue(rms(pcm, 0, 1600) < rms(pcm, 16000, 17600) / 4)
    }

    @Test
    fun fadeLongerThanSelectionIsRefused() {
        val (_, binding) = openCutter(10)
        select(binding, "2", "5")
        binding.actionFade.performClick()
        val dialog = ShadowDialog.getLatestDialog()
        // Entry 3 is chosen as a fade the code rejects for a 3 s selection; the toast, the
        // still-open dialog and the unchanged static fadeInSeconds of 0 together show nothing was
        // applied.
        dialog.findViewById<Spinner>(R.id.txtFadeIn).setSelection(3)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        dialog.findViewById<TextView>(R.id.btn_yes).performClick()
        assertEquals(app.getString(R.string.alert_select_fade), ShadowToast.getTextOfLatestToast())
        assertTrue(dialog.isShowing)
        assertEquals(0, AudioCutterActivity.fadeInSeconds)
    }

    /** The file decoded by ffmpeg to mono 16-bit PCM at 8 kHz. */
    private fun decode(file: File): ShortArray {
        // The trailing "-" sends raw s16le samples to stdout. ffmpeg must be on the PATH of the
        // machine running the tests.
        val process = ProcessBuilder("ffmpeg", "-v", "error", "-i", file.path, "-ac", "1", "-ar", "8000",
            "-f", "s16le", "-").start()
        // Output is read to the end before waitFor, because a full pipe would otherwise block
        // ffmpeg and waitFor would never return.
        val bytes = process.inputStream.readBytes()
        process.waitFor()
        // Little-endian pairs: the low byte is masked to 0..255, the high byte keeps its sign. For
        // example 0x34, 0x12 gives 0x1234, and 0xFF, 0xFF gives -256 or 255, which is -1.
        return ShortArray(bytes.size / 2) { i ->
            ((bytes[2 * i].toInt() and 0xFF) or (bytes[2 * i + 1].toInt() shl 8)).toShort()
        }
    }

    /**
     * Root mean square over [from, to): sums squares as doubles so 16-bit samples cannot overflow,
     * divides by the window length, then takes the square root.
     */
    private fun rms(pcm: ShortArray, from: Int, to: Int): Double =
        sqrt((from until to).sumOf { pcm[it].toDouble() * pcm[it] } / (to - from))
}
