/*
 * Runs batch conversions on ProcessConvertListActivity with helpers from BatchFlow: videos() makes
 * the source files, batchIntent(count) builds the launch intent for that many, and runBatch is
 * given a condition to wait for and, in one test, an each block that samples rows and the
 * notification along the way. Rows are read through view holders by adapter position, so a row
 * that is not bound reads as null. Outputs are the sorted names in StoragePaths.appMusicDir, which
 * is emptied before each test.
 */
package com.cyrovia.videotomp3convert.ui.main

import android.app.Notification
import android.app.NotificationManager
import android.os.Environment
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util.StoragePaths
import com.cyrovia.videotomp3convert.R
import com.cyrovia.videotomp3convert.ui.main.BatchFlow.app
import com.cyrovia.videotomp3convert.ui.main.BatchFlow.batchIntent
import com.cyrovia.videotomp3convert.ui.main.BatchFlow.runBatch
import com.cyrovia.videotomp3convert.ui.main.BatchFlow.videos
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import testsupport.TestMedia
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ProcessConvertListActivityTest {

    /** The app folder is fixed once per run (StoragePaths), so earlier tests' files are cleared. */
    @Before
    fun clearAppFolder() {
        File(StoragePaths.appMusicDir).deleteRecursively()
    }

    private fun open(count: Int) =
        Robolectric.buildActivity(ProcessConvertListActivity::class.java, batchIntent(count)).setup().get()

    private fun ProcessConvertListActivity.rows() = findViewById<RecyclerView>(R.id.lbl_list_file)

    /**
     * null when no view holder is bound at that position, such as after the row was removed.
     */
    private fun RecyclerView.row(i: Int): View? = findViewHolderForAdapterPosition(i)?.itemView

    /** The percent a row shows while it converts, else null. */
    private fun View.progress(): String? = findViewById<TextView>(R.id.lbl_text_process)
        .takeIf { findViewById<View>(R.id.lbl_process).visibility == View.VISIBLE && it.visibility == View.VISIBLE }
        ?.text?.toString()

    /**
     * Null-safe, so having no dialog at all reads as not yet done.
     */
    private fun succeeded() = ShadowDialog.getLatestDialog()?.isShowing == true

    /**
     * A missing folder lists null, which becomes empty; sorting keeps comparisons stable.
     */
    private fun outputs() = File(StoragePaths.appMusicDir).list().orEmpty().sorted()

    @Test
    fun `three videos convert in one batch, with progress per row and in the notification`() {
        // Two share a name: the second output gets the (1) suffix although neither file exists yet.
        videos("clip.mp4" to 3, "trip/clip.mp4" to 4, "beach.mp4" to 5)
        val process = open(3)
        val rows = process.rows()
        // One list per row; a value is added only when it differs from the last, so each entry
        // marks a change.
        val shown = List(3) { mutableListOf<String>() }
        val notified = mutableListOf<String>()
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        runBatch(each = {
            for (i in 0 until 3) rows.row(i)?.progress()?.let { if (shown[i].lastOrNull() != it) shown[i] += it }
            notifications.getNotification(1)?.extras
                ?.takeIf { it.getInt(Notification.EXTRA_PROGRESS_MAX) == 100 }
                ?.let { notified += it.getCharSequence(Notification.EXTRA_TEXT).toString() }
        }) { succeeded() }

        // Sorted by name: beach, then clip(1) from trip/clip.mp4, then clip.
        assertEquals(listOf("Convert_beach.mp3", "Convert_clip(1).mp3", "Convert_clip.mp3"), outputs())
        // Rounded to whole seconds by adding 500 before dividing: 4,620 ms gives 5, so the lengths
        // 5, 4, 3 tie each output to its source.
        val seconds = outputs().map { (TestMedia.durationMs(File(StoragePaths.appMusicDir, it)) + 500) / 1000 }
        assertEquals(listOf(5L, 4L, 3L), seconds)
        // Each row showed its percent while it ran (ffmpeg reports at its start and at its end).
        shown.forEach { assertTrue(shown.toString(), it.isNotEmpty() && it.all { p -> p.matches(Regex("\\d+%")) }) }
        // At least one sampled value went past 0%.
        assertTrue(shown.toString(), shown.flatten().any { it != "0%" })
        // The notification must show some non-zero percent after "Converting:".
        assertTrue(notified.toString(), notified.any { it.matches(Regex("Converting: +[1-9]\\d*%")) })
        assertEquals(app.getString(R.string.convert_multi), process.findViewById<TextView>(R.id.lbl_title).text)
    }

    @Test
    fun `a cancelled running row and a dropped waiting row leave no file, the rest still convert`() {
        // The 120 s video is still running when it is cancelled; the others are short.
        videos("long.mp4" to 120, "a.mp4" to 3, "b.mp4" to 3, "c.mp4" to 3)
        val process = open(4)
        val rows = process.rows()
        // Waits until the first row shows a percent, so it is the running one.
        runBatch { rows.row(0)?.progress() != null }

        rows.row(3)!!.findViewById<View>(R.id.lbl_status).performClick()   // waiting: dropped
        // Waits until the dropped row is gone from the adapter.
        runBatch { rows.adapter!!.itemCount == 3 }
        rows.row(0)!!.findViewById<View>(R.id.lbl_status).performClick()   // running: cancelled
        runBatch { succeeded() }

        // Only a and b produce files; neither the cancelled nor the dropped video leaves one.
        assertEquals(listOf("Convert_a.mp3", "Convert_b.mp3"), outputs())
        // The two remaining rows show their output names without the extension.
        assertEquals(listOf("Convert_a", "Convert_b"), (0 until 2).map {
            rows.row(it)!!.findViewById<TextView>(R.id.lbl_title).text.toString()
        })
    }

    @Test
    fun `a video that cannot be converted is dropped with a toast and the batch goes on`() {
        videos("broken.mp4" to 3, "a.mp4" to 3)
        val intent = batchIntent(2)
        // Overwritten after the intent is built, so the batch still includes the file but cannot
        // convert it.
        File(Environment.getExternalStorageDirectory(), "Movies/broken.mp4").writeText("not a video any more")
        Robolectric.buildActivity(ProcessConvertListActivity::class.java, intent).setup()
        runBatch { succeeded() }

        // The failure shows as a toast and only the other video's file is written.
        assertEquals(app.getString(R.string.convert_failed), ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("Convert_a.mp3"), outputs())
    }

    @Test
    fun `the success dialog opens My files and ends the service's notification`() {
        videos("a.mp4" to 3)
        open(1)
        runBatch { succeeded() }

        // OK on the success dialog opens My files.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.lbl_btn_ok).performClick()
        assertEquals(MyFilesActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        // services.last() is the last service started; the test waits until it leaves the
        // foreground, then checks it stopped itself.
        runBatch { shadowOf(BatchFlow.services.last()).isForegroundStopped }
        assertTrue(shadowOf(BatchFlow.services.last()).isStoppedBySelf)
    }
}
