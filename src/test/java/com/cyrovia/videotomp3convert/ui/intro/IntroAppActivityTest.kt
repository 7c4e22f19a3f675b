/*
 * Drives the intro screen's Next button under Robolectric: two taps page the ViewPager2 from page
 * 0 to page 2 without starting any activity, then the button reads the start label and one more
 * tap launches MainActivity. The main looper is idled one second after every click so the page
 * change or launch it posts has run before the assertions read the pager or the started-activity
 * queue.
 */
package com.cyrovia.videotomp3convert.ui.intro

import android.content.Intent
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.cyrovia.videotomp3convert.R
import com.cyrovia.videotomp3convert.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import testsupport.resetClickDebounce
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class IntroAppActivityTest {

    @Test
    fun nextPagesThroughTheIntroAndTheLastEndsOnHome() {
        val app = RuntimeEnvironment.getApplication()
        resetClickDebounce()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        val intro = Robolectric.buildActivity(IntroAppActivity::class.java, Intent(app, IntroAppActivity::class.java)).setup().get()
        val pager = intro.findViewById<ViewPager2>(R.id.view_pager)
        val next = intro.findViewById<TextView>(R.id.tv_next)
        // Pages 1 and 2 are the only ones reached by Next, so the intro has three pages, indices 0
        // to 2.
        for (page in 1..2) {
            next.performClick()
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
            assertEquals(page, pager.currentItem)
            // Clears the started-activity queue each round, so the final assertion sees only the
            // intent sent by the last tap.
            assertNull(shadowOf(app).nextStartedActivity)
        }
        assertEquals(intro.getString(R.string.start), next.text.toString())
        next.performClick()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }
}
