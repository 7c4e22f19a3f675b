package mediastore

import android.net.Uri
import android.widget.VideoView
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowVideoView
import java.io.File

/**
 * VideoView under Robolectric with the duration of the file it is given (read by ffprobe), as a
 * prepared VideoView reports it; Robolectric's own reports 0. Registered in robolectric.properties
 * (shadows=) or a test's @Config.
 */
@Implements(VideoView::class)
class DeviceVideoView : ShadowVideoView() {
    @Implementation
    override fun setVideoURI(uri: Uri) {
        super.setVideoURI(uri)
        val file = if (uri.scheme == null || uri.scheme == "file") uri.path?.let(::File) else null
        if (file != null && file.isFile) setDuration(MediaStoreProvider.probe(file).durationMs.toInt())
    }
}
