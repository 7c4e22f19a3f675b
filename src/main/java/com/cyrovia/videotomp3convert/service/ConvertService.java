/*
 * Runs one FFmpeg command list as a foreground service and reports its progress through local
 * broadcasts and a notification. startConversion packs the command list, title and duration into
 * an intent. onStartCommand unpacks that intent and runs an FFmpegTask with this service as its
 * listener. The task's callbacks drive the rest: onStart goes to the foreground and raises the
 * shared running flag, onUpdateProgress refreshes the broadcast and the notification, and
 * onSuccess or onError report the outcome and clear the flag. Every notification is posted under
 * id 1 with a single builder created in onStart, so the notification helpers rely on onStart
 * having run first.
 */
package com.cyrovia.videotomp3convert.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import prefs.PrefsManager;

import app.util.AnalyticsTracker;
import app.util.AppUiHelper;
import app.util.FFmpegTask;
import app.util.PermissionUtils;

import com.cyrovia.videotomp3convert.R;
import com.cyrovia.videotomp3convert.ui.main.ProcessConvertListActivity;

import java.io.File;
import java.util.ArrayList;

import javax.inject.Inject;

import cyletra.codebase.AppPreferences;

public class ConvertService extends HiltServiceBase implements FFmpegTask.FFmpegTaskListener {

    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;
    /**
     * Static, so callers can query getRunning() without binding (onBind returns null). It is set
     * in onStart and cleared on success or error. Volatile, as the list screen waits on it from a
     * background thread.
     */
    private static volatile boolean isRunConvert = false;
    /**
     * Every progress, success and error broadcast carries this value under "title".
     */
    private String title = null;
    private String fileName;
    /**
     * Kept after onStartCommand so that scanConvertedFile can read the output path from the last
     * element once the task succeeds.
     */
    private ArrayList<String> commands;

    /**
     * Creates the shared builder on the "NOTIFICATION" channel and, on Android O and later,
     * registers that channel so the notification can be shown there. It is called only from
     * onStart, so notificationBuilder stays null until then.
     */
    private Notification createNotification() {

        notificationBuilder = new NotificationCompat.Builder(this, "NOTIFICATION")
                .setPriority(0)
                .setOngoing(true)
                .setAutoCancel(true)
                .setSound(null)
                .setSmallIcon(R.drawable.ic_notification_service);

        if (notificationManager == null) {
            notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("NOTIFICATION", "NOTIFICATION", NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setSound(null, null);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

            notificationManager.createNotificationChannel(notificationChannel);
        }
        return notificationBuilder.build();
    }

    /**
     * Buckets the "duration_file" preference, in ms, not the intent's duration. For example,
     * 300000 logs the below-6m event, 1200000 logs the 10m-to-30m event and 2400000 logs the
     * above-30m event. The success event is logged on every call.
     */
    private void trackConversionAnalytics() {
        int duration = PrefsManager.getInstance(this).getInt("duration_file", 0);
        if (duration < 360000) {
            AnalyticsTracker.getInstance(this).logEvent("converted_video_below_6m");
        } else if (duration >= 600000 && duration <= 1800000) {
            AnalyticsTracker.getInstance(this).logEvent("converted_video_10m_to_30m");
        } else if (duration > 1800000) {
            AnalyticsTracker.getInstance(this).logEvent("converted_video_above_30m");
        }
        AnalyticsTracker.getInstance(this).logEvent("converted_video_success");
    }

    /**
     * Tapping the notification opens ProcessConvertListActivity; the PendingIntent flags are
     * chosen by SDK level.
     */
    private PendingIntent createContentIntent() {
        Intent notificationIntent = new Intent(getApplicationContext(), ProcessConvertListActivity.class);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return PendingIntent.getActivity(getApplicationContext(), 0, notificationIntent, PendingIntent.FLAG_MUTABLE);
        } else {
            return PendingIntent.getActivity(getApplicationContext(), 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        }
    }

    public static boolean getRunning() {
        return isRunConvert;
    }

    /**
     * Adds the output to the app's file list and file counter, then asks the media scanner to
     * index it. Legacy storage uses the scan broadcast and newer storage uses
     * MediaScannerConnection. Nothing happens when no commands were received.
     */
    private void scanConvertedFile() {
        if (commands != null && commands.size() > 0) {
            // The last command argument is the output file path
            String path = commands.get(commands.size() - 1);
            AppUiHelper.updateNewCreatedFiles(this, path, true);
            AppUiHelper.setMyFileQuantity(this, AppUiHelper.getMyFileQuantity(this) + 1);
            if (PermissionUtils.isLegacyStorage()) {
                PrefsManager.getInstance(this).putBoolean("is_created_new_files", true);
                Uri uri = Uri.fromFile(new File(path));
                this.sendBroadcast(new Intent (Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            } else {
                File file = new File(path);
                MediaScannerConnection.scanFile(getApplicationContext(), new String[]{file.toString()}, null, null);
                PrefsManager.getInstance(this).putBoolean("is_created_new_files", true);
            }
        }
    }

    /**
     * Success, error and progress updates all go out on the "FILTER_PROGRESS_BY_LIST" action and
     * differ only in the extra they set beside "title".
     */
    private void sendSuccessBroadcast() {
        Intent intent = new Intent ("FILTER_PROGRESS_BY_LIST");
        intent.putExtra("success_list", true);
        intent.putExtra("title", title);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    private void sendErrorBroadcast() {
        Intent intent = new Intent ("FILTER_PROGRESS_BY_LIST");
        intent.putExtra("error_list", true);
        intent.putExtra("title", title);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    /**
     * Tells the home screen whether a conversion is running ("status_convert") and how many
     * converted files My files holds ("quantity_files_convert_complete").
     */
    private void sendStatusBroadcast(boolean converting) {
        Intent intent = new Intent("status_convert_by_list");
        intent.putExtra("status_convert", converting);
        intent.putExtra("quantity_files_convert_complete", AppUiHelper.getMyFileQuantity(this));
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    private void sendProgressBroadcast(int progress) {
        Intent intent = new Intent ("FILTER_PROGRESS_BY_LIST");
        intent.putExtra("progress_list", progress);
        intent.putExtra("title", title);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    public static void setRunning(boolean runConvert) {
        isRunConvert = runConvert;
    }

    /**
     * Reuses the builder from createNotification; setProgress(0, 0, false) removes the progress
     * bar.
     */
    private void showCompletedNotification() {
        fileName = PrefsManager.getInstance(getApplicationContext()).getString("file_name_convert_by_list", fileName);
        String description = getString(R.string.convert_multi);
        notificationBuilder.setContentText(description)
                .setContentTitle(title)
                .setContentIntent(createContentIntent())
                .setAutoCancel(true)
                .setProgress(0, 0, false);
        notificationManager.notify(1, notificationBuilder.build());
        notificationManager.cancel(1);
    }

    /**
     * Example: p = 42 shows the converting text followed by ":  42%" and a bar at 42 of 100.
     * Posting under id 1 replaces the foreground notification rather than adding a second one.
     */
    private void updateProgressNotification(int p) {
        fileName = PrefsManager.getInstance(getApplicationContext()).getString("file_name_convert_by_list", fileName);
        String text = getString(R.string.progress_dialog_converting) + ":  " + p + "%";
        notificationBuilder.setContentText(text);
        notificationBuilder.setContentIntent(createContentIntent());
        notificationBuilder.setProgress(100, p, false);
        notificationManager.notify(1, notificationBuilder.build());
    }

    @Override
    public void onStart() {
        isRunConvert = true;
        // startForegroundService in startConversion requires this call, and id 1 is the id the
        // later progress updates post under.
        startForeground(1, createNotification());
        sendStatusBroadcast(true);
    }

    @Override
    public void onError() {
        // The list screen drops the item and moves on to the next one.
        sendErrorBroadcast();
        // Tells the home screen that the run has ended; the file count it carries is unchanged
        // because the error path skips scanConvertedFile.
        sendStatusBroadcast(false);
        stopSelf();
        isRunConvert = false;
    }

    @Override
    public void onUpdateProgress(Integer p) {
        // Values above 100 are dropped, as is any update that arrives after onSuccess or onError
        // has cleared the flag, so a late callback cannot re-post the progress notification.
        if (p <= 100 && isRunConvert) {
            sendProgressBroadcast(p);
            updateProgressNotification(p);
        }
    }

    /**
     * Lets other screens dismiss the service: only a "remove_notification" broadcast whose extra
     * of the same name is true stops the service and clears all of its notifications.
     */
    BroadcastReceiver removeNotificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getBooleanExtra("remove_notification", false)) {
                stopSelf();
                stopForeground(true);
                if (notificationManager != null) {
                    notificationManager.cancelAll();
                }
            }

        }
    };
    /**
     * Undoes the registration made in onCreate; onDestroy calls it.
     */
    public void unregisterCancelReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(removeNotificationReceiver);
    }

    public boolean isRunning() {
        return isRunConvert;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means callers can only start this service, not bind to it.
        return null;
    }

    @Override
    public void onCreate() {
        // super.onCreate runs the injection in HiltServiceBase, so usageCounter is set before the
        // rest of the service uses it.
        super.onCreate();
        LocalBroadcastManager.getInstance(this).registerReceiver(removeNotificationReceiver, new IntentFilter("remove_notification"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterCancelReceiver();
        stopForeground(true);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Acts only on the marker value 2 that startConversion writes under the same key; a null
        // intent or one without the marker starts no task.
        if (intent != null && intent.getIntExtra("", 0) == 2) {
            commands = intent.getStringArrayListExtra("cmd");
            title = intent.getStringExtra("title");
            long duration = intent.getLongExtra("duration", 0);
            // FFmpegTask takes a plain array, so the list is copied into an array of matching
            // size.
            String[] cmd = new String[commands.size()];
            cmd = commands.toArray(cmd);
            FFmpegTask task = new FFmpegTask(cmd, duration, this);
            task.execute();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onSuccess() {
        showCompletedNotification();
        sendSuccessBroadcast();
        scanConvertedFile();
        trackConversionAnalytics();
        // Keeps a running count of completed conversions in the injected preferences object.
        usageCounter.setConvertCompleteCount(usageCounter.getConvertCompleteCount() + 1);
        // Sent after scanConvertedFile so that the file count in this broadcast already includes
        // the new file.
        sendStatusBroadcast(false);
        isRunConvert = false;
    }

    /**
     * Builds the intent that onStartCommand expects. The service is started, not bound; it goes
     * to the foreground in onStart, so it may be started while the app is in the background.
     */
    public static void startConversion(Context context, long duration, ArrayList<String> cmds, String title) {
        // The keys written here are the ones onStartCommand reads back.
        Intent intent = new Intent(context, ConvertService.class);
        intent.putExtra("", 2);
        intent.putExtra("duration", duration);
        intent.putExtra("title", title);
        intent.putStringArrayListExtra("cmd", cmds);
        ContextCompat.startForegroundService(context, intent);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Stops the service when the user removes the app's task.
        super.onTaskRemoved(rootIntent);
        stopSelf();
        stopForeground(true);
    }

    /**
     * Set during HiltServiceBase.onCreate through ConvertServiceComponent; it is package-visible
     * so ConvertServiceMembersInjector can assign it directly.
     */
    @Inject
    AppPreferences usageCounter;
}
