/*
 * One end-to-end Robolectric test of a first launch. It resolves the launcher activity from the
 * manifest and steps the main looper one second at a time until the splash starts another
 * activity. It then checks that the config fetch finished, that the splash is finishing and that
 * the language screen shows English.
 */
package com.cyrovia.videotomp3convert

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cyrovia.videotomp3convert.ui.changelanguage.ChangeLanguageActivity
import com.cyrovia.videotomp3convert.ui.splash.SplashActivity
import cyletra.codebase.data.FetchState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Test
    fun firstRunGoesFromTheLauncherThroughSplashToTheLanguageScreen() {
        val app = RuntimeEnvironment.getApplication() as App
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(SplashActivity::class.java.name, launcher.component!!.className)
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launcher).setup().get()

        // The splash waits for the fetch App.onCreate started, then for its timers.
        var next: Intent? = null
        // At most 30 one-second steps, breaking on the first started activity. If none comes, next
        // stays null and the assertion below fails.
        for (second in 1..30) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
            next = shadowOf(app).nextStartedActivity ?: continue
            break
        }
        assertTrue(app.remoteConfigRepository.getFetchState().value is FetchState.Complete)
        assertEquals(ChangeLanguageActivity::class.java.name, next!!.component!!.className)
        assertTrue(splash.isFinishing)

        val language = Robolectric.buildActivity(ChangeLanguageActivity::class.java, next).setup().get()
        assertTrue("English" in texts(language.window.decorView))
    }

    /**
     * Collects the texts of visible views depth-first. A hidden parent hides its whole subtree, so
     * only what a user can see counts.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
