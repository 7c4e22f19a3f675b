// A stand-in for the Android media store (the host part that Robolectric lacks): a ContentProvider
// for authority "media" over the files in the device's shared storage. Before each call it scans
// Environment.getExternalStorageDirectory() (which holds the public folders) into an in-memory
// SQLite table "files" (new or changed files are added, vanished ones dropped), with each file's
// duration, bit rate, width, height and audio track read by the machine's real ffprobe (the same
// ffmpeg build that FFmpegKit's stand-in runs).
// Queries run the app's own projection, selection, arguments and sort order on that table; an
// item's type is its file's MIME type and it opens as its file (as RingtoneManager needs); update
// and delete rename and delete the files; the write and delete requests (Android 11+) answer with
// the system's confirmation screen, which the host plays (confirm()). Since every call rescans
// first, a file the app writes is known at its next query, whether or not
// MediaScannerConnection.scanFile (which Robolectric only records) or the scan broadcast (which
// DeviceMedia routes to scan()) told of it.
// Reaches no server. Registered by the start command and by tests (authority "media").
package mediastore;

import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class MediaStoreProvider extends ContentProvider {
    public static final String AUTHORITY = "media";
    /** MediaStore.Files.FileColumns.MEDIA_TYPE values. */
    static final int MEDIA_TYPE_NONE = 0;
    static final int MEDIA_TYPE_AUDIO = 2;
    static final int MEDIA_TYPE_VIDEO = 3;

    /** The action of the system's confirmation screen for a write or delete request. */
    public static final String ACTION_CONFIRM = "mediastore.action.CONFIRM_REQUEST";
    /** Which request the confirmation is for: MediaStore's create_write_request or create_delete_request. */
    public static final String EXTRA_METHOD = "method";

    private SQLiteDatabase db;
    /** The write and delete requests made, each its own confirmation. */
    private int requests;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE,"
                + " _display_name TEXT, title TEXT, mime_type TEXT, media_type INTEGER,"
                + " duration INTEGER, _size INTEGER, width INTEGER, height INTEGER,"
                + " date_added INTEGER, date_modified INTEGER, artist TEXT, album TEXT,"
                + " relative_path TEXT, bucket_display_name TEXT, is_music INTEGER, is_ringtone INTEGER,"
                + " is_alarm INTEGER, is_notification INTEGER,"
                + " is_pending INTEGER DEFAULT 0, has_audio INTEGER)");
        return true;
    }

    /** What ffprobe tells of a file: duration in ms, frame size, whether it has audio/video. */
    public static final class Probe {
        public long durationMs;
        public long bitRate;
        public int width;
        public int height;
        public boolean hasAudio;
        public boolean hasVideo;
        public String title;
        public String artist;
        public String album;
    }

    /** Runs ffprobe on the file; a file ffprobe cannot read gives an empty Probe. */
    public static Probe probe(File file) {
        Probe probe = new Probe();
        try {
            Process process = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries",
                    "format=duration,bit_rate:format_tags=title,artist,album:stream=codec_type,width,height",
                    "-of", "default=noprint_wrappers=1", file.getAbsolutePath())
                    .redirectErrorStream(false).start();
            try (BufferedReader reader = new BufferedReader(
                    new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    int eq = line.indexOf('=');
                    if (eq < 0) {
                        continue;
                    }
                    String key = line.substring(0, eq);
                    String value = line.substring(eq + 1);
                    switch (key) {
                        case "codec_type":
                            if (value.equals("audio")) probe.hasAudio = true;
                            if (value.equals("video")) probe.hasVideo = true;
                            break;
                        case "width":
                            if (probe.width == 0) probe.width = parseInt(value);
                            break;
                        case "height":
                            if (probe.height == 0) probe.height = parseInt(value);
                            break;
                        case "duration":
                            try {
                                probe.durationMs = Math.round(Double.parseDouble(value) * 1000);
                            } catch (NumberFormatException ignored) {
                            }
                            break;
                        case "bit_rate":
                            try {
                                probe.bitRate = Long.parseLong(value);
                            } catch (NumberFormatException ignored) {
                            }
                            break;
                        case "TAG:title":
                            probe.title = value;
                            break;
                        case "TAG:artist":
                            probe.artist = value;
                            break;
                        case "TAG:album":
                            probe.album = value;
                            break;
                        default:
                            break;
                    }
                }
            }
            process.waitFor();
        } catch (Exception ignored) {
            // ffprobe missing or the file unreadable: nothing is known about it.
        }
        return probe;
    }

    private static int parseInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static String mimeTypeOf(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        if (dot < 0) {
            return null;
        }
        String extension = name.substring(dot + 1).toLowerCase(Locale.ROOT);
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        if (mime == null) {
            mime = FALLBACK_MIME.get(extension);
        }
        return mime;
    }

    private static final Map<String, String> FALLBACK_MIME = new HashMap<>();

    static {
        FALLBACK_MIME.put("mp4", "video/mp4");
        FALLBACK_MIME.put("mkv", "video/x-matroska");
        FALLBACK_MIME.put("webm", "video/webm");
        FALLBACK_MIME.put("avi", "video/x-msvideo");
        FALLBACK_MIME.put("mov", "video/quicktime");
        FALLBACK_MIME.put("3gp", "video/3gpp");
        FALLBACK_MIME.put("flv", "video/x-flv");
        FALLBACK_MIME.put("wmv", "video/x-ms-wmv");
        FALLBACK_MIME.put("mp3", "audio/mpeg");
        FALLBACK_MIME.put("m4a", "audio/mp4");
        FALLBACK_MIME.put("aac", "audio/aac");
        FALLBACK_MIME.put("wav", "audio/x-wav");
        FALLBACK_MIME.put("ogg", "audio/ogg");
        FALLBACK_MIME.put("flac", "audio/flac");
    }

    /** Brings the table in line with the files now in shared storage. */
    synchronized void scan() {
        Set<String> seen = new HashSet<>();
        File root = Environment.getExternalStorageDirectory();
        walk(root, root, seen);
        try (Cursor cursor = db.query("files", new String[]{"_data"}, null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path != null && !seen.contains(path) && !new File(path).exists()) {
                    db.delete("files", "_data = ?", new String[]{path});
                }
            }
        }
    }

    private void walk(File root, File dir, Set<String> seen) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                walk(root, child, seen);
            } else if (child.isFile()) {
                seen.add(child.getAbsolutePath());
                addOrRefresh(root, child);
            }
        }
    }

    private void addOrRefresh(File root, File file) {
        String path = file.getAbsolutePath();
        long modified = file.lastModified() / 1000;
        try (Cursor cursor = db.query("files", new String[]{"date_modified", "_size"}, "_data = ?",
                new String[]{path}, null, null, null)) {
            if (cursor.moveToFirst() && cursor.getLong(0) == modified && cursor.getLong(1) == file.length()) {
                return;
            }
        }
        String mime = mimeTypeOf(file);
        // Image files and every other kind stay MEDIA_TYPE_NONE, where the real media store gives
        // images MEDIA_TYPE_IMAGE, so an images URI here matches every file.
        int mediaType = MEDIA_TYPE_NONE;
        if (mime != null && mime.startsWith("audio/")) {
            mediaType = MEDIA_TYPE_AUDIO;
        } else if (mime != null && mime.startsWith("video/")) {
            mediaType = MEDIA_TYPE_VIDEO;
        }
        ContentValues values = new ContentValues();
        values.put("_data", path);
        values.put("_display_name", file.getName());
        values.put("mime_type", mime);
        values.put("media_type", mediaType);
        values.put("_size", file.length());
        values.put("date_modified", modified);
        File parent = file.getParentFile();
        values.put("bucket_display_name", parent != null ? parent.getName() : null);
        String rootPath = root.getAbsolutePath();
        if (parent != null && parent.getAbsolutePath().startsWith(rootPath)) {
            String relative = parent.getAbsolutePath().substring(rootPath.length());
            if (relative.startsWith("/")) {
                relative = relative.substring(1);
            }
            values.put("relative_path", relative.isEmpty() ? "" : relative + "/");
        }
        String name = file.getName();
        String title = name.lastIndexOf('.') > 0 ? name.substring(0, name.lastIndexOf('.')) : name;
        if (mediaType != MEDIA_TYPE_NONE) {
            Probe probe = probe(file);
            // The probed bit rate is not stored, as the table has no bitrate column, which the
            // real media store fills.
            values.put("duration", probe.durationMs);
            values.put("width", probe.width);
            values.put("height", probe.height);
            values.put("has_audio", probe.hasAudio ? 1 : 0);
            values.put("artist", probe.artist);
            values.put("album", probe.album);
            // As the media store does: sounds in Ringtones/, Alarms/, Notifications/ are those kinds.
            String folder = values.getAsString("relative_path");
            boolean ringtone = folder != null && folder.startsWith(Environment.DIRECTORY_RINGTONES + "/");
            boolean alarm = folder != null && folder.startsWith(Environment.DIRECTORY_ALARMS + "/");
            boolean notification = folder != null && folder.startsWith(Environment.DIRECTORY_NOTIFICATIONS + "/");
            values.put("is_ringtone", ringtone ? 1 : 0);
            values.put("is_alarm", alarm ? 1 : 0);
            values.put("is_notification", notification ? 1 : 0);
            values.put("is_music", mediaType == MEDIA_TYPE_AUDIO && !ringtone && !alarm && !notification ? 1 : 0);
            if (probe.title != null && !probe.title.isEmpty()) {
                title = probe.title;
            }
        }
        values.put("title", title);
        if (db.update("files", values, "_data = ?", new String[]{path}) == 0) {
            values.put("date_added", modified);
            db.insert("files", null, values);
        }
    }

    /** The media type a URI addresses (video/audio), or -1 for every file. */
    private static int mediaTypeOf(Uri uri) {
        List<String> segments = uri.getPathSegments();
        if (segments.contains("video")) {
            return MEDIA_TYPE_VIDEO;
        }
        if (segments.contains("audio")) {
            return MEDIA_TYPE_AUDIO;
        }
        return -1;
    }

    /** The row id at the end of the URI (…/media/42), or -1. */
    private static long idOf(Uri uri) {
        String last = uri.getLastPathSegment();
        if (last != null && last.matches("\\d+")) {
            return Long.parseLong(last);
        }
        return -1;
    }

    private SQLiteQueryBuilder builderFor(Uri uri) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("files");
        int mediaType = mediaTypeOf(uri);
        if (mediaType >= 0) {
            builder.appendWhere("media_type = " + mediaType);
        }
        long id = idOf(uri);
        if (id >= 0) {
            if (mediaType >= 0) {
                builder.appendWhere(" AND ");
            }
            builder.appendWhere("_id = " + id);
        }
        return builder;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        scan();
        // Pending rows are returned like any other; the real media store leaves out is_pending = 1
        // rows unless the query asks to match them.
        Cursor cursor = builderFor(uri).query(db, projection, selection, selectionArgs, null, null,
                sortOrder);
        if (getContext() != null) {
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return cursor;
    }

    /** The file of the row an item URI (…/media/42) names, or null. */
    String pathOf(Uri uri) {
        if (idOf(uri) < 0) {
            return null;
        }
        scan();
        try (Cursor cursor = builderFor(uri).query(db, new String[]{"_data"}, null, null, null, null, null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    /**
     * MediaStore.createWriteRequest / createDeleteRequest: the result is a PendingIntent for the
     * system's confirmation screen, carrying the request's items (MediaStore's clip_data).
     */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!MediaStore.CREATE_WRITE_REQUEST_CALL.equals(method)
                && !MediaStore.CREATE_DELETE_REQUEST_CALL.equals(method)) {
            // Trash and favorite requests get null from ContentProvider.call; the real media store
            // answers those too with a confirmation PendingIntent.
            return super.call(method, arg, extras);
        }
        Intent confirm = new Intent(ACTION_CONFIRM).putExtra(EXTRA_METHOD, method);
        confirm.setClipData(extras.getParcelable(MediaStore.EXTRA_CLIP_DATA, ClipData.class));
        Bundle result = new Bundle();
        result.putParcelable(MediaStore.EXTRA_RESULT,
                PendingIntent.getActivity(getContext(), ++requests, confirm, PendingIntent.FLAG_IMMUTABLE));
        return result;
    }

    /**
     * The system's confirmation screen answered: an allowed delete request deletes its items, as
     * the media store does; an allowed write request lets the app change them.
     */
    public static void confirm(ContentResolver resolver, Intent request, boolean allowed) {
        // An allowed write request changes nothing, since update and openFile here already let any
        // app change any item; the real media store grants write access to those items only once
        // allowed.
        if (!allowed || !MediaStore.CREATE_DELETE_REQUEST_CALL.equals(request.getStringExtra(EXTRA_METHOD))) {
            return;
        }
        ClipData items = request.getClipData();
        for (int i = 0; i < items.getItemCount(); i++) {
            resolver.delete(items.getItemAt(i).getUri(), null, null);
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        String path = pathOf(uri);
        if (path == null) {
            throw new FileNotFoundException(uri.toString());
        }
        // Any mode opens any item; on Android 10 and later the real media store throws
        // RecoverableSecurityException when an app writes an item it does not own and was not
        // granted.
        return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        String path = pathOf(uri);
        if (path != null) {
            return mimeTypeOf(new File(path));
        }
        int mediaType = mediaTypeOf(uri);
        String kind = mediaType == MEDIA_TYPE_VIDEO ? "video" : mediaType == MEDIA_TYPE_AUDIO ? "audio" : "file";
        return (idOf(uri) >= 0 ? "vnd.android.cursor.item/" : "vnd.android.cursor.dir/") + kind;
    }

    /** Adds a row (the app's pending outputs); its file lands at relative_path/_display_name. */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        if (!row.containsKey("_data") && row.containsKey("_display_name")) {
            String relative = row.getAsString("relative_path");
            File dir = new File(Environment.getExternalStorageDirectory(), relative == null ? "" : relative);
            row.put("_data", new File(dir, row.getAsString("_display_name")).getAbsolutePath());
        }
        int mediaType = mediaTypeOf(uri);
        if (mediaType >= 0 && !row.containsKey("media_type")) {
            row.put("media_type", mediaType);
        }
        row.put("date_added", System.currentTimeMillis() / 1000);
        // A _data already in the table makes the insert fail and return null; the real media store
        // picks a free name such as "a (1).mp4" instead. No change is announced to observers here
        // or in update and delete, while the real provider notifies them.
        long id = db.insert("files", null, row);
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    /** Deletes the rows and, as the real media store does, their files. */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Every matching row and its file go, whoever made them; the real media store deletes only
        // the app's own items unless a delete request was allowed.
        scan();
        int count = 0;
        try (Cursor cursor = builderFor(uri).query(db, new String[]{"_id", "_data"}, selection,
                selectionArgs, null, null, null)) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(1);
                if (path != null) {
                    new File(path).delete();
                }
                count += db.delete("files", "_id = ?", new String[]{cursor.getString(0)});
            }
        }
        return count;
    }

    /** Updates the rows; a new _display_name renames the file in its folder. */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        scan();
        int count = 0;
        try (Cursor cursor = builderFor(uri).query(db, new String[]{"_id", "_data"}, selection,
                selectionArgs, null, null, null)) {
            while (cursor.moveToNext()) {
                ContentValues row = new ContentValues(values);
                String path = cursor.getString(1);
                String newName = row.getAsString("_display_name");
                // Only a new _display_name moves the file; a new relative_path changes the row
                // alone, while the real media store moves the file into that folder.
                if (path != null && newName != null && !row.containsKey("_data")) {
                    File from = new File(path);
                    // As the media store does, a name without the file's extension gets it.
                    String extension = from.getName().contains(".")
                            ? from.getName().substring(from.getName().lastIndexOf('.')) : "";
                    if (!newName.toLowerCase(Locale.ROOT).endsWith(extension.toLowerCase(Locale.ROOT))) {
                        newName = newName + extension;
                        row.put("_display_name", newName);
                    }
                    File to = new File(from.getParentFile(), newName);
                    if (!from.getName().equals(newName) && from.renameTo(to)) {
                        row.put("_data", to.getAbsolutePath());
                    }
                }
                count += db.update("files", row, "_id = ?", new String[]{cursor.getString(0)});
            }
        }
        return count;
    }
}
