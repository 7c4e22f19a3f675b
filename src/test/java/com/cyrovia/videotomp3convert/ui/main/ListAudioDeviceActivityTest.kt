/*
 * Covers the device audio browser: a flat list with search, a folder panel, the files of one
 * folder, and a system picker, each of which must open AudioCutterActivity with the file path as
 * the intent data and the title as an extra. setUp writes five generated files, marks one as the
 * app's own output, then registers the media store. The helpers lay out a RecyclerView and read
 * each row's title and duration, find a row by any text in its view tree, and check the cutter
 * intent.
 */
package com.cyrovia.videotomp3convert.ui.main

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Environment
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util.AppUiHelper
import com.cyrovia.videotomp3convert.R
import device.Device
import mediastore.DeviceMedia
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testsupport.TestMedia
import testsupport.layOut
import testsupport.waitUntil
import java.io.File
import kotlin.math.ceil

/** Issue 9: the device's audio, its folders, the files of a folder and the picker, each to the cutter. */
@RunWith(RobolectricTestRunner::class)
class ListAudioDeviceActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val root = Environment.getExternalStorageDirectory()
    private lateinit var alpha: File
    private lateinit var beta: File
    private lateinit var gamma: File

    @Before
    fun setUp() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE)
        alpha = TestMedia.audio(File(root, "Music/Alpha song.mp3"), 3)
        beta = TestMedia.audio(File(root, "Music/Beta tune.mp3"), 5)
        gamma = TestMedia.audio(File(root, "Podcasts/Gamma talk.wav"), 4)
        // Blip is 1 s long, under the 2 s minimum the lists apply, so it appears nowhere.
        TestMedia.audio(File(root, "Music/Blip.mp3"), 1)
        val own = TestMedia.audio(File(root, "Music/V3_Converter/Converted.mp3"), 3)
        // Recorded as the app's own output: the main list leaves it out, yet the folder panel
        // still counts it under V3_Converter.
        AppUiHelper.updateMyFiles(app, own.path, true)
        DeviceMedia.register(app)
    }

    @Test
    fun listsDeviceAudioAndSearchNarrows() {
        val activity = open()
        // Only Alpha, Beta and Gamma are listed, in that order: Blip is too short and Converted is
        // the app's own file.
        assertEquals(listOf("Alpha song" to shown(alpha), "Beta tune" to shown(beta), "Gamma talk" to shown(gamma)),
            rows(activity.findViewById(R.id.recycler_view)))

        // Search matches part of a title, so "bet" leaves only Beta tune.
        activity.findViewById<EditText>(R.id.edt_search).setText("bet")
        assertEquals(listOf("Beta tune" to shown(beta)), rows(activity.findViewById(R.id.recycler_view)))
    }

    @Test
    fun rowOpensCutterWithPathAndTitle() {
        val activity = open()
        tapRow(activity.findViewById(R.id.recycler_view), "Gamma talk")
        assertCutter(activity, gamma, "Gamma talk")
    }

    @Test
    fun folderPanelListsFoldersAndAFolderOpensItsFiles() {
        val activity = open()
        activity.findViewById<View>(R.id.lbl_title).performClick()
        val folders = activity.findViewById<RecyclerView>(R.id.listview_item)
        // Opening the panel fills the list asynchronously, so each check forces a layout before
        // counting children.
        waitUntil { layOut(folders); folders.childCount > 0 }
        val shown = (0 until folders.childCount).map { folders.getChildAt(it) }.map {
            it.findViewById<TextView>(R.id.lbl_name).text.toString() to it.findViewById<TextView>(R.id.lbl_quantity).text.toString()
        }
        // The panel lists every folder with audio of 2 s or more (the app's own too), "All" first.
        assertEquals(app.getString(R.string.all) to "4", shown[0])
        assertEquals(setOf("Music" to "2", "Podcasts" to "1", "V3_Converter" to "1"), shown.drop(1).toSet())

        tapRow(folders, "Music")
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(AudioInFolderActivity::class.java.name, intent.component!!.className)
        val inFolder = Robolectric.buildActivity(AudioInFolderActivity::class.java, intent).setup().get()
        val list = inFolder.findViewById<RecyclerView>(R.id.listview_item)
        // Music holds Alpha, Beta and Blip, but only the two long enough are shown.
        waitUntil { layOut(list); list.childCount == 2 }
        assertEquals(listOf("Alpha song" to shown(alpha), "Beta tune" to shown(beta)), rows(list))
        tapRow(list, "Beta tune")
        assertCutter(inFolder, beta, "Beta tune")
    }

    @Test
    fun pickedFileOpensCutter() {
        val activity = open()
        activity.findViewById<View>(R.id.lbl_open_audio_other).performClick()
        val pick = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        // Answers the pick request with the chosen file, the way the system picker would return
        // it.
        Device.pick(activity, pick.intent, "Music/Alpha song.mp3")
        assertCutter(activity, alpha, "Alpha song")
    }

    private fun open(): ListAudioDeviceActivity {
        val activity = Robolectric.buildActivity(ListAudioDeviceActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        waitUntil { layOut(list); list.childCount > 0 }
        return activity
    }

    /** The duration text of a file as the rows show it (mm:ss, seconds rounded up). */
    private fun shown(file: File): String {
        val ms = TestMedia.durationMs(file)
        return "%02d:%02d".format(ms / 60000, ceil(ms / 1000.0 % 60).toInt())
    }

    private fun rows(list: RecyclerView): List<Pair<String, String>> {
        // Only laid-out children exist as views, so the list is laid out before they are read.
        layOut(list)
        return (0 until list.childCount).map { list.getChildAt(it) }.map {
            it.findViewById<TextView>(R.id.row_title).text.toString() to it.findViewById<TextView>(R.id.row_duration).text.toString()
        }
    }

    private fun tapRow(list: RecyclerView, title: String) {
        layOut(list)
        // contains compares whole strings, so the title must equal one TextView's full text; first
        // throws if no row matches.
        val row = (0 until list.childCount).map { list.getChildAt(it) }.first { texts(it).contains(title) }
        (row.findViewById<View>(R.id.itemList) ?: row).performClick()
    }

    /**
     * Walks the view tree depth first and collects the text of every TextView, in layout order.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun assertCutter(activity: Activity, file: File, title: String) {
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(AudioCutterActivity::class.java.name, intent.component!!.className)
        // The intent's data holds the plain file path rather than a content URI, so its string
        // form equals the path.
        assertEquals(file.path, intent.data.toString())
        assertEquals(title, intent.getStringExtra("title"))
    }

    @Test
    fun folderPanelMadeAgainListsEachFolderOnce() {
        val fm = open().supportFragmentManager
        val panel = fm.findFragmentById(R.id.frl_folder)!!
        // Detaching and attaching the fragment rebuilds its view, which fills the list again.
        fm.beginTransaction().detach(panel).commitNow()
        fm.beginTransaction().attach(panel).commitNow()
        // Four items means All plus the three folders; loading a second time must not add
        // duplicates.
        assertEquals(4, panel.requireView().findViewById<RecyclerView>(R.id.listview_item).adapter!!.itemCount)
    }
}
