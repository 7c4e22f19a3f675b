/*
 * Tests the batch review screen reached from the video list. pick selects videos and yields the
 * intent for ConvertListActivity, which carries the picked tasks as a serializable list; removals
 * then act on ListVideoActivity.selectedVideos. That static list is shared between the two screens
 * and survives from one test to the next. The cases cover the five-video cap, when select mode is
 * offered, row removal down to an empty list, back with no selection and a fast double tap.
 */
package com.cyrovia.videotomp3convert.ui.main

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cyrovia.videotomp3convert.R
import com.cyrovia.videotomp3convert.`object`.ConvertTask
import com.cyrovia.videotomp3convert.ui.main.BatchFlow.openVideoList
import com.cyrovia.videotomp3convert.ui.main.BatchFlow.pick
import com.cyrovia.videotomp3convert.ui.main.BatchFlow.row
import com.cyrovia.videotomp3convert.ui.main.BatchFlow.videos
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ConvertListActivityTest {

    @Test
    fun `five videos can be picked for a batch, a sixth is refused with the limit toast`() {
        // Six 3 s clips are made, one more than the batch allows.
        videos(*Array(6) { "clip$it.mp4" to 3 })
        val intent = pick(openVideoList(), 6)

        // Ticking the sixth video must raise the limit toast, while the five already ticked still
        // go to the review screen.
        assertEquals(BatchFlow.app.getString(R.string.toast_limit_video_covert), ShadowToast.getTextOfLatestToast())
        assertEquals(ConvertListActivity::class.java.name, intent.component!!.className)
        @Suppress("UNCHECKED_CAST", "DEPRECATION")
        val picked = intent.getSerializableExtra("key_video_selected") as List<ConvertTask>
        assertEquals(5, picked.size)
        assertTrue(picked.all { it.isSelected })
    }

    @Test
    fun `the select button shows only once the remote threshold of finished conversions is reached`() {
        // With the current config, 0 finished conversions hides the select button and 1 shows it,
        // so the threshold lies between them.
        assertEquals(View.GONE, openVideoList(finished = 0).findViewById<View>(R.id.select_videos).visibility)
        assertEquals(View.VISIBLE, openVideoList(finished = 1).findViewById<View>(R.id.select_videos).visibility)
    }

    @Test
    fun `a removed row leaves the batch, an empty list disables convert`() {
        videos("a.mp4" to 3, "b.mp4" to 3)
        val review = Robolectric.buildActivity(ConvertListActivity::class.java, pick(openVideoList(), 2)).setup().get()
        val rows = review.findViewById<RecyclerView>(R.id.rcl_list_video)
        // The title of the second row is saved before the first row is removed; afterwards it
        // should be the only entry left.
        val kept = (row(rows, 1).findViewById<android.widget.TextView>(R.id.row_title)).text.toString()

        row(rows, 0).findViewById<View>(R.id.lbl_status).performClick()
        // Removing a row must also remove it from the static selection, matched here by each
        // task's message.
        assertEquals(listOf(kept), ListVideoActivity.selectedVideos!!.map { it.message })
        assertEquals(1, rows.adapter!!.itemCount)

        row(rows, 0).findViewById<View>(R.id.lbl_status).performClick()
        // Removing the last row disables Convert, shows the empty label and finishes the screen
        // without starting anything.
        assertFalse(review.findViewById<View>(R.id.txt_convert).isEnabled)
        assertEquals(View.VISIBLE, review.findViewById<View>(R.id.lbl_no_video).visibility)
        assertTrue(review.isFinishing)
        assertEquals(null, shadowOf(BatchFlow.app).nextStartedActivity)
    }

    @Test
    fun `back without a shared selection closes the list`() {
        // Cleared first because an earlier test in the same process may have left a selection in
        // this static field.
        ListVideoActivity.selectedVideos = null
        val review = Robolectric.buildActivity(ConvertListActivity::class.java).setup().get()
        review.findViewById<View>(R.id.img_back).performClick()
        assertTrue(review.isFinishing)
    }

    @Test
    fun `a second tap on a row's status icon before the list settles removes nothing more`() {
        videos("a.mp4" to 3, "b.mp4" to 3)
        val review = Robolectric.buildActivity(ConvertListActivity::class.java, pick(openVideoList(), 2)).setup().get()
        val rows = review.findViewById<RecyclerView>(R.id.rcl_list_video)
        val status = row(rows, 0).findViewById<View>(R.id.lbl_status)
        status.performClick()
        // Both taps hit the same row view before any layout, so the second one must not remove the
        // other remaining video.
        status.performClick()
        assertEquals(1, ListVideoActivity.selectedVideos!!.size)
    }
}
