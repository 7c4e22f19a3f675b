/*
 * Robolectric tests of the rate dialog, reached as a user reaches it: the home screen's settings
 * button starts SettingActivity, whose rate row shows the dialog as a fragment found by its tag.
 * Stars are tapped with real touch events on the rating bar, so the view's own touch handling
 * decides the rating. A low rating keeps the dialog open until Rate is pressed and then thanks the
 * user with a toast. A high rating opens the store listing at once. Both count one rating in the
 * preferences.
 */
package com.cyrovia.videotomp3convert.dialog

import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.cyrovia.videotomp3convert.R
import com.cyrovia.videotomp3convert.customview.RatingView
import com.cyrovia.videotomp3convert.ui.main.MainActivity
import com.cyrovia.videotomp3convert.ui.main.SettingActivity
import cyletra.codebase.AppPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class RateAppDialogTest {
    private val app = RuntimeEnvironment.getApplication()

    /** The rate dialog as the settings row opens it (home → settings → rate). */
    private fun rateDialog(): RateAppDialog {
        val home = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)).setup().get()
        home.findViewById<View>(R.id.setting).performClick()
        // Built from the intent the home click started, so it is the screen a user would get.
        val settings = Robolectric.buildActivity(SettingActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        settings.findViewById<View>(R.id.rate_app).performClick()
        // Idling lets the dialog's fragment transaction commit before the lookup by tag.
        shadowOf(Looper.getMainLooper()).idle()
        return settings.supportFragmentManager.findFragmentByTag(RateAppDialog.TAG) as RateAppDialog
    }

    /** A finger tap on the [stars]th star. */
    private fun RateAppDialog.tapStar(stars: Int) {
        val bar = requireView().findViewById<RatingView>(R.id.rating_bar)
        val star = (bar as ViewGroup).getChildAt(stars - 1)
        assertTrue("the stars are laid out", star.width > 0)
        // x lies three quarters across the star, measured from the bar's left edge because the
        // events go to the bar; y is the star's vertical middle.
        val x = star.left + star.width * 0.75f
        val y = star.height / 2f
        val time = SystemClock.uptimeMillis()
        bar.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        bar.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0))
    }

    @Test
    fun lowRatingThanksTheUserOnRate() {
        val dialog = rateDialog()
        dialog.tapStar(2)
        assertTrue(dialog.dialog!!.isShowing)
        dialog.requireView().findViewById<View>(R.id.rate).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(app.getString(R.string.toast_feedback_app), ShadowToast.getTextOfLatestToast())
        // A fresh AppPreferences on the app context reads back what the dialog stored: one count
        // per rating.
        assertEquals(1, AppPreferences(app).countRateApp)
        // dialog is null once the fragment is dismissed, and a low rating starts no activity.
        assertNull(dialog.dialog)
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun highRatingOpensTheStoreListing() {
        val dialog = rateDialog()
        dialog.tapStar(5)
        val store = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("http://play.google.com/store/apps/details?id=${app.packageName}", store.data.toString())
        assertEquals(1, AppPreferences(app).countRateApp)
        // The dismissal is posted, so the looper is idled before checking that the dialog is gone.
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(dialog.dialog)
    }
}
