/*
 * Shows the result of a finished conversion: it plays the output audio file named by the launching
 * intent, shows its name, format and times, and offers cutting, sharing, setting as ringtone and
 * moving to other screens. onCreate stores the output path in the shared
 * VideoConvertActivity.outputPath, prepares one MediaPlayer synchronously, then wires the
 * controls; if no player was created the screen finishes before any listener exists. Playback
 * state is kept in isPlaying, the play icon and the tint of the skip buttons, which the play
 * button, the completion listener, resetPlayback and onPause update together. Back, My Files and
 * Home only ask adsManager.showFullScreen for their place name; the finish or startActivity runs
 * later, when observeFlows receives the matching ActionEvent.
 */
package com.cyrovia.videotomp3convert.ui.main

import android.annotation.SuppressLint
import android.content.ContentResolver
import android.content.ContentUris
import android.content.Intent
import android.graphics.PorterDuff
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.view.WindowManager
import android.widget.SeekBar
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.util.AnalyticsTracker
import app.util.AppUiHelper
import ads.PlaceName
import com.cyrovia.videotomp3convert.R
import com.cyrovia.videotomp3convert.dialog.RateAppDialog
import com.cyrovia.videotomp3convert.dialog.SetRingtoneSuccessDialog
import dagger.hilt.android.AndroidEntryPoint
import app.binding.ConvertSuccessBinding
import ads.manager.ActivityEvent
import ads.manager.AdEvent
import ads.manager.AdsManager
import cyletra.codebase.AppPreferences
import cyletra.codebase.makeGone
import cyletra.codebase.show
import java.io.File
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.launch

@AndroidEntryPoint
class ConvertSuccessActivity : Hilt_ConvertSuccessActivity(), MediaPlayer.OnPreparedListener {

    /**
     * Read only in onCreate, for the two counters that decide whether the rate dialog appears.
     */
    @Inject
    lateinit var appPreferences: AppPreferences

    /**
     * Loads the bottom banner or native ad, preloads the full-screen placements and reports their
     * events back through the flows collected in observeFlows.
     */
    @Inject
    lateinit var adsManager: AdsManager
    /**
     * Assigned only in prepareMediaPlayer. onCreate checks isInitialized and finishes when it is
     * unassigned, so code that runs after that check can use it.
     */
    private lateinit var mPlayer: MediaPlayer
    /**
     * True from a play press until pause, completion, resetPlayback or onPause. The forward and
     * replay buttons act only while it is true.
     */
    private var isPlaying = false
    private var playEnded = false
    /**
     * Set when the ringtone button had to ask for write-settings permission. onResume consumes it
     * once, on return from that request.
     */
    private var pendingSetRingtone: Boolean = false
    /**
     * Built from findAudioId's result. When the lookup fails the id is -1, so the URI still exists
     * but ends in -1.
     */
    private var ringtoneUri: Uri? = null
    /**
     * Runs the progress runnable on the main thread. onDestroy clears every callback on it.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Display name taken from the intent. setupListeners and the ringtone dialog dereference it
     * with !!, so the intent must carry file_name_convert.
     */
    private var name: String? = ""
    /**
     * NONE skips locking because the binding is only touched on the main thread. The first access
     * is setContentView in onCreate.
     */
    private val binding: ConvertSuccessBinding by lazy(LazyThreadSafetyMode.NONE) {
        ConvertSuccessBinding.inflate(layoutInflater)
    }
    /**
     * Starts two collectors in lifecycleScope. repeatOnLifecycle(CREATED) keeps each one running
     * from creation until destruction.
     */
    private fun observeFlows() {
        // Only events for ANCHORED_CONVERT_SUCCESS_BOTTOM change layoutBannerNative; other place
        // names fall through. A size change shows the container at that size before any content
        // arrives, and a load failure hides it.
        val adViewEvent = adsManager.observeBannerEvents()
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                adViewEvent.collect {
                    when (it) {
                        is AdEvent.AdSizeChanged -> {
                            if (it.placeName == PlaceName.ANCHORED_CONVERT_SUCCESS_BOTTOM) {
                                binding.layoutBannerNative.setAdSize(it.width, it.height)
                                binding.layoutBannerNative.show()
                            }
                        }

                        is AdEvent.AdLoadFailed -> {
                            if (it.placeName == PlaceName.ANCHORED_CONVERT_SUCCESS_BOTTOM) {
                                binding.layoutBannerNative.makeGone()
                            }
                        }

                        is AdEvent.AdLoaded -> {
                            if (it.placeName == PlaceName.ANCHORED_CONVERT_SUCCESS_BOTTOM) {
                                binding.layoutBannerNative.show()
                                binding.layoutBannerNative.addAdView(it.adView)
                            }
                        }

                        is AdEvent.NativeAdLoaded -> {
                            if (it.placeName == PlaceName.ANCHORED_CONVERT_SUCCESS_BOTTOM) {
                                binding.layoutBannerNative.show()
                                binding.layoutBannerNative.setNativeAd(it.nativeAd, it.nativeAdPlace.bannerNativeSize)
                            }
                        }

                        else -> {}
                    }
                }
            }
        }

        // Each ActionEvent carries the place name that was passed to showFullScreen. Navigation
        // therefore happens here, once the ad flow has finished, and not in the click handlers.
        val activityEvent = adsManager.observeFullScreenEvents()
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                activityEvent.collect {
                    when (it) {
                        is ActivityEvent.ActionEvent ->
                            when (it.placeName) {
                                PlaceName.ACTION_BACK_IN_CONVERT_SUCCESS -> {
                                    finish()
                                }
                                // My Files replaces this screen: it is started and this activity
                                // finishes.
                                PlaceName.ACTION_OPEN_MY_FILE_IN_CONVERT_SUCCESS -> {
                                    val intent = Intent(this@ConvertSuccessActivity, MyFilesActivity::class.java)
                                    startActivity(intent)
                                    finish()
                                }
                                PlaceName.ACTION_OPEN_MAIN_IN_CONVERT_SUCCESS -> {
                                    val intent = Intent(this@ConvertSuccessActivity, MainActivity::class.java)
                                    // Main is started with clear-top and clear-task flags. This
                                    // branch does not call finish() itself.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or
                                            Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                    startActivity(intent)
                                }
                                else -> {}
                            }
                        else -> {}
                    }
                }
            }
        }
    }

    /**
     * With no output path the method returns and mPlayer stays unassigned. mPlayer is assigned
     * before setDataSource, so a later exception leaves it assigned but not prepared.
     */
    private fun prepareMediaPlayer() {
        if (VideoConvertActivity.outputPath == null) return
        try {
            mPlayer = MediaPlayer()
            // outputPath is a plain file path, wrapped as a file URI. The blocking prepare() makes
            // the duration available as soon as this method returns.
            mPlayer.setDataSource(this, Uri.fromFile(File(VideoConvertActivity.outputPath)))
            mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC)
            mPlayer.prepare()
        } catch (ignored: Exception) {
        }
    }

    private fun setupViews() {
        // Zero until updateDuration sets the real duration, so the bar cannot be dragged before
        // then.
        binding.seekbarMerge.max = 0
        binding.seekbarMerge.isClickable = true
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Only logs and requests the ad. The navigation itself is done by observeFlows.
        binding.lblMyfile.setOnClickListener {
            AnalyticsTracker.getInstance(this).logEvent("click_open_myfile_convert_success")
            adsManager.showFullScreen(
                this,
                PlaceName.ACTION_OPEN_MY_FILE_IN_CONVERT_SUCCESS
            )
        }
    }

    // Reset UI và trạng thái khi phát nhạc kết thúc
    private fun resetPlayback() {
        // Leaves the same UI and player state as the completion listener. It is called by the
        // progress runnable when the position reaches the duration, and by the forward button.
        binding.playMerge.setImageResource(R.drawable.ic_media_play)
        binding.replayMerge.setColorFilter(
            ContextCompat.getColor(this, R.color.neutral_bg_01),
            PorterDuff.Mode.SRC_IN
        )
        binding.forwardPlayMerge.setColorFilter(
            ContextCompat.getColor(this, R.color.neutral_bg_01),
            PorterDuff.Mode.SRC_IN
        )
        // Pausing and then seeking to zero means the next play press starts from the beginning.
        mPlayer.pause()
        mPlayer.seekTo(0)
        isPlaying = false // Đánh dấu là đã dừng phát
        playEnded = true
    }

    // Giải phóng MediaPlayer khi không cần thiết
    private fun releasePlayer() {
        try {
            // Stop and reset run only while playback is active; release runs whether it plays,
            // is paused or never started. Any exception, including reading an unassigned mPlayer,
            // is swallowed.
            if (mPlayer.isPlaying) {
                mPlayer.stop()
                mPlayer.reset() // Đảm bảo trạng thái MediaPlayer được reset
            }
            mPlayer.release() // Giải phóng tài nguyên
        } catch (ignored: Exception) {
        }
    }

    // Hủy thông báo
    private fun removeNotification() {
        // The action and the extra share the name remove_notification. Because
        // LocalBroadcastManager is used, only receivers registered through it in this process
        // receive the intent.
        val intent = Intent("remove_notification")
        intent.putExtra("remove_notification", true)
        LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(intent)
    }

    private fun updateDuration() {
        // Read from the prepared player in milliseconds. Setting it as the seekbar max makes
        // progress values milliseconds as well.
        val duration = mPlayer.duration
        val currentPosition = mPlayer.currentPosition
        binding.seekbarMerge.max = duration

        updateTimeLabels(duration, currentPosition)
    }

    private fun updateTimeLabels(duration: Int, currentPosition: Int) {
        // Example: a duration of 3,725,000 ms gives 5 s, 2 min and 1 h, shown as 01:02:05. Hours
        // wrap at 24. Both labels use mm:ss only when the duration is under an hour.
        val durationSeconds = (duration / 1000) % 60
        val durationMinutes = (duration / (1000 * 60)) % 60
        val durationHours = (duration / (1000 * 60 * 60)) % 24

        val currentSeconds = (currentPosition / 1000) % 60
        val currentMinutes = (currentPosition / (1000 * 60)) % 60
        val currentHours = (currentPosition / (1000 * 60 * 60)) % 24

        if (durationHours == 0) {
            binding.timeProgress.text =
                String.format("%02d:%02d", currentMinutes, currentSeconds)
            binding.timeDuration.text =
                String.format("%02d:%02d", durationMinutes, durationSeconds)
        } else {
            binding.timeProgress.text =
                String.format("%02d:%02d:%02d", currentHours, currentMinutes, currentSeconds)
            binding.timeDuration.text = String
                .format("%02d:%02d:%02d", durationHours, durationMinutes, durationSeconds)
        }
    }

    // Bắt đầu cập nhật thời gian phát nhạc
    private fun startProgressUpdates() {
        // Reposts itself every 500 ms. Pausing does not stop it; only onDestroy's handler clear
        // does.
        val progressUpdateRunnable: Runnable = object : Runnable {
            override fun run() {
                val currentPosition = mPlayer.currentPosition
                updateCurrentTime(currentPosition)
                // Progress is in milliseconds, matching the max set by updateDuration.
                binding.seekbarMerge.progress = mPlayer.currentPosition
                handler.postDelayed(this, 500)

                // Kiểm tra nếu phát hết thời lượng thì đặt lại trạng thái phát
                if (currentPosition >= mPlayer.duration) {
                    resetPlayback()
                }
            }
        }
        handler.postDelayed(progressUpdateRunnable, 100)
    }

    /**
     * Unlike updateTimeLabels, the format depends on the position, not the duration. Example:
     * 90,000 ms shows 01:30, so on a long track the label keeps mm:ss until the first hour has
     * passed.
     */
    private fun updateCurrentTime(currentPosition: Int) {
        val seconds = (currentPosition / 1000) % 60
        val minutes = (currentPosition / (1000 * 60)) % 60
        val hours = (currentPosition / (1000 * 60 * 60)) % 24
        if (hours == 0) {
            binding.timeProgress.text = String.format("%02d:%02d", minutes, seconds)
        } else {
            binding.timeProgress.text = String.format("%02d:%02d:%02d", hours, minutes, seconds)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun setupListeners() {
        binding.txtName.text = name
        // Takes the text after the last dot. With no dot, lastIndexOf gives -1 and substring(0)
        // returns the whole name. For example, song.mp3 shows MP3 | 128kb/s, and the bitrate text
        // is fixed.
        val extension = name!!.substring(name!!.lastIndexOf('.') + 1)
        binding.infoFile.text = extension.uppercase(Locale.getDefault()) + " | 128kb/s"

        binding.forwardPlayMerge.setOnClickListener {
            if (isPlaying) {
                val currentPosition = mPlayer.currentPosition
                // Skips 5 s forward, capped at the duration. Example: at 178,000 ms on a 180,000
                // ms track it seeks to 180,000.
                mPlayer.seekTo((currentPosition + 5000).coerceAtMost(mPlayer.duration))

                // Compares the position read before the seek, so it resets only if playback was
                // already at the end.
                if (currentPosition >= mPlayer.duration) {
                    resetPlayback()
                }
            }
        }

        binding.replayMerge.setOnClickListener {
            if (isPlaying) {
                val currentPosition = mPlayer.currentPosition
                // Skips 5 s back, floored at zero. Example: 3,000 ms seeks to 0.
                mPlayer.seekTo((currentPosition - 5000).coerceAtLeast(0))
            }
        }

        // Khi phát xong
        mPlayer.setOnCompletionListener(MediaPlayer.OnCompletionListener { mediaPlayer: MediaPlayer? ->
            binding.playMerge.setImageResource(R.drawable.ic_media_play)
            // Applies the same state changes as resetPlayback when the player reports the end of
            // the track.
            binding.replayMerge.setColorFilter(
                ContextCompat.getColor(this, R.color.neutral_bg_01),
                PorterDuff.Mode.SRC_IN
            )
            binding.forwardPlayMerge.setColorFilter(
                ContextCompat.getColor(this, R.color.neutral_bg_01),
                PorterDuff.Mode.SRC_IN
            )
            mPlayer.pause()
            mPlayer.seekTo(0)
            isPlaying = false // Đánh dấu là đã dừng phát
            playEnded = true
        })

        binding.playMerge.setOnClickListener {
            // Branches on the player's own state rather than isPlaying, then brings the flag, icon
            // and tints into line with it.
            if (mPlayer.isPlaying) {
                mPlayer.pause()
                binding.playMerge.setImageResource(R.drawable.ic_media_play)
                isPlaying = false
                binding.replayMerge.setColorFilter(
                    ContextCompat.getColor(this, R.color.neutral_bg_01),
                    PorterDuff.Mode.SRC_IN
                )
                binding.forwardPlayMerge.setColorFilter(
                    ContextCompat.getColor(this, R.color.neutral_bg_01),
                    PorterDuff.Mode.SRC_IN
                )
            } else {
                AnalyticsTracker.getInstance(this).logEvent("click_play_convert_success")
                mPlayer.start()
                binding.playMerge.setImageResource(R.drawable.ic_media_pause)
                isPlaying = true
                binding.replayMerge.setColorFilter(
                    ContextCompat.getColor(this, R.color.white),
                    PorterDuff.Mode.SRC_IN
                )
                binding.forwardPlayMerge.setColorFilter(
                    ContextCompat.getColor(this, R.color.white),
                    PorterDuff.Mode.SRC_IN
                )
                // Each start posts one more progress runnable; earlier ones stay posted.
                startProgressUpdates()
            }
        }

        binding.seekbarMerge.setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Only user drags seek the player. The runnable's own progress updates arrive with
                // fromUser false, so they do not seek back.
                if (fromUser) mPlayer.seekTo(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })

        binding.homeMerge.setOnClickListener {
            AnalyticsTracker.getInstance(this).logEvent("click_open_home_convert_success")
            adsManager.showFullScreen(
                this,
                PlaceName.ACTION_OPEN_MAIN_IN_CONVERT_SUCCESS
            )
        }

        binding.backMerge.setOnClickListener {
            // Calls the override below, so Back also goes through the full-screen ad.
            onBackPressed()
        }

        // The path is used as the LIKE pattern against the MediaStore DATA column.
        val id = findAudioId(VideoConvertActivity.outputPath, contentResolver)
        ringtoneUri =
            ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id.toLong())

        binding.txtCutter.setOnClickListener {
            AnalyticsTracker.getInstance(this).logEvent("click_cut_convert_success")
            AppUiHelper.openAudioCutter(this, VideoConvertActivity.outputPath, name)
        }

        binding.txtRingtone.setOnClickListener {
            AnalyticsTracker.getInstance(this).logEvent("click_set_ringtone_convert_success")
            // Without permission the dialog is deferred. The flag makes onResume show it after the
            // user returns from the settings screen.
            if (!AppUiHelper.canWriteSettings(this)) {
                pendingSetRingtone = true
                AppUiHelper.requestWritePermission(this)
            } else {
                val dialogFragment = SetRingtoneSuccessDialog()
                dialogFragment.setRingtoneType(2)
                dialogFragment.setRingtoneUri(ringtoneUri)
                dialogFragment.setRingtoneName(name!!)
                dialogFragment.show(supportFragmentManager, SetRingtoneSuccessDialog.TAG)
            }
        }

        binding.tvShare.setOnClickListener {
            AppUiHelper.shareFile(this, File(VideoConvertActivity.outputPath))
            AnalyticsTracker.getInstance(this).logEvent("complete_click_share")
        }
    }

    /**
     * Returns the _ID of the first external audio row whose DATA matches the path. A null cursor,
     * an empty result or a non-numeric id throws inside the try, and -1 is returned.
     */
    private fun findAudioId(mFilePath: String?, contentResolver: ContentResolver): Int {
        var id = -1
        try {
            val uri = MediaStore.Audio.Media.getContentUri("external")
            val projection = arrayOf(MediaStore.Audio.Media._ID)
            val selection = MediaStore.Audio.Media.DATA + " LIKE ?"
            val selectionArgs = arrayOf(mFilePath)
            val cursor = contentResolver.query(uri, projection, selection, selectionArgs, null)!!
            cursor.moveToFirst()
            val columnIndex = cursor
                .getColumnIndex(projection[0])
            val id1 = cursor.getString(columnIndex)
            id = id1.toInt()
            cursor.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return id
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Does not finish directly. The ACTION_BACK_IN_CONVERT_SUCCESS event in observeFlows does
        // that after the ad.
        adsManager.showFullScreen(this, PlaceName.ACTION_BACK_IN_CONVERT_SUCCESS)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        setupViews()
        observeFlows()
        // The three preloaded full-screen placements are the three place names handled in
        // observeFlows.
        adsManager.loadBannerOrNative(this, PlaceName.ANCHORED_CONVERT_SUCCESS_BOTTOM)
        adsManager.loadBannerOrNative(this, PlaceName.ANCHORED_POPUP_SET_RINGTONE_SUCCESS)
        adsManager.preloadFullScreen(this, PlaceName.ACTION_BACK_IN_CONVERT_SUCCESS)
        adsManager.preloadFullScreen(this, PlaceName.ACTION_OPEN_MY_FILE_IN_CONVERT_SUCCESS)
        adsManager.preloadFullScreen(this, PlaceName.ACTION_OPEN_MAIN_IN_CONVERT_SUCCESS)

        // The extra defaults to true, so the notification is removed unless the intent explicitly
        // passes false.
        if (intent != null && intent.getBooleanExtra("remove_notification", true)) {
            removeNotification()
        }

        // Overwrites the shared static path. The player, cutter, share and MediaStore lookup all
        // read this value afterwards.
        VideoConvertActivity.outputPath = intent.getStringExtra("out_path_convert")
        name = intent.getStringExtra("file_name_convert")
        prepareMediaPlayer()
        // Without an output there is nothing to play: the screen closes.
        if (!::mPlayer.isInitialized) {
            finish()
            return
        }

        // Example: a convertCompleteCount of 0, 3 or 6 with countRateApp at 0 or 1 shows the
        // dialog. It cannot be dismissed by back or an outside tap.
        if ((appPreferences.convertCompleteCount % 3 == 0) && (appPreferences.countRateApp < 2)) {
            val dialogFragment = RateAppDialog()
            dialogFragment.isCancelable = false
            dialogFragment.show(supportFragmentManager, RateAppDialog.TAG)
        }

        // These two calls use mPlayer and must stay after prepareMediaPlayer, the only place that
        // assigns it.
        updateDuration()
        setupListeners()
    }

    override fun onDestroy() {
        releasePlayer()
        // A null token removes every pending callback and message, which stops the progress
        // runnable.
        handler.removeCallbacksAndMessages(null)
        handler.removeCallbacks { setupListeners() }
        // Clears only the bottom placement.
        adsManager.clearAd(PlaceName.ANCHORED_CONVERT_SUCCESS_BOTTOM)
        super.onDestroy()
    }

    override fun onPause() {
        // Pauses without seeking, so playback resumes from the same position on the next play
        // press.
        if (mPlayer.isPlaying) {
            mPlayer.pause()
            isPlaying = false
            binding.playMerge.setImageResource(R.drawable.ic_media_play)
            binding.replayMerge.setColorFilter(
                ContextCompat.getColor(this, R.color.neutral_bg_01),
                PorterDuff.Mode.SRC_IN
            )
            binding.forwardPlayMerge.setColorFilter(
                ContextCompat.getColor(this, R.color.neutral_bg_01),
                PorterDuff.Mode.SRC_IN
            )
        }
        super.onPause()
    }

    override fun onPointerCaptureChanged(hasCapture: Boolean) {}

    /**
     * Empty because the player is prepared synchronously in prepareMediaPlayer.
     */
    override fun onPrepared(mediaPlayer: MediaPlayer) {}
    override fun onResume() {
        super.onResume()
        if (pendingSetRingtone) {
            // Cleared before the permission check, so each request gets one attempt. If permission
            // is still denied, nothing is shown.
            pendingSetRingtone = false
            if (AppUiHelper.canWriteSettings(this)) {
                // Without a URI the method returns and no dialog is shown.
                if (ringtoneUri == null) {
                    return
                }
                val dialogFragment = SetRingtoneSuccessDialog()
                dialogFragment.setRingtoneType(2)
                dialogFragment.setRingtoneUri(ringtoneUri)
                dialogFragment.setRingtoneName(name!!)
                dialogFragment.show(supportFragmentManager, SetRingtoneSuccessDialog.TAG)
            }
        }
    }

    companion object

}
