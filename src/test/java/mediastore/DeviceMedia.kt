package mediastore

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.MediaMetadataRetriever
import android.net.Uri
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.File

/**
 * Registers the host's part of the device's media under Robolectric (see MediaStoreProvider in
 * stubs/): the media store provider for authority "media", which the scan broadcast
 * (ACTION_MEDIA_SCANNER_SCAN_FILE) reaches; MediaMetadataRetriever facts (has-audio, has-video,
 * duration, bit rate, width, height, title) of every media file now in shared storage and of each
 * one the media store scans later, read by ffprobe; MediaPlayer durations of any file it opens (a
 * path, a file:// URI or a media store item), read by ffprobe when it is opened. Call it once the
 * files are in place (the start command and the media tests do).
 */
object DeviceMedia {
    fun register(context: Context) {
        MediaStoreProvider.onMediaScanned = java.util.function.BiConsumer { file, probe -> registerRetrieverFacts(file, probe) }
        val provider = Robolectric.setupContentProvider(MediaStoreProvider::class.java, MediaStoreProvider.AUTHORITY)
        context.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) = provider.scan()
        }, IntentFilter(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE).apply { addDataScheme("file") })
        MediaStoreProvider.roots().forEach(::registerRetrieverFacts)
        registerRetrieverFacts(context.cacheDir)
        ShadowMediaPlayer.setMediaInfoProvider { dataSource ->
            val file = fileOf(dataSource, provider)
            val probe = if (file != null && file.isFile) MediaStoreProvider.probe(file) else null
            // A file ffprobe cannot read opens with no duration, as an unknown stream would.
            ShadowMediaPlayer.MediaInfo((probe?.durationMs ?: 0L).toInt(), 0)
        }
    }

    /** Registers the retriever facts of every media file under dir, by path and by file:// URI. */
    fun registerRetrieverFacts(dir: File?) {
        dir?.walkTopDown()?.filter { it.isFile && MediaStoreProvider.mimeTypeOf(it) != null }?.forEach { file ->
            registerRetrieverFacts(file, MediaStoreProvider.probe(file))
        }
    }

    private fun registerRetrieverFacts(file: File, probe: MediaStoreProvider.Probe) {
        val facts = mapOf(
            MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO to if (probe.hasAudio) "yes" else null,
            MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO to if (probe.hasVideo) "yes" else null,
            MediaMetadataRetriever.METADATA_KEY_DURATION to probe.durationMs.toString(),
            MediaMetadataRetriever.METADATA_KEY_BITRATE to if (probe.bitRate > 0) probe.bitRate.toString() else null,
            MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH to if (probe.hasVideo) probe.width.toString() else null,
            MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT to if (probe.hasVideo) probe.height.toString() else null,
            MediaMetadataRetriever.METADATA_KEY_TITLE to probe.title,
        )
        for ((key, value) in facts) {
            if (value == null) continue
            ShadowMediaMetadataRetriever.addMetadata(file.absolutePath, key, value)
            ShadowMediaMetadataRetriever.addMetadata(Uri.fromFile(file).toString(), key, value)
        }
    }

    /** The file a MediaPlayer data source names (a path or a file:// URI), if any. */
    private fun fileOf(dataSource: DataSource, provider: MediaStoreProvider): File? {
        val field = DataSource::class.java.getDeclaredField("dataSource").apply { isAccessible = true }
        val text = field.get(dataSource) as? String ?: return null
        val uri = Uri.parse(text)
        return when (uri.scheme) {
            null -> File(text)
            "file" -> uri.path?.let(::File)
            "content" -> if (uri.authority == MediaStoreProvider.AUTHORITY) provider.pathOf(uri)?.let(::File) else null
            else -> null
        }
    }
}
