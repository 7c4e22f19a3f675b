/*
 * Shared steps for the batch-conversion tests: generated videos are written to Movies, then the
 * video list is opened as a user with storage granted would see it. Videos are ticked in select
 * mode and passed to ConvertListActivity, and Convert is tapped there. batchIntent chains
 * openVideoList, pick and the review screen into one call. runBatch then pumps the main looper by
 * hand and starts each requested ConvertService itself, keeping every instance in services so
 * tests can inspect them afterwards.
 */
package com.cyrovia.videotomp3convert.ui.main

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.os.SystemClock
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cyrovia.videotomp3convert.R
import com.cyrovia.videotomp3convert.service.ConvertService
import cyletra.codebase.AppPreferences
import mediastore.DeviceMedia
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import testsupport.TestMedia
import testsupport.waitUntil
import java.io.File
import java.time.Duration

/** The user's way into a batch: real videos in Movies, picked in the video list, reviewed, started. */
internal object BatchFlow {
    val app get() = RuntimeEnvironment.getApplication()

    /** Real videos with a sound track at Movies/<name>, [seconds] long each; the list shows them in this order (newest first). */
    fun videos(vararg names: Pair<String, Int>): List<File> = names.mapIndexed { i, (name, seconds) ->
        TestMedia.video(File(Environment.getExternalStorageDirectory(), "Movies/$name"), seconds)
            .apply { setLastModified(System.currentTimeMillis() - i * 60_000L) }
    }

    /** Opens the video list as home does, with storage granted and [finished] conversions done. */
    fun openVideoList(finished: Int = 1): ListVideoActivity {
        // Both the newer media permissions and the older storage permission are granted so the
        // list loads whichever one the running SDK level checks.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE)
        // Sets how many conversions count as finished; the select button's visibility depends on
        // it, as ConvertListActivityTest shows with 0 and 1.
        AppPreferences(app).convertCompleteCount = finished
        DeviceMedia.register(app)
        return Robolectric.buildActivity(ListVideoActivity::class.java, Intent(app, ListVideoActivity::class.java))
            .setup().get()
    }

    /** The row view at [position] of the list, scrolled into view. */
    fun row(list: RecyclerView, position: Int): View {
        list.scrollToPosition(position)
        // Scrolling is only requested; the holder exists once a layout pass has bound it, so the
        // call waits for that before using it.
        waitUntil { list.findViewHolderForAdapterPosition(position) != null }
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** Enters select mode, ticks the first [count] videos and taps Next: the intent sent to ConvertListActivity. */
    fun pick(list: ListVideoActivity, count: Int): Intent {
        val videos = list.findViewById<RecyclerView>(R.id.recycler_view)
        // The adapter fills in asynchronously, so ticking starts only when at least count rows
        // exist.
        waitUntil { (videos.adapter?.itemCount ?: 0) >= count }
        list.findViewById<View>(R.id.select_videos).performClick()
        for (i in 0 until count) row(videos, i).findViewById<View>(R.id.select_video).performClick()
        list.findViewById<View>(R.id.btn_next).performClick()
        return shadowOf(app).nextStartedActivity
    }

    /** From the video list to the intent ConvertListActivity sends to start the batch of the first [count] videos. */
    fun batchIntent(count: Int): Intent {
        val review = Robolectric.buildActivity(ConvertListActivity::class.java, pick(openVideoList(), count)).setup().get()
        review.findViewById<View>(R.id.txt_convert).performClick()
        return shadowOf(app).nextStartedActivity
    }

    /**
     * Runs the main looper one message at a time until [done], calling [each] after every message;
     * each ConvertService start the app asks for is run as Android would run it.
     */
    val services = mutableListOf<ConvertService>()

    /**
     * Uses wall-clock time for the timeout because the shadowed uptime clock is advanced
     * artificially below. A task runs only when one is queued and due within 20 ms of the current
     * uptime. A nextScheduledTaskTime of 0 means the queue is empty. Otherwise the fake clock
     * moves 1 ms and the thread sleeps 2 ms of real time, so background conversion work can
     * progress while delayed tasks come due.
     */
    fun runBatch(timeoutMs: Long = 60_000, each: () -> Unit = {}, done: () -> Boolean) {
        val looper = shadowOf(Looper.getMainLooper())
        val end = System.currentTimeMillis() + timeoutMs
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(app).nextStartedService?.let {
                // Robolectric records service starts but never runs them, so each queued start is
                // built, created and given one start command with flags 0 and start id 1.
                services += Robolectric.buildService(ConvertService::class.java, it).create().startCommand(0, 1).get()
            }
            val next = looper.nextScheduledTaskTime.toMillis()
            if (next != 0L && next <= SystemClock.uptimeMillis() + 20) {
                looper.runOneTask()
                each()
            } else {
                ShadowSystemClock.advanceBy(Duration.ofMillis(1))
                Thread.sleep(2)
            }
        }
    }

    /**
     * Reads the text of a TextView by id, for asserting labels on any activity.
     */
    fun <T : Activity> T.text(id: Int): String = findViewById<android.widget.TextView>(id).text.toString()
}
