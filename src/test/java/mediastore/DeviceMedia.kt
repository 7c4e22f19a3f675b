package mediastore

import android.content.Context
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Environment
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.File

/**
 * Registers the host's part of the device's media under Robolectric (see MediaStoreProvider in
 * stubs/): the media store provider for authority "media"; MediaMetadataRetriever facts (has-audio,
 * has-video, duration, width, height, title) of every media file now in shared storage, read by
 * ffprobe; MediaPlayer durations of any file it opens, read by ffprobe when it is opened. Call it
 * once the files are in place (the start command and the media tests do).
 */
object DeviceMedia {
    fun register(context: Context) {
        Robolectric.setupContentProvider(MediaStoreProvider::class.java, MediaStoreProvider.AUTHORITY)
        registerRetrieverFacts(Environment.getExternalStorageDirectory())
        registerRetrieverFacts(context.cacheDir)
        ShadowMediaPlayer.setMediaInfoProvider { dataSource ->
            val file = fileOf(dataSource)
            val probe = if (file != null && file.isFile) MediaStoreProvider.probe(file) else null
            // A file ffprobe cannot read opens with no duration, as an unknown stream would.
            ShadowMediaPlayer.MediaInfo((probe?.durationMs ?: 0L).toInt(), 0)
        }
    }

    /** Registers the retriever facts of every media file under dir, by path and by file:// URI. */
    fun registerRetrieverFacts(dir: File?) {
        dir?.walkTopDown()?.filter { it.isFile && MediaStoreProvider.mimeTypeOf(it) != null }?.forEach { file ->
            val probe = MediaStoreProvider.probe(file)
            val facts = mapOf(
                MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO to if (probe.hasAudio) "yes" else null,
                MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO to if (probe.hasVideo) "yes" else null,
                MediaMetadataRetriever.METADATA_KEY_DURATION to probe.durationMs.toString(),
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
    }

    /** The file a MediaPlayer data source names (a path or a file:// URI), if any. */
    private fun fileOf(dataSource: DataSource): File? {
        val field = DataSource::class.java.getDeclaredField("dataSource").apply { isAccessible = true }
        val text = field.get(dataSource) as? String ?: return null
        val uri = Uri.parse(text)
        return when (uri.scheme) {
            null -> File(text)
            "file" -> uri.path?.let(::File)
            else -> null
        }
    }
}
