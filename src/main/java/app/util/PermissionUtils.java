/*
 * All storage questions come down to two checks. usesScopedStorage tests for SDK 30 or later, and
 * storagePermissions picks the read permissions for the running SDK. The other methods only
 * forward to these with a fixed argument or a negation, so changing a threshold in one place
 * changes every caller alike.
 */
package app.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Storage permission and storage-model checks, in one place. From Android 11 (R) the app writes
 * into the public Music folder (scoped storage); before, into its folder at the storage root.
 * Every "new SDK" / "scoped storage" question uses that same level, so outputs land where My
 * files lists them.
 */
public class PermissionUtils {

    private PermissionUtils() {
    }

    public static boolean isAtLeastQ() {
        // This level matters only for the permission set. The storage location follows
        // usesScopedStorage.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    public static boolean isAtLeastR() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

    /** Scoped storage: from Android 11. */
    public static boolean usesScopedStorage() {
        return isAtLeastR();
    }

    public static boolean isNewSdk() {
        return usesScopedStorage();
    }

    public static boolean isLegacyStorage() {
        return !usesScopedStorage();
    }

    /** The runtime permissions needed to read the device's videos (video) or audio. */
    public static String[] storagePermissions(boolean video) {
        // From Android 13 (TIRAMISU), reading needs the permission for the media type:
        // READ_MEDIA_VIDEO for video and READ_MEDIA_AUDIO otherwise.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return new String[]{video ? Manifest.permission.READ_MEDIA_VIDEO : Manifest.permission.READ_MEDIA_AUDIO};
        }
        // Android 10 to 12 ask only for read access. Below 10, write access is requested too.
        if (isAtLeastQ()) {
            return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
        }
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    /** True when every permission needed to read videos (video) or audio is granted. */
    public static boolean hasStoragePermission(Context context, boolean video) {
        // Every permission must be granted. On Android 9 both read and write are checked, and a
        // missing one of them gives false.
        for (String permission : storagePermissions(video)) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean isPermissionGranted(Context context, boolean video) {
        return hasStoragePermission(context, video);
    }

    public static boolean checkPermission(Activity activity, boolean video) {
        return hasStoragePermission(activity, video);
    }

    /** Video read permission. */
    public static boolean hasPermissions(Activity activity) {
        return hasStoragePermission(activity, true);
    }

    /** Audio read permission (the app's outputs are audio). */
    public static boolean isGranted(Context context) {
        return hasStoragePermission(context, false);
    }

    /** Asks for the video read permission. */
    public static void requestPermissions(Activity activity, int requestCode) {
        // Requests the video set. On Android 13 and later that set holds READ_MEDIA_VIDEO alone.
        ActivityCompat.requestPermissions(activity, storagePermissions(true), requestCode);
    }
}
