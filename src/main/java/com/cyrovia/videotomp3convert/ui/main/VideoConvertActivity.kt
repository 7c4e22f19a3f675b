/*
 * Plays a chosen video and extracts its audio track to an MP3 file with FFmpeg, offering a rename
 * step first. onCreate reads the input path from intent extras or saved preferences, wires the
 * player controls, and calls init, which resolves share and view intents into a file path, checks
 * that the file exists and has audio, and prepares the VideoView. Tapping convert pauses playback
 * and opens the rename dialog; saving runs prepareOutputFile to build a free output path, then
 * startConvert runs an FFmpegTask behind a progress dialog. On success the file is registered,
 * analytics are logged and a full-screen ad is shown, and the ad manager's action event for that
 * place opens the success screen. The output path and name live in companion fields that the
 * success screen, the cancel button and later instances all read.
 */
package com.cyrovia.videotomp3convert.ui.main

import ads.manager.ActivityEvent
import ads.manager.AdEvent
import ads.manager.AdsManager
import ads.PlaceName
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.database.Cursor
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.media.MediaMetadataRetriever
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.arthenica.ffmpegkit.FFmpegKit
import com.cyrovia.videotomp3convert.R
import com.cyrovia.videotomp3convert.permission.OnRequestStorageDelegationImpl
import dagger.hilt.android.AndroidEntryPoint
import app.binding.ActivityConvertVideoBinding
import kotlinx.coroutines.launch
import app.util.PermissionUtils
import prefs.PrefsManager
import cyletra.codebase.AppPreferences
import cyletra.codebase.makeGone
import cyletra.codebase.show
import app.util.AnalyticsTracker
import app.util.FFmpegTask
import app.util.FileNameUtils
import app.util.StoragePaths
import app.util.AppUiHelper.deleteMediaFile
import app.util.AppUiHelper.getMyFileQuantity
import app.util.AppUiHelper.getScreenSize
import app.util.AppUiHelper.setDidDeleteFile
import app.util.AppUiHelper.setMyFileQuantity
import app.util.AppUiHelper.showToast
import app.util.AppUiHelper.sumDimensions
import app.util.AppUiHelper.updateNewCreatedFiles
import java.io.File
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import javax.inject.Inject

@AndroidEntryPoint
class VideoConvertActivity : Hilt_VideoConvertActivity() {
    companion object {
        /**
         * Kept in the companion so it survives this instance; openSuccessScreen and the success
         * screen's extras read it after conversion.
         */
        private var outputFileName: String? = null

        /**
         * Exposed as a plain static field to Java callers; the cancel buttons and onSuccess read
         * it as the file being written.
         */
        @JvmField
        var outputPath: String? = null
    }

    /**
     * Time of the last accepted convert tap, used for a 1000 ms debounce.
     */
    private var lastClickTime: Long = 0

    /**
     * Set from videoDuration when a conversion starts; FFmpegTask uses it to compute progress, and
     * onSuccess uses it to pick an analytics duration bucket.
     */
    private var durationMs: Long = 0
    /**
     * Divided by 10 in startConvert, so the default 10.0 becomes the filter "volume=1.0", which
     * leaves the level unchanged.
     */
    private var volume = 10.0

    private var sourceIntent: Intent? = null

    private var hasSeekStarted = false

    @Inject
    lateinit var adsManager: AdsManager

    private var isPlaying = false
    private var isStarted = false
    /**
     * Main-looper handler for the delayed icon hide; updatePlayButton creates a new one if this is
     * null.
     */
    private var uiHandler: Handler? = Handler(Looper.getMainLooper())

    /**
     * Posted 1 s after playback starts so the play/pause icon disappears while the video runs.
     */
    private val hidePlayIconRunnable = Runnable {
        if (binding.imgPlay.isVisible) {
            binding.imgPlay.isVisible = false
        }
    }
    private var ffmpegTask: FFmpegTask? = null
    private var isPausedByUser = true
    /**
     * The next three views belong to the loading dialog and stay null until showLoadingDialog
     * builds it; the progress callbacks dereference them with !!.
     */
    private var cancelButton: ImageView? = null
    private var progressNumberView: TextView? = null
    private var progressBarView: ProgressBar? = null
    /**
     * outputFormat and bitRate are set by showRenameDialog before prepareOutputFile and
     * startConvert read them.
     */
    private var outputFormat: String? = null
    private var bitRate: String? = null
    private var isVisibleToUser = true
    /**
     * True when the activity was opened by an ACTION_SEND share of a video; back then finishes
     * without a full-screen ad.
     */
    private var fromShareIntent = false

    private var renameDialog: Dialog? = null

    @Inject
    lateinit var appPreferences: AppPreferences

    /**
     * Non-null only while a dialog exists; dismissLoadingDialog sets it back to null, which
     * onError uses to tell a cancel from a failure.
     */
    private var loadingDialog: Dialog? = null
    /**
     * The handler and runnable form the 10 ms playback polling loop started in setupControls and
     * stopped in onDestroy.
     */
    private var progressHandler: Handler? = null
    private var progressRunnable: Runnable? = null

    private var inputPath: String? = null
    private var videoTitle: String? = null
    private var videoWidth: Int = 0
    private var videoHeight: Int = 0
    /**
     * Saved in onPause and restored in onStart so returning to the screen resumes at the same
     * spot.
     */
    private var pausedPosition: Long = 0
    /**
     * Both values are milliseconds read from the VideoView; videoDuration later becomes durationMs
     * for the conversion.
     */
    private var currentPosition = 0
    private var videoDuration = 0
    private var savedSeekPosition = 0
    /**
     * Set by onPause so that onStart restores pausedPosition instead of running the first-start
     * start/seek/pause sequence.
     */
    private var wasPaused = false
    /**
     * Read by the completion listener: when true, playback rewinds to savedSeekPosition instead of
     * 0.
     */
    private var resumeFromSaved = false

    private fun resolveInputPath() {
        if (inputPath != null &&
            (inputPath!!.startsWith("content://") || inputPath!!.startsWith("file://"))
        ) {
            var resolved = true
            try {
                // Look up the file path and display name through the content resolver
                try {
                    val cursor: Cursor? = contentResolver.query(
                        Uri.parse(inputPath),
                        arrayOf(MediaStore.Video.Media.DATA, OpenableColumns.DISPLAY_NAME), null, null, null
                    )
                    if (cursor != null) cursor.use {
                        val pathIdx = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
                        val nameIdx = cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)
                        // Only the first row is read; inputPath and videoTitle take its data
                        // column and display name.
                        cursor.moveToFirst()
                        inputPath = cursor.getString(pathIdx)
                        videoTitle = cursor.getString(nameIdx)
                        cursor.close()
                    } else {
                        resolved = false
                    }
                } catch (e: Exception) {
                    try {
                        val path = Uri.parse(inputPath).path
                        inputPath = path
                        inputPath = if (path!!.startsWith("/external")) {
                            inputPath!!.replace(
                                "/external",
                                Environment.getExternalStorageDirectory().absolutePath
                            )
                        } else {
                            // For "/x/storage/emulated/0/a.mp4" this gives
                            // "/storage/emulated/0/a.mp4"; without "/storage" lastIndexOf returns
                            // -1, substring throws, and resolved becomes false.
                            inputPath!!.substring(inputPath!!.lastIndexOf("/storage"))
                        }
                        videoTitle = sourceIntent!!.data!!.lastPathSegment
                    } catch (e1: Exception) {
                        resolved = false
                    }
                }
            } finally {
                // Fall back to cutting the path and title out of the URI itself
                if (!resolved) {
                    try {
                        val uri: Uri? = Uri.parse(inputPath)
                        if (uri != null) {
                            val pathStr = uri.path
                            val lastPathSegment = uri.lastPathSegment
                            // For a path "/storage/emulated/0/Movies/clip.mp4" this keeps the
                            // whole path and the title becomes "clip"; a missing "/storage" or a
                            // name without "." throws here, and the empty catch leaves the earlier
                            // values.
                            inputPath = pathStr!!.substring(pathStr.indexOf("/storage"))
                            videoTitle = lastPathSegment!!.substring(
                                0, lastPathSegment.lastIndexOf(".")
                            )
                        }
                    } catch (e: Exception) {
                    }
                }
            }
        }
    }

    /**
     * Collects the two ad flows for as long as the activity is at least CREATED, restarting
     * collection each time it reaches that state. Banner events are filtered to the bottom
     * anchored place. Full-screen action events drive navigation: the back place finishes the
     * activity and the success place opens the success screen. onCreate calls this before
     * requesting any ads.
     */
    private fun handleObservable() {
        val adEvents = adsManager.observeBannerEvents()
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                adEvents
                    .collect { event ->
                        when (event) {
                            is AdEvent.AdSizeChanged -> {
                                if (event.placeName == PlaceName.ANCHORED_VIDEO_CONVERT_BOTTOM) {
                                    // The container takes the reported size and is shown.
                                    binding.layoutBannerNative.setAdSize(event.width, event.height)
                                    binding.layoutBannerNative.show()
                                }
                            }

                            is AdEvent.AdLoadFailed -> {
                                if (event.placeName == PlaceName.ANCHORED_VIDEO_CONVERT_BOTTOM) {
                                    // A failed load hides the bottom container entirely.
                                    binding.layoutBannerNative.makeGone()
                                }
                            }

                            is AdEvent.AdLoaded -> {
                                if (event.placeName == PlaceName.ANCHORED_VIDEO_CONVERT_BOTTOM) {
                                    binding.layoutBannerNative.show()
                                    binding.layoutBannerNative.addAdView(event.adView)
                                }
                            }

                            is AdEvent.NativeAdLoaded -> {
                                if (event.placeName == PlaceName.ANCHORED_VIDEO_CONVERT_BOTTOM) {
                                    binding.layoutBannerNative.show()
                                    binding.layoutBannerNative.setNativeAd(event.nativeAd, event.nativeAdPlace.bannerNativeSize)
                                }
                            }

                            else -> {}
                        }
                    }
            }
        }
        val activityEvent = adsManager.observeFullScreenEvents()
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                activityEvent
                    .collect { event ->
                        when (event) {
                            is ActivityEvent.ActionEvent -> {
                                when (event.placeName) {
                                    PlaceName.ACTION_BACK_IN_VIDEO_CONVERT -> { finish() }
                                    PlaceName.ACTION_VIDEO_CONVERT_SUCCESS -> { openSuccessScreen() }
                                    else -> {}
                                }
                            }

                            else -> {}
                        }
                    }
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun applyButtonPadding() {
        // Pixel value that sumDimensions returns for dimen_8, applied to the seek bar's left and
        // right padding only.
        val buttonPadding = sumDimensions(this, R.dimen.dimen_8)

        binding.seekBar.setPadding(
            buttonPadding, 0, buttonPadding, 0
        )
    }

    /**
     * Inflated on first access without synchronization; onCreate's setContentView is the first
     * access, and every later use in this class runs on the main thread.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) {
        ActivityConvertVideoBinding.inflate(layoutInflater)
    }

    /**
     * Hands the companion output path and name, plus outputFormat, to ConvertSuccessActivity under
     * its bundle keys, then finishes so back does not return here. It is reached only through the
     * success full-screen action event.
     */
    private fun openSuccessScreen() {
        val intent = Intent(this, ConvertSuccessActivity::class.java)
        val bundle = Bundle().apply {
            putString("out_path_convert", outputPath)
            putString("file_name_convert", outputFileName)
            putString("format_file", outputFormat)
        }

        intent.putExtras(bundle)
        startActivity(intent)

        finish()
    }

    @SuppressLint("SetTextI18n")
    private fun initProgressDisplay() {
        // Seeds the time label before the polling loop starts and clears the saved seek position.
        currentPosition = binding.playerView.currentPosition
        videoDuration = binding.playerView.duration
        savedSeekPosition = 0
        updateTimeText(currentPosition, videoDuration)
    }

    /**
     * Builds a non-cancelable dialog, so it closes only through its buttons. Opening it resets the
     * format to ".mp3" and the bit rate to "128000", and it suggests "Convert_<title>" with the
     * text preselected. Save rejects a blank name with a toast and shows the special-character
     * warning when FileNameUtils rejects the name. Otherwise it stores the trimmed name, preloads
     * the success-page banner, runs prepareOutputFile (which starts the conversion) and dismisses.
     * Cancel only dismisses.
     */
    private fun showRenameDialog() {
        val dialog = Dialog(this).also { renameDialog = it }
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setCancelable(false)

        val view: View = layoutInflater.inflate(R.layout.dialog_rename_file_audio, null)

        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        // The dialog is the screen width minus 100 px wide and as tall as its content.
        dialog.setContentView(
            view, LinearLayout.LayoutParams(
                displayMetrics.widthPixels - 100, LinearLayout.LayoutParams.WRAP_CONTENT
            )
        )

        val nameEdt = dialog.findViewById<EditText>(R.id.name_file)
        val saveBtn = dialog.findViewById<TextView>(R.id.btn_save)
        val cancelBtn = dialog.findViewById<TextView>(R.id.btn_cancel)
        val txtNotificationSpecialCharacters =
            dialog.findViewById<TextView>(R.id.txt_notification_special_characters)
        cancelBtn.setOnClickListener {
            renameDialog!!.dismiss()
        }
        outputFormat = ".mp3"
        bitRate = "128000"
        nameEdt.setSelectAllOnFocus(true)
        outputFileName = "Convert_$videoTitle"
        nameEdt.setText(outputFileName)
        saveBtn.setOnClickListener {
            val mergeName = nameEdt.text.toString()
            if (mergeName.trim().isEmpty()) {
                showToast(this, R.string.not_enter_file_name_merge)
            } else {
                // Validity is checked on the untrimmed text, while the trimmed text is what gets
                // stored.
                if (FileNameUtils.isValidFileName(mergeName)) {
                    txtNotificationSpecialCharacters.isVisible = false
                    outputFileName = nameEdt.text.toString().trim()
                    adsManager.loadBannerOrNative(this, PlaceName.ANCHORED_CONVERT_SUCCESS_BOTTOM)
                    prepareOutputFile()
                    renameDialog!!.dismiss()
                } else {
                    txtNotificationSpecialCharacters.isVisible = true
                }
            }
        }

        dialog.show()
    }

    /**
     * The runnable reposts itself every 10 ms on the main looper and runs until onDestroy removes
     * its callbacks. Each pass copies position and duration, sets the seek bar to a percentage and
     * refreshes the time label.
     */
    private fun startProgressUpdates() {
        progressHandler = Handler(Looper.getMainLooper())
        progressRunnable = Runnable {
            currentPosition = binding.playerView.currentPosition
            videoDuration = binding.playerView.duration

            // Float math, so 30000 ms of 120000 ms gives 25; a zero duration gives NaN, which
            // toInt turns into 0 instead of throwing.
            val seekProgress =
                (binding.playerView.currentPosition * 1f / binding.playerView.duration * 100).toInt()
            binding.seekBar.progress = seekProgress
            updateTimeText(currentPosition, videoDuration)
            progressHandler!!.postDelayed(progressRunnable!!, 10)
        }
        progressHandler!!.post(progressRunnable!!)
    }

    /**
     * While playing, it shows the pause icon and schedules it to hide after 1000 ms, first
     * removing any pending hide so repeated calls restart the timer. When not playing, it cancels
     * the hide and shows the play icon.
     */
    private fun updatePlayButton() {
        if (binding.playerView.isPlaying) {
            binding.imgPlay.setImageResource(R.drawable.ic_pause_video)
            val handler = uiHandler ?: Handler(Looper.getMainLooper()).also { uiHandler = it }
            handler.removeCallbacks(hidePlayIconRunnable)
            handler.postDelayed(hidePlayIconRunnable, 1000L)
        } else {
            uiHandler?.removeCallbacks(hidePlayIconRunnable)
            binding.imgPlay.isVisible = true
            binding.imgPlay.setImageResource(R.drawable.ic_play_video)
        }
    }

    /**
     * The size is set in the prepared callback because that is when the view reports its size. All
     * ratios use the VideoView's current width and height, not the video's stored dimensions.
     */
    private fun setupVideoView() {
        inputPath?.let { binding.playerView.setVideoURI(Uri.parse(it)) }
        binding.playerView.setOnPreparedListener {
            val screenWidth = (getScreenSize(this).x)
            // Used when the view has no size yet; a 1080 px screen gives 810.
            var videoHeight = (screenWidth * 3) / 4
            if (binding.playerView.width > 0 && binding.playerView.height > 0) {
                videoHeight = (if (binding.playerView.width > binding.playerView.height) {
                    screenWidth * (binding.playerView.height * 1.0f / binding.playerView.width)
                } else {
                    screenWidth * (binding.playerView.width * 1.0f / binding.playerView.height)
                }).toInt()
            }
            val layoutParams: ViewGroup.LayoutParams = binding.playerView.layoutParams
            // Wider than tall: full screen width with the view's aspect ratio. Otherwise the
            // height is the dimen_200 pixel value, and the width scales by the same ratio, so a
            // 600 px height with a 540x960 view gives a width of 337.
            if (binding.playerView.width > binding.playerView.height) {
                layoutParams.width = screenWidth
                layoutParams.height = videoHeight
            } else {
                val videoHeightHorizontal = sumDimensions(this, R.dimen.dimen_200)
                layoutParams.width = (videoHeightHorizontal * 1.0f / binding.playerView.height * binding.playerView.width).toInt()
                layoutParams.height = videoHeightHorizontal
            }
            binding.playerView.layoutParams = layoutParams
        }
    }

    /**
     * Builds and shows the dialog only when none exists, so a second call while one is open does
     * nothing. Since it is not cancelable, only the cancel button or dismissLoadingDialog closes
     * it.
     */
    private fun showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = Dialog(this)
            loadingDialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
            loadingDialog!!.window!!.setBackgroundDrawableResource(R.color.transparent)
            loadingDialog!!.setContentView(R.layout.layout_progress_loading_convert)
            loadingDialog!!.setCancelable(false)
            progressNumberView = loadingDialog!!.findViewById(R.id.progress_number)
            progressBarView = loadingDialog!!.findViewById(R.id.progress)
            cancelButton = loadingDialog!!.findViewById(R.id.cancel_convert)
            if (!loadingDialog!!.isShowing) {
                loadingDialog!!.show()
            }
        }
    }

    /**
     * Splits milliseconds into hours (mod 24), minutes, seconds and tenths; the "Millisecond"
     * values are tenths of a second. For a total of 754300 ms the total reads "12:34.3". When the
     * total reaches an hour, both sides switch to the hour format. The label is set through
     * runOnUiThread, so callers may be on any thread.
     */
    private fun updateTimeText(current: Int, total: Int) {
        val totalHour = (total / 3600000) % 24
        val totalMinute = (total / 60000) % 60
        val totalSecond = (total / 1000) % 60
        val totalMillisecond = (total / 100) % 10

        val currentHour = (current / 3600000) % 24
        val currentMinute = (current / 60000) % 60
        val currentSecond = (current / 1000) % 60
        val currentMillisecond = (current / 100) % 10

        runOnUiThread {
            val currentTime: String
            val totalTime: String
            if (totalHour == 0) {
                currentTime = String.format(
                    "%02d:%02d.%d", currentMinute, currentSecond, currentMillisecond
                )
                totalTime = String.format(
                    "%02d:%02d.%d", totalMinute, totalSecond, totalMillisecond
                )
            } else {
                currentTime = String.format(
                    "%02d:%02d:%02d.%d", currentHour, currentMinute, currentSecond, currentMillisecond
                )
                totalTime = String.format(
                    "%02d:%02d:%02d.%d", totalHour, totalMinute, totalSecond, totalMillisecond
                )
            }
            binding.current.text = "$currentTime/$totalTime"
        }
    }

    private fun dismissLoadingDialog() {
        // Clearing the field only after a shown dialog is dismissed lets showLoadingDialog build a
        // fresh dialog next time.
        if (loadingDialog != null && loadingDialog!!.isShowing) {
            loadingDialog!!.dismiss()
            loadingDialog = null
        }
    }

    private fun setupControls() {
        // The label is the localized convert string followed by " MP3".
        binding.convertVideo.text = getString(R.string.convert_button) + " MP3"
        savedSeekPosition = 0

        binding.convertVideo.setOnClickListener {
            // elapsedRealtime is monotonic, so wall-clock changes cannot defeat the one-second
            // debounce.
            if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                return@setOnClickListener
            }
            lastClickTime = SystemClock.elapsedRealtime()
            // Playback is paused and the icon updated before the rename dialog opens.
            binding.playerView.pause()
            updatePlayButton()
            showRenameDialog()
        }

        binding.back.setOnClickListener { onBackPressed() }

        // Tapping the video area toggles between play and pause and refreshes the icon.
        binding.cstVideo.setOnClickListener {
            hasSeekStarted = true
            if (binding.playerView.isPlaying) {
                binding.playerView.pause()
                isPlaying = false
            } else {
                binding.playerView.start()
                isPlaying = true
            }
            updatePlayButton()
        }

        // The label is seeded first, and only then does the polling loop keep it current.
        initProgressDisplay()
        startProgressUpdates()

        binding.seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Only user drags seek; the polling loop's own progress updates arrive with
                // fromUser false. A 200000 ms video at progress 40 seeks to 80000 ms.
                if (fromUser) {
                    val newPosition =
                        (binding.playerView.duration / 100f * binding.seekBar.progress).toInt()
                    binding.playerView.seekTo(newPosition)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
        // At the end, playback rewinds to 0 (or to savedSeekPosition when resumeFromSaved is set)
        // and the play icon returns.
        binding.playerView.setOnCompletionListener {
            if (resumeFromSaved) {
                binding.playerView.seekTo(savedSeekPosition)
            } else {
                binding.playerView.seekTo(0)
            }
            isPlaying = false
            updatePlayButton()
        }
    }

    private val permissionDelegate = OnRequestStorageDelegationImpl()

    /**
     * Forwards to the storage permission delegate, which reports the outcome through
     * permissionGranted.
     */
    fun requestStoragePermission(fragment: FragmentActivity, appPreferences: AppPreferences, permissionGranted: (Boolean) -> Unit) {
        permissionDelegate.checkStoragePermission(fragment, appPreferences, permissionGranted)
    }

    /**
     * Passes a grant result to the same delegate; init calls this with true when the permission
     * check fails.
     */
    fun onPermissionResult(isGranted: Boolean) {
        permissionDelegate.requestPermission(isGranted)
    }


    /**
     * Does nothing when PermissionUtils.checkPermission fails. Otherwise it picks the app music
     * folder under scoped storage or the app storage folder if not, creates it when missing,
     * normalizes the name to carry the format suffix, and makes the name unique by adding "(n)".
     * Finally it calls startConvert with the chosen path and name.
     */
    private fun prepareOutputFile() {
        if (PermissionUtils.checkPermission(this, true)) {
            val musicDir = if (PermissionUtils.usesScopedStorage()) {
                StoragePaths.appMusicDir
            } else {
                StoragePaths.appStorageDir
            }
            val outDir = File(musicDir)
            // exists() is checked first so an existing folder counts as success without calling
            // mkdirs.
            val dirCreated = outDir.exists() || outDir.mkdirs()
            if (dirCreated) {
                // The encoder is libmp3lame, so a typed ".aac" becomes outputFormat (".mp3").
                // Names ending in .mp3 are used as typed; anything else gets outputFormat
                // appended, so "song" becomes "song.mp3".
                if (outputFileName!!.endsWith(".aac")) {
                    outputFileName = outputFileName!!.removeSuffix(".aac") + outputFormat
                }
                if (outputFileName!!.endsWith(".mp3")) {
                    outputPath = outDir.path + "/" + outputFileName
                } else if (".mp3".lowercase(Locale.getDefault())
                        .startsWith(outputFileName!!.lowercase(Locale.getDefault()))
                ) {
                    outputPath = outDir.path + "/" + ".mp3" + outputFormat
                    outputFileName = ".mp3"
                } else if (".aac".lowercase(Locale.getDefault())
                        .startsWith(outputFileName!!.lowercase(Locale.getDefault()))
                ) {
                    outputPath = outDir.path + "/" + ".aac" + outputFormat
                    outputFileName = ".aac"
                } else {
                    outputPath = outDir.path + "/" + outputFileName + outputFormat
                    outputFileName = outputFileName + outputFormat
                }

                val outputFile = File(outputPath!!)
                // From here on, outputFileName always ends in .mp3 or .aac, so the loop takes its
                // first branch. "song.mp3" becomes "song(1).mp3", then "song(2).mp3", and so on.
                if (outputFile.exists()) {
                    // Append "(n)" to the name until a free file name is found
                    var mergeCount = 0
                    // When song(1).mp3 through song(100).mp3 all exist, the loop ends with
                    // outputPath on the last candidate tried, which the -y flag in startConvert
                    // lets FFmpeg overwrite.
                    val mergeTotal = 100
                    while (mergeCount < mergeTotal) {
                        if (outputFileName!!.endsWith(".mp3") || outputFileName!!.endsWith(".aac")) {
                            val dotPosition = outputFileName!!.lastIndexOf(".")
                            val mergeFileName =
                                outputFileName!!.substring(0, dotPosition) + "(" + (mergeCount + 1) + ")" + outputFormat
                            outputPath = outDir.path + "/" + mergeFileName
                            val candidateFile = File(outputPath!!)
                            if (!candidateFile.exists()) {
                                outputFileName = mergeFileName
                                break
                            }
                        } else {
                            val mergeName = outputFileName + "(" + (mergeCount + 1) + ")"
                            outputPath = outDir.path + "/" + mergeName + outputFormat
                            val candidateFile = File(outputPath!!)
                            if (!candidateFile.exists()) {
                                outputFileName = mergeName
                                break
                            }
                        }
                        mergeCount++
                    }
                }
            } else {
                showToast(
                    this,
                    R.string.err_merging_audio
                )
                // Without the directory there is no output path to convert to.
                return
            }
            // The only call site of startConvert, reached with outputPath and outputFileName set.
            startConvert(inputPath, outputPath, outputFileName)
        }
    }

    /**
     * Shows the progress dialog, builds the FFmpeg argument list, saves the output path, name and
     * duration to preferences, and runs an FFmpegTask whose listener updates progress and handles
     * the outcome. The cancel button is wired after execute.
     */
    private fun startConvert(inputPath: String?, outputPath: String?, fileName: String?) {
        showLoadingDialog()
        // Uses the duration last copied by the polling loop, in milliseconds.
        durationMs = videoDuration.toLong()

        val tempVolume = volume / 10.0
        val vol = "volume=$tempVolume"

        // -y overwrites an existing file, -vn drops the video stream, -af applies the volume
        // filter, -b:a uses bitRate from the rename dialog, and libmp3lame encodes MP3 at
        // compression level 7, with an artist metadata tag taken from a string resource.
        val cmd = arrayOf(
            "-y",
            "-i",
            inputPath,
            "-metadata",
            "artist=" + this@VideoConvertActivity.applicationContext.getString(R.string.artist_file),
            "-vn",
            "-af",
            vol,
            "-b:a",
            bitRate,
            "-acodec",
            "libmp3lame",
            "-compression_level",
            "7",
            outputPath
        )
        PrefsManager.getInstance(this).putString("out_path", outputPath)
        PrefsManager.getInstance(this).putString("file_name", fileName)
        val resultDurationTime = durationMs.toInt()
        PrefsManager.getInstance(this).putInt("duration_file", resultDurationTime)
        ffmpegTask = FFmpegTask(
            cmd, durationMs, object : FFmpegTask.FFmpegTaskListener {
                // Posts to the UI thread so task callbacks from another thread can update the
                // dialog's views.
                fun publishProgress(progress: Int) {
                    runOnUiThread {
                        progressNumberView!!.text = "$progress%"
                        progressBarView!!.progress = progress
                    }
                }

                override fun onStart() {
                    // The starting display is 1% or 0%, depending on whether durationMs is below
                    // this constant.
                    if (durationMs < 1887346) {
                        progressNumberView!!.text = "1%"
                        progressBarView!!.progress = 1
                    } else {
                        progressNumberView!!.text = "0%"
                        progressBarView!!.progress = 0
                    }
                }

                override fun onUpdateProgress(progress: Int?) {
                    publishProgress(progress!!)
                }

                override fun onError() {
                    // A cancel has already dismissed the dialog; only a failed run is reported.
                    if (loadingDialog != null) showToast(this@VideoConvertActivity, R.string.convert_failed)
                    dismissLoadingDialog()
                }

                // Registers the new file, raises the stored file count by one and asks the media
                // scanner to index it: a scan broadcast under scoped storage,
                // MediaScannerConnection otherwise. Exceptions in that block are ignored, so the
                // dismiss, analytics and full-screen ad still run.
                override fun onSuccess() {
                    try {
                        updateNewCreatedFiles(
                            this@VideoConvertActivity,
                            VideoConvertActivity.outputPath,
                            true
                        )
                        val fileCount = getMyFileQuantity(this@VideoConvertActivity)
                        setMyFileQuantity(this@VideoConvertActivity, fileCount + 1)
                        if (PermissionUtils.usesScopedStorage()) {
                            PrefsManager.getInstance(this@VideoConvertActivity)
                                .putBoolean("is_created_new_files", true)
                            val file = File(VideoConvertActivity.outputPath)
                            val uri = Uri.fromFile(file)
                            val intent = Intent(
                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri
                            )
                            sendBroadcast(intent)
                        } else {
                            val outputFile = File(
                                VideoConvertActivity.outputPath
                            )
                            MediaScannerConnection.scanFile(
                                applicationContext,
                                arrayOf(outputFile.toString()),
                                null,
                                null
                            )
                            PrefsManager.getInstance(this@VideoConvertActivity)
                                .putBoolean("is_created_new_files", true)
                        }
                    } catch (e: java.lang.Exception) {
                    }

                    dismissLoadingDialog()
                    // Only minutes and seconds are kept and parsed with the "HH:mm" pattern, so
                    // minutes are compared as hours. A 125000 ms video gives "2:5", read as 02:05,
                    // which is before 06:00 and logs the below-6-minute event; values from 06:00
                    // up to 10:00 match no bucket.
                    val secondConvert = (durationMs / 1000) % 60
                    val minuteConvert = (durationMs / 1000 / 60) % 60
                    val formatOutputFile = SimpleDateFormat("HH:mm")
                    try {
                        val startTime = formatOutputFile.parse("06:00")
                        val endTime = formatOutputFile.parse("10:00")
                        val endTime1 = formatOutputFile.parse("30:00")
                        val time = formatOutputFile.parse("$minuteConvert:$secondConvert")
                        if (time.before(startTime)) {
                            AnalyticsTracker.getInstance(this@VideoConvertActivity)
                                .logEvent("converted_video_below_6m")
                        } else if (time.compareTo(endTime) >= 0 && time.compareTo(
                                endTime1
                            ) <= 0
                        ) {
                            AnalyticsTracker.getInstance(this@VideoConvertActivity)
                                .logEvent(
                                    "converted_video_10m_to_30m"
                                )
                        } else if (time.after(endTime1)) {
                            AnalyticsTracker.getInstance(this@VideoConvertActivity)
                                .logEvent(
                                    "converted_video_above_30m"
                                )
                        }
                    } catch (exp: ParseException) {
                        exp.printStackTrace()
                    }
                    AnalyticsTracker.getInstance(this@VideoConvertActivity)
                        .logEvent("converted_video_success")

                    // The count is read before the increment below, and only the listed values log
                    // an event; 7, 9 and anything above 10 log nothing.
                    when (appPreferences.convertCompleteCount) {
                        1 -> {
                            AnalyticsTracker.getInstance(this@VideoConvertActivity)
                                .logEvent("first_convert_success")
                        }

                        2 -> {
                            AnalyticsTracker.getInstance(this@VideoConvertActivity)
                                .logEvent("second_convert_success")
                        }

                        3 -> {
                            AnalyticsTracker.getInstance(this@VideoConvertActivity)
                                .logEvent("third_convert_success")
                        }

                        4 -> {
                            AnalyticsTracker.getInstance(this@VideoConvertActivity)
                                .logEvent("four_convert_success")
                        }

                        5 -> {
                            AnalyticsTracker.getInstance(this@VideoConvertActivity)
                                .logEvent("five_convert_success")
                        }

                        6 -> {
                            AnalyticsTracker.getInstance(this@VideoConvertActivity)
                                .logEvent("six_convert_success")
                        }

                        8 -> {
                            AnalyticsTracker.getInstance(this@VideoConvertActivity)
                                .logEvent("eight_convert_success")
                        }

                        10 -> {
                            AnalyticsTracker.getInstance(this@VideoConvertActivity)
                                .logEvent("ten_convert_success")
                        }
                    }
                    appPreferences.convertCompleteCount += 1

                    updateNewCreatedFiles(
                        this@VideoConvertActivity,
                        VideoConvertActivity.outputPath,
                        true
                    )
                    // The full-screen action for this place comes back through handleObservable,
                    // which opens the success screen.
                    adsManager.showFullScreen(
                        this@VideoConvertActivity,
                        PlaceName.ACTION_VIDEO_CONVERT_SUCCESS
                    )
                }
            })
        ffmpegTask!!.execute()
        // Cancel calls FFmpegKit.cancel() with no session id, which stops every running FFmpeg
        // session. It also sets the deleted-file flag, removes any partial output, and dismisses
        // the dialog; with the dialog gone, onError skips its failure toast.
        cancelButton!!.setOnClickListener {
            FFmpegKit.cancel()
            setDidDeleteFile(this, true)
            val outputFile = File(VideoConvertActivity.outputPath)
            if (outputFile.exists()) deleteMediaFile(
                this,
                outputFile
            )
            dismissLoadingDialog()
        }
    }

    /**
     * When the permission check fails, it passes a grant to the delegate and stops. Otherwise,
     * when the intent has both an action and a type, a video ACTION_SEND takes EXTRA_STREAM and
     * any other action takes the intent data, and either is then resolved to a file path. The path
     * from onCreate is kept when there is no action or type. A missing file, a file without an
     * audio track, or an empty path ends the activity with an error toast.
     */
    private fun init() {
        if (!PermissionUtils.checkPermission(this, true)) {
            onPermissionResult(true)
            return
        }
        val intent = intent
        if (intent != null) {
            var action: String? = null
            var type: String? = null
            try {
                action = intent.action
                type = intent.type
            } catch (e: Exception) {
                type = null
            }
            if (action != null && type != null) {
                try {
                    // The action is compared ignoring case, and only types beginning with "video/"
                    // count as a share.
                    if (action.equals(Intent.ACTION_SEND, ignoreCase = true) && type.startsWith("video/")) {
                        fromShareIntent = true
                        val extras = intent.extras
                        inputPath =
                            extras!![Intent.EXTRA_STREAM].toString()
                    } else inputPath = intent.data.toString()
                } catch (e: Exception) {
                }
                resolveInputPath()
            }
        }
        if (inputPath != null && !inputPath!!.isEmpty()) {
            try {
                val video = File(inputPath)
                if (!video.exists()) {
                    showToast(this, R.string.error_video)
                    finish()
                    return
                }
                if (Uri.fromFile(video) == null) {
                    showToast(this, R.string.error_video)
                    finish()
                    return
                }
            } catch (e: Exception) {
                showToast(this, R.string.error_video)
                finish()
                return
            }

            try {
                val retriever = MediaMetadataRetriever()
                // Only the has-audio flag is read, and the retriever is released right after
                // extraction.
                retriever.setDataSource(
                    this, Uri.parse(inputPath)
                )
                val hasAudio =
                    retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO)
                retriever.release()
                // Anything other than "yes", including a missing value, is rejected.
                if (hasAudio == null || hasAudio != "yes") {
                    showToast(this, R.string.error_video)
                    finish()
                } else {
                    setupVideoView()
                }
            } catch (e: Exception) {
            }
        } else {
            // An empty path shows the toast and finishes after a 300 ms delay instead of at once.
            Handler(Looper.getMainLooper()).postDelayed({
                showToast(this, R.string.error_video)
                finish()
            }, 300)
        }
    }

    /**
     * Outside a share, back shows the back full-screen ad, and the matching action event in
     * handleObservable finishes the activity; a shared video finishes immediately.
     */
    override fun onBackPressed() {
        if (!fromShareIntent) {
            adsManager.showFullScreen(this, PlaceName.ACTION_BACK_IN_VIDEO_CONVERT)
        }else {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // First access to binding, which inflates the layout.
        setContentView(binding.root)

        // Ad observers start before the banner and full-screen requests below are made.
        handleObservable()

        adsManager.loadBannerOrNative(this, PlaceName.ANCHORED_VIDEO_CONVERT_BOTTOM)
        adsManager.preloadFullScreen(this,  PlaceName.ACTION_BACK_IN_VIDEO_CONVERT)
        adsManager.preloadFullScreen(this,  PlaceName.ACTION_VIDEO_CONVERT_SUCCESS)

        // When the permission flow reports a result, this activity finishes; on a grant it
        // restarts with the same intent and no transition animation.
        requestStoragePermission(this, appPreferences) { granted ->
            finish()
            if (granted) {
                overridePendingTransition(0, 0)
                startActivity(intent)
                overridePendingTransition(0, 0)
            }
        }
        val intent = intent
        if (intent != null) {
            inputPath = intent.getStringExtra("path_video")
            videoTitle = intent.getStringExtra("title_video")
            videoWidth = intent.getIntExtra("video_width", 0)
            videoHeight = intent.getIntExtra("video_height", 0)
            // When either extra is missing, both values fall back to what onPause saved, and the
            // current value serves as the default.
            if (inputPath == null || videoTitle == null) {
                inputPath = PrefsManager.getInstance(this).getString("file_video", inputPath)
                videoTitle = PrefsManager.getInstance(this)
                    .getString("file_name_video", videoTitle)
            }
        }

        applyButtonPadding()
        setupControls()

        // Each creation resets the stored volume and bit-rate options.
        PrefsManager.getInstance(this).putInt("option_value_volume", 10)
        PrefsManager.getInstance(this).putInt("option_value_bit_rate", 0)

        // When EXTRA_CONVERTING is set, init is skipped and only the progress dialog is shown. Its
        // cancel button acts on the companion outputPath from the conversion already running.
        if (!intent.getBooleanExtra("EXTRA_CONVERTING", false)) {
            init()
        } else {
            if (loadingDialog != null && loadingDialog!!.isShowing) {
                return
            }
            showLoadingDialog()

            cancelButton?.setOnClickListener {
                FFmpegKit.cancel()
                setDidDeleteFile(this, true)
                val outputFile = File(outputPath)
                if (outputFile.exists()) deleteMediaFile(
                    this,
                    outputFile
                )
                dismissLoadingDialog()
            }
        }
    }

    /**
     * Stops the 10 ms polling loop, which would otherwise keep touching the views of a destroyed
     * activity, then clears the bottom banner and marks the screen destroyed in preferences.
     */
    override fun onDestroy() {
        if (progressHandler != null) {
            progressHandler!!.removeCallbacksAndMessages(null)
        }
        isStarted = false
        super.onDestroy()

        adsManager.clearAd(PlaceName.ANCHORED_VIDEO_CONVERT_BOTTOM)

        PrefsManager.getInstance(this).putBoolean("is_activity_convert_destroy", true)
    }

    /**
     * Pauses playback and saves its position for onStart. It also writes the title and path to
     * preferences so onCreate can recover them when the intent lacks them.
     */
    override fun onPause() {
        super.onPause()
        isVisibleToUser = false
        isPausedByUser = false

        wasPaused = true
        isPlaying = false
        binding.playerView.pause()
        pausedPosition = binding.playerView.currentPosition.toLong()
        updatePlayButton()
        PrefsManager.getInstance(this).putString("file_name_video", videoTitle)
        PrefsManager.getInstance(this).putString("file_video", inputPath)
        PrefsManager.getInstance(this).putBoolean("is_activity_convert_destroy", true)

    }

    override fun onRestart() {
        super.onRestart()
        isVisibleToUser = true
        isPausedByUser = false
        PrefsManager.getInstance(this).putBoolean("is_activity_convert_destroy", false)
    }

    /**
     * On the first start, the player starts, seeks to 100 ms and pauses at once; after a pause it
     * seeks back to pausedPosition and clears the flag. The icon is then refreshed.
     */
    override fun onStart() {
        super.onStart()

        isStarted = true

        if (!wasPaused) {
            binding.playerView.start()
            binding.playerView.seekTo(100)
            binding.playerView.pause()
        } else {
            binding.playerView.seekTo(pausedPosition.toInt())
            wasPaused = false
        }

        updatePlayButton()
        binding.playerView.animate().alpha(1.0f)

        PrefsManager.getInstance(this).putBoolean("is_activity_convert_destroy", false)
    }

    override fun onStop() {
        super.onStop()
        // Playback is stopped whenever the activity leaves the screen; onStart repositions the
        // player when it comes back.
        binding.playerView.stopPlayback()
    }

}
