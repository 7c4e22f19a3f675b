/*
 * Checks the screen shown after a conversion, with a generated MP3 placed in Music/V3_Converter
 * and passed in by path and name extras. It covers playback through the player controls, setting
 * the ringtone, sharing through a content URI and releasing the player when the activity is torn
 * down. Elapsed time is driven by idling the main looper for set spans, so the progress label can
 * be predicted. DeviceMedia.register makes the file visible to MediaStore-backed queries.
 */
package com.cyrovia.videotomp3convert.ui.main

import android.Manifest
import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import com.cyrovia.videotomp3convert.R
import device.Device
import mediastore.DeviceMedia
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import testsupport.TestMedia
import java.io.File
import java.util.concurrent.TimeUnit
import android.media.MediaPlayer
import org.robolectric.shadows.ShadowMediaPlayer

@RunWith(RobolectricTestRunner::class)
class ConvertSuccessActivityTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun `the result plays the MP3, seeks by 5 s and sets it as the ringtone`() {
        DeviceMedia.register(app)
        val music = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC)
        val mp3 = TestMedia.audio(File(music, "V3_Converter/my song.mp3"), 12)
        // Writing the default ringtone needs this permission, so it is granted before the tap.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_SETTINGS)
        val intent = Intent(app, ConvertSuccessActivity::class.java)
            .putExtra("out_path_convert", mp3.path).putExtra("file_name_convert", mp3.name)
        val screen = Robolectric.buildActivity(ConvertSuccessActivity::class.java, intent).setup().get()
        assertEquals("my song.mp3", screen.text(R.id.txt_name))
        assertEquals("00:12", screen.text(R.id.time_duration))

        screen.findViewById<View>(R.id.play_merge).performClick()
        // After about 2.1 s of playback the label shows 00:02, so the shown value drops the
        // fraction.
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS)
        assertEquals("00:02", screen.text(R.id.time_progress))
        screen.findViewById<View>(R.id.forward_play_merge).performClick()
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS)
        // Forward adds 5 s: about 2.1 plus 5 plus the 0.5 s idle makes about 7.6 s, shown as
        // 00:07.
        assertEquals("00:07", screen.text(R.id.time_progress))
        screen.findViewById<View>(R.id.replay_merge).performClick()
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS)
        // Replay subtracts 5 s: about 7.6 minus 5 plus another 0.5 s makes about 3.1 s, shown as
        // 00:03.
        assertEquals("00:03", screen.text(R.id.time_progress))

        screen.findViewById<View>(R.id.txt_ringtone).performClick()
        ShadowLooper.idleMainLooper()
        val ringtone = RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE)
        // The ringtone setting holds a MediaStore URI, so it is resolved through its DATA column
        // back to a file path and compared with the MP3.
        app.contentResolver.query(ringtone, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)!!.use {
            it.moveToFirst()
            assertEquals(mp3.path, it.getString(0))
        }
    }

    @Test
    fun `share hands the MP3 to another app through the app's file provider`() {
        DeviceMedia.register(app)
        // Installs another app that accepts the share intent, so resolveActivity below has a
        // target to return.
        Device.installOtherApps(app)
        val music = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC)
        val mp3 = TestMedia.audio(File(music, "V3_Converter/Beach Song.mp3"), 2)
        val intent = Intent(app, ConvertSuccessActivity::class.java)
            .putExtra("out_path_convert", mp3.path).putExtra("file_name_convert", mp3.name)
        val screen = Robolectric.buildActivity(ConvertSuccessActivity::class.java, intent).setup().get()

        screen.findViewById<View>(R.id.tv_share).performClick()
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps the real share intent as its EXTRA_INTENT; the assertions below read
        // the inner one.
        val share = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Device.otherApp, share.resolveActivity(app.packageManager))
        val uri = share.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        // The content URI's authority must equal the package name, which is the provider the file
        // is exposed through.
        assertEquals(app.packageName, uri.authority)
        assertEquals("audio/mpeg", share.type)
        // The bytes read through the content URI must match the file on disk exactly.
        assertArrayEquals(mp3.readBytes(), app.contentResolver.openInputStream(uri)!!.use { it.readBytes() })
    }

    private fun ConvertSuccessActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun `leaving the result releases its player`() {
        DeviceMedia.register(app)
        val music = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC)
        val mp3 = TestMedia.audio(File(music, "V3_Converter/left.mp3"), 2)
        val intent = Intent(app, ConvertSuccessActivity::class.java)
            .putExtra("out_path_convert", mp3.path).putExtra("file_name_convert", mp3.name)
        val screen = Robolectric.buildActivity(ConvertSuccessActivity::class.java, intent).setup()
        // Reflection reads the private mPlayer field, since the activity exposes no other way to
        // reach its player.
        val player = ConvertSuccessActivity::class.java.getDeclaredField("mPlayer")
            .apply { isAccessible = true }.get(screen.get()) as MediaPlayer
        screen.pause().stop().destroy()
        // END is the state MediaPlayer enters after release, so tearing down the activity must
        // release the player.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).state)
    }
}
