/*
 * Robolectric tests of the language screen's Continue action, which sets the application locale
 * through LocaleManager and picks the next screen. The first test chooses Hindi and checks that
 * the locale is stored and applied to the intro screen. It then starts the app again from the
 * launcher and expects a Hindi splash that leads home. The second test swaps the screen's config
 * repository for a delegate that overrides the skip list, the intro list and the global intro
 * flag, and checks the intro rule against a SIM country.
 */
package com.cyrovia.videotomp3convert.ui.changelanguage

import android.app.LocaleManager
import android.content.Context
import android.content.Intent
import android.os.LocaleList
import android.telephony.TelephonyManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import ads.manager.RemoteConfigRepository
import com.cyrovia.videotomp3convert.R
import com.cyrovia.videotomp3convert.ui.intro.IntroAppActivity
import com.cyrovia.videotomp3convert.ui.main.MainActivity
import com.cyrovia.videotomp3convert.ui.splash.SplashActivity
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
class ChangeLanguageActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The extra marks the first-run path; without it the screen behaves as opened from Settings.
     */
    private val fromSplash = Intent(app, ChangeLanguageActivity::class.java).putExtra("KEY_IS_OPEN_FROM_SPLASH", true)

    /**
     * The first locale of the context's configuration, which is the one the screen is showing.
     */
    private fun language(context: Context) = context.resources.configuration.locales[0].language

    private fun viewWithText(view: View, text: String): View? = when {
        view is TextView && view.text.toString() == text -> view
        // Depth-first search that ignores visibility, so a hidden view with the same text can
        // match first.
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { viewWithText(view.getChildAt(it), text) }
        else -> null
    }

    @Test
    fun choosingALanguageMakesItTheAppLocaleNowAndOnTheNextStart() {
        val screen = Robolectric.buildActivity(ChangeLanguageActivity::class.java, fromSplash).setup().get()
        viewWithText(screen.window.decorView, "Hindi (हिन्दी)")!!.performClick()
        screen.findViewById<View>(R.id.iv_right).performClick()

        assertEquals("hi", app.getSystemService(LocaleManager::class.java).applicationLocales.toLanguageTags())
        assertTrue(screen.isFinishing)
        val next = shadowOf(app).nextStartedActivity
        // The defaults show the intro to everyone.
        assertEquals(IntroAppActivity::class.java.name, next.component!!.className)
        assertEquals("hi", language(Robolectric.buildActivity(IntroAppActivity::class.java, next).setup().get()))

        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launcher).setup().get()
        assertEquals("hi", language(splash))
        // 30 s of app time covers the splash timers; this second start must lead to MainActivity.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS)
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    /** The screen after Continue, with the remote lists B (skip) and C (intro) and the global intro flag given. */
    private fun nextAfterContinue(intent: Intent, skip: List<String>, intro: List<String>, introForAll: Boolean): String? {
        val screen = Robolectric.buildActivity(ChangeLanguageActivity::class.java, intent).setup().get()
        val real = screen.remoteConfigRepository
        // Kotlin delegation forwards every other call to the real repository, so only the two
        // lists and the flag differ.
        screen.remoteConfigRepository = object : RemoteConfigRepository by real {
            override fun getIntroExcludedList() = skip
            override fun getIntroIncludedList() = intro
            // copy keeps the rest of the real app config and changes only isDisplayIntroApp.
            override fun getAppConfig() = real.getAppConfig().copy(isDisplayIntroApp = introForAll)
        }
        screen.findViewById<View>(R.id.iv_right).performClick()
        assertTrue(screen.isFinishing)
        // Null when the screen finished without starting another, as when it is opened from
        // Settings.
        return shadowOf(app).nextStartedActivity?.component?.className
    }

    @Test
    fun theIntroRuleReadsTheCountryAndSettingsOnlyApplies() {
        shadowOf(app.getSystemService(TelephonyManager::class.java)).setSimCountryIso("vn")
        val intro = IntroAppActivity::class.java.name
        val main = MainActivity::class.java.name
        // With SIM country vn: being in the skip list wins over the intro list and the flag
        // (main). Being in neither list with the flag on gives intro, and being in the intro list
        // gives intro even with the flag off.
        assertEquals(main, nextAfterContinue(fromSplash, listOf("vn"), listOf("vn"), true))
        assertEquals(intro, nextAfterContinue(fromSplash, listOf("en"), emptyList(), true))
        assertEquals(intro, nextAfterContinue(fromSplash, emptyList(), listOf("vn"), false))
        // Opened from Settings: the choice (English, the device's language) is applied and the screen closes.
        app.getSystemService(LocaleManager::class.java).applicationLocales = LocaleList.forLanguageTags("hi")
        assertNull(nextAfterContinue(Intent(app, ChangeLanguageActivity::class.java), emptyList(), listOf("vn"), true))
        assertEquals("en", app.getSystemService(LocaleManager::class.java).applicationLocales.toLanguageTags())
    }
}
