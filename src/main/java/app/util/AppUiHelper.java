/*
 * Static helpers for the app's screens: intro resources, keyboard and toast handling, pixel sizes,
 * permission checks, file sharing, and the lists of created files kept in PrefsManager.
 * updateNewCreatedFiles and updateMyFiles each read a stored string list, edit it and write it
 * back, storing an empty list as null. Adding to the new-created list also adds to the my-files
 * list. setRingtoneAndShowDialog needs write-settings access; without it, it runs the callback and
 * asks for access through requestWritePermission. Deletion goes from confirmDelete through a
 * DialogUtils dialog to deleteMediaItem, which edits the caller's list, refreshes the adapter and
 * then calls the callback.
 */
package app.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import adapter.MediaAdapter;

import prefs.PrefsManager;

import com.cyrovia.videotomp3convert.R;
import com.cyrovia.videotomp3convert.dialog.DialogUtils;
import com.cyrovia.videotomp3convert.object.ConvertTask;
import com.cyrovia.videotomp3convert.ui.main.AudioCutterActivity;

import cyletra.codebase.AppPreferences;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class AppUiHelper {

    /**
     * Maps an intro step to its drawable. Steps 0 and 1 get the first two images, and every other
     * value falls to the third, including negatives and anything from 2 up.
     */
    public static int getIntroImage(int step) {
        int resId;
        switch (step) {
            case 0:
                resId = R.drawable.bg_intro_app_01;
                break;
            case 1:
                resId = R.drawable.bg_intro_app_02;
                break;
            default:
                resId = R.drawable.bg_intro_app_03;
        }
        return resId;
    }

    /**
     * Uses the same step mapping as getIntroImage, so image and title stay paired: step 5 yields
     * the third image and the third title.
     */
    public static int getIntroTitle(int step) {
        int resId;
        switch (step) {
            case 0:
                resId = R.string.intro_title_1;
                break;
            case 1:
                resId = R.string.intro_title_2;
                break;
            default:
                resId = R.string.intro_title_3;
        }
        return resId;
    }

    /**
     * Only turns the view back on, 400 ms after the call; disabling it is left to the caller. The
     * tick interval equals the total time and onTick is empty, so only onFinish does anything.
     */
    public static void reenableViewAfterDelay(final View target) {
        new CountDownTimer(400L, 400L) {
             
            public void onTick(long millisUntilFinished) {
            }

             
            public void onFinish() {
                target.setEnabled(true);
            }
        }.start();
    }

    /**
     * Writes the flag under its own PrefsManager key, replacing any earlier value.
     */
    public static void setDidDeleteFile(Context ctx, boolean enable) {
        PrefsManager.getInstance(ctx).putBoolean("did_delete_file_from_my_file", enable);
    }

    /**
     * updateMyFiles does not touch this count. getMyFileQuantity reads it back, passing 0 as the
     * default.
     */
    public static void setMyFileQuantity(Context ctx, int qty) {
        PrefsManager.getInstance(ctx).putInt("my_file_quantity", qty);
    }

    /**
     * A non-null uri is appended or removed according to isAdd. A null uri clears the whole list
     * whatever isAdd is. Adding also records the uri in the my-files list through updateMyFiles.
     */
    public static void updateNewCreatedFiles(Context ctx, String uri, boolean isAdd) {
        ArrayList<String> arrayFiles = getNewCreatedFiles(ctx);
        if (uri != null) {
            if (isAdd) {
                // Unlike updateMyFiles, this appends without a duplicate check, so adding the same
                // uri twice stores it twice. Removal below drops only the first equal entry.
                arrayFiles.add(uri);
                updateMyFiles(ctx, uri, true);
            } else {
                for (int i = 0; i < arrayFiles.size(); i++) {
                    if (arrayFiles.get(i).equals(uri)) {
                        arrayFiles.remove(i);
                        break;
                    }
                }
            }
        } else {
            arrayFiles.clear();
        }

        // An empty result is written as null rather than as an empty list, the same convention
        // updateMyFiles uses.
        if (arrayFiles.size() == 0) {
            arrayFiles = null;
        }

        PrefsManager.getInstance(ctx).putStringList("array_new_created_file", arrayFiles);
    }

    /**
     * The lambda handed to DialogUtils opens the system screen where this package can be allowed
     * to modify system settings. canWriteSettings checks that same grant.
     */
    public static void requestWritePermission(final Activity activity) {
        String message = activity.getString(R.string.alert_message_request_permission);
        String title = activity.getString(R.string.alert_title_request_permission);
        DialogUtils.showConfirmationDialog(activity, title, false, message, false, false,
                () -> {
                    Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    // The package: uri points the settings screen at this app instead of the full
                    // app list.
                    intent.setData(Uri.parse("package:" + activity.getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                });

    }

    // type: 1 = notification, 2 = ringtone, 3 = alarm
    public static void setRingtoneAndShowDialog(AppPreferences appPref,
                                                final Activity activity, int type, final Uri source, final Callable callback) {
        // Without write-settings access nothing is changed: the callback runs first, then the
        // permission dialog, and the method returns. Otherwise, the chosen type's default sound is
        // replaced by source and the previous uri is kept for Undo. A success dialog then offers
        // Undo and Cancel. Exceptions end in the outer catch and are only printed; if the callback
        // throws, the permission request is skipped.
        try {
            if (!canWriteSettings(activity)) {
                if (callback != null) {
                    callback.call();
                }
                requestWritePermission(activity);
                return;
            }
            final Dialog dialog;
            Uri oldUri;
            switch (type) {
                // The ringtone branch differs from the other two: it records the previous ringtone
                // in appPref, and it returns before any dialog when setting the new one fails.
                case 2: {
                    try {
                        Uri oldRingtoneUri = null;
                        try {
                            // A failed read leaves oldRingtoneUri null, so nothing is saved to
                            // appPref and Undo later gets null.
                            oldRingtoneUri = RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE);
                        } catch (Exception ignore) {
                        }

                        final String savedRingtoneDefault = appPref.getRingtoneDefault();
                        // Saves the previous ringtone only while appPref holds the empty string,
                        // so the first one captured is kept across later calls.
                        if (oldRingtoneUri != null && savedRingtoneDefault.equals("")) {
                            appPref.setRingtoneDefault(oldRingtoneUri.toString());
                        }
                        try {
                            RingtoneManager.setActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE, source);
                        } catch (Exception ignore) {
                            // Not set: no success dialog.
                            return;
                        }

                        // The dialog is built by hand with no title and a transparent window. It
                        // is not cancelable, so back or an outside touch cannot close it and only
                        // its buttons do.
                        dialog = new Dialog(activity);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                        dialog.setCancelable(false);
                        View popupView = activity.getLayoutInflater()
                                .inflate(R.layout.dialog_alert_success_ringtone_simple, null);

                        DisplayMetrics displayMetrics = new DisplayMetrics();
                        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

                        // The width is the screen width less 100 px, so a 1080 px wide screen
                        // gives a 980 px dialog. The height wraps the content.
                        dialog.setContentView(popupView, new RelativeLayout.LayoutParams(
                                displayMetrics.widthPixels - 100, RelativeLayout.LayoutParams.WRAP_CONTENT));
                        TextView title = popupView.findViewById(R.id.lbl_title);
                        title.setText(R.string.default_ringtone_success_message_1);
                        Button btnCancel = popupView.findViewById(R.id.cancel_change_ringtone);
                        btnCancel.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        // Copied into a final local so the anonymous Undo listener can capture it.
                        final Uri finalOldUri = oldRingtoneUri;
                        Button btnUndo = popupView.findViewById(R.id.btn_undo);
                        btnUndo.setVisibility(View.VISIBLE);
                        btnUndo.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                dialog.dismiss();

                                try {
                                    // Undo puts the captured uri back. A failure is ignored, but
                                    // the toast still shows.
                                    RingtoneManager.setActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE, finalOldUri);
                                } catch (Exception ignore) {
                                }

                                DialogUtils.showToast(activity, R.string.content_toast);
                            }
                        });
                        // The dialog is not shown on a finishing activity, where showing it can
                        // raise a window token error. The ringtone stays changed either way.
                        if (!activity.isFinishing()) {
                            dialog.show();
                        }
                        return;
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        return;
                    }
                }
                // In the alarm branch, a failure to set the new alarm is not caught locally. It
                // reaches the outer catch, so no dialog shows. Nothing is stored in appPref here.
                case 3: {
                    try {
                        // A failed read leaves oldUri null for Undo.
                        oldUri = RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_ALARM);
                    } catch (Exception e) {
                        e.printStackTrace();
                        oldUri = null;
                    }
                    RingtoneManager.setActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_ALARM, source);

                    dialog = new Dialog(activity);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                    dialog.setCancelable(false);
                    View popupView = activity.getLayoutInflater()
                            .inflate(R.layout.dialog_alert_success_ringtone_simple, null);

                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

                    dialog.setContentView(popupView, new RelativeLayout.LayoutParams(
                            displayMetrics.widthPixels - 100, RelativeLayout.LayoutParams.WRAP_CONTENT));
                    TextView title = popupView.findViewById(R.id.lbl_title);
                    title.setText(R.string.default_notification_success_alarm);
                    Button btnCancel = popupView.findViewById(R.id.cancel_change_ringtone);
                    btnCancel.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    final Uri finalOldAlarmUri = oldUri;
                    Button btnUndo = popupView.findViewById(R.id.btn_undo);
                    btnUndo.setVisibility(View.VISIBLE);
                    btnUndo.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            dialog.dismiss();

                            try {
                                // Undo writes the old uri through RingtoneManager and also
                                // straight into the alarm_alert system setting. Any failure is
                                // printed, and the toast still shows.
                                RingtoneManager.setActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_ALARM, finalOldAlarmUri);
                                android.provider.Settings.System.putString(activity.getContentResolver(),
                                        "alarm_alert", finalOldAlarmUri.toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            DialogUtils.showToast(activity, R.string.content_toast);
                        }
                    });
                    if (!activity.isFinishing()) {
                        dialog.show();
                    }
                    return;
                }
                // The notification branch follows the alarm branch with the notification type, its
                // own success text, and NOTIFICATION_SOUND for the direct settings write.
                case 1: {
                    try {
                        oldUri = RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_NOTIFICATION);
                    } catch (Exception e) {
                        e.printStackTrace();
                        oldUri = null;
                    }
                    RingtoneManager.setActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_NOTIFICATION, source);

                    dialog = new Dialog(activity);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                    dialog.setCancelable(false);
                    View popupView = activity.getLayoutInflater()
                            .inflate(R.layout.dialog_alert_success_ringtone_simple, null);

                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

                    dialog.setContentView(popupView, new RelativeLayout.LayoutParams(
                            displayMetrics.widthPixels - 100, RelativeLayout.LayoutParams.WRAP_CONTENT));
                    TextView title = popupView.findViewById(R.id.lbl_title);
                    title.setText(R.string.default_notification_success_message);
                    Button btnCancel = popupView.findViewById(R.id.cancel_change_ringtone);
                    btnCancel.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    final Uri finalOldNotificationUri = oldUri;
                    Button btnUndo = popupView.findViewById(R.id.btn_undo);
                    btnUndo.setVisibility(View.VISIBLE);
                    btnUndo.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            dialog.dismiss();

                            try {
                                RingtoneManager.setActualDefaultRingtoneUri(activity,
                                        RingtoneManager.TYPE_NOTIFICATION, finalOldNotificationUri);
                                android.provider.Settings.System.putString(activity.getContentResolver(),
                                        android.provider.Settings.System.NOTIFICATION_SOUND, finalOldNotificationUri.toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            DialogUtils.showToast(activity, R.string.content_toast);
                        }
                    });
                    if (!activity.isFinishing()) {
                        dialog.show();
                    }
                    return;
                }
                // Types outside 1 to 3 change nothing and show nothing.
                default:
                    return;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            return;
        }
    }

    /**
     * Keeps the stored my-files list free of repeats: add skips a uri already present, and remove
     * drops the first equal entry. A null uri leaves the list as it is, but it is still written
     * back.
     */
    public static void updateMyFiles(Context context, String uri, boolean isAdd) {
        ArrayList<String> arrayFiles = getMyFiles(context);
        if (uri != null) {
            if (!isAdd) {
                for (int i = 0; i < arrayFiles.size(); i++) {
                    if (arrayFiles.get(i).equals(uri)) {
                        arrayFiles.remove(i);
                        break;
                    }
                }
            } else if (!arrayFiles.contains(uri)) {
                arrayFiles.add(uri);
            }
        }

        // An empty result is stored as null, matching updateNewCreatedFiles.
        if (arrayFiles.size() == 0) {
            arrayFiles = null;
        }

        PrefsManager.getInstance(context).putStringList("array_my_files", arrayFiles);
    }

    /**
     * Shares through a FileProvider content uri, and the read grant flag gives the receiving app
     * temporary access instead of a raw path. The MIME type comes from the content resolver for
     * that uri. If no app handles ACTION_SEND, the chooser is skipped and nothing happens.
     */
    public static void shareFile(Context ctx, File file) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The authority must match a provider declared by the app, and the file must lie under a
        // path that provider exposes. Otherwise getUriForFile throws, and nothing here catches it.
        Uri fileUri = FileProvider.getUriForFile(ctx, "com.cyrovia.videotomp3convert", file);
        String type = ctx.getContentResolver().getType(fileUri);
        share.setDataAndType(fileUri, type);
        share.putExtra(Intent.EXTRA_STREAM, fileUri);
        if (share.resolveActivity(ctx.getPackageManager()) != null) {
            ctx.startActivity(Intent.createChooser(share, "Share Sound File"));
        }
    }

    /**
     * SHOW_FORCED asks for the keyboard even without an explicit user action. Any exception is
     * printed, not thrown.
     */
    public static void showKeyboard(final Context context, final View v) {
        try {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showToast(final Context context, int resId) {
        Toast toast = Toast.makeText(context, resId, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Passes the display name as the title extra and fullPath as the intent data. The result
     * returns to the activity's onActivityResult with request code 256. A failure to start is only
     * printed.
     */
    public static void openAudioCutter(Activity activity, String fullPath, String name) {
        try {
            Intent intent = new Intent(activity, AudioCutterActivity.class);
            intent.putExtra("title", name);
            intent.setData(Uri.parse(fullPath));
            activity.startActivityForResult(intent, 256);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Returns true only when the first character is a digit: "3 min" gives true and "a3" gives
     * false. Null or "" returns false before charAt is reached.
     */
    public static boolean startsWithDigit(String s) {
        if (s == null || s.isEmpty()) return false;
        try {
            return Character.isDigit(s.charAt(0));
        } catch (StringIndexOutOfBoundsException e) {
            // ignore error
        }
        return false;
    }

    /**
     * Before API 23 there is no runtime write-settings grant, so access counts as allowed. From 23
     * on, Settings.System.canWrite decides.
     */
    public static boolean canWriteSettings(Activity activity) {
        boolean canWrite = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            canWrite = Settings.System.canWrite(activity);
        } else {
            canWrite = true;
        }

        return canWrite;
    }

    /**
     * Toggles rather than shows, so a keyboard that is already up gets hidden. Exceptions are
     * printed.
     */
    public static void toggleKeyboard(Context context) {
        try {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The delete is handed to DialogUtils as a lambda. When the lambda runs, it reaches
     * deleteMediaItem through performDelete with the same list, position, adapter and callback. If
     * it never runs, the callback is not called either; str only supplies the dialog text.
     */
    public static void confirmDelete(Activity activity, CharSequence str,
                                     List<ConvertTask> arrayList, int position,
                                     final MediaAdapter adapter, final CompletionCallback callback) {
        String content = str.toString();

        DialogUtils.showDeleteSongDialog(activity, content,
                () -> AppUiHelper.performDelete(activity, arrayList, position, adapter, callback));
    }

    /**
     * Each dimension is cut to an int before adding, so two 10.5 px values give 20, not 21. No
     * arguments give 0.
     */
    public static int sumDimensions(Context context, int... dimen) {
        int size = 0;
        for (int val : dimen) {
            size += (int) context.getResources().getDimension(val);
        }
        return size;
    }

    public static void doNothing() {
        try {
            throw new Exception();
        } catch (Exception e) {
            // ignored
        }
    }

    public static int getMyFileQuantity(Context context) {
        return PrefsManager.getInstance(context).getInt("my_file_quantity", 0);
    }

    public static ArrayList<String> getMyFiles(Context context) {
        return PrefsManager.getInstance(context).getStringList("array_my_files");
    }

    public static ArrayList<String> getNewCreatedFiles(Context ctx) {
        return PrefsManager.getInstance(ctx).getStringList("array_new_created_file");
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before the int cast. For example, 3 dp at density
     * 1.5 is 4.5, plus 0.5 is 5.0, which gives 5; 10 dp at 2.625 is 26.25, plus 0.5 is 26.75,
     * which gives 26.
     */
    public static int dpToPx(final Context context, final int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Null and whitespace-only strings count as blank: "  " gives true and " a " gives false.
     */
    public static boolean isBlank(String s) {
        if (s == null) {
            return true;
        }

        boolean blank = false;
        try {
            blank = s.trim().isEmpty();
        } catch (Exception exp) {
            return false;
        }

        return blank;
    }

    /**
     * Fills a new Point with the default display's size in pixels, x for width and y for height.
     */
    public static Point getScreenSize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size;
    }

    /**
     * The item's content uri. A null uri parses the text "null".
     */
    public static Uri getMediaItemUri(ConvertTask item) {
        return Uri.parse(String.valueOf(item.getUri()));
    }

    /**
     * Hides the keyboard only when the activity has a focused view, whose window token is needed.
     * With no focus it does nothing.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (activity.getCurrentFocus() != null)
            inputManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
    }

    /**
     * Below API 23 it returns true at once, without checking. Otherwise it stops at the first
     * permission not granted and requests the whole array, returning false. The user's answer
     * arrives later in the activity's onRequestPermissionsResult with requestCode. An empty array
     * counts as all granted.
     */
    public static boolean checkAndRequestPermissions(AppCompatActivity activity, String[] permissions, int requestCode, String description) {
        boolean allPermissionsGranted = true;
        if (needsRuntimePermissions()) {
            for (String permission : permissions) {
                allPermissionsGranted = (androidx.core.content.ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED);
                if (!allPermissionsGranted) {
                    break;
                }
            }
            if (!allPermissionsGranted) {
                ActivityCompat.requestPermissions(activity, permissions, requestCode);
            }
        }
        return allPermissionsGranted;
    }

    /**
     * Compares Build.MANUFACTURER ignoring case, so "SAMSUNG" and "samsung" both match.
     */
    public static boolean isSamsung() {
        String manufacturer = Build.MANUFACTURER;
        if (manufacturer.equalsIgnoreCase("samsung")) {
            return true;
        }
        return false;
    }
    /**
     * Deletes rows in the external MediaStore files table whose DATA path equals the file's
     * absolute path. Success is judged by whether the file is gone from disk afterwards, not by
     * how many rows were deleted.
     */
    public static boolean deleteMediaFile(Context context, File file) {
        String path = file.getAbsolutePath();
        String[] paths = {path};
        ContentResolver resolver = context.getContentResolver();
        Uri tableUri = MediaStore.Files.getContentUri("external");

        // delete entry
        resolver.delete(tableUri, MediaStore.Files.FileColumns.DATA + "=?", paths);

        // if the file still exists, delete the entry once more
        if (file.exists()) {
            resolver.delete(tableUri, MediaStore.Files.FileColumns.DATA + "=?", paths);
        }
        return !file.exists();
    }

    /**
     * Tells callers of confirmDelete and deleteMediaItem that a delete attempt has finished,
     * whether or not it worked.
     */
    public interface CompletionCallback {
        void onComplete();
    }

    /**
     * True from API 23, one above LOLLIPOP_MR1 (22), where dangerous permissions are granted at
     * runtime.
     */
    private static boolean needsRuntimePermissions() {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    /**
     * Only passes the confirmed delete on to deleteMediaItem; it adds nothing else.
     */
    private static void performDelete(Activity activity, List items, int position, MediaAdapter adapter, CompletionCallback callback) {
        deleteMediaItem(activity, items, position, adapter, callback);
    }

    /**
     * Both refresh helpers redraw the whole adapter after the item has already been removed from
     * the list.
     */
    private static void refreshAdapterAfterFileDelete(MediaAdapter adapter) {
        adapter.notifyDataSetChanged();
    }

    private static void refreshAdapterAfterRecordDelete(MediaAdapter adapter) {
        adapter.notifyDataSetChanged();
    }

    /**
     * The item's name chooses the path. With no name, only the file at its key path is deleted;
     * with a name, both the content row for its uri and the file are tried. On success, the item
     * leaves the caller's list and the adapter refreshes. On failure, a dialog shows and the list
     * is left unchanged.
     */
    @SuppressLint("StaticFieldLeak")
    public static void deleteMediaItem(Activity activity,
                                       List<ConvertTask> arrayList,
                                       int position,
                                       MediaAdapter adapter,
                                       CompletionCallback callback) {
        try {
            if (arrayList.get(position).getName() == null) {
                String key = arrayList.get(position).getKey();
                // File.delete returns false instead of throwing when the file is missing, so a
                // stale key ends in the failure dialog.
                boolean successfullyDeleted = new File(key).delete();
                if (successfullyDeleted) {
                    arrayList.remove(position);
                    // The list is edited first. runOnUiThread then runs the refresh at once on the
                    // UI thread, or posts it there from any other thread.
                    activity.runOnUiThread(() -> {
                        refreshAdapterAfterFileDelete(adapter);
                    });
                } else {
                    DialogUtils.showAutoDismissDialog(activity,
                            activity.getString(R.string.alert_title_failure),
                            activity.getString(R.string.delete_failed));
                }
            } else {
                Uri uri = Uri.parse(arrayList.get(position).getUri());
                // With a name, the content row for the item's uri and the file at the key are both
                // deleted. Either one succeeding counts as success.
                int count = activity.getContentResolver().delete(uri, null, null);
                String key = arrayList.get(position).getKey();
                boolean successfullyDeleted = new File(key).delete();
                // The delete fails only when both attempts fail. Count 0 with delete false shows
                // the dialog, while count 0 with the file deleted removes the item.
                boolean deleteFailed = count <= 0 && !successfullyDeleted;
                if (deleteFailed) {
                    DialogUtils.showAutoDismissDialog(activity,
                            activity.getString(R.string.alert_title_failure),
                            activity.getString(R.string.delete_failed));
                } else {
                    arrayList.remove(position);
                    activity.runOnUiThread(() -> {
                        refreshAdapterAfterRecordDelete(adapter);
                    });
                }
            }
        } catch (Exception e) {
            // A null key or uri also lands here, since new File and Uri.parse both throw on null.
            // The list stays as it was.
            DialogUtils.showAutoDismissDialog(activity,
                    activity.getString(R.string.alert_title_failure),
                    activity.getString(R.string.delete_failed));
        }

        // Runs on every path, including failure and caught exceptions such as a bad position.
        callback.onComplete();
    }
}
