/*
 * Checks that AppPreferences keeps values across instances on one context: three values written
 * through one instance are read back through a new one, and isUserRated, never written, reads
 * false.
 */
package cyletra.codebase

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppPreferencesTest {

    @Test
    fun valuesWrittenByOneInstanceAreReadByTheNext() {
        val context = RuntimeEnvironment.getApplication()
        AppPreferences(context).apply {
            convertCompleteCount = 3
            ringtoneDefault = "content://media/internal/audio/media/7"
            timeOfFirstAdClicked = 42L
        }
        val again = AppPreferences(context)
        assertEquals(3, again.convertCompleteCount)
        assertEquals("content://media/internal/audio/media/7", again.ringtoneDefault)
        assertEquals(42L, again.timeOfFirstAdClicked)
        assertEquals(false, again.isUserRated)
    }
}
