/*
 * Shows a list of converted audio tasks in a RecyclerView and lets each row play its file inline,
 * open an options dialog, or be removed. One shared MediaPlayer serves the whole list.
 * onPlayClicked stops any current track through stopPlayer, starts the tapped one through
 * startPlayback, sets that task's paused flag and rebinds every row, so only that row shows the
 * pause icon and seek bar. A single progressUpdater runnable, built during bind, reposts itself on
 * the main-thread handler until stopPlayer removes it. The mode flags are read only at bind and
 * click time, and their setters do not refresh rows, so a mode change shows only after the rows
 * are rebound. Menu actions either act directly (share, open with, edit, details) or hand the row
 * position to the ActionListener.
 */
package adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.util.AppUiHelper;
import com.cyrovia.videotomp3convert.R;
import com.cyrovia.videotomp3convert.object.ConvertTask;
import cyletra.codebase.AppPreferences;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.List;

public class MediaAdapter extends RecyclerView.Adapter<MediaAdapter.MediaViewHolder> {
    /**
     * The caller's list is used in place. The adapter changes only the paused and selected flags
     * of its tasks and never adds or removes entries; deletion and renaming are left to the
     * listener.
     */
    private final List<ConvertTask> items;
    private final Activity activity;
    private final ActionListener listener;
    /**
     * Handed to AppUiHelper.setRingtoneAndShowDialog when a track is set as ringtone, alarm or
     * notification sound.
     */
    private AppPreferences appPreferences;
    /**
     * When true, tapping a row opens the audio cutter for that file instead of the options dialog,
     * and the options button gets no click handler.
     */
    private boolean pickMode = false;
    /**
     * selectionMode highlights rows whose key is in AppUiHelper's list of newly created files, not
     * rows flagged as selected. deleteMode turns each options button into a close icon that calls
     * listener.onDelete.
     */
    private boolean selectionMode, deleteMode;
    private int playingPosition = 0;

    public MediaAdapter(AppPreferences appPreferences, Activity activity, List<ConvertTask> items, ActionListener listener) {
        this.appPreferences = appPreferences;
        this.activity = activity;
        this.items = items;
        this.listener = listener;
    }

    /**
     * None of the three setters notifies the adapter, so the caller must refresh the list for rows
     * already on screen to change.
     */
    public void setPickMode(boolean pickMode) {
        this.pickMode = pickMode;
    }

    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
    }

    public void setDeleteMode(boolean deleteMode) {
        this.deleteMode = deleteMode;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public MediaViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_media, parent, false);
        return new MediaViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MediaViewHolder holder, int position) {
        // Skips binding when the list is empty, because bind indexes into items.
        if (getItemCount()>0)
            holder.bind(position);
    }


    /**
     * Bound to the main looper, so the progress updates it posts run on the UI thread and may
     * touch row views.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Starts as an idle player so the first resetSelection passes its null check. After stopPlayer
     * it is null until startPlayback creates the next one.
     */
    private MediaPlayer player = new MediaPlayer();
    /**
     * Holds the last updater built by bind for the playing row. stopPlayer removes its pending
     * posts through this field, so replacing it while a loop is still posting would leave the old
     * loop unreachable.
     */
    private Runnable progressUpdater;

    /**
     * Clears the paused flag on every task, redraws only the rows that had it, tells the listener,
     * and stops playback. All of this happens only while a player object exists, so a call right
     * after stopPlayer does nothing.
     */
    public void resetSelection() {
        try {
            if (player != null) {
                int size = items.size();
                // With an empty list it returns before stopPlayer, so a player that is still
                // running keeps playing.
                if (size == 0)
                    return;
                for (int i = 0; i < size; i++) {
                    ConvertTask track = items.get(i);
                    if (track.isPaused()) {
                        track.setPaused(false);
                        // Rebinding only the changed row swaps its pause icon back to play and
                        // hides its progress area without redrawing the whole list.
                        notifyItemChanged(i);
                    }
                }
                if (listener != null) listener.onSelectionCleared();
                // Runs after the flags are cleared. The rebinds it triggers happen later on the UI
                // thread, so they already see the player nulled here.
                stopPlayer();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plays the task at pos from the start, after stopping whatever was playing. It does not set
     * the paused flag or refresh rows; onPlayClicked does both after this returns.
     */
    public void startPlayback(int pos) {
        try {
            stopPlayer();
            ConvertTask track = items.get(pos);
            Uri uri;
            if (AppUiHelper.isBlank(items.get(pos).getKey())) {
                uri = Uri.parse(String.valueOf(track.getUri()));
            } else {
                uri = Uri.parse("file://" + track.getKey());
            }

            try {

                // A fresh player is built for each track because stopPlayer has already stopped
                // and dropped the previous one. prepare() is synchronous, so the UI thread waits
                // until the source is ready.
                player = new MediaPlayer();
                player.setDataSource(activity, uri);
                player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                player.prepare();
            } catch (IOException e) {
                // An IOException from setting up the source is only printed, and start is still
                // attempted. Anything that start throws then lands in the outer catch.
                e.printStackTrace();
            }
            player.start();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Safe to call repeatedly: the player is released to null on the first call, so later calls
     * skip the block entirely.
     */
    public void stopPlayer() {
        if (player != null) {
            player.pause();
            player.stop();
            // Ends the 100 ms position loop. Without this, the updater would keep running against
            // a player that is about to be nulled.
            mainHandler.removeCallbacks(progressUpdater);
            player = null;
        }
    }

    /**
     * A null player counts as not playing, so callers need no null check of their own.
     */
    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    /**
     * Callback to the screen that owns the list. onDelete and onRename receive an adapter
     * position. onSelectionCleared fires from resetSelection once playback state is reset.
     */
    public interface ActionListener {
        void onDelete(int position);

        void onSelectionCleared();

        void onRename(int position);

    }


    /**
     * Adds a report for a set-as-sound action. The apply methods pass caseId 1 for notification, 2
     * for ringtone and 3 for alarm, always with success true.
     */
    public interface ConversionListener extends ActionListener {
        void onSetAsMedia(boolean success, int caseId, Uri uri);
    }



    /**
     * Caches the views of the options dialog layout so showOptionsDialog can wire and hide them by
     * name.
     */
    static class OptionsViewHolder {
        TextView lblTitle;
        TextView lblEdit;
        TextView lblDelete;
        TextView lblShare;
        TextView lblOpenWith;
        TextView lblRingtone;
        TextView lblNotification;
        TextView lblAlarm;
        View lineRename;
        View lineDelete;
        View lineAlarm;
        View lineSetting;
        View lineContact;
        TextView lblRename;
        TextView lblDetail;
        ImageView closeIcon;
        TextView lblContact;

        private OptionsViewHolder(View view) {
            lblTitle = view.findViewById(R.id.title);
            lblEdit = view.findViewById(R.id.edit);
            lblDelete = view.findViewById(R.id.delete);
            lblShare = view.findViewById(R.id.share);
            lblOpenWith = view.findViewById(R.id.open_with_mp3);
            lblRingtone = view.findViewById(R.id.lbl_default_ringtone);
            lblNotification = view.findViewById(R.id.lbl_default_notification);
            lblAlarm = view.findViewById(R.id.lbl_default_alarm);
            lblRename = view.findViewById(R.id.lbl_rename);
            lblDetail = view.findViewById(R.id.detail);
            lineRename = view.findViewById(R.id.line_top_rename);
            lineDelete = view.findViewById(R.id.line_top_delete);
            lineAlarm = view.findViewById(R.id.line_top_alarm);
            lineContact = view.findViewById(R.id.line_top_contact);
            lineSetting = view.findViewById(R.id.line_top_setting);
            // Looked up with the same id as lblNotification, so both fields refer to the same
            // label, and hiding lblContact hides the notification option.
            lblContact = view.findViewById(R.id.lbl_default_notification);
            closeIcon = view.findViewById(R.id.close);
        }

    }

    /**
     * Row holder. It is an inner class because binding and clicks read the adapter's items,
     * player, handler and mode flags directly.
     */
    public class MediaViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleView;
        private final TextView durationView;
        private final ImageView iconView;
        private final ImageView optionsButton;
        private final SeekBar playerSeekBar;
        private final TextView currentTimeView;
        private final TextView totalTimeView;
        private final FrameLayout progressContainer;
        private final ConstraintLayout itemLayout;
        private final SeekBar seekBar;
        private final TextView progressText;
        private final TextView infoView;

        public MediaViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.row_title);
            durationView = itemView.findViewById(R.id.row_duration);
            iconView = itemView.findViewById(R.id.row_icon);
            optionsButton = itemView.findViewById(R.id.row_options_button);
            progressContainer = itemView.findViewById(R.id.progress);
            playerSeekBar = itemView.findViewById(R.id.prg_player_fra);
            currentTimeView = itemView.findViewById(R.id.time_current);
            totalTimeView = itemView.findViewById(R.id.time_dua);
            itemLayout = itemView.findViewById(R.id.itemList);
            seekBar = itemView.findViewById(R.id.seek_bar_progress);
            progressText = itemView.findViewById(R.id.row_progress);
            infoView = itemView.findViewById(R.id.info_file);
        }

        /**
         * Fills the row from the task at the holder's current adapter position; the position
         * argument is used only in the options branch. Any exception is printed and leaves the
         * rest of the row as it was before this call.
         */
        @SuppressLint({"StringFormatMatches", "SetTextI18n", "DefaultLocale"})
        public void bind(int position) {
            ConvertTask item = items.get(getAdapterPosition());
            if (items.get(getAdapterPosition()) != null) {
                try {
                    // For a task whose done action is "convert_done" and whose message has a dot,
                    // the title drops the last extension, so "song.mp3" shows as "song". Otherwise
                    // the message is shown unchanged. A null done action throws here and skips the
                    // whole bind.
                    String nameWithoutExt = items.get(getAdapterPosition()).getDoneAction().equalsIgnoreCase("convert_done") && items.get(getAdapterPosition()).getMessage() != null
                            && items.get(getAdapterPosition()).getMessage().contains(".") ? items.get(getAdapterPosition()).getMessage().substring(0, items.get(getAdapterPosition()).getMessage().lastIndexOf(".")) : items.get(getAdapterPosition()).getMessage();
                    if (!AppUiHelper.isBlank(nameWithoutExt))
                        titleView.setText(nameWithoutExt);
                    // The folder field holds the duration in milliseconds as text. When it is
                    // blank, both duration labels keep their previous text.
                    if (!AppUiHelper.isBlank(items.get(getAdapterPosition()).getFolder())) {
                        String duration = items.get(getAdapterPosition()).getFolder();
                        // A stored duration of "0" is replaced by the duration the file's own
                        // metadata reports. If that lookup throws or finds none, the "0" stays and
                        // the row shows "00:00".
                        if (duration.equals("0")) {
                            try {
                                // The key is parsed as a URI, so a bare file path reaches the
                                // retriever without a scheme.
                                Uri trackUri = Uri.parse(items.get(getAdapterPosition()).getKey());
                                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                                retriever.setDataSource(activity, trackUri);
                                String metadataDuration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                                if (metadataDuration != null)
                                    duration = metadataDuration;
                            } catch (Exception ignored) {
                            }
                        }
                        // Text that is not a number throws NumberFormatException here, and the
                        // outer catch then skips the rest of this row's binding.
                        int millis = Integer.parseInt(duration);
                        // Seconds are rounded up. For example, 125400 ms gives ceil(125.4 % 60) =
                        // 6 seconds, 2 minutes and 0 hours, which shows as "02:06".
                        int seconds = (int) Math.ceil((millis / 1000f) % 60);
                        int minutes = (millis / (1000 * 60)) % 60;
                        int hours = (millis / (1000 * 60 * 60)) % 24;
                        if (hours == 0) {
                            durationView.setText(String.format("%02d:%02d", minutes, seconds));
                            totalTimeView.setText(String.format("%02d:%02d", minutes, seconds));
                        } else {
                            durationView.setText(String.format("%02d:%02d:%02d", hours, minutes, seconds));
                            totalTimeView.setText(String.format("%02d:%02d:%02d", hours, minutes, seconds));
                        }
                    }
                    iconView.setOnClickListener(this::onPlayClicked);
                    // The paused flag marks the row whose track is currently playing, so that row
                    // shows the pause icon and the seek bar.
                    if (items.get(getAdapterPosition()).isPaused()) {
                        iconView.setImageResource(R.drawable.ic_button_pause);
                        progressContainer.setVisibility(View.VISIBLE);
                        // Refreshes the playback position every 100 ms
                        progressUpdater = new Runnable() {
                            @Override
                            public void run() {
                                // Seconds are truncated here, unlike in the total duration. For
                                // example, 3723000 ms gives 3 seconds, 2 minutes and 1 hour, which
                                // shows as "01:02:03".
                                int currentPos = player.getCurrentPosition();
                                playerSeekBar.setProgress(currentPos);
                                int seconds = ((currentPos / 1000) % 60);
                                int minutes = ((currentPos / (1000 * 60)) % 60);
                                int hours = ((currentPos / (1000 * 60 * 60)) % 24);
                                if (hours == 0) {
                                    currentTimeView.setText(String.format("%02d:%02d", minutes, seconds));
                                } else {
                                    currentTimeView.setText(String.format("%02d:%02d:%02d", hours, minutes, seconds));
                                }
                                // Reposts through the field rather than this, so the loop
                                // continues with whichever updater is current.
                                mainHandler.postDelayed(progressUpdater, 100);
                            }
                        };
                        // Runs once immediately so the time label is right before the first 100 ms
                        // delay. It reads player directly and relies on the row having been
                        // started by startPlayback.
                        progressUpdater.run();
                        // The seek bar range is the track length in milliseconds, so progress
                        // values from the updater and from seeking share one scale.
                        playerSeekBar.setMax(player.getDuration());
                        playerSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                            @Override
                            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                                // Only drags by the user seek. Progress set by the updater also
                                // fires this callback, and without the fromUser check it would
                                // seek the track back to where it already is.
                                if (player != null && fromUser) {
                                    player.seekTo(progress);
                                }
                            }

                            @Override
                            public void onStartTrackingTouch(SeekBar seekBar) {

                            }

                            @Override
                            public void onStopTrackingTouch(SeekBar seekBar) {

                            }
                        });
                        if (player != null)
                            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    resetSelection();
                                }
                            });
                    } else {
                        iconView.setImageResource(R.drawable.ic_button_play);
                        progressContainer.setVisibility(View.GONE);
                    }

                    // Delete mode takes precedence over the pick and normal options behaviour.
                    if (deleteMode) {
                        optionsButton.setImageResource(R.drawable.ic_close_new);
                        optionsButton.setOnClickListener(this::onCloseClicked);
                    } else {
                        // Rows whose done action is "convert_success" get no new options or
                        // row-click handler in this branch.
                        if (!items.get(position).getDoneAction().equalsIgnoreCase("convert_success")) {
                            if (pickMode) {
                                optionsButton.setImageResource(R.drawable.bg_line);
                                optionsButton.setOnClickListener(null);
                                // Padding is in pixels and narrows the divider image that replaces
                                // the options icon in pick mode.
                                optionsButton.setPadding(35, 0, 35, 0);
                            } else {
                                // The tag holds the display name, or the int resource id of
                                // app_name when the name is blank.
                                optionsButton.setTag(R.string.cursorPosition, AppUiHelper.isBlank(nameWithoutExt) ? R.string.app_name : nameWithoutExt);

                                optionsButton.setImageResource(R.drawable.ic_more_vertical);
                                optionsButton.setOnClickListener(v -> onOptionsClicked(item, nameWithoutExt, v));
                            }
                            itemLayout.setOnClickListener(v -> onRowClicked(item, nameWithoutExt, v));
                        }
                    }
                    if (selectionMode) {
                        // In selection mode, a row is highlighted exactly when its key is among
                        // the newly created files.
                        if (AppUiHelper.getNewCreatedFiles(activity).contains(item.getKey())) {
                            itemLayout.setBackgroundResource(R.drawable.br_shape_hight_light);
                        } else {
                            itemLayout.setBackgroundResource(R.drawable.br_shape_blue);
                        }
                    } else {
                        if (item.isSelected()) {
                            itemLayout.setBackgroundResource(R.drawable.br_shape_hight_light);
                        } else {
                            itemLayout.setBackgroundResource(R.drawable.br_shape_blue);
                        }
                    }

                    infoView.setVisibility(View.VISIBLE);
                    infoView.setText("MP3 | By X9 Converter");

                    durationView.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Toggles playback for this row. Tapping the row that is playing stops it; tapping any
         * other row switches playback to it.
         */
        private void onPlayClicked(View view) {
            int pos = getAdapterPosition();
            // getAdapterPosition returns -1 (NO_POSITION) while the row is being removed or is not
            // yet laid out, and indexing the list with it would throw.
            if (pos < 0)
                return;
            ConvertTask track = items.get(pos);
            if (track.isPaused()) {
                resetSelection();
            } else {
                int size = items.size();
                // Other paused flags are cleared without per-row notifications because
                // notifyDataSetChanged below redraws every row anyway.
                for (int i = 0; i < size; i++) {
                    ConvertTask item = items.get(i);
                    if (item.isPaused())
                        item.setPaused(false);
                }

                // The player must exist before the flag is set and rows rebind, because binding
                // the paused row reads the player's duration and position.
                startPlayback(pos);
                track.setPaused(true);
                notifyDataSetChanged();
            }

        }

        /**
         * Passes the current adapter position, so the listener removes the right entry even after
         * earlier rows shifted.
         */
        private void onCloseClicked(View view) {
            if (listener != null) {
                listener.onDelete(getAdapterPosition());
            }
        }

        /**
         * In selection mode, this key is passed with false to updateNewCreatedFiles and the row
         * loses its highlight. A selected row is unselected as well, then playback is reset before
         * the options dialog opens.
         */
        private void onOptionsClicked(ConvertTask item, String message, View view) {
            if (selectionMode) {
                if (AppUiHelper.getNewCreatedFiles(activity).size() > 0) {
                    AppUiHelper.updateNewCreatedFiles(activity, item.getKey(), false);
                    itemLayout.setBackgroundResource(R.drawable.br_shape_blue);
                }
            }

            if (item.isSelected()) {
                itemLayout.setBackgroundResource(R.drawable.br_shape_blue);
                item.setSelected(false);
            }
            int pos = getAdapterPosition();
            // The toast branch runs only for a null entry. The list lookup itself throws for a
            // position that is out of range.
            if (items.get(pos) != null) {
                resetSelection();
                showOptionsDialog(pos, message);
            } else {
                Toast.makeText(activity, R.string.err_merging_audio, Toast.LENGTH_LONG).show();
            }
        }


        /**
         * In pick mode, the tap hands the file straight to the audio cutter. Otherwise it behaves
         * like the options button: the highlight is cleared, playback stops and the options dialog
         * opens.
         */
        private void onRowClicked(ConvertTask item, String message, View view) {
            if (pickMode) {
                ConvertTask track = items.get(getAdapterPosition());
                // The cutter's name is the message without its last extension, or the task's
                // output path when there is no message.
                String name = track.getMessage() != null ? (track.getMessage().contains(".") ?
                        track.getMessage().substring(0, track.getMessage().lastIndexOf(".")) : track.getMessage()) : track.getOutputPath();
                String path = track.getKey();
                AppUiHelper.openAudioCutter(activity, path, name);
            } else {
                if (selectionMode) {
                    if (AppUiHelper.getNewCreatedFiles(activity).size() > 0) {
                        AppUiHelper.updateNewCreatedFiles(activity, item.getKey(), false);
                        itemLayout.setBackgroundResource(R.drawable.br_shape_blue);
                    }
                }
                if (item.isSelected()) {
                    itemLayout.setBackgroundResource(R.drawable.br_shape_blue);
                    item.setSelected(false);
                }
                int pos = getAdapterPosition();
                if (items.get(pos) != null) {
                    resetSelection();
                    showOptionsDialog(pos, message);
                } else {
                    Toast.makeText(activity, R.string.err_merging_audio, Toast.LENGTH_LONG).show();
                }
            }

        }
    }

    /**
     * Returns the text that starts howMuchAfter characters past the last delimiter. For example,
     * "a.b.mp3" with '.' and 1 gives "mp3". Without the delimiter, pos is -1, so an offset of 1
     * returns the whole string.
     */
    private String substringAfterLast(String str, char delimiter, int howMuchAfter) {
        int pos = str.lastIndexOf(delimiter);
        return str.substring(pos + howMuchAfter);
    }

    /**
     * Reports a notification sound (case 1) to a ConversionListener. A plain ActionListener is
     * skipped. It returns null only because the lambda handed to setRingtoneAndShowDialog must
     * yield a value.
     */
    private Object applyNotification(int position) throws Exception {
        if (listener instanceof ConversionListener) {
            ((ConversionListener) listener).onSetAsMedia(true, 1, AppUiHelper.getMediaItemUri(items.get(position)));
        }
        return null;
    }

    /**
     * Case 1 is passed both to the helper and, through the callback, to the listener. The options
     * dialog is dismissed right after the helper call returns.
     */
    private void onNotificationClicked(int position, Dialog dialog, View v) {
        AppUiHelper.setRingtoneAndShowDialog(appPreferences, activity, 1,AppUiHelper.getMediaItemUri(items.get(position)), () -> applyNotification(position));
        dialog.dismiss();
    }

    /**
     * Same as applyNotification but with case 3, used for the alarm action.
     */
    private Object applyAlarm(int position) throws Exception {
        if (listener instanceof ConversionListener) {
            ((ConversionListener) listener).onSetAsMedia(true, 3, AppUiHelper.getMediaItemUri(items.get(position)));
        }
        return null;
    }

    /**
     * Alarm variant of the set-as flow, using case 3.
     */
    private void onAlarmClicked(int position, Dialog dialog, View v) {
        AppUiHelper.setRingtoneAndShowDialog(appPreferences, activity, 3,AppUiHelper.getMediaItemUri(items.get(position)), () -> applyAlarm(position));
        dialog.dismiss();
    }

    /**
     * Same as applyNotification but with case 2, used for the ringtone action.
     */
    private Object applyRingtone(int position) throws Exception {
        if (listener instanceof ConversionListener) {
            ((ConversionListener) listener).onSetAsMedia(true, 2, AppUiHelper.getMediaItemUri(items.get(position)));
        }
        return null;
    }

    /**
     * Ringtone variant of the set-as flow, using case 2.
     */
    private void onRingtoneClicked(int position, Dialog dialog, View v) {
        AppUiHelper.setRingtoneAndShowDialog(appPreferences, activity,  2, AppUiHelper.getMediaItemUri(items.get(position)), () -> applyRingtone(position));
        dialog.dismiss();
    }

    /**
     * Asks another app to open the file as audio. A blank path or no app able to handle it shows
     * the error toast, and the dialog closes in every case.
     */
    private void onOpenWithClicked(String path, Dialog dialog, View v) {
        if (!AppUiHelper.isBlank(path)) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            File audioFile = new File(path);
            // The file is shared as a FileProvider content URI, and the read-permission flag below
            // lets the receiving app open it without access to the path itself.
            Uri fileUri = FileProvider.getUriForFile(activity, "com.cyrovia.videotomp3convert", audioFile);
            intent.setDataAndType(fileUri, "audio/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                activity.startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(activity, R.string.err_merging_audio, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(activity, R.string.err_merging_audio, Toast.LENGTH_LONG).show();
        }

        dialog.dismiss();
    }

    private void onShareClicked(String path, Dialog dialog, View v) {
        if (!AppUiHelper.isBlank(path)) {
            AppUiHelper.shareFile(activity, new File(path));
        } else {
            Toast.makeText(activity, R.string.err_merging_audio, Toast.LENGTH_LONG).show();
        }
        dialog.dismiss();

    }

    /**
     * The dialog is dismissed before the listener runs, so any rename UI the listener opens is not
     * covered by it.
     */
    private void onRenameClicked(Dialog dialog, int pos, View v) {
        dialog.dismiss();
        if (listener != null)
            listener.onRename(pos);
    }

    private static void dismissDialog(Dialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * Replaces the options dialog with a details dialog showing name, path, extension, size and
     * bitrate. Any failure while building the views returns without showing anything.
     */
    private void showDetailDialog(Dialog dialog, String filename, String path, int pos, View v) {
        dialog.dismiss();
        Dialog detailDialog;
        TextView nameView;
        TextView formatView;
        TextView sizeView;
        TextView bitrateView;
        TextView pathView;
        ImageView closeButton;
        try {
            detailDialog = new Dialog(activity);
            detailDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            detailDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Not cancelable, so back presses and outside taps do not close it; only the close
            // button does.
            detailDialog.setCancelable(false);
            LayoutInflater inflater = activity.getLayoutInflater();
            @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.dialog_detail_song, null);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            // The dialog is 100 px narrower than the screen, leaving margins at the sides.
            detailDialog.setContentView(view, new RelativeLayout.LayoutParams(displayMetrics.widthPixels - 100, RelativeLayout.LayoutParams.WRAP_CONTENT));
            nameView = view.findViewById(R.id.name);
            formatView = view.findViewById(R.id.format);
            sizeView = view.findViewById(R.id.size);
            bitrateView = view.findViewById(R.id.bitrate);
            pathView = view.findViewById(R.id.path);
            closeButton = view.findViewById(R.id.close);
            if (!AppUiHelper.isBlank(filename))
                nameView.setText(activity.getResources().getString(R.string.set_filename) + ": " + filename);
            if (!AppUiHelper.isBlank(path)) {
                pathView.setText(activity.getResources().getString(R.string.content_4_dialog_detail) + " " + path);
                if (!AppUiHelper.isBlank(path)) {
                    // The format is the text after the last dot, for example "mp3" for
                    // "/music/a.mp3".
                    String format = substringAfterLast(path, '.', 1);
                    formatView.setText(activity.getResources().getString(R.string.content_2_dialog_detail) + " " + format);
                }
            }
        } catch (Exception e) {
            return;
        }
        double sizeInMb = 0;
        try {
            File file = new File(path);
            // File.length() returns 0 for a missing file, which shows as "0.00 MB". For example,
            // 5242880 bytes gives 5.00 MB.
            long sizeInBytes = file.length();
            sizeInMb = sizeInBytes / 1024.0 / 1024.0;
        } catch (Exception ignored) {

        }
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        try {
            // The size line appears only when the task has a codec set.
            if (!AppUiHelper.isBlank(items.get(pos).getCodec())) {
                sizeView.setText(activity.getResources().getString(R.string.content_3_dialog_detail) + " " + decimalFormat.format(sizeInMb) + " MB");
            }
            // AAC files show a fixed 128kb/s label instead of reading metadata.
            if (path.endsWith(".aac")) {
                bitrateView.setText(activity.getResources().getString(R.string.customize_bitrate) + ": " + "128kb/s");
                bitrateView.setVisibility(View.VISIBLE);
            } else {
                try {
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    retriever.setDataSource(path);
                    String bitrate = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
                    // Metadata gives bits per second, so 192000 shows as 192kb/s. A missing value
                    // makes parseInt throw, which leaves the bitrate line hidden.
                    bitrateView.setText(activity.getResources().getString(R.string.customize_bitrate) + ": " + Integer.parseInt(bitrate) / 1000 + "kb/s");
                    bitrateView.setVisibility(View.VISIBLE);
                } catch (Exception ignored) {
                }
            }
            closeButton.setOnClickListener(view -> dismissDialog(detailDialog, view));
            // Showing a dialog on a finishing activity fails because its window is going away, so
            // the dialog is dropped instead.
            if (activity.isFinishing()) {
                return;
            }
            detailDialog.show();
        } catch (Exception ignored) {
        }

    }

    /**
     * The listener is called first, then the dialog is dismissed; the listener is responsible for
     * removing the item.
     */
    private void onDeleteClicked(int pos, Dialog dialog, View v) {
        if (listener != null)
            listener.onDelete(pos);
        dialog.dismiss();
    }

    /**
     * Opens the audio cutter with the file path and its display name.
     */
    private void onEditClicked(String path, String name, Dialog dialog, View v) {
        AppUiHelper.openAudioCutter(activity,  path, name);
        dialog.dismiss();
    }

    /**
     * Builds the per-row menu. Delete and rename appear only for finished tasks, and the set-as
     * options are hidden when the task has neither a title nor a key. Each handler closes this
     * dialog itself.
     */
    private void showOptionsDialog(int pos, String message) {
        final Dialog optionsDialog = new Dialog(activity);
        @SuppressLint("InflateParams") final View view = LayoutInflater.from(activity).inflate(R.layout.dialog_option_audio, null);
        optionsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        optionsDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        // Uses the full display width minus 100 px, the same margin as the details dialog.
        optionsDialog.setContentView(view, new LinearLayout.LayoutParams(width - 100, LinearLayout.LayoutParams.WRAP_CONTENT));
        OptionsViewHolder options = new OptionsViewHolder(view);
        // Message without its last extension, or the output path when the message is null. Both
        // the title and the edit and details actions use this name.
        String fileName = items.get(pos).getMessage() != null ? (items.get(pos).getMessage().contains(".")
                ? items.get(pos).getMessage().substring(0, items.get(pos).getMessage().lastIndexOf(".")) : items.get(pos).getMessage()) : items.get(pos).getOutputPath();
        String path = items.get(pos).getKey();
        // The title shows fileName, but only when the message passed in from the row is non-blank.
        if (!AppUiHelper.isBlank(message)) {
            options.lblTitle.setText(fileName);
        }
        options.lblEdit.setOnClickListener(v -> onEditClicked(path, fileName, optionsDialog, v));
        if (items.get(pos).isFinished()) {
            options.lblDelete.setOnClickListener(v -> onDeleteClicked(pos, optionsDialog, v));
        } else {
            options.lblDelete.setVisibility(View.GONE);
            options.lineDelete.setVisibility(View.GONE);
        }

        options.lblShare.setOnClickListener(v -> onShareClicked(path, optionsDialog, v));
        options.lblOpenWith.setOnClickListener(v -> onOpenWithClicked(path, optionsDialog, v));

        // Without a title or a key there is nothing to set as a sound, so the ringtone, alarm and
        // shared notification label are all hidden along with their divider lines.
        if (AppUiHelper.isBlank(items.get(pos).getTitle()) && AppUiHelper.isBlank(items.get(pos).getKey())) {
            options.lineAlarm.setVisibility(View.GONE);
            options.lineContact.setVisibility(View.GONE);
            options.lineSetting.setVisibility(View.GONE);
            options.lblRingtone.setVisibility(View.GONE);
            options.lblAlarm.setVisibility(View.GONE);
            options.lblContact.setVisibility(View.GONE);
        } else {
            options.lblRingtone.setOnClickListener(v -> onRingtoneClicked(pos, optionsDialog, v));
            options.lblAlarm.setOnClickListener(v -> onAlarmClicked(pos, optionsDialog, v));
            options.lblNotification.setOnClickListener(v -> onNotificationClicked(pos, optionsDialog, v));
        }


        if (items.get(pos).isFinished()) {
            options.lblRename.setOnClickListener(v -> onRenameClicked(optionsDialog, pos, v));
        } else {
            options.lblRename.setVisibility(View.GONE);
            options.lineRename.setVisibility(View.GONE);
        }

        options.lblDetail.setOnClickListener(v -> showDetailDialog(optionsDialog, fileName, path, pos, v));

        options.closeIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                optionsDialog.dismiss();

            }
        });
        // Same guard as the details dialog: a finishing activity cannot show a new window.
        if (activity.isFinishing()) {
            return;
        }
        optionsDialog.show();
    }
}
