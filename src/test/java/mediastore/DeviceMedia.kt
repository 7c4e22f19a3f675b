/*
 * Prepares the media side of a Robolectric device in one register call. It points the public
 * storage folder at the external storage root, clears FileProvider's cached roots, installs a
 * MediaStoreProvider, and registers a receiver that runs a scan on each file scan broadcast. It
 * also gives ShadowMediaPlayer durations read by ffprobe. fileOf maps a player data source back to
 * a file for that duration lookup; its content branch needs the provider register set.
 */
package mediastore

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Environment
import androidx.core.content.FileProvider
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.File

/**
 * Registers the host's part of the device's media under Robolectric (see MediaStoreProvider in
 * stubs/): one shared storage, as on a device (Robolectric keeps the public folders, Music, Movies
 * ..., apart from getExternalStorageDirectory(): they are put inside it); the media store provider
 * for authority "media", which the scan broadcast (ACTION_MEDIA_SCANNER_SCAN_FILE) reaches; and
 * MediaPlayer durations of any file it opens (a path, a file:// URI or a media store item), read by
 * ffprobe when it is opened (DeviceMediaRetriever does the same for MediaMetadataRetriever). Call it
 * once the files are in place (the start command and the media tests do).
 */
object DeviceMedia {
    /**
     * Set only by register; the scan receiver and fileOf's content branch read it, so they throw
     * before register has run.
     */
    private lateinit var provider: MediaStoreProvider

    fun register(context: Context) {
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath())
        // Each Robolectric test is a new device with new folders, while FileProvider keeps the roots
        // it read in a static cache for the JVM: it reads this device's.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        // Each call makes a new provider, and the receiver and fileOf then use the newest one.
        provider = Robolectric.setupContentProvider(MediaStoreProvider::class.java, MediaStoreProvider.AUTHORITY)
        // A receiver is added on every call; only file: URIs match, and each match scans without
        // reading which file the intent names.
        context.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) = provider.scan()
        }, IntentFilter(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE).apply { addDataScheme("file") })
        ShadowMediaPlayer.setMediaInfoProvider { dataSource ->
            val file = fileOf(dataSource)
            // Only existing regular files are probed; missing paths, folders and unresolved URIs
            // get no duration.
            val probe = if (file != null && file.isFile) MediaStoreProvider.probe(file) else null
            // A file ffprobe cannot read opens with no duration, as an unknown stream would.
            ShadowMediaPlayer.MediaInfo((probe?.durationMs ?: 0L).toInt(), 0)
        }
    }

    /** The file a media data source names (a path, a file:// URI or a media store item), if any. */
    fun fileOf(dataSource: DataSource): File? {
        // Reflection reads the private dataSource string of Robolectric's DataSource; a source not
        // held as a string gives null.
        val field = DataSource::class.java.getDeclaredField("dataSource").apply { isAccessible = true }
        val text = field.get(dataSource) as? String ?: return null
        val uri = Uri.parse(text)
        return when (uri.scheme) {
            // No scheme means a plain path; a file URI uses its path, and a content URI resolves
            // only under the provider's own authority, through its pathOf.
            null -> File(text)
            "file" -> uri.path?.let(::File)
            "content" -> if (uri.authority == MediaStoreProvider.AUTHORITY) provider.pathOf(uri)?.let(::File) else null
            else -> null
        }
    }
}
