/*
 * Drives the video list screen through Robolectric as a user would. Each test writes real test
 * videos under the emulated external storage, grants the video read permission and registers the
 * files with DeviceMedia, all before the activity is built. Views are then found by id and
 * clicked, and rows() waits until a RecyclerView has laid out every adapter item before its
 * children are read. The first test follows one path through the list, the folder panel, search
 * and the tap that starts the converter.
 */
package com.cyrovia.videotomp3convert.ui.main

import android.Manifest
import android.content.Intent
import android.os.Environment
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyrovia.videotomp3convert.R
import com.cyrovia.videotomp3convert.fragment.FolderListFragment
import mediastore.DeviceMedia
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testsupport.TestMedia
import testsupport.waitUntil
import java.io.File
import org.junit.Assert.assertTrue
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class ListVideoActivityTest {
    /**
     * A getter, so each access asks RuntimeEnvironment for the application of the test now running
     * instead of holding one from construction.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun `videos over 2 s show by folder and in recent added, search finds one, a tap opens the converter`() {
        // Videos of 4, 3 and 1 seconds: the 1 s clip is expected in no list while the silent one
        // is kept, so the filter goes by length, not by having audio.
        val movies = File(Environment.getExternalStorageDirectory(), "Movies")
        val sound = TestMedia.video(File(movies, "with sound.mp4"), 4)
        TestMedia.video(File(movies, "silent.mp4"), 3, withAudio = false)
        TestMedia.video(File(movies, "blink.mp4"), 1)
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO)
        // Registered after all three files exist, so the media queries made at setup include every
        // one of them.
        DeviceMedia.register(app)
        val screen = Robolectric.buildActivity(ListVideoActivity::class.java, Intent(app, ListVideoActivity::class.java))
            .setup().get()
        val videos = screen.findViewById<RecyclerView>(R.id.recycler_view)
        // Only which names appear is checked, not their order.
        assertEquals(setOf("with sound.mp4", "silent.mp4"), rows(videos).map { it.text(R.id.videoName) }.toSet())

        // Tapping the title opens the folder panel.
        screen.findViewById<View>(R.id.lbl_title).performClick()
        val folders = rows(screen.findViewById(R.id.rcl_folder))
        // Name and count are joined with a space, so "Movies 2" means label Movies and quantity 2;
        // both entries count 2 because blink.mp4 is left out.
        assertEquals(listOf("Recently added 2", "Movies 2"), folders.map { it.text(R.id.lbl_name) + " " + it.text(R.id.lbl_quantity) })
        // Choosing Movies at index 1 sets the title and refills the same list with that folder's
        // two videos.
        folders[1].performClick()
        assertEquals("Movies", (screen.findViewById<TextView>(R.id.lbl_title)).text)
        assertEquals(2, rows(videos).size)

        screen.findViewById<View>(R.id.img_search).performClick()
        // The query is in upper case while the file name is in lower case, so matching must ignore
        // case.
        screen.findViewById<EditText>(R.id.txt_search).setText("SOUND")
        // rows() waits for the filtered count, so it returns only once the list has shrunk to the
        // single match.
        val found = rows(screen.findViewById(R.id.recycler_view))
        assertEquals(listOf("with sound.mp4"), found.map { it.text(R.id.videoName) })

        found[0].findViewById<View>(R.id.lbl_item).performClick()
        var opened: Intent? = null
        // The converter may start later, so the next started activity is polled and kept once it
        // appears.
        waitUntil { shadowOf(app).nextStartedActivity?.also { opened = it } != null }
        assertEquals(VideoConvertActivity::class.java.name, opened!!.component!!.className)
        // The extras carry the absolute path, the title without its extension and a 160 by 120
        // frame size.
        assertEquals(sound.absolutePath, opened!!.getStringExtra("path_video"))
        assertEquals("with sound", opened!!.getStringExtra("title_video"))
        assertEquals(160 to 120, opened!!.getIntExtra("video_width", 0) to opened!!.getIntExtra("video_height", 0))
    }

    /** The rows a list shows once laid out. */
    private fun rows(list: RecyclerView): List<View> {
        // Needs at least one child and a child count equal to the adapter's item count, so a
        // half-built list is never read; an empty adapter can never satisfy it.
        waitUntil { list.childCount > 0 && list.childCount == list.adapter!!.itemCount }
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun `folders set again once the panel shows are shown`() {
        TestMedia.video(File(Environment.getExternalStorageDirectory(), "Movies/clip.mp4"), 3)
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO)
        DeviceMedia.register(app)
        val screen = Robolectric.buildActivity(ListVideoActivity::class.java).setup().get()
        val panel = screen.supportFragmentManager.findFragmentById(R.id.frl_folder) as FolderListFragment
        // Waits for the first load from the media store, so the empty setFolders call below
        // replaces a filled list.
        waitUntil { screen.findViewById<RecyclerView>(R.id.rcl_folder).adapter!!.itemCount > 0 }
        // An empty list passed after the panel is showing must switch it to the no-folder label.
        panel.setFolders(ArrayList())
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.lbl_no_folder).visibility)
    }

    @Test
    fun `select turns delete mode on again after the list was left in it`() {
        // Runs twice on fresh screens, so the second pass shows that select turns delete mode on
        // again after the first screen was left while in it.
        repeat(2) {
            val screen = BatchFlow.openVideoList()
            screen.findViewById<View>(R.id.select_videos).performClick()
            assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.info_select).visibility)
            screen.onBackPressed()
            // Back is handled through the main looper, so it is idled before the screen is checked
            // for finishing.
            ShadowLooper.idleMainLooper()
            assertTrue(screen.isFinishing)
        }
    }
}
