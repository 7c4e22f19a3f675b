package mediastore

import android.media.MediaMetadataRetriever
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.util.DataSource

/**
 * MediaMetadataRetriever under Robolectric with the facts of the file it is given (has-audio,
 * has-video, duration, bit rate, width, height, title), read by ffprobe when it is opened, as a
 * device reads them; Robolectric's own knows only facts added beforehand. Registered in
 * robolectric.properties (shadows=).
 */
@Implements(MediaMetadataRetriever::class)
class DeviceMediaRetriever : ShadowMediaMetadataRetriever() {
    override fun setDataSource(dataSource: DataSource) {
        val file = DeviceMedia.fileOf(dataSource)
        if (file != null && file.isFile && MediaStoreProvider.mimeTypeOf(file) != null) {
            val probe = MediaStoreProvider.probe(file)
            val facts = mapOf(
                MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO to if (probe.hasAudio) "yes" else null,
                MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO to if (probe.hasVideo) "yes" else null,
                MediaMetadataRetriever.METADATA_KEY_DURATION to probe.durationMs.toString(),
                MediaMetadataRetriever.METADATA_KEY_BITRATE to if (probe.bitRate > 0) probe.bitRate.toString() else null,
                MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH to if (probe.hasVideo) probe.width.toString() else null,
                MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT to if (probe.hasVideo) probe.height.toString() else null,
                MediaMetadataRetriever.METADATA_KEY_TITLE to probe.title,
            )
            for ((key, value) in facts) if (value != null) addMetadata(dataSource, key, value)
        }
        super.setDataSource(dataSource)
    }
}
