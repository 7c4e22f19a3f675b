/*
 * Loads the track's levels in the background through ffmpeg, then drives one selection (startMs,
 * endMs) that every control funnels through setRange. setRange clamps the selection and refreshes
 * the texts, the waveform shading and the marker positions. The waveform and the two markers call
 * back through their listener interfaces, and any scroll or zoom re-places the markers. A
 * MediaPlayer previews what the cut will produce: a tick posted every TICK_MS follows its
 * position, skips a removed range and starts FadeCountDownTimer instances for the fades. Saving
 * runs an asynchronous ffmpeg session whose result is handled on the UI thread. Controls stay
 * disabled until the levels have loaded.
 */
package com.cyrovia.videotomp3convert.ui.main

import adapter.SpinnerTextAdapter
import ads.PlaceName
import ads.manager.AdsManager
import android.content.Intent
import android.media.MediaPlayer
import android.media.MediaScannerConnection
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.AbsoluteLayout
import android.widget.AdapterView
import android.widget.EditText
import android.widget.SeekBar
import android.widget.Spinner
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import app.binding.AudioCutterBinding
import app.util.AppUiHelper
import app.util.PermissionUtils
import app.util.StoragePaths
import com.arthenica.ffmpegkit.FFmpegKit
import com.arthenica.ffmpegkit.FFmpegSession
import com.arthenica.ffmpegkit.ReturnCode
import com.cyrovia.videotomp3convert.R
import com.cyrovia.videotomp3convert.customview.CustomSpinner
import com.cyrovia.videotomp3convert.customview.MarkerView
import com.cyrovia.videotomp3convert.customview.WaveformView
import com.cyrovia.videotomp3convert.dialog.FadeDialog
import cyletra.codebase.ActivityWindowUtils
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import prefs.CutterPreferences
import prefs.PrefsManager
import util.TimeUtils
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.util.Locale
import javax.inject.Inject
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * Audio cutter: shows the track's waveform, lets the user pick a range (markers, typed times,
 * +/- buttons, zoom), previews it with the chosen fades and speed, and saves it as an MP3 in the
 * app folder, keeping the range or removing it. Opened by AppUiHelper.openAudioCutter with the
 * file path as the intent data and the "title" extra.
 */
@AndroidEntryPoint
class AudioCutterActivity : Hilt_AudioCutterActivity(), MarkerView.MarkerListener,
    WaveformView.WaveformListener {

    /**
     * Static fields outlive any single activity instance, so resetEffects zeroes the fades each
     * time a track is opened.
     */
    companion object {
        /** Length of the audio the cut produces, in whole seconds; set by computeSelectionLength(). */
        @JvmField
        var selectionSeconds = 0

        /** Fade-in seconds, set by FadeDialog on a successful apply. */
        @JvmField
        var fadeInSeconds = 0

        /** Fade-out seconds, set by FadeDialog on a successful apply. */
        @JvmField
        var fadeOutSeconds = 0

        /** Levels are read from the track decoded to mono 16-bit PCM at this rate. */
        private const val DECODE_SAMPLE_RATE = 8000

        /** One waveform gain per 20 ms. */
        private const val FRAMES_PER_SECOND = 50

        /** Shortest selection the markers and fields allow. */
        private const val MIN_SELECTION_MS = 100

        /** Step of the +/- buttons. */
        private const val TIME_STEP_MS = 1000

        /** Jump of rewind / forward. */
        private const val SEEK_STEP_MS = 5000

        /**
         * Sets the period of the playback tick and of each fade timer step; it is also the
         * shortest fade wall time in startFade.
         */
        private const val TICK_MS = 50L

        /**
         * These are the positions of the type spinner's entries, since cutType is taken straight
         * from the selected position.
         */
        private const val CUT_TYPE_KEEP = 0
        private const val CUT_TYPE_REMOVE = 1

        /** Playback speed of FadeDialog's segments 1..5. */
        private val SPEED_FACTORS = floatArrayOf(0.5f, 0.75f, 1.0f, 1.5f, 2.0f)
    }

    @Inject
    lateinit var adsManager: AdsManager

    /**
     * Built on first use, which is setContentView in onCreate; every later access sees the same
     * inflated views.
     */
    private val binding by lazy { AudioCutterBindingFactory(this)() as AudioCutterBinding }

    /** True while the fade-out of the preview lowers the volume. */
    var isFadeOutRunning = false

    /** True while the fade-in of the preview raises the volume. */
    var isFadeInRunning = false

    /** True while the preview plays; the fade timers stop following otherwise. */
    var isFollowingPlayback = false

    /**
     * Holds the one running fade. startFade cancels the previous timer before making a new one,
     * and pause, seek and destroy cancel it too.
     */
    var fadeTimer: FadeCountDownTimer? = null

    private lateinit var cutterPreferences: CutterPreferences
    private var filePath: String = ""
    private var trackTitle: String = ""
    /**
     * Stays 0 until the levels load; setRange, seekTo, startPlayback and saveCut return early
     * while it is 0.
     */
    private var durationMs = 0
    /**
     * setRange keeps 0 <= startMs and startMs + gap <= endMs <= durationMs.
     */
    private var startMs = 0
    private var endMs = 0
    /**
     * The last shown position, which is where the next preview starts from.
     */
    private var playPositionMs = 0
    /**
     * Set straight from the spinner position: 0 keeps the range and 1 removes it.
     */
    private var cutType = CUT_TYPE_KEEP
    private var player: MediaPlayer? = null
    /**
     * Mirrors the player volume, so raiseVolumeBy and lowerVolumeBy step from the current value.
     */
    private var volume = 1f
    /**
     * The marker drag anchor. onDrag measures the whole distance from the touch x and marker time
     * at drag start, so rounding does not build up over many moves.
     */
    private var dragStartX = 0f
    private var dragStartMs = 0
    /**
     * Non-null while a save runs; saveCut refuses to start a second one, and onDestroy cancels it.
     */
    private var saveSession: FFmpegSession? = null
    /**
     * Set only after a save succeeds, and handed to My files by openMyFiles.
     */
    private var savedFilePath: String? = null
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Reposts itself only while isFollowingPlayback, so pausePlayback stops the loop both by the
     * flag and by removing pending callbacks.
     */
    private val playbackTick = object : Runnable {
        override fun run() {
            onPlaybackTick()
            if (isFollowingPlayback) {
                handler.postDelayed(this, TICK_MS)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // Must exist before resetEffects, which writes to it.
        cutterPreferences = CutterPreferences(this)
        resetEffects()
        // A file URI gives its path. Otherwise the raw data string is used as the path, and with
        // no data at all filePath stays empty.
        filePath = intent.data?.path ?: intent.dataString.orEmpty()
        // A missing or blank title falls back to the file name without its extension, so
        // "/music/song.mp3" shows as "song".
        trackTitle = intent.getStringExtra("title").takeUnless { it.isNullOrBlank() }
            ?: File(filePath).nameWithoutExtension
        binding.toolbar.text = trackTitle

        setupViews()
        lifecycleScope.launch {
            // CREATED: an action event that ends while a full-screen ad covers this screen is not lost.
            collectActionEvents(
                Lifecycle.State.CREATED,
                adsManager.observeFullScreenEvents(),
                this@AudioCutterActivity
            )
        }
        // Both full-screen ads are preloaded now, so they may be ready when save succeeds or back
        // is pressed.
        adsManager.preloadFullScreen(this, PlaceName.ACTION_SAVE_AUDIO_CUTTER_SUCCESS)
        adsManager.preloadFullScreen(this, PlaceName.ACTION_BACK_IN_AUDIO_CUTTER)
        // The back callback stays enabled, so back always goes through requestBack.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() = requestBack()
        })
        // Runs after setupViews has disabled the controls, and loading enables them again.
        loadWaveform()
    }

    /** Each opened track starts without fades and at normal speed. */
    private fun resetEffects() {
        // Clears both the static seconds and the stored dialog state, so FadeDialog opens without
        // fades.
        fadeInSeconds = 0
        fadeOutSeconds = 0
        cutterPreferences.putLong("FADE_IN", 0)
        cutterPreferences.putLong("FADE_OUT", 0)
        cutterPreferences.setFadeInPosition(0)
        cutterPreferences.setFadeOutPosition(0)
        cutterPreferences.setSpeedMode(CutterPreferences.SPEED_MODE_NORMAL)
    }

    private fun setupViews() {
        binding.back.setOnClickListener { requestBack() }
        binding.startMarker.setListener(this)
        binding.endMarker.setListener(this)
        binding.waveform.setListener(this)
        // The same button plays or pauses, depending on whether the preview is running.
        binding.play.setOnClickListener { if (isFollowingPlayback) pausePlayback() else startPlayback() }
        binding.rew.setOnClickListener { seekBy(-SEEK_STEP_MS) }
        binding.ffwd.setOnClickListener { seekBy(SEEK_STEP_MS) }
        binding.zoomIn.setOnClickListener { binding.waveform.zoomIn() }
        binding.zoomOut.setOnClickListener { binding.waveform.zoomOut() }
        // Selects the whole track and returns to the unzoomed view.
        binding.actionReset.setOnClickListener {
            setRange(0, durationMs)
            binding.waveform.resetZoom()
        }
        // setRange clamps these steps. In a 10000 ms track with the end at 10000, start 9000 +
        // 1000 becomes 9900, which keeps the 100 ms gap.
        binding.increaseTimeStart.setOnClickListener { setRange(startMs + TIME_STEP_MS, endMs) }
        binding.reduceTimeStart.setOnClickListener { setRange(startMs - TIME_STEP_MS, endMs) }
        binding.increaseTimeEnd.setOnClickListener { setRange(startMs, endMs + TIME_STEP_MS) }
        binding.reduceTimeEnd.setOnClickListener { setRange(startMs, endMs - TIME_STEP_MS) }
        setupTimeField(binding.startText, true)
        setupTimeField(binding.endText, false)
        binding.actionFade.setOnClickListener { showFadeDialog() }
        binding.saveAfterCutter.setOnClickListener { saveCut() }
        binding.timeline.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Only user drags seek, because showPosition also sets the progress and would
                // otherwise seek again on every tick.
                if (fromUser) {
                    seekTo(progress)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) = Unit

            override fun onStopTrackingTouch(seekBar: SeekBar) = Unit
        })

        // The entries' order must match CUT_TYPE_KEEP and CUT_TYPE_REMOVE.
        val types = resources.getStringArray(R.array.cutter_types).toCollection(ArrayList())
        binding.spnType.adapter = SpinnerTextAdapter(this, types)
        binding.spnType.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Changing the type changes what the preview plays, so a running preview is paused
                // first.
                if (cutType != position) {
                    pausePlayback()
                }
                cutType = position
                binding.lblImgOmit.visibility =
                    if (position == CUT_TYPE_REMOVE) View.VISIBLE else View.GONE
                // Refreshes selectionSeconds, which depends on the type.
                updateTimes()
            }

            override fun onNothingSelected(parent: AdapterView<*>?) = Unit
        }
        binding.spnType.setSpinnerEventsListener(object : CustomSpinner.SpinnerEventsListener {
            override fun onSpinnerOpened(spinner: Spinner) = pausePlayback()

            override fun onSpinnerClosed(spinner: Spinner) = Unit
        })
        // Markers are placed from view positions, so they are re-placed whenever the waveform's
        // container is laid out.
        binding.bgrWaveform.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ -> placeMarkers() }
        // Controls stay disabled until loadWaveform succeeds, and stay disabled if it fails.
        setControlsEnabled(false)
    }

    private fun setupTimeField(field: EditText, isStart: Boolean) {
        // Returns false after handling done, so the IME's default action still runs.
        field.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                applyTypedTime(field, isStart)
                AppUiHelper.hideKeyboard(this)
                field.clearFocus()
            }
            false
        }
        // Leaving the field commits the typed time even without pressing done.
        field.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                applyTypedTime(field, isStart)
            }
        }
    }

    private fun applyTypedTime(field: EditText, isStart: Boolean) {
        // Typing before the track has loaded is ignored.
        if (durationMs <= 0) {
            return
        }
        val millis = parseTime(field.text.toString())
        if (millis < 0 || millis > durationMs) {
            AppUiHelper.showToast(this, R.string.cutter_invalid_time)
            // Rewrites both fields with the current range, which throws away the bad text.
            updateTimes()
            return
        }
        if (isStart) setRange(millis, endMs) else setRange(startMs, millis)
    }

    /** "h:mm:ss", "m:ss" or seconds, each with optional decimals; -1 when it is none of these. */
    private fun parseTime(text: String): Int {
        val parts = text.trim().replace(',', '.').split(":")
        if (parts.isEmpty() || parts.size > 3) {
            return -1
        }
        var seconds = 0.0
        for ((index, part) in parts.withIndex()) {
            val value = part.toDoubleOrNull() ?: return -1
            // Only the first part may be 60 or more, so "90" is 90 s but "1:75" is rejected.
            if (value < 0 || (index > 0 && value >= 60)) {
                return -1
            }
            seconds = seconds * 60 + value
        }
        // Truncates toward zero, so fractions of a millisecond are dropped.
        return (seconds * 1000).toInt()
    }

    private fun formatPrecise(millis: Int): String {
        // Adds tenths of a second: 12345 ms gives the formatted 12345 followed by ".3".
        val tenths = (millis % 1000) / 100
        return TimeUtils.formatTime(millis) + "." + tenths
    }

    // region Waveform

    private fun loadWaveform() {
        // The loading view covers the screen until the levels are ready or loading fails.
        ActivityWindowUtils.showLoadingView(this)
        val input = filePath
        // One fixed cache file is reused for every load; "-y" lets ffmpeg overwrite it.
        val pcmFile = File(cacheDir, "cutter_waveform.pcm")
        lifecycleScope.launch {
            // Decoding runs on the IO dispatcher. The rest runs on the main thread and is skipped
            // if lifecycleScope is cancelled with the activity.
            val levels = withContext(Dispatchers.IO) { decodeLevels(input, pcmFile) }
            ActivityWindowUtils.removeLoadingView(this@AudioCutterActivity)
            if (levels == null) {
                AppUiHelper.showToast(this@AudioCutterActivity, R.string.cutter_load_failed)
                return@launch
            }
            durationMs = levels.second
            binding.waveform.setGains(levels.first, FRAMES_PER_SECOND, durationMs)
            binding.timeSong.text = TimeUtils.formatTime(durationMs)
            binding.timeline.max = durationMs
            setControlsEnabled(true)
            // The first selection covers the whole track.
            setRange(0, durationMs)
        }
    }

    /**
     * Decodes the track through ffmpeg to mono 16-bit PCM and takes the peak of each frame,
     * scaled so the loudest frame is 1. Returns the gains and the duration in ms, or null.
     */
    private fun decodeLevels(input: String, pcmFile: File): Pair<FloatArray, Int>? {
        // Drops any video and writes raw mono signed 16-bit little-endian samples at 8000 Hz.
        val session = FFmpegKit.executeWithArguments(
            arrayOf(
                "-y", "-i", input, "-vn", "-ac", "1", "-ar", DECODE_SAMPLE_RATE.toString(),
                "-f", "s16le", "-acodec", "pcm_s16le", pcmFile.path
            )
        )
        if (!ReturnCode.isSuccess(session.returnCode) || !pcmFile.exists()) {
            // A failed run may leave a partial file, so it is deleted.
            pcmFile.delete()
            return null
        }
        // 8000 / 50 = 160 samples, or 320 bytes, per gain.
        val samplesPerFrame = DECODE_SAMPLE_RATE / FRAMES_PER_SECOND
        val totalSamples = pcmFile.length() / 2
        // Rounds up, so 80001 samples give 501 frames, the last one holding a single sample.
        val frameCount = ((totalSamples + samplesPerFrame - 1) / samplesPerFrame).toInt()
        if (frameCount == 0) {
            pcmFile.delete()
            return null
        }
        val gains = FloatArray(frameCount)
        BufferedInputStream(FileInputStream(pcmFile), 1 shl 16).use { stream ->
            val buffer = ByteArray(samplesPerFrame * 2)
            var frame = 0
            while (frame < frameCount) {
                var read = 0
                // Fills the whole buffer unless the stream ends, since one read may return fewer
                // bytes than asked.
                while (read < buffer.size) {
                    val count = stream.read(buffer, read, buffer.size - read)
                    if (count < 0) break
                    read += count
                }
                // Stops early if the file ends before frameCount frames; the frames not read keep
                // a gain of 0.
                if (read <= 0) break
                var peak = 0
                var i = 0
                // An odd trailing byte has no partner and is skipped.
                while (i + 1 < read) {
                    // Little-endian: the low byte is masked to unsigned, and the signed high byte
                    // carries the sign. Bytes 0x00, 0x80 give -32768, whose abs of 32768 yields a
                    // gain of 1.0.
                    val sample = (buffer[i].toInt() and 0xFF) or (buffer[i + 1].toInt() shl 8)
                    peak = max(peak, abs(sample))
                    i += 2
                }
                gains[frame++] = peak / 32768f
            }
        }
        pcmFile.delete()
        val loudest = gains.maxOrNull() ?: 0f
        // Silent audio leaves every gain at 0 rather than dividing by zero.
        if (loudest > 0f) {
            for (i in gains.indices) gains[i] /= loudest
        }
        // The duration comes from the sample count: 80000 samples * 1000 / 8000 = 10000 ms.
        return gains to (totalSamples * 1000 / DECODE_SAMPLE_RATE).toInt()
    }

    /**
     * Markers are drawn from pixel positions, so they follow every scroll and zoom.
     */
    override fun onWaveformChanged() = placeMarkers()

    override fun onWaveformTapped(millis: Int) = seekTo(millis)

    // endregion

    // region Range

    private fun setControlsEnabled(enabled: Boolean) {
        // Every control that acts on the loaded track, including the typed fields and the spinner.
        listOf(
            binding.play, binding.rew, binding.ffwd, binding.saveAfterCutter, binding.actionFade,
            binding.actionReset, binding.zoomIn, binding.zoomOut, binding.increaseTimeStart,
            binding.reduceTimeStart, binding.increaseTimeEnd, binding.reduceTimeEnd,
            binding.startText, binding.endText, binding.timeline, binding.spnType
        ).forEach { it.isEnabled = enabled }
    }

    /** Sets the selection, kept inside the track and at least MIN_SELECTION_MS long. */
    private fun setRange(start: Int, end: Int) {
        if (durationMs <= 0) {
            return
        }
        // On tracks shorter than 100 ms the gap shrinks to the whole track, so the selection is
        // the whole track.
        val gap = min(MIN_SELECTION_MS, durationMs)
        var newStart = start.coerceIn(0, durationMs - gap)
        var newEnd = end.coerceIn(gap, durationMs)
        // The changed end yields. With start 0 and end 5000, asking for start 4950 gives start
        // 4900, while asking for end 50 instead gives end 100.
        if (newEnd - newStart < gap) {
            // The end that moved gives way to the other one.
            if (newStart != startMs) newStart = newEnd - gap else newEnd = newStart + gap
        }
        startMs = newStart
        endMs = newEnd
        // If the preview is playing a kept range that no longer holds the play position, it jumps
        // to the new start.
        if (isFollowingPlayback && cutType == CUT_TYPE_KEEP && playPositionMs !in startMs until endMs) {
            seekTo(startMs)
        }
        updateTimes()
    }

    /**
     * The one place that refreshes every time display, the shading, selectionSeconds and the
     * markers; the spinner and the fade dialog call it too.
     */
    private fun updateTimes() {
        binding.waveform.setSelection(startMs, endMs)
        binding.timeStar.text = TimeUtils.formatTime(startMs)
        binding.timeEnd.text = TimeUtils.formatTime(endMs)
        binding.markStart.text = TimeUtils.formatTime(startMs)
        binding.markEnd.text = TimeUtils.formatTime(endMs)
        binding.startText.setText(formatPrecise(startMs))
        binding.endText.setText(formatPrecise(endMs))
        binding.timeCut.text = TimeUtils.formatTime(endMs - startMs)
        computeSelectionLength()
        placeMarkers()
    }

    /** Moves the markers and their time labels over the waveform to the selection's ends. */
    private fun placeMarkers() {
        val waveform = binding.waveform
        // The width is 0 before the first layout; the layout listener calls this again once it is
        // set.
        if (waveform.width == 0 || durationMs <= 0) {
            return
        }
        placeMarker(binding.startMarker, binding.markStart, startMs)
        placeMarker(binding.endMarker, binding.markEnd, endMs)
    }

    private fun placeMarker(marker: MarkerView, label: View, millis: Int) {
        val waveform = binding.waveform
        // Centres the marker on the time. With waveform.left 16, the time at 500 px, offset 200
        // and a 40 px marker, x = 16 + 500 - 200 - 20 = 296.
        val x = waveform.left + waveform.millisToPixels(millis) - waveform.offset - marker.width / 2
        // A marker counts as shown only when its centre lies over the waveform; INVISIBLE keeps
        // its layout slot.
        val visible = x + marker.width / 2 in waveform.left..waveform.right
        moveTo(marker, x)
        marker.visibility = if (visible) View.VISIBLE else View.INVISIBLE
        // Centres the label over the marker but keeps it inside the container, flush to the edge
        // when it would overflow.
        val labelX = (x + marker.width / 2 - label.width / 2)
            .coerceIn(0, max(0, binding.bgrWaveform.width - label.width))
        moveTo(label, labelX)
        label.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    @Suppress("DEPRECATION")
    private fun moveTo(view: View, x: Int) {
        // The markers and labels must sit in an AbsoluteLayout; an unchanged x skips the layout
        // request.
        val params = view.layoutParams as AbsoluteLayout.LayoutParams
        if (params.x != x) {
            params.x = x
            view.layoutParams = params
        }
    }

    override fun onDragStart(marker: MarkerView, mousePos: Float) {
        dragStartX = mousePos
        dragStartMs = if (marker === binding.startMarker) startMs else endMs
    }

    override fun onDrag(marker: MarkerView, mousePos: Float) {
        // Converts the finger's distance at the current zoom: when 1 px is 60 ms, a 10 px drag
        // moves 600 ms, and setRange clamps the result.
        val millis = dragStartMs + binding.waveform.pixelsToMillis((mousePos - dragStartX).toInt())
        if (marker === binding.startMarker) setRange(millis, endMs) else setRange(startMs, millis)
    }

    override fun onDragEnd(marker: MarkerView) {
        // Scrolls so the dropped marker's time is in view.
        binding.waveform.showMillis(if (marker === binding.startMarker) startMs else endMs)
    }

    override fun onMoveLeft(marker: MarkerView, steps: Int) = moveMarker(marker, -steps)

    override fun onMoveRight(marker: MarkerView, steps: Int) = moveMarker(marker, steps)

    private fun moveMarker(marker: MarkerView, steps: Int) {
        // Each step is at least 10 ms, so key steps still move the marker when deep zoom makes a
        // pixel only a few ms.
        val delta = if (steps < 0) {
            -max(binding.waveform.pixelsToMillis(-steps), 10 * -steps)
        } else {
            max(binding.waveform.pixelsToMillis(steps), 10 * steps)
        }
        if (marker === binding.startMarker) setRange(startMs + delta, endMs) else setRange(startMs, endMs + delta)
    }

    override fun onCenterPressed(marker: MarkerView) {
        // The start marker plays from the start; the end marker plays the last 5 s of the
        // selection, but never from before the start.
        seekTo(if (marker === binding.startMarker) startMs else max(startMs, endMs - SEEK_STEP_MS))
        if (!isFollowingPlayback) startPlayback()
    }

    override fun onFocused(marker: MarkerView) {
        binding.waveform.showMillis(if (marker === binding.startMarker) startMs else endMs)
    }

    override fun onDrawn() = Unit

    override fun onKeyReleased() = Unit

    /** Length in ms of the audio the cut produces (before the speed change). */
    private fun outputLengthMs(): Int =
        if (cutType == CUT_TYPE_KEEP) endMs - startMs else durationMs - (endMs - startMs)

    /** Sets selectionSeconds, which FadeDialog checks the fades against. */
    fun computeSelectionLength() {
        // Whole seconds truncated, so 7900 ms gives 7.
        selectionSeconds = outputLengthMs() / 1000
    }

    // endregion

    // region Preview

    private fun fadeInMs() = fadeInSeconds * 1000

    private fun fadeOutMs() = fadeOutSeconds * 1000

    /**
     * Speed modes 1..5 map to indexes 0..4, and values outside that range are clamped, so mode 3
     * plays at 1.0.
     */
    private fun speedFactor(): Float =
        SPEED_FACTORS[(cutterPreferences.getSpeedMode() - 1).coerceIn(0, SPEED_FACTORS.size - 1)]

    /** Where the produced audio starts and ends on the track. */
    private fun outputStartMs() = if (cutType == CUT_TYPE_KEEP) startMs else if (startMs > 0) 0 else endMs

    /**
     * When removing, the output ends at the track end unless the removed range reaches it, in
     * which case it ends at startMs.
     */
    private fun outputEndMs() = if (cutType == CUT_TYPE_KEEP) endMs else if (endMs < durationMs) durationMs else startMs

    private fun ensurePlayer(): MediaPlayer? {
        // The player is built once and reused until stopPlayback or onDestroy releases it.
        player?.let { return it }
        return try {
            MediaPlayer().apply {
                setDataSource(filePath)
                prepare()
                setOnCompletionListener { onPreviewEnded() }
            }.also { player = it }
        } catch (e: Exception) {
            // On failure player stays null, so the next play tries again.
            null
        }
    }

    private fun startPlayback() {
        if (durationMs <= 0) {
            return
        }
        val mediaPlayer = ensurePlayer() ?: run {
            AppUiHelper.showToast(this, R.string.cutter_load_failed)
            return
        }
        var from = playPositionMs
        // A kept range plays only inside itself, and a removed range is never played from inside.
        if (cutType == CUT_TYPE_KEEP && from !in startMs until endMs) from = startMs
        if (cutType == CUT_TYPE_REMOVE && from in startMs until endMs) from = endMs
        // At or past the output end, playback restarts from the output start.
        if (from >= outputEndMs()) from = outputStartMs()
        playPositionMs = from
        try {
            // Speed can only be set on API 23 and later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                mediaPlayer.playbackParams = mediaPlayer.playbackParams.setSpeed(speedFactor())
            }
        } catch (e: Exception) {
            // Speed is then heard only in the saved file.
        }
        mediaPlayer.seekTo(from)
        isFadeOutRunning = false
        isFadeInRunning = false
        fadeTimer?.cancel()
        fadeTimer = null
        isFollowingPlayback = true
        // Fades in only when starting at the output start; a start anywhere else plays at full
        // volume.
        if (fadeInMs() > 0 && from == outputStartMs()) {
            setVolume(0f)
            isFadeInRunning = true
            startFade(0, fadeInMs())
        } else {
            setVolume(1f)
        }
        mediaPlayer.start()
        binding.play.setImageResource(R.drawable.ic_cutter_pause)
        binding.play.contentDescription = getString(R.string.cutter_pause)
        // Removes any pending tick, so only one tick loop ever runs.
        handler.removeCallbacks(playbackTick)
        handler.postDelayed(playbackTick, TICK_MS)
    }

    /** Starts a fade timer: mode 0 raises the volume to 1, otherwise it lowers it to 0. */
    private fun startFade(mode: Int, fadeMs: Int) {
        // Turns output time into wall time. A 3000 ms fade at speed 1.5 takes 2000 ms, so each 50
        // ms tick moves the volume by 0.025 and 40 ticks span 0 to 1.
        val wallMs = max(TICK_MS, (fadeMs / speedFactor()).toLong())
        val step = TICK_MS.toFloat() / wallMs
        fadeTimer?.cancel()
        fadeTimer = FadeCountDownTimer(mode, this, step, wallMs, TICK_MS).also { it.start() }
    }

    private fun onPlaybackTick() {
        val mediaPlayer = player ?: return
        if (!isFollowingPlayback) return
        var position = mediaPlayer.currentPosition
        // Skips over a removed range as soon as the player enters it.
        if (cutType == CUT_TYPE_REMOVE && position in startMs until endMs) {
            position = endMs
            // A removed range that reaches the track end leaves nothing after it, so the preview
            // ends here.
            if (position >= durationMs) {
                onPreviewEnded()
                return
            }
            mediaPlayer.seekTo(position)
        }
        // Once past the fade-in length, the volume snaps to full in case the timer has not
        // finished.
        if (isFadeInRunning && position >= outputStartMs() + fadeInMs()) {
            isFadeInRunning = false
            setVolume(1f)
        }
        val outputEnd = outputEndMs()
        // Starts the fade-out fadeOutMs before the output end, over the time left; a seek close to
        // the end gets a shorter fade, and the fade-out takes over from any fade-in.
        if (fadeOutMs() > 0 && !isFadeOutRunning && position >= outputEnd - fadeOutMs()) {
            isFadeOutRunning = true
            isFadeInRunning = false
            startFade(1, max(0, outputEnd - position))
        }
        showPosition(position)
        // A kept range ends at endMs. Otherwise the completion listener or the check above ends
        // the preview.
        if (cutType == CUT_TYPE_KEEP && position >= endMs) {
            onPreviewEnded()
        }
    }

    private fun onPreviewEnded() {
        pausePlayback()
        // The cursor returns to the output start, so the next play begins there.
        showPosition(outputStartMs())
    }

    private fun showPosition(position: Int) {
        playPositionMs = position
        binding.progress.text = TimeUtils.formatTime(position)
        binding.timeline.progress = position
        binding.waveform.setPlayback(position)
    }

    private fun seekTo(millis: Int) {
        if (durationMs <= 0) return
        val position = millis.coerceIn(0, durationMs)
        // While playing, a seek also drops the fades and restores full volume; while paused, only
        // the position is kept for the next startPlayback.
        if (isFollowingPlayback) {
            player?.seekTo(position)
            isFadeOutRunning = false
            fadeTimer?.cancel()
            isFadeInRunning = false
            setVolume(1f)
        }
        showPosition(position)
    }

    private fun seekBy(deltaMs: Int) {
        val target = playPositionMs + deltaMs
        // In keep mode, rewind and forward stay inside the selection.
        seekTo(if (cutType == CUT_TYPE_KEEP) target.coerceIn(startMs, endMs) else target)
    }

    private fun pausePlayback() {
        handler.removeCallbacks(playbackTick)
        isFollowingPlayback = false
        isFadeInRunning = false
        isFadeOutRunning = false
        fadeTimer?.cancel()
        fadeTimer = null
        player?.let { if (it.isPlaying) it.pause() }
        binding.play.setImageResource(R.drawable.ic_cutter_play)
        binding.play.contentDescription = getString(R.string.cutter_play)
    }

    /** Stops the preview and releases the player. */
    fun stopPlayback() {
        // Pauses first, so the tick loop and fade timer stop before the player is released.
        pausePlayback()
        player?.release()
        player = null
    }

    private fun setVolume(value: Float) {
        // Clamped, so repeated raise or lower steps stop at 0 and 1.
        volume = value.coerceIn(0f, 1f)
        player?.setVolume(volume, volume)
    }

    /**
     * Both go through setVolume, which updates the player only while one exists.
     */
    fun raiseVolumeBy(step: Float) = setVolume(volume + step)

    fun lowerVolumeBy(step: Float) = setVolume(volume - step)

    // endregion

    // region Fades, save, navigation

    private fun showFadeDialog() {
        // Pauses first, because new fades apply only from the next play.
        pausePlayback()
        FadeDialog.FadeDialogBuilder(this)
            .setCancelable(false)
            .setApplyListener { updateTimes() }
            .show()
    }

    private fun saveCut() {
        // Refused before the track loads and while an earlier save is still running.
        if (durationMs <= 0 || saveSession != null) return
        pausePlayback()
        // Refreshes selectionSeconds before the length check.
        computeSelectionLength()
        if (outputLengthMs() <= 0) {
            AppUiHelper.showToast(this, R.string.cutter_invalid_time)
            return
        }
        // The same folder that My files lists.
        val outDir = File(
            if (PermissionUtils.usesScopedStorage()) StoragePaths.appMusicDir else StoragePaths.appStorageDir
        )
        if (!outDir.exists() && !outDir.mkdirs()) {
            AppUiHelper.showToast(this, R.string.cutter_save_failed)
            return
        }
        // Named after the source file; a blank name becomes "audio".
        val outFile = uniqueOutputFile(outDir, File(filePath).nameWithoutExtension.ifBlank { "audio" })
        ActivityWindowUtils.showLoadingView(this)
        // The callback runs off the main thread, so the result is handled through runOnUiThread.
        saveSession = FFmpegKit.executeWithArgumentsAsync(buildCutCommand(outFile.path)) { session ->
            runOnUiThread { onSaveFinished(session, outFile) }
        }
    }

    /** "name.mp3", or "name(1).mp3", "name(2).mp3" ... when taken. */
    private fun uniqueOutputFile(dir: File, baseName: String): File {
        // "song.mp3" is tried first, then "song(1).mp3", "song(2).mp3" and so on, until a free
        // name is found.
        var file = File(dir, "$baseName.mp3")
        var count = 1
        while (file.exists()) {
            file = File(dir, "$baseName($count).mp3")
            count++
        }
        return file
    }

    /**
     * Locale.US keeps a dot as the decimal mark, so 2500 ms becomes "2.500".
     */
    private fun seconds(millis: Int) = String.format(Locale.US, "%.3f", millis / 1000.0)

    /** ffmpeg arguments: trim (or cut out) the range, then the fades, then the speed change. */
    private fun buildCutCommand(output: String): Array<String> {
        val effects = mutableListOf<String>()
        val length = outputLengthMs()
        // Fades run after the trim, so st=0 is the start of the output.
        if (fadeInMs() > 0) effects += "afade=t=in:st=0:d=${seconds(fadeInMs())}"
        if (fadeOutMs() > 0) {
            // A 3000 ms output with a 1000 ms fade-out fades from st=2.000 for d=1.000.
            effects += "afade=t=out:st=${seconds(max(0, length - fadeOutMs()))}:d=${seconds(fadeOutMs())}"
        }
        val speed = speedFactor()
        // atempo comes after the fades, so fade times are in unchanged time, matching
        // outputLengthMs; 0.75 is written as "0.75".
        if (speed != 1f) effects += "atempo=${String.format(Locale.US, "%.2f", speed)}"
        val encode = arrayOf("-acodec", "libmp3lame", "-b:a", "128k", output)
        if (cutType == CUT_TYPE_KEEP) {
            // Keeping 2000..5000 gives "atrim=start=2.000:end=5.000,asetpts=PTS-STARTPTS" followed
            // by the effects.
            val chain = listOf("atrim=start=${seconds(startMs)}:end=${seconds(endMs)}", "asetpts=PTS-STARTPTS") + effects
            return arrayOf("-y", "-i", filePath, "-vn", "-af", chain.joinToString(",")) + encode
        }
        // Builds the audio before and after the removed range. At least one part exists, because
        // saveCut has already rejected an empty output.
        val parts = mutableListOf<String>()
        if (startMs > 0) parts += "atrim=end=${seconds(startMs)},asetpts=PTS-STARTPTS"
        if (endMs < durationMs) parts += "atrim=start=${seconds(endMs)},asetpts=PTS-STARTPTS"
        val tail = if (effects.isEmpty()) "" else "," + effects.joinToString(",")
        // Both parts are joined end to end by concat, and the fades and speed apply to the joined
        // result.
        val graph = if (parts.size == 2) {
            "[0:a]${parts[0]}[a0];[0:a]${parts[1]}[a1];[a0][a1]concat=n=2:v=0:a=1$tail[out]"
        } else {
            "[0:a]${parts[0]}$tail[out]"
        }
        return arrayOf("-y", "-i", filePath, "-filter_complex", graph, "-map", "[out]") + encode
    }

    private fun onSaveFinished(session: FFmpegSession, outFile: File) {
        saveSession = null
        // After destroy only the session is cleared, since the screen is gone.
        if (isDestroyed) return
        ActivityWindowUtils.removeLoadingView(this)
        // A failed or cancelled run may leave a partial file. A cancel, which comes from
        // onDestroy, shows no toast.
        if (!ReturnCode.isSuccess(session.returnCode) || !outFile.exists()) {
            outFile.delete()
            if (!ReturnCode.isCancel(session.returnCode)) {
                AppUiHelper.showToast(this, R.string.cutter_save_failed)
            }
            return
        }
        // Records the new file, bumps the My files count and marks that files were created.
        AppUiHelper.updateNewCreatedFiles(this, outFile.path, true)
        AppUiHelper.setMyFileQuantity(this, AppUiHelper.getMyFileQuantity(this) + 1)
        PrefsManager.getInstance(this).putBoolean("is_created_new_files", true)
        // The scan makes the file visible to other media apps.
        MediaScannerConnection.scanFile(applicationContext, arrayOf(outFile.path), null, null)
        savedFilePath = outFile.path
        // The action event of this place then opens My files (ActionEventCollector).
        adsManager.showFullScreen(this, PlaceName.ACTION_SAVE_AUDIO_CUTTER_SUCCESS)
    }

    /** Opens My files with the saved file, which shows the save success sheet. */
    fun openMyFiles() {
        // Releases the player before leaving, since finish follows right after.
        stopPlayback()
        val intent = Intent(this, MyFilesActivity::class.java)
        intent.putExtra("key_file_path_audio", savedFilePath)
        startActivity(intent)
        finish()
    }

    /** Back goes through its ad action; the collector then stops playback and finishes. */
    private fun requestBack() {
        adsManager.showFullScreen(this, PlaceName.ACTION_BACK_IN_AUDIO_CUTTER)
    }

    override fun onPause() {
        super.onPause()
        // Leaving the screen always pauses the preview.
        pausePlayback()
    }

    override fun onDestroy() {
        // Cancelling here makes onSaveFinished return early, because the activity is then
        // destroyed.
        saveSession?.let { FFmpegKit.cancel(it.sessionId) }
        saveSession = null
        handler.removeCallbacks(playbackTick)
        fadeTimer?.cancel()
        // The player is released without a pause, since the activity is ending.
        player?.release()
        player = null
        super.onDestroy()
    }

    // endregion
}
