/*
 * Shows the convert queue as rows whose look depends on each task's doneAction string: a running
 * task shows a progress bar and a cancel tap, a waiting task shows a status text and a delete tap,
 * and a finished task shows the MP3 info and duration with no tap action. A single progress value
 * is stored on the adapter and shared by all rows; setProgress stores it and the running row shows
 * it when it is next bound. Taps go to an OnProcessActionListener with the holder's current
 * adapter position.
 */
package adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.cyrovia.videotomp3convert.R;
import com.cyrovia.videotomp3convert.object.ConvertTask;

import java.util.List;

public class ProcessAdapter extends RecyclerView.Adapter<ProcessAdapter.ProcessViewHolder> {
    private List<ConvertTask> items;
    private OnProcessActionListener listener;
    /**
     * One percent value for the whole adapter, not per task; only rows in the in_convert state
     * read it, and binding a finished row sets it back to 0.
     */
    private int progress = 0;
    private Activity activity;

    public interface OnProcessActionListener {
        void onDelete(int position);

        void onCancel(int position);
    }

    public ProcessAdapter(Activity activity, List<ConvertTask> items, OnProcessActionListener listener) {
        this.activity = activity;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull ProcessViewHolder holder, int position) {
        // bind looks up its own item, so the position argument is not passed on.
        if (getItemCount() > 0) {
            holder.bind();
        }
    }

    @NonNull
    @Override
    public ProcessViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_process_convert_list, parent, false);
        return new ProcessViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Only stores the value; nothing is redrawn until the caller asks RecyclerView to rebind the
     * running row.
     */
    public void setProgress(int progress) {
        this.progress = progress;
    }

    public class ProcessViewHolder extends RecyclerView.ViewHolder {
        private ConstraintLayout container;
        private ImageView thumbnail;
        private ImageView statusIcon;
        private LinearLayout progressLayout;
        private RelativeLayout infoLayout;
        private TextView titleText;
        private TextView infoText;
        private TextView durationText;
        private TextView statusText;
        private TextView progressText;
        private SeekBar progressBar;

        public ProcessViewHolder(@NonNull View itemView) {
            super(itemView);

            container = itemView.findViewById(R.id.lbl_background);
            thumbnail = itemView.findViewById(R.id.lbl_img);
            statusIcon = itemView.findViewById(R.id.lbl_status);
            progressLayout = itemView.findViewById(R.id.lbl_process);
            infoLayout = itemView.findViewById(R.id.lbl_info);
            titleText = itemView.findViewById(R.id.lbl_title);
            progressText = itemView.findViewById(R.id.lbl_text_process);
            infoText = itemView.findViewById(R.id.lbl_text_info);
            durationText = itemView.findViewById(R.id.lbl_text_duration);
            statusText = itemView.findViewById(R.id.lbl_text_status);
            progressBar = itemView.findViewById(R.id.lbl_sb_process);
        }

        @SuppressLint({"StringFormatMatches", "SetTextI18n", "DefaultLocale"})
        public void bind() {
            // The item is looked up by the holder's own adapter position.
            ConvertTask item = items.get(getAdapterPosition());
            Glide.with(activity).asBitmap().load("file://" + item.getAlbum()).into(thumbnail);
            thumbnail.setBackgroundResource(R.drawable.br_item_video);
            titleText.setText(item.getMessage());

            // Same unit rule as the other lists: above 1000 is milliseconds, otherwise seconds, so
            // 90000 shows "01:30". A value that fails to parse is ignored and the duration text
            // keeps its previous content.
            if (item.getDuration() != null) {
                try {
                    final int videoDuration = Integer.parseInt(item.getDuration());
                    int seconds;
                    int minutes;
                    int hours;
                    if (videoDuration > 1000) {
                        seconds = (videoDuration / 1000) % 60;
                        minutes = (videoDuration / (1000 * 60)) % 60;
                        hours = (videoDuration / (1000 * 60 * 60)) % 24;
                    } else {
                        seconds = (videoDuration) % 60;
                        minutes = (videoDuration / 60) % 60;
                        hours = (videoDuration / (60 * 60)) % 24;
                    }
                    if (hours == 0) {
                        durationText.setText(String.format("%02d:%02d", minutes, seconds));
                    } else {
                        durationText.setText(String.format("%02d:%02d:%02d", hours, minutes, seconds));
                    }
                } catch (NumberFormatException numberFormatException) {
                }
            }

            String action = item.getDoneAction();
            // Every row is labelled MP3 whatever its state.
            infoText.setText("MP3");

            // Any string other than the three listed, including convert_done, falls to the
            // finished layout.
            switch (action) {
                case "in_convert":
                    container.setBackgroundResource(R.drawable.br_shape_blue_wait_convert);
                    statusIcon.setImageResource(R.drawable.ic_delete_video);
                    progressLayout.setVisibility(View.VISIBLE);
                    statusText.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    progressText.setVisibility(View.VISIBLE);

                    // Bar and label both show the shared value, so 42 sets the bar to 42 and the
                    // text to "42%".
                    progressBar.setProgress(progress);
                    progressText.setText(progress + "%");

                    // A running task can only be cancelled, not deleted.
                    statusIcon.setOnClickListener(this::onCancelClick);
                    break;
                case "wait_convert":
                    container.setBackgroundResource(R.drawable.br_shape_blue_wait_convert);
                    statusIcon.setImageResource(R.drawable.ic_delete_video);
                    progressLayout.setVisibility(View.VISIBLE);
                    statusText.setVisibility(View.VISIBLE);

                    // A waiting task is removed through onDelete rather than onCancel.
                    statusIcon.setOnClickListener(this::onDeleteClick);
                    break;
                case "convert_success":
                    // Resetting the shared value here keeps a finished task's percentage from
                    // showing on the next running row, and moving the task to convert_done makes
                    // later binds take the default branch so this step runs once.
                    progress = 0;
                    item.setDoneAction("convert_done");
                    container.setBackgroundResource(R.drawable.br_shape_blue);
                    statusIcon.setImageResource(R.drawable.ic_convert_done);
                    progressLayout.setVisibility(View.GONE);
                    infoLayout.setVisibility(View.VISIBLE);
                    infoText.setVisibility(View.VISIBLE);
                    durationText.setVisibility(View.VISIBLE);
                    // Clearing the listener stops a recycled view from keeping a cancel or delete
                    // action from an earlier state.
                    statusIcon.setOnClickListener(null);
                    break;
                default:
                    progress = 0;
                    container.setBackgroundResource(R.drawable.br_shape_blue);
                    statusIcon.setImageResource(R.drawable.ic_convert_done);
                    progressLayout.setVisibility(View.GONE);
                    infoLayout.setVisibility(View.VISIBLE);
                    infoText.setVisibility(View.VISIBLE);
                    durationText.setVisibility(View.VISIBLE);
                    statusIcon.setOnClickListener(null);
                    break;
            }
        }

        /**
         * Both click handlers read the position at tap time, which is RecyclerView.NO_POSITION for
         * a row already removed.
         */
        private void onDeleteClick(View v) {
            if (listener != null) {
                listener.onDelete(getAdapterPosition());
            }
        }

        private void onCancelClick(View v) {
            if (listener != null) {
                listener.onCancel(getAdapterPosition());
            }
        }
    }
}
