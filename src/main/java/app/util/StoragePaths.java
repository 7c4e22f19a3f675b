/*
 * Holds two folder paths, one under the external storage root and one under the public Music
 * folder. Both are computed once, when the interface is first used.
 */
package app.util;

import android.os.Environment;

public interface StoragePaths {
    String appStorageDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/V3_Converter";
    String appMusicDir = Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_MUSIC) + "/V3_Converter";
}
