/*
 * Converts a batch of videos passed in the launching intent into MP3 files, one at a time, and
 * shows each item's state in a list. Inputs are paired with output tasks that get unique paths in
 * the app's music or storage folder. convertList and inputList are kept index-aligned, so every
 * removal drops the same position from both. startConvert hands the current item's FFmpeg command
 * to ConvertService, and progressReceiver listens for the service's local broadcasts to update the
 * row, move currentIndex on after a success, or drop the item on failure. Cancelling or deleting a
 * row stops the running session and waits for the service to stop before anything else starts.
 */
package com.cyrovia.videotomp3convert.ui.main

import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.StringRes
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.arthenica.ffmpegkit.FFmpegKit
import com.cyrovia.videotomp3convert.R
import com.cyrovia.videotomp3convert.`object`.ConvertTask
import com.cyrovia.videotomp3convert.permission.OnRequestStorageDelegationImpl
import com.cyrovia.videotomp3convert.service.ConvertService

import adapter.ProcessAdapter
import dagger.hilt.android.AndroidEntryPoint
import app.binding.ActivityProcessConvertListBinding
import app.util.PermissionUtils
import prefs.PrefsManager
import app.util.AnalyticsTracker
import app.util.AppUiHelper
import app.util.BackgroundTask
import app.util.StoragePaths
import viewbinding.autoClearedValue

import java.io.File

@AndroidEntryPoint
class ProcessConvertListActivity : Hilt_ProcessConvertListActivity() {
    private val binding by lazy(LazyThreadSafetyMode.NONE) {
        ActivityProcessConvertListBinding.inflate(layoutInflater)
    }

    private var isActive: Boolean = true
    /**
     * Position of the row being converted. It only moves forward after a success. Removing the
     * running row leaves it unchanged, because the next row slides into that position.
     */
    private var currentIndex: Int = 0
    /**
     * Makes showConvertSuccessDialog run at most once per activity instance, whichever of its
     * callers reaches it first.
     */
    private var convertDialogShown = false
    /**
     * Output tasks: key is the target .mp3 path and message is the output name. They line up by
     * position with inputList, whose keys are the source paths read by startConvert.
     */
    private val convertList: ArrayList<ConvertTask> = arrayListOf()
    private val inputList: ArrayList<ConvertTask> = arrayListOf()
    private var mAdapter by autoClearedValue<ProcessAdapter>()
    private val storageDelegation = OnRequestStorageDelegationImpl()

    private var localBroadcastManager: LocalBroadcastManager? = null
    /**
     * Set while the running row is being cancelled: the broadcasts of its ending run are then
     * left to the cancel step.
     */
    private var isCancelling = false
    /**
     * Assigned in setupRecyclerView. It must be set before any error broadcast arrives, because
     * the receiver reuses its onCancel to drop a failed item; onCreate ensures this by loading the
     * list before the first startConvert.
     */
    private lateinit var processActionListener: ProcessAdapter.OnProcessActionListener

    private val progressReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Broadcasts are ignored once the index has run past the list, and while the running
            // row is being cancelled.
            if (currentIndex < convertList.size && !isCancelling) {
                if (intent.getBooleanExtra("success_list", false)) {
                    // The output file is scanned off the main path. Only afterwards is the row
                    // marked done and the index moved on, so the scan always reads the finished
                    // item's path.
                    object : BackgroundTask(this@ProcessConvertListActivity) {
                        override fun doInBackground() {
                            scanOutputFile(currentIndex)
                        }

                        override fun onPostExecute() {
                            updateConvertProgress(currentIndex, "convert_success", 0)
                            currentIndex++
                            if (currentIndex < convertList.size) {
                                // The next item starts here only if the service reports it has
                                // stopped.
                                if (ConvertService.getRunning()) return
                                startConvert(currentIndex)
                            } else {
                                // Last item done: any FFmpeg session is cancelled but the receiver
                                // stays registered; onDestroy removes it.
                                cancelConvert(false)
                                showConvertSuccessDialog()
                            }
                        }
                    }.start()
                } else if (intent.getBooleanExtra("error_list", false)) {
                    // A failed item is dropped as a cancelled one is, so the batch moves on.
                    if (intent.getStringExtra("title") == convertList[currentIndex].message) {
                        // The service reports the failing item by its output name, which
                        // startConvert passed as outputFileName. An error for any other name is
                        // ignored.
                        AppUiHelper.showToast(this@ProcessConvertListActivity, R.string.convert_failed)
                        processActionListener.onCancel(currentIndex)
                    }
                } else {
                    // Any broadcast without a success or error flag is a progress update; a
                    // missing value counts as 0.
                    val progress = intent.getIntExtra("progress_list", 0)
                    updateConvertProgress(currentIndex, "in_convert", progress)
                }
            }
        }
    }

    /**
     * The adapter holds a single progress value, which is redrawn on the row that is notified.
     * Out-of-range indexes are ignored, since rows can be removed while broadcasts are still
     * arriving.
     */
    private fun updateConvertProgress(index: Int, doneAction: String, progress: Int) {
        if (index !in convertList.indices) return
        convertList[index].doneAction = doneAction
        mAdapter.setProgress(progress)
        mAdapter.notifyItemChanged(index, convertList[index])
    }

    private fun hasAnyConverted(): Boolean {
        var hasConverted = false
        for (i in convertList.indices) {
            hasConverted = convertList[i].doneAction.equals("convert_success", true) ||
                    convertList[i].doneAction.equals("convert_done", true)
        }
        return hasConverted
    }

    /**
     * The output is removed on a best-effort basis; any exception from File.delete is swallowed.
     */
    private fun deleteOutputFile(path: String) {
        try { File(path).delete() } catch (e: Exception) {}
    }

    /**
     * Passing true also stops progress broadcasts from reaching this screen until the receiver is
     * registered again.
     */
    private fun cancelConvert(unregisterProgress: Boolean) {
        FFmpegKit.cancel()
        if (unregisterProgress) {
            localBroadcastManager?.unregisterReceiver(progressReceiver)
        }
    }

    private fun loadMediaFromIntent() {
        intent.also {
            if (it.extras != null) {
                // The list arrives as a Serializable extra under ConvertListActivity.EXTRA_VIDEOS.
                // With no extras, both lists stay empty.
                inputList.addAll(it.getSerializableExtra(ConvertListActivity.EXTRA_VIDEOS) as MutableList<ConvertTask>)
            }
        }
        prepareConvertList()
        setupRecyclerView()
    }

    private fun prepareConvertList() {
        for (task in inputList) {
            // The extension is cut at the last dot. For example, "clip.v2.mp4" becomes
            // "Convert_clip.v2", and a name with no dot just gets the prefix.
            var message = if (task.message.contains(".")) {
                "Convert_" + task.message.substring(0, task.message.lastIndexOf("."))
            } else {
                "Convert_" + task.message
            }

            var path: String

            // Items are added only while storage permission is granted.
            if (PermissionUtils.hasStoragePermission(this, true)) {
                val dir = if (PermissionUtils.isNewSdk()) StoragePaths.appMusicDir else StoragePaths.appStorageDir

                val dirFile = File(dir)
                if (!dirFile.exists() && !dirFile.mkdirs()) {
                    AppUiHelper.showToast(this, R.string.err_merging_audio)
                    continue
                }

                path = "${dirFile.path}/$message.mp3"
                var file = File(path)

                // Look for a free "name(n).mp3", trying up to 100 suffixes; a name given to an
                // earlier item of this batch is taken too.
                if (file.exists() || convertList.any { it.key == path }) {
                    // Example: if Convert_clip.mp3 exists, the loop tries Convert_clip(1).mp3,
                    // then Convert_clip(2).mp3, and so on, and keeps the first one that neither
                    // exists on disk nor belongs to an earlier item.
                    var i = 0
                    while (i < 100) {
                        i++
                        val newMessage = "$message($i)"
                        val newPath = "${dirFile.path}/$newMessage.mp3"
                        file = File(newPath)
                        if (!file.exists() && convertList.none { it.key == newPath }) {
                            message = newMessage
                            path = newPath
                            break
                        }
                        path = newPath
                    }
                }

                // Every new task starts in the "wait_convert" state and copies the duration and
                // album of its input.
                convertList.add(ConvertTask().apply {
                    this.message = message
                    this.key = path
                    this.duration = task.duration
                    this.doneAction = "wait_convert"
                    this.album = task.album
                })
            }
        }
    }

    private fun setupRecyclerView() {
        binding.lblListFile.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        processActionListener = object : ProcessAdapter.OnProcessActionListener {

            // Removes one row while keeping the receiver registered. If the row is the running
            // one, the FFmpeg session is cancelled and the blocking wait for the service to stop
            // happens in doInBackground. The row, its input and its partial output file are
            // removed only after that.
            override fun onCancel(position: Int) {
                if (position !in convertList.indices) return
                val outputPath = convertList[position].key
                if (position == currentIndex) isCancelling = true
                object : BackgroundTask(this@ProcessConvertListActivity) {
                    override fun doInBackground() {
                        if (position == currentIndex) {
                            cancelConvert(false)
                            waitForServiceToStop()
                        }
                    }

                    override fun onPostExecute() {
                        isCancelling = false
                        // The same position is removed from both lists so that inputList[i] still
                        // matches convertList[i] for startConvert.
                        convertList.removeAt(position)
                        inputList.removeAt(position)
                        deleteOutputFile(outputPath)

                        mAdapter.notifyItemRemoved(position)

                        if (hasAnyConverted()) {
                            showConvertSuccessDialog()
                        } else if (convertList.size > 0) {
                            if (!ConvertService.getRunning()) {
                                mAdapter.setProgress(0)
                                startConvert(currentIndex)
                            }
                        } else {
                            // Nothing left to convert: the notification is cleared, the video list
                            // is told to refresh, and the screen closes.
                            sendRemoveNotification()
                            ListVideoActivity.setRefresh(true)
                            finish()
                        }
                    }
                }.start()
            }

            // Works like onCancel, except that stopping the running row also unregisters the
            // receiver, and progress is reset even when another row is removed.
            override fun onDelete(position: Int) {
                if (position !in convertList.indices) return
                val outputPath = convertList[position].key
                if (position == currentIndex) isCancelling = true
                object : BackgroundTask(this@ProcessConvertListActivity) {
                    override fun doInBackground() {
                        if (position == currentIndex) {
                            cancelConvert(true)
                            waitForServiceToStop()
                        }
                    }

                    override fun onPostExecute() {
                        isCancelling = false
                        convertList.removeAt(position)
                        inputList.removeAt(position)
                        deleteOutputFile(outputPath)

                        mAdapter.notifyItemRemoved(position)
                        mAdapter.setProgress(0)

                        if (hasAnyConverted()) {
                            showConvertSuccessDialog()
                        } else if (convertList.size > 0) {
                            if (!ConvertService.getRunning()) {
                                startConvert(currentIndex)
                            }
                            // Re-registers the receiver that cancelConvert(true) removed (only the
                            // running row's removal did; registering twice delivers each broadcast twice).
                            if (position == currentIndex) localBroadcastManager?.registerReceiver(progressReceiver, IntentFilter("FILTER_PROGRESS_BY_LIST"))
                        } else {
                            sendRemoveNotification()
                            ListVideoActivity.setRefresh(true)
                            finish()
                        }
                    }
                }.start()
            }
        }
        mAdapter = ProcessAdapter(this, convertList, processActionListener)
        binding.lblListFile.adapter = mAdapter
    }

    /**
     * The cancelled run ends on the service (onError) a little later; the next item starts only
     * after that, so the ending run cannot stop the service the next item runs in.
     */
    private fun waitForServiceToStop() {
        // Polls every 50 ms until ConvertService reports it is no longer running. It is only
        // called from doInBackground.
        while (ConvertService.getRunning()) Thread.sleep(50)
    }

    private fun sendRemoveNotification() {
        // Sent locally under the action "remove_notification" with a matching boolean extra set to
        // true.
        val deleteIntent = Intent("remove_notification")
        deleteIntent.putExtra("remove_notification", true)
        LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(deleteIntent)
    }

    /**
     * Records the new file, sets the "is_created_new_files" pref, and asks the media scanner to
     * index the MP3. On newer SDKs it uses the scan-file broadcast; otherwise it uses
     * MediaScannerConnection.
     */
    private fun scanOutputFile(index: Int) {
        if (index in convertList.indices) {
            val outputPath = convertList[index].key
            AppUiHelper.updateNewCreatedFiles(this, outputPath, true)

            if (PermissionUtils.isNewSdk()) {
                PrefsManager.getInstance(this).putBoolean("is_created_new_files", true)
                sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(File(outputPath))))
            } else {
                MediaScannerConnection.scanFile(applicationContext, arrayOf(File(outputPath).toString()), null, null)
                PrefsManager.getInstance(this).putBoolean("is_created_new_files", true)
            }
        }
    }

    private fun setTitleText(@StringRes id: Int) {
        binding.lblTitle.setText(id)
    }

    /**
     * Shows a non-cancelable dialog whose OK button clears the notification, logs the success
     * event and opens MyFilesActivity. The activity itself stays open.
     */
    private fun showConvertSuccessDialog() {
        if (convertDialogShown) return
        convertDialogShown = true

        setTitleText(R.string.convert_multi)

        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.setBackgroundDrawableResource(R.color.transparent)
        dialog.setCancelable(false)

        val viewDialog = LayoutInflater.from(this).inflate(R.layout.dialog_convert_list_success, null, false)
        // The dialog width is the screen width minus 100 px.
        val width = AppUiHelper.getScreenSize(this).x - 100
        dialog.setContentView(viewDialog, LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT))

        dialog.findViewById<TextView>(R.id.lbl_btn_ok)!!.setOnClickListener {
            sendRemoveNotification()
            AnalyticsTracker.getInstance(this@ProcessConvertListActivity).logEvent("convert_multi_file_success")
            if (dialog.isShowing) dialog.dismiss()
            startActivity(Intent(this@ProcessConvertListActivity, MyFilesActivity::class.java))
        }
        if (!dialog.isShowing) dialog.show()
    }

    /**
     * Builds and starts the conversion for one row. It reads the source path from inputList and
     * the output path and name from convertList at the same index.
     */
    fun startConvert(index: Int) {
        if (index !in convertList.indices) return
        // Any FFmpeg session still running is cancelled first, so two conversions never overlap in
        // this process.
        FFmpegKit.cancel()
        val task = convertList[index]
        val outputPath = task.key
        val inputPath = inputList[index].key
        val outputFileName = task.message

        val durationOfFile = task.duration.toLong()
        val artist = applicationContext.getString(R.string.artist_file)
        // The arguments: overwrite the output (-y), tag the artist, drop the video stream (-vn),
        // keep the volume unchanged, and encode the audio at 128000 bits per second.
        val cmd = arrayOf("-y", "-i", inputPath, "-metadata", "artist=$artist", "-vn", "-af",
            "volume=1.0", "-ab", "128000", outputPath)

        // The output name and duration are stored under these keys before the service is started.
        PrefsManager.getInstance(this).putString("file_name_convert_by_list", outputFileName)
        PrefsManager.getInstance(this).putInt("duration_file", durationOfFile.toInt())
        val command = ArrayList(listOf(*cmd))
        ConvertService.startConversion(this@ProcessConvertListActivity, durationOfFile, command, outputFileName)
    }

    /**
     * Back only closes the screen once hasAnyConverted() is true; otherwise a toast asks the user
     * to wait.
     */
    override fun onBackPressed() {
        if (!hasAnyConverted()) {
            AppUiHelper.showToast(this, R.string.toast_converting)
        } else {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        window.apply {
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            statusBarColor = Color.parseColor("#202442")
        }

        localBroadcastManager = LocalBroadcastManager.getInstance(applicationContext)
        // The receiver is registered before the first startConvert so that the first run's early
        // broadcasts are not missed.
        localBroadcastManager?.registerReceiver(progressReceiver, IntentFilter("FILTER_PROGRESS_BY_LIST"))
        loadMediaFromIntent()
        // The first conversion starts as soon as the list is built. An empty list makes this call
        // return without doing anything.
        startConvert(currentIndex)
    }

    override fun onDestroy() {
        super.onDestroy()
        localBroadcastManager?.unregisterReceiver(progressReceiver)
        // Clearing the manager makes any later cancelConvert(true) or re-registration do nothing,
        // through the safe calls.
        localBroadcastManager = null
    }

    override fun onPause() {
        super.onPause()
        isActive = false
    }

    override fun onRestart() {
        super.onRestart()
        // On returning to the screen after a conversion has finished, the notification is cleared
        // and the success dialog is shown if it has not been shown already.
        if (hasAnyConverted()) {
            isActive = true
            sendRemoveNotification()
            showConvertSuccessDialog()
        }
    }

    override fun onStart() {
        super.onStart()
        isActive = true
    }
}
