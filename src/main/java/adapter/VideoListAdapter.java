/*
 * Shows ConvertTask videos as tiles sized to fit three across the screen, each with a thumbnail,
 * name and duration, and supports a select mode with check boxes. Outside select mode a tap on the
 * tile reports onItemClick; in select mode a tap on the tile or its check box first opens the file
 * with MediaMetadataRetriever and reports onVideoChecked only when the file has an audio track.
 * Tile size is worked out once in the constructor from the screen width, and setSelectMode rebinds
 * every row so the check boxes appear or hide together.
 */
package adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.cyrovia.videotomp3convert.R;
import com.cyrovia.videotomp3convert.object.ConvertTask;

import app.util.AppUiHelper;
import app.util.ViewDebouncer;

import java.io.File;
import java.util.List;
import java.util.Locale;

public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.VideoViewHolder> {
    private final OnVideoActionListener listener;
    private final List<ConvertTask> videos;
    /**
     * Inflated for every row, so the caller chooses the tile layout; it must contain the ids
     * looked up in VideoViewHolder.
     */
    private int layoutRes;
    private int itemWidth, itemHeight;  // Kích thước cho từng item
    Activity activity;
    Context context;
    /**
     * Shared by all rows and changed only through setSelectMode, which rebinds them all.
     */
    private boolean selectMode = false;

    public interface OnVideoActionListener {
        void onItemClick(int position);
        void onVideoChecked(int position);
    }

    public VideoListAdapter(Context context, List<ConvertTask> videos, @LayoutRes int layoutRes, Activity activity, OnVideoActionListener listener) {
        this.context = context;
        this.videos = videos;
        this.activity = activity;
        this.listener = listener;
        // Tính toán kích thước item dựa trên chiều rộng của màn hình
        this.layoutRes = layoutRes;
        int screenWidth = AppUiHelper.getScreenSize(context).x; // Lấy chiều rộng của màn hình
        // Tính tổng các dimen
        int totalDimen = AppUiHelper.sumDimensions(context, R.dimen.dimen_8, R.dimen.dimen_8,R.dimen.dimen_12);
        // With a 1080 px screen and margins summing to 28 px each tile is 350 px wide and 262 px
        // tall, since integer division drops the .5.
        itemWidth = (screenWidth - totalDimen) / 3;   // Chia chiều rộng màn hình cho 3
        itemHeight = (itemWidth * 3) / 4 ;  // Tỷ lệ 4:3
    }

    public static class VideoViewHolder extends RecyclerView.ViewHolder {
        TextView videoName;
        TextView duration;
        TextView title;
        ImageView thumbnail;
        CheckBox selectBox;
        View convertButton;
        View itemVideo;

        public VideoViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            duration = itemView.findViewById(R.id.row_duration);
            itemVideo = itemView.findViewById(R.id.item_video);
            thumbnail = itemView.findViewById(R.id.iv_image);
            convertButton = itemView.findViewById(R.id.lbl_item);
            videoName = itemView.findViewById(R.id.videoName);
            selectBox = itemView.findViewById(R.id.select_video);
        }
    }

    @SuppressLint("CheckResult")
    @Override
    public void onBindViewHolder(@NonNull VideoViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        ConvertTask convertTask = videos.get(position);
        // Set width and height of the item
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                itemWidth, itemHeight
        );
        // The size is forced onto the inner item_video view on every bind, so a recycled tile
        // always has the computed size.
        holder.itemVideo.setLayoutParams(layoutParams);
        Glide.with(context).asBitmap().load("file://" + videos.get(position).getAlbum()).into(holder.thumbnail);
        holder.thumbnail.setBackgroundResource(R.drawable.br_item_video);
        holder.videoName.setText(videos.get(position).getMessage());

        // For Arabic the check box gets 20 px of left padding; other languages keep the layout's
        // padding.
        if (Locale.getDefault().getLanguage().equals("ar")) {
            holder.selectBox.setPadding(20, 0, 0, 0);
        }

        try {
            // The checked state is taken from the task so a recycled check box does not carry
            // another video's tick.
            if (holder.selectBox != null) {
                holder.selectBox.setChecked(convertTask.isSelected());
            }

            // Integer.parseInt throws NumberFormatException for null as well as for non-numeric
            // text, and either case leaves the duration blank.
            final int videoDuration = Integer.parseInt(convertTask.getDuration());
            int seconds;
            int minutes;
            int hours;
            // Same unit rule as the other lists: values above 1000 are milliseconds, so 65000
            // shows "01:05", while 65 is taken as seconds and also shows "01:05".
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
                holder.duration.setText(String.format("%02d:%02d", minutes, seconds));
            } else {
                holder.duration.setText(String.format("%02d:%02d:%02d", hours, minutes, seconds));
            }
        } catch (NumberFormatException numberFormatException) {
            holder.duration.setText("");
        }

        if (selectMode) {
            holder.selectBox.setVisibility(View.VISIBLE);
        } else {
            holder.selectBox.setVisibility(View.GONE);
        }

        // The position is captured at bind time, and the check box has already toggled itself when
        // this runs; a failed check unticks it again, while a passed check only calls the
        // listener.
        holder.selectBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    File video = new File(videos.get(position).getKey());
                    Uri videoUri = Uri.fromFile(video);
                    // A file that does not exist gives no toast and no callback, while one that
                    // cannot be read throws and lands in the catch below.
                    if (video.exists() && videoUri != null) {
                        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                        retriever.setDataSource(context, Uri.parse(videos.get(position).getKey()));
                        // METADATA_KEY_HAS_AUDIO gives "yes" when the file has an audio track, so
                        // only videos with sound can be picked.
                        String hasAudioTrack = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO);
                        retriever.release();

                        if (hasAudioTrack != null && hasAudioTrack.equals("yes")) {
                            listener.onVideoChecked(position);
                        } else {
                            AppUiHelper.showToast(activity, R.string.error_video);
                            holder.selectBox.setChecked(false);
                        }
                    }
                } catch (Exception e) {
                    AppUiHelper.showToast(activity, R.string.error_video);
                    holder.selectBox.setChecked(false);
                }
            }
        });

        holder.convertButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button is disabled at once and handed to
                // ViewDebouncer.reenableViewAfterDelay, so further taps are ignored until it is
                // enabled again.
                holder.convertButton.setEnabled(false);
                ViewDebouncer.reenableViewAfterDelay(holder.convertButton);
                // Outside select mode the tap only reports the position; in select mode it runs
                // the same audio check as the check box but never changes the box itself.
                if (!selectMode) {
                    if (listener != null) {
                        listener.onItemClick(position);
                    }
                } else {
                    try {
                        File video = new File(videos.get(position).getKey());
                        Uri videoUri = Uri.fromFile(video);
                        if (video.exists() && videoUri != null) {
                            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                            retriever.setDataSource(context, Uri.parse(videos.get(position).getKey()));
                            String hasAudioTrack = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO);
                            retriever.release();

                            if (hasAudioTrack != null && hasAudioTrack.equals("yes")) {
                                listener.onVideoChecked(position);
                            } else {
                                AppUiHelper.showToast(activity, R.string.error_video);
                            }
                        }
                    } catch (Exception e) {
                        AppUiHelper.showToast(activity, R.string.error_video);
                    }
                }
            }
        });
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the stored context rather than the parent's, using the layout given to the
        // constructor.
        View view = LayoutInflater.from(context).inflate(layoutRes, parent, false);
        return new VideoViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    /**
     * notifyDataSetChanged rebinds every row so all check boxes change visibility together.
     */
    public void setSelectMode(boolean enabled) {
        selectMode = enabled;
        notifyDataSetChanged();
    }
}
