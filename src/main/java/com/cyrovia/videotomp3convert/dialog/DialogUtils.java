/*
 * Builds and shows the app's modal dialogs and a centred toast. Every dialog method creates a
 * fresh Dialog with no title bar and a transparent window background, then fills in a layout. The
 * dialog either closes itself after a delay, or its buttons are wired to private helpers that
 * dismiss first and then, for the confirm button, run the caller's ConfirmCallback. The three
 * Activity-based dialogs make their content as wide as the screen less 100 pixels, and they skip
 * showing when the activity is finishing. No dialog is kept after the call; each one lives on only
 * through its own listeners and the delayed dismiss.
 */
package com.cyrovia.videotomp3convert.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.cyrovia.videotomp3convert.R;

public class DialogUtils {

    /* ───────────────────────────────────────────────────────────────────────────────────────
     *  Helper: safely dismiss a dialog
     * ───────────────────────────────────────────────────────────────────────────────────────*/
    private static void dismissSafely(Dialog dialog) {
        // Any exception from isShowing or dismiss is swallowed, so the delayed dismiss posted by
        // showAutoDismissDialog cannot crash the app if the dialog can no longer be dismissed when
        // the delay ends.
        try {
            if (dialog.isShowing()) dialog.dismiss();
        } catch (Exception ignored) {
        }
    }

    /* ───────────────────────────────────────────────────────────────────────────────────────
     *  Helper: "dismiss first, then callback.onConfirm()" for the generic confirmation dialog
     * ───────────────────────────────────────────────────────────────────────────────────────*/
    private static void confirmAndDismiss(Dialog dialog, ConfirmCallback cb, View v) {
        // The dialog is closed before onConfirm runs, so the callback finds it already gone and
        // can open another dialog or finish the activity without this one still on screen.
        if (dialog.isShowing()) dialog.dismiss();
        cb.onConfirm();
    }

    /**
     * Cancel only closes the dialog; the callback is never told that the user declined.
     */
    private static void cancelAndDismiss(Dialog dialog, View v) {
        if (dialog.isShowing()) dialog.dismiss();
    }

    /* ───────────────────────────────────────────────────────────────────────────────────────
     *  Helpers for showDeleteAllDialog
     * ───────────────────────────────────────────────────────────────────────────────────────*/
    private static void confirmDeleteAndDismiss(Dialog dialog, ConfirmCallback cb, View v) {
        // Same order as confirmAndDismiss: close first, then run the delete-all callback.
        if (dialog.isShowing()) dialog.dismiss();
        cb.onConfirm();
    }

    private static void cancelDeleteAndDismiss(Dialog dialog, View v) {
        if (dialog.isShowing()) dialog.dismiss();
    }

    /* ───────────────────────────────────────────────────────────────────────────────────────
     *  Helpers for showDeleteSongDialog
     * ───────────────────────────────────────────────────────────────────────────────────────*/
    private static void confirmSongDeleteAndDismiss(Dialog dialog,
                                                    ConfirmCallback cb,
                                                    View v) {
        // Closes the song dialog before handing control to onConfirm, matching the other confirm
        // helpers.
        if (dialog.isShowing()) dialog.dismiss();
        cb.onConfirm();
    }

    private static void cancelSongDeleteAndDismiss(Dialog dialog, View v) {
        if (dialog.isShowing()) dialog.dismiss();
    }

    /* ───────────────────────────────────────────────────────────────────────────────────────
     *  Public API
     * ───────────────────────────────────────────────────────────────────────────────────────*/

    public interface ConfirmCallback {
        /**
         * Called from a button click after the dialog has been dismissed; it takes no arguments,
         * so any data it needs must be captured by the caller.
         */
        void onConfirm();
    }


    /* 🎛️  Auto-dismiss dialog */
    public static void showAutoDismissDialog(Context context, String title, String message) {
        // Accepts any Context, unlike the other dialogs, because it reads no window metrics and
        // does not check whether an activity is finishing.
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        }

        dialog.setContentView(R.layout.dialog_auto_dismiss);
        // Not cancelable, so back presses and outside touches cannot close it; only the delayed
        // dismiss below does.
        dialog.setCancelable(false);

        TextView label_title = dialog.findViewById(R.id.lbl_title);
        TextView label_message = dialog.findViewById(R.id.lbl_message);

        // A label is made visible only for non-empty text; a null or empty title or message leaves
        // that label at the visibility set in the layout.
        if (title != null && !title.isEmpty()) {
            label_title.setVisibility(View.VISIBLE);
            label_title.setText(title);
        }
        if (message != null && !message.isEmpty()) {
            label_message.setVisibility(View.VISIBLE);
            label_message.setText(message);
        }

        if (!dialog.isShowing()) {
            dialog.show();
        }

        // Auto-dismiss after 3 seconds, but only if still showing
        new Handler(Looper.getMainLooper())
                .postDelayed(() -> dismissSafely(dialog), 3000);
    }

    /* 🎛️  Generic confirmation dialog */
    public static void showConfirmationDialog(Activity context,
                                              String title,
                                              boolean titleCenter,
                                              String message,
                                              boolean messageCenter,
                                              boolean isCancellable,
                                              ConfirmCallback cb) {

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        }

        LayoutInflater inflater = LayoutInflater.from(context);
        View dlgView = inflater.inflate(R.layout.dialog_confirmation, null);

        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);

        // The content is the display width less 100 pixels and as tall as its contents; on a
        // 1080-pixel-wide display the dialog is 980 pixels wide.
        ConstraintLayout.LayoutParams lp =
                new ConstraintLayout.LayoutParams(dm.widthPixels - 100,
                        ConstraintLayout.LayoutParams.WRAP_CONTENT);
        dialog.setContentView(dlgView, lp);
        // isCancellable decides whether back presses and outside touches close the dialog, which
        // happens without running the callback.
        dialog.setCancelable(isCancellable);

        TextView titleTv = dialog.findViewById(R.id.lbl_title);
        TextView messageTv = dialog.findViewById(R.id.lbl_message);
        TextView btnOk = dialog.findViewById(R.id.btn_ok);
        TextView btnCancel = dialog.findViewById(R.id.btn_cancel);

        // The centre flags take effect only when their text is shown, centring that text
        // horizontally.
        if (title != null && !title.isEmpty()) {
            titleTv.setVisibility(View.VISIBLE);
            titleTv.setText(title);
            if (titleCenter) titleTv.setGravity(Gravity.CENTER_HORIZONTAL);
        }

        if (message != null && !message.isEmpty()) {
            messageTv.setVisibility(View.VISIBLE);
            messageTv.setText(message);
            if (messageCenter) messageTv.setGravity(Gravity.CENTER_HORIZONTAL);
        }

        // Both buttons get listeners only when cb is non-null; with a null cb the buttons do
        // nothing, and if isCancellable is also false, nothing in this method can close the
        // dialog.
        if (cb != null) {
            btnOk.setOnClickListener(v -> confirmAndDismiss(dialog, cb, v));
            btnCancel.setOnClickListener(v -> cancelAndDismiss(dialog, v));
        }

        // Showing is skipped for a finishing activity, so a late call from a closing screen
        // produces no dialog.
        if (!dialog.isShowing() && !context.isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Reuses the single-file delete layout for a delete-everything prompt by replacing the title
     * and hiding the song-name label. It is never cancelable, so the user must press one of the
     * two buttons, and both need a non-null cb to respond.
     */
    public static void showDeleteAllDialog(Activity activity, ConfirmCallback cb) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        }
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_delete_file, null);
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        ConstraintLayout.LayoutParams params =
                new ConstraintLayout.LayoutParams(metrics.widthPixels - 100,
                        ConstraintLayout.LayoutParams.WRAP_CONTENT);
        dialog.setContentView(view, params);
        dialog.setCancelable(false);

        TextView labelTitle = dialog.findViewById(R.id.label_title);
        TextView lblSongName = dialog.findViewById(R.id.lbl_song_name);
        TextView btnDelete = dialog.findViewById(R.id.btn_delete);
        TextView btnCancel = dialog.findViewById(R.id.btn_cancel);

        labelTitle.setText(R.string.text_dialog_delete_all);
        lblSongName.setVisibility(View.GONE);

        if (cb != null) {
            btnDelete.setOnClickListener(v -> confirmDeleteAndDismiss(dialog, cb, v));
            btnCancel.setOnClickListener(v -> cancelDeleteAndDismiss(dialog, v));
        }

        if (!dialog.isShowing() && !activity.isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Keeps the layout's own title and puts fileName in the song-name label. Like the delete-all
     * dialog, back presses and outside touches cannot close it, and a null cb leaves both buttons
     * without listeners.
     */
    public static void showDeleteSongDialog(Activity activity, String fileName, ConfirmCallback cb) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        }
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_delete_file, null);
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        ConstraintLayout.LayoutParams params =
                new ConstraintLayout.LayoutParams(metrics.widthPixels - 100,
                        ConstraintLayout.LayoutParams.WRAP_CONTENT);
        dialog.setContentView(view, params);
        dialog.setCancelable(false);

        TextView lblSongName = dialog.findViewById(R.id.lbl_song_name);
        TextView btnDelete = dialog.findViewById(R.id.btn_delete);
        TextView btnCancel = dialog.findViewById(R.id.btn_cancel);

        lblSongName.setText(fileName);

        if (cb != null) {
            btnDelete.setOnClickListener(v -> confirmSongDeleteAndDismiss(dialog, cb, v));
            btnCancel.setOnClickListener(v -> cancelSongDeleteAndDismiss(dialog, v));
        }

        if (!dialog.isShowing() && !activity.isFinishing()) {
            dialog.show();
        }
    }

    /* ───────────────────────────────────────────────────────────────────────────────────────
     *  Tiny helper: short toast centered on screen
     * ─────────────────────────────────────────────────────────────────────────────────────────────────────────────*/
    public static void showToast(Context context, int messageResId) {
        // A short-duration toast placed at the centre of the screen with no x or y offset;
        // messageResId must be a string resource id.
        Toast toast = Toast.makeText(context, messageResId, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

}
