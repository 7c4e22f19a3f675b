/*
 * Shows a list of ConvertTask entries as rows with a thumbnail, title, formatted duration and file
 * size, and lets the user drop a row by tapping its status icon. The adapter and its caller hold
 * the same List, so removeItem changes the caller's data directly, then tells RecyclerView, then
 * calls the OnConvertListChangedListener. onCreateViewHolder inflates each row and
 * onBindViewHolder hands the task at that position to ConvertViewHolder.bind, which fills every
 * view.
 */
package adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.cyrovia.videotomp3convert.R;
import com.cyrovia.videotomp3convert.object.ConvertTask;

import app.util.AppUiHelper;

import java.io.File;
import java.text.DecimalFormat;
import java.util.List;

public class ConvertAdapter extends RecyclerView.Adapter<ConvertAdapter.ConvertViewHolder> {
    /**
     * Kept by reference: removals made here are seen by whoever passed the list in.
     */
    private final List<ConvertTask> videos;
    private final Activity activity;
    /**
     * Called after every removal, when the list it reads already lacks the removed row.
     */
    private final ConvertAdapter.OnConvertListChangedListener listener;

    public interface OnConvertListChangedListener {
        void onListChanged();
    }

    public ConvertAdapter(Activity activity, List<ConvertTask> videos, ConvertAdapter.OnConvertListChangedListener listener) {
        this.activity = activity;
        this.videos = videos;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull ConvertViewHolder holder, int position) {
        // Does nothing on an empty list, and a null entry is not bound.
        if (getItemCount() > 0) {
            ConvertTask video = videos.get(position);
            if (video != null) {
                holder.bind(holder, video, position);
            }
        }
    }

    @NonNull
    @Override
    public ConvertViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_convert, parent, false);
        return new ConvertViewHolder(view);
    }

    /**
     * The entry is removed from the list first so getItemCount already reports the smaller size
     * when RecyclerView handles notifyItemRemoved; the listener runs last and sees the updated
     * list.
     */
    public void removeItem(int position) {
        videos.remove(position);
        notifyItemRemoved(position);
        listener.onListChanged();
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    public class ConvertViewHolder extends RecyclerView.ViewHolder {

        private final ImageView thumbnail;
        private final ImageView statusIcon;
        private final TextView titleText, durationText, sizeText;

        public ConvertViewHolder(@NonNull View itemView) {
            super(itemView);

            titleText = itemView.findViewById(R.id.row_title);
            sizeText = itemView.findViewById(R.id.row_size);
            durationText = itemView.findViewById(R.id.row_duration);
            thumbnail = itemView.findViewById(R.id.lbl_img);
            statusIcon = itemView.findViewById(R.id.lbl_status);
        }

        @SuppressLint({"StringFormatMatches", "SetTextI18n", "DefaultLocale"})
        public void bind(ConvertAdapter.ConvertViewHolder holder, ConvertTask video, int position) {
            if (video != null) {
                // The task key is treated as a file path further down, where its length gives the
                // size shown.
                String path = video.getKey();
                // The album value is loaded by Glide as a local file, so it must hold an absolute
                // path for a thumbnail to appear.
                Glide.with(activity).asBitmap().load("file://" + video.getAlbum()).into(thumbnail);
                thumbnail.setBackgroundResource(R.drawable.br_item_video);

                // A null duration leaves the duration text untouched. A non-numeric value clears
                // it.
                if (video.getDuration() != null) {
                    try {
                        final int videoDuration = Integer.parseInt(video.getDuration());
                        int seconds;
                        int minutes;
                        int hours;
                        // Values above 1000 are taken as milliseconds and anything else as
                        // seconds. For example 3725000 gives 3725 s, which is 1 h 2 min 5 s and
                        // shows "01:02:05"; 754 stays seconds and shows "12:34" because hours is
                        // 0. Hours wrap at 24.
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
                            holder.durationText.setText(String.format("%02d:%02d", minutes, seconds));
                        } else {
                            holder.durationText.setText(String.format("%02d:%02d:%02d", hours, minutes, seconds));
                        }
                    } catch (NumberFormatException numberFormatException) {
                        holder.durationText.setText("");
                    }
                }
                holder.titleText.setText(video.getMessage());

                holder.statusIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The holder's current position is used so a tap after earlier removals
                        // still removes the right row. A row already removed has no position.
                        int current = getAdapterPosition();
                        if (current != RecyclerView.NO_POSITION)
                            removeItem(current);
                    }
                });

                // File.length returns 0 for a missing file, so a bad path shows 0.00 MB instead of
                // failing; 5242880 bytes gives 5.00 MB.
                double sizeInMb = 0;
                try {
                    sizeInMb = (new File(path).length() / 1024.0) / 1024.0;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                DecimalFormat dec = new DecimalFormat("0.00");
                // The size text is set only when the task has a non-blank codec; otherwise the
                // view keeps whatever it showed before.
                if (!AppUiHelper.isBlank(video.getCodec())) {
                    holder.sizeText.setText(dec.format(sizeInMb) + " MB");
                }
            }
        }
    }
}
