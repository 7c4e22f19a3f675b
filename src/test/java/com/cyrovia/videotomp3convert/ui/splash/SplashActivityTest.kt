/*
 * Checks where the splash sends the user at launch. With no app locale stored, it opens the
 * language screen, flagged as coming from the splash; once an app locale is set through
 * LocaleManager, it opens MainActivity with no extras. startSplash launches with the launcher
 * intent, runs 30 s of main looper time so every splash timer fires, and then drains all started
 * activities.
 */
package com.cyrovia.videotomp3convert.ui.splash

import android.app.LocaleManager
import android.content.Intent
import android.os.LocaleList
import com.cyrovia.videotomp3convert.ui.changelanguage.ChangeLanguageActivity
import com.cyrovia.videotomp3convert.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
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
class SplashActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    /** Launches the splash as the launcher does and runs its 30 s of timers; returns every screen it started. */
    private fun startSplash(): List<Intent> {
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        Robolectric.buildActivity(SplashActivity::class.java, launcher).setup()
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS)
        // generateSequence stops at the first null, and nextStartedActivity removes what it
        // returns, so this collects every screen started and leaves none for the next call.
        return generateSequence { shadowOf(app).nextStartedActivity }.toList()
    }

    @Test
    fun firstRunOpensTheLanguageScreenOnceThenAStoredLanguageGoesHome() {
        val first = startSplash()
        assertEquals(listOf(ChangeLanguageActivity::class.java.name), first.map { it.component!!.className })
        assertTrue(first[0].getBooleanExtra("KEY_IS_OPEN_FROM_SPLASH", false))

        // Setting an app locale is what makes the second launch go home instead of to the language
        // screen.
        app.getSystemService(LocaleManager::class.java).applicationLocales = LocaleList.forLanguageTags("hi")
        val second = startSplash().single()
        assertEquals(MainActivity::class.java.name, second.component!!.className)
        assertNull(second.extras)
    }
}
