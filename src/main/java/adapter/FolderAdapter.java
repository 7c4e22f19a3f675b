/*
 * Shows folders as clickable rows with artwork, name and item count, and reports taps to an
 * OnFolderClickListener by adapter position. Each row's bindFolder fills the views, hides the
 * divider on the last row and attaches the click handler.
 */
package adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.cyrovia.videotomp3convert.R;
import com.cyrovia.videotomp3convert.object.FolderObj;

import java.util.List;

public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.FolderViewHolder> {

    private List<FolderObj> folders;
    private OnFolderClickListener listener;

    public interface OnFolderClickListener {
        void onFolderClick(int position);
    }

    public FolderAdapter(List<FolderObj> folders, OnFolderClickListener listener) {
        this.folders = folders;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull FolderViewHolder holder, int position) {
        // Skips binding when the list is empty or the entry at this position is null.
        if (getItemCount() > 0) {
            FolderObj folder = folders.get(position);
            if (folder != null) {
                holder.bindFolder(folder);
            }
        }
    }

    @NonNull
    @Override
    public FolderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_folder_video, parent, false);
        return new FolderViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    public class FolderViewHolder extends RecyclerView.ViewHolder {
        private ImageView thumbnail;
        private TextView nameText;
        private TextView quantityText;
        private View divider;

        public FolderViewHolder(@NonNull View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.img_folder);
            nameText = itemView.findViewById(R.id.lbl_name);
            quantityText = itemView.findViewById(R.id.lbl_quantity);
            divider = itemView.findViewById(R.id.divider);
        }

        @SuppressLint({"StringFormatMatches", "SetTextI18n"})
        public void bindFolder(FolderObj folder) {
            if (folder != null) {
                // Whatever getArtwork returns is passed straight to Glide, which loads it into the
                // folder image.
                Glide.with(itemView.getContext()).load(folder.getArtwork()).into(thumbnail);

                nameText.setText(folder.getName());
                // The count is shown as a bare number with no label.
                quantityText.setText(String.valueOf(folder.getCount()));
            }

            // Every row except the last shows its divider; with three folders, positions 0 and 1
            // show it and position 2 hides it.
            if (getAdapterPosition() < folders.size() - 1) {
                divider.setVisibility(View.VISIBLE);
            } else {
                divider.setVisibility(View.GONE);
            }

            // The listener is set again on every bind, and each new method reference replaces the
            // one set before.
            itemView.setOnClickListener(this::onFolderClicked);

        }

        /**
         * The position is read when the tap happens rather than at bind time, so it follows moved
         * rows; for a row already removed it is RecyclerView.NO_POSITION, which is passed on as
         * is.
         */
        private void onFolderClicked(View v) {
            if (listener != null) {
                listener.onFolderClick(getAdapterPosition());
            }
        }
    }
}
