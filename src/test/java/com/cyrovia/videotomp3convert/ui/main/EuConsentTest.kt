/*
 * Runs the start flow with a remote config that asks for EU consent and treats the device as being
 * in the EEA. The companion writes a changed copy of the bundled defaults to a temp file and
 * points the remote.config system property at it before any test; it clears the property
 * afterwards. Forms shown are counted from log lines under the consent library's tag. The splash
 * screen must show one form and then open language selection, and the Settings consent row must
 * show a second form.
 */
package com.cyrovia.videotomp3convert.ui.main

import android.content.Intent
import android.view.View
import com.cyrovia.videotomp3convert.R
import com.cyrovia.videotomp3convert.ui.changelanguage.ChangeLanguageActivity
import com.cyrovia.videotomp3convert.ui.splash.SplashActivity
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.util.concurrent.TimeUnit

/** Where the project's server asks for EU consent, the start requests it and Settings offers the form again. */
@RunWith(RobolectricTestRunner::class)
class EuConsentTest {
    companion object {
        /** The server's values (-Dremote.config): the defaults, with the consent request on for the EEA. */
        @JvmStatic
        @BeforeClass
        fun serverAsksForConsent() {
            // The path is relative, so the test has to run with the module directory as its
            // working directory.
            val defaults = File("src/main/res/xml/remote_config_defaults.xml").readText()
            val config = File.createTempFile("remote-config", ".xml").apply { deleteOnExit() }
            // replace is literal, so the defaults file must contain this exact text with the same
            // spacing, or the copy is written unchanged.
            config.writeText(defaults.replace("\"is_enable\": false, \"debug_is_eea\": false", "\"is_enable\": true, \"debug_is_eea\": true"))
            System.setProperty("remote.config", config.path)
        }

        @JvmStatic
        @AfterClass
        fun serverDefaults() {
            // Cleared so later test classes in the same JVM read the plain defaults again.
            System.clearProperty("remote.config")
        }
    }

    private val app = RuntimeEnvironment.getApplication()

    /**
     * Each consent form shown writes a log line under this tag, so the count equals the number of
     * forms.
     */
    private fun formsShown() = ShadowLog.getLogsForTag("UserMessagingPlatform").size

    @Test
    fun startShowsTheConsentFormThenGoesOnAndSettingsShowsItAgain() {
        Robolectric.buildActivity(SplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup()
        // Thirty seconds of idling lets the consent request and the splash delays finish before
        // anything is checked.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS)
        assertEquals(1, formsShown())
        assertEquals(ChangeLanguageActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)

        val home = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)).setup().get()
        home.findViewById<View>(R.id.setting).performClick()
        val settings = Robolectric.buildActivity(SettingActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val row = settings.findViewById<View>(R.id.eu_consent)
        // The row appears in Settings only because consent applies under this config.
        assertEquals(View.VISIBLE, row.visibility)
        row.performClick()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertEquals(2, formsShown())
    }
}
