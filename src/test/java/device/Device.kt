/*
 * Plays the system and other apps around a screen through Robolectric's shadows. Each method
 * either registers activities with the shadow package manager or takes a request the screen
 * started and delivers an answer back as an activity result. mediaUriOf is the shared lookup from
 * a shared-storage file to its media store URI; pick and share depend on it, so
 * DeviceMedia.register must have run and the file must already be in the store. Answering methods
 * need the request Intent the screen started, so they run after the screen has started it.
 */
package device

import android.app.Activity
import android.content.ComponentName
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.media.RingtoneManager
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import mediastore.MediaStoreProvider
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * The device's part of the jobs that hand over to the system or to another app, under Robolectric,
 * for the start command (StartApp) and the tests alike: other apps that take shares and views, a
 * picker app's answer, the system's write/delete confirmations and its permission prompt, and
 * another app sharing a file to this one. Each returns the line the start command prints.
 */
object Device {
    /** The stand-in for the other apps on the device: one activity of another package. */
    val otherApp = ComponentName("other.app", "other.app.TakeActivity")

    /** Installs the other app: it takes ACTION_SEND of any type and views audio and web or store links. */
    fun installOtherApps(context: Context) {
        // addActivityIfNotPresent means a repeated call does not add the component twice.
        val packages = shadowOf(context.packageManager)
        packages.addActivityIfNotPresent(otherApp)
        val filters = listOf(
            IntentFilter(Intent.ACTION_SEND).apply { addDataType("*/*") },
            IntentFilter(Intent.ACTION_VIEW).apply { addDataType("audio/*") },
            IntentFilter(Intent.ACTION_VIEW).apply { listOf("http", "https", "market").forEach(::addDataScheme) },
        )
        for (filter in filters) {
            // CATEGORY_DEFAULT is added because startActivity and MATCH_DEFAULT_ONLY resolution
            // only match filters that carry it.
            filter.addCategory(Intent.CATEGORY_DEFAULT)
            packages.addIntentFilterForActivity(otherApp, filter)
        }
    }

    /** What an intent hands on to another app: its action, type, and the file, text or address it carries. */
    fun describe(intent: Intent): String {
        // A chooser is unwrapped to the intent it carries, so a share through a chooser reads the
        // same as a direct one.
        val inner = if (intent.action == Intent.ACTION_CHOOSER) intent.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java) else null
        if (inner != null) return describe(inner)
        val parts = listOfNotNull(intent.action ?: intent.component?.flattenToShortString(), intent.type?.let { "type=$it" },
            intent.data?.let { "data=$it" }, intent.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)?.let { "stream=$it" },
            intent.getStringExtra(Intent.EXTRA_TEXT)?.let { "text=$it" })
        return parts.joinToString(" ")
    }

    /**
     * Plays the system's confirmation screen for a write or delete request the screen started
     * (MediaStoreProvider.ACTION_CONFIRM): Allow or Deny, delivered to its onActivityResult with its
     * own request code.
     */
    fun answerConfirmation(screen: Activity, confirmation: Intent, allow: Boolean): String {
        // The provider is told the answer before the result is delivered, so the screen's
        // onActivityResult runs after the store has it.
        MediaStoreProvider.confirm(screen.contentResolver, confirmation, allow)
        // The request code comes from the last IntentSender the screen started, so the
        // confirmation must be its most recent such request.
        val request = shadowOf(screen).lastIntentSenderRequest
        shadowOf(screen).callOnActivityResult(request.requestCode, if (allow) Activity.RESULT_OK else Activity.RESULT_CANCELED, null)
        // Only the delete call method reads as "delete"; any other method reads as "write".
        val what = if (confirmation.getStringExtra(MediaStoreProvider.EXTRA_METHOD) == MediaStore.CREATE_DELETE_REQUEST_CALL) "delete" else "write"
        // The file count is the number of items in the confirmation's clip data.
        return "system: ${if (allow) "allowed" else "denied"} the $what request for ${confirmation.clipData.itemCount} file(s)"
    }

    /**
     * Answers the system's permission prompt that the screen started (ACTION_REQUEST_PERMISSIONS):
     * every permission asked for is granted (allow) or denied, delivered as the system delivers it.
     */
    fun answerPermissionPrompt(screen: Activity, prompt: Intent, allow: Boolean): String {
        // A prompt without names gives an empty array: nothing is granted and the results array is
        // empty.
        val permissions = prompt.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES).orEmpty()
        // Permissions are granted before the result arrives, so a screen that checks them in its
        // callback sees them granted; denying revokes nothing.
        if (allow) shadowOf(screen.application).grantPermissions(*permissions)
        val result = if (allow) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        // The outer result is RESULT_OK either way; the answer is in the per-permission results,
        // all GRANTED or all DENIED.
        shadowOf(screen).receiveResult(prompt, Activity.RESULT_OK, Intent()
            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, permissions)
            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, IntArray(permissions.size) { result }))
        return "system: ${if (allow) "allowed" else "denied"} ${permissions.joinToString()}"
    }

    /** The media store item of a file in shared storage (its video or audio URI). */
    fun mediaUriOf(context: Context, file: File): Uri {
        val files = MediaStore.Files.getContentUri("external")
        // The row is found by absolute path in _data; a file that was never scanned fails with
        // "not in the media store".
        context.contentResolver.query(files, arrayOf("_id", "media_type"), "_data = ?", arrayOf(file.absolutePath), null)!!.use {
            check(it.moveToFirst()) { "not in the media store: $file" }
            // media_type picks the collection, e.g. a video row with _id 12 gives the video
            // collection URI ending in /12; other types keep the Files URI.
            val collection = when (it.getInt(1)) {
                MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO -> MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                else -> files
            }
            return ContentUris.withAppendedId(collection, it.getLong(0))
        }
    }

    /**
     * A picker app answers the screen's request (a file, an audio or a ringtone pick) with the
     * file at [path] in shared storage: RESULT_OK with its media store URI.
     */
    fun pick(screen: Activity, request: Intent, path: String): String {
        val uri = mediaUriOf(screen, File(Environment.getExternalStorageDirectory(), path))
        // A ringtone picker answers in EXTRA_RINGTONE_PICKED_URI; every other pick answers with
        // the URI as the result's data.
        val result = if (request.action == RingtoneManager.ACTION_RINGTONE_PICKER) {
            Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, uri)
        } else {
            Intent().setData(uri)
        }
        // receiveResult matches the request to the one the screen started and calls its
        // onActivityResult with that request code.
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, result)
        return "other app: picked $path ($uri)"
    }

    /**
     * Another app shares the file at [path] in shared storage to this app: ACTION_SEND of its MIME
     * type with its media store URI, resolved through the package manager as the system does.
     */
    fun share(context: Context, path: String): Intent {
        val file = File(Environment.getExternalStorageDirectory(), path)
        val uri = mediaUriOf(context, file)
        // The MIME type comes from the resolver for that URI, so filters are matched against the
        // type the store reports.
        val intent = Intent(Intent.ACTION_SEND).setType(context.contentResolver.getType(uri)).putExtra(Intent.EXTRA_STREAM, uri)
        // With MATCH_DEFAULT_ONLY only activities with CATEGORY_DEFAULT match; if none does, the
        // test fails naming the described intent.
        val target = context.packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY)
            ?: error("no app takes ${describe(intent)}")
        // The resolved activity becomes the explicit target, so the returned intent starts exactly
        // that screen.
        return intent.setClassName(target.activityInfo.packageName, target.activityInfo.name)
    }
}
