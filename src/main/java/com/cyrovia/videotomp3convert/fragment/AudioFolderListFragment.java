/*
 * Lists the folders that hold device audio of two seconds or longer, each with its file count,
 * below one entry for all audio. The view is inflated once in onAttach and returned by
 * onCreateView. onViewCreated then queries MediaStore and installs a fresh adapter. The host
 * activity must be both an AppCompatActivity and a FolderSelectionListener, since selections are
 * either sent to it or started from it.
 */
package com.cyrovia.videotomp3convert.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.AudioFolderAdapter;

import com.cyrovia.videotomp3convert.R;
import com.cyrovia.videotomp3convert.object.MediaItem;
import com.cyrovia.videotomp3convert.ui.main.AudioInFolderActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@SuppressLint("ValidFragment")
public class AudioFolderListFragment extends Fragment {
    
    private RecyclerView recyclerView;
    private AudioFolderAdapter adapter;
    /**
     * Kept across view recreation; loadFolders clears it before refilling.
     */
    private ArrayList<MediaItem> folders = new ArrayList<>();
    private AppCompatActivity activity;
    private FolderSelectionListener listener;
    private View rootView = null;

    public interface FolderSelectionListener {
        void onFolderChosen(String relativePath);
    }

    private void loadFolders() {
        String[] projection = new String[]{
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.DISPLAY_NAME
        };

        // The argument is 2 seconds in milliseconds, i.e. "2000", so only tracks with duration >=
        // 2000 ms come back.
        String selection = "duration >= ?";
        String[] selectionArgs = new String[]{
                String.valueOf(TimeUnit.MILLISECONDS.convert(2, TimeUnit.SECONDS))
        };

        Cursor cursor = getActivity().getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                projection, selection, selectionArgs, null);

        if (cursor != null) {
            try {
                int displayNameColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME);
                int dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
                Map<String, Integer> folderMap = new HashMap<>();
                // an empty extension list accepts every file
                ArrayList<String> fileTypes = new ArrayList<String>();
                
                while (cursor.moveToNext()) {
                    String name = cursor.getString(displayNameColumn);
                    boolean isValid = fileTypes.size() == 0;

                    if (!isValid && name.contains(".")) {
                        String extension = name.substring(name.lastIndexOf(".") + 1);
                        isValid = fileTypes.contains(extension.toLowerCase());
                    }

                    if (isValid) {
                        String fullPath = cursor.getString(dataColumn);
                        // The folder key is the DATA path up to its last '/'.
                        // "/sdcard/Music/a.mp3" and "/sdcard/Music/b.mp3" both count toward
                        // "/sdcard/Music", giving 2.
                        String folderPath = fullPath.substring(0, fullPath.lastIndexOf("/"));

                        if (folderMap.containsKey(folderPath)) {
                            int count = folderMap.get(folderPath);
                            folderMap.put(folderPath, count + 1);
                        } else {
                            folderMap.put(folderPath, 1);
                        }
                    }
                }

                int totalCount = 0;
                // A view made again for the same fragment lists the folders afresh.
                folders.clear();

                // HashMap key order is unspecified, so the folder rows after the first follow no
                // sort order.
                for (String path : folderMap.keySet()) {
                    // The row title is the last path segment, "Music" in the example above.
                    String folderName = path.substring(path.lastIndexOf("/") + 1);
                    int count = folderMap.get(path) != null ? folderMap.get(path) : 0;
                    if (count > 0) {
                        MediaItem folder = new MediaItem(path, folderName, null, count);
                        folders.add(folder);
                        totalCount += count;
                    }
                }

                // Inserted last, at index 0, so the all row stays first; it has an empty path and
                // the sum of every folder's count. With "/sdcard/Music" (2) and "/sdcard/Podcasts"
                // (1) it shows 3.
                folders.add(0, new MediaItem("", getString(R.string.all), null, totalCount));
                adapter = new AudioFolderAdapter(getActivity(), folders, false,
                        this::onFolderSelected);

                // A new layout manager and adapter are set on each load, because onViewCreated can
                // run again for the same RecyclerView.
                recyclerView.setLayoutManager(new LinearLayoutManager(activity));
                recyclerView.setHasFixedSize(true);
                recyclerView.setAdapter(adapter);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        }
    }

    /**
     * Does nothing without a listener. A null or empty getPath() goes to the listener; any other
     * entry opens AudioInFolderActivity with request code 1, so the result returns to the host
     * activity.
     */
    private void onFolderSelected(MediaItem folder) {
        if (listener != null) {
            if (null != folder.getPath() && !folder.getPath().isEmpty()) {
                Intent intent = new Intent(activity, AudioInFolderActivity.class);
                intent.putExtra("name", folder.getTitle());
                intent.putExtra("path", folder.getPath());
                activity.startActivityForResult(intent, 1);
            } else {
                listener.onFolderChosen(folder.getPath());
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both casts throw ClassCastException unless the host extends AppCompatActivity and
        // implements FolderSelectionListener.
        activity = (AppCompatActivity) context;
        listener = (FolderSelectionListener) context;
        // Inflated with no parent so the same view can be handed back from onCreateView; each new
        // attach inflates a new one.
        rootView = LayoutInflater.from(context).inflate(R.layout.fragment_list_folder, null);
        recyclerView = rootView.findViewById(R.id.listview_item);
    }

    @Override
    public View onCreateView( LayoutInflater  inflater,  ViewGroup container, Bundle savedInstanceState) {
        // Returns the view built in onAttach instead of using inflater, so onAttach must have run
        // first.
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadFolders();
    }

}
