/*
 * Checks that the home screen's file badge follows a batch conversion. It reads the count first,
 * seeds two videos and starts the batch screen for both. It runs the batch until a dialog shows,
 * then expects the visible badge to read two more than before. The home activity stays alive
 * throughout, so the badge is checked on that live screen.
 */
package com.cyrovia.videotomp3convert.service

import android.view.View
import android.widget.TextView
import app.util.AppUiHelper
import com.cyrovia.videotomp3convert.R
import com.cyrovia.videotomp3convert.ui.main.BatchFlow.batchIntent
import com.cyrovia.videotomp3convert.ui.main.BatchFlow.runBatch
import com.cyrovia.videotomp3convert.ui.main.BatchFlow.videos
import com.cyrovia.videotomp3convert.ui.main.MainActivity
import com.cyrovia.videotomp3convert.ui.main.ProcessConvertListActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ConvertServiceTest {

    @Test
    fun `the home badge counts the files the batch finished`() {
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val before = AppUiHelper.getMyFileQuantity(home)
        videos("a.mp4" to 3, "b.mp4" to 3)
        Robolectric.buildActivity(ProcessConvertListActivity::class.java, batchIntent(2)).setup()
        runBatch { ShadowDialog.getLatestDialog()?.isShowing == true }

        val badge = home.findViewById<TextView>(R.id.txt_quantity_files)
        assertEquals(View.VISIBLE, badge.visibility)
        assertEquals("${before + 2}", badge.text.toString())
    }
}
