/*
 * Shows folder items as RecyclerView rows. onCreateViewHolder inflates item_folder_audio, and
 * onBindViewHolder passes the item at each position to FolderViewHolder.bindFolder, which sets the
 * texts, the divider and the click handler. The adapter keeps the caller's list itself rather than
 * a copy, and its inner holders read that same list, so the caller must notify the adapter after
 * changing it.
 */
package adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrovia.videotomp3convert.R;
import com.cyrovia.videotomp3convert.object.MediaItem;

import java.util.ArrayList;

/**
 * Lists audio folders with their name (title) and file count (duration). Clicks report the
 * folder at the holder's current adapter position.
 */
public class AudioFolderAdapter extends RecyclerView.Adapter<AudioFolderAdapter.FolderViewHolder> {

    private final Activity activity;
    private final ArrayList<MediaItem> folders;
    private final OnFolderClickListener listener;

    public interface OnFolderClickListener {
        void onFolderClick(MediaItem folder);
    }

    /**
     * The flag is passed as false by its only caller and changes nothing in this list.
     */
    public AudioFolderAdapter(Activity activity, ArrayList<MediaItem> folders, boolean flag, OnFolderClickListener listener) {
        this.activity = activity;
        this.folders = folders;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull FolderViewHolder holder, int position) {
        if (getItemCount() > 0) {
            MediaItem folder = folders.get(position);
            // A null entry is not bound, so that row keeps the texts and click handler left by the
            // holder's previous row.
            if (folder != null) {
                holder.bindFolder(folder);
            }
        }
    }

    @NonNull
    @Override
    public FolderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_folder_audio, parent, false);
        return new FolderViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    public class FolderViewHolder extends RecyclerView.ViewHolder {
        private TextView nameText;
        private TextView quantityText;
        private View divider;

        public FolderViewHolder(@NonNull View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.lbl_name);
            quantityText = itemView.findViewById(R.id.lbl_quantity);
            divider = itemView.findViewById(R.id.divider);
        }

        @SuppressLint("SetTextI18n")
        public void bindFolder(MediaItem folder) {
            nameText.setText(folder.getTitle());
            // String.valueOf is needed because setText with a bare int would look the number up as
            // a string resource id.
            quantityText.setText(String.valueOf(folder.getCount()));

            // The divider is hidden only on the last row.
            if (getAdapterPosition() < folders.size() - 1) {
                // With 5 folders, positions 0 to 3 keep the divider and position 4 falls to the
                // else branch.
                divider.setVisibility(View.VISIBLE);
            } else {
                divider.setVisibility(View.GONE);
            }

            // Set again on every bind, replacing the handler left from the holder's previous row.
            itemView.setOnClickListener(this::onFolderClicked);
        }

        private void onFolderClicked(View v) {
            // Read at click time, so a row shifted by inserts or removals still reports its
            // current item. NO_POSITION, as for a row being removed, makes the click do nothing,
            // and so does a null listener.
            int position = getAdapterPosition();
            if (listener != null && position != RecyclerView.NO_POSITION) {
                listener.onFolderClick(folders.get(position));
            }
        }
    }
}
