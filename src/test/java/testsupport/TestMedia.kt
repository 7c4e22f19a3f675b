package testsupport

import android.view.View
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.util.concurrent.TimeUnit

/** Real media files for the tests, made by the machine's ffmpeg from its test sources. */
object TestMedia {
    /** A video of [seconds] s, 160x120, with a sine tone when [withAudio]. */
    fun video(file: File, seconds: Int, withAudio: Boolean = true): File {
        val audio = if (withAudio) listOf("-f", "lavfi", "-i", "sine=frequency=440:duration=$seconds") else emptyList()
        return ffmpeg(file, listOf("-f", "lavfi", "-i", "testsrc=size=160x120:rate=10:duration=$seconds") + audio +
            listOf("-shortest", "-pix_fmt", "yuv420p"))
    }

    /** An audio file of [seconds] s (a sine tone); the format follows the file's extension. */
    fun audio(file: File, seconds: Int): File =
        ffmpeg(file, listOf("-f", "lavfi", "-i", "sine=frequency=440:duration=$seconds"))

    /** Duration in ms of a media file, read by ffprobe. */
    fun durationMs(file: File): Long {
        val process = ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration",
            "-of", "csv=p=0", file.path).redirectErrorStream(true).start()
        val out = process.inputStream.bufferedReader().readText().trim()
        process.waitFor()
        return (out.toDouble() * 1000).toLong()
    }

    private fun ffmpeg(file: File, args: List<String>): File {
        file.parentFile?.mkdirs()
        val process = ProcessBuilder(listOf("ffmpeg", "-y", "-v", "error") + args + file.path)
            .redirectErrorStream(true).start()
        val out = process.inputStream.bufferedReader().readText()
        check(process.waitFor() == 0) { "ffmpeg failed: $out" }
        return file
    }
}

/** Runs the main looper (and lets background threads work) until [condition] holds, or fails. */
fun waitUntil(timeoutMs: Long = 20_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        Thread.sleep(20)
    }
}

/** Lays a list out on a 1080×1920 screen, so that its rows are bound. */
fun layOut(list: View) {
    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
    list.layout(0, 0, 1080, 1920)
}

/**
 * The app's debounced click listener keeps its last click time in a static field, while Robolectric
 * restarts the clock for every test: clear it, or a later test's taps are dropped as too quick.
 */
fun resetClickDebounce() {
    Class.forName("cyletra.codebase.ViewUtilsKt").getDeclaredField("lastClickTime").apply {
        isAccessible = true
        setLong(null, 0L)
    }
}
