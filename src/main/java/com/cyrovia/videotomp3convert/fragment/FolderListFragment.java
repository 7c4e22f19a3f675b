/*
 * Shows a list of FolderObj rows, with a label when the list is empty, and forwards row clicks by
 * position to the host, which must implement FolderClickListener. The fragment owns one list and
 * one adapter that outlive view recreation. setFolders copies new entries into that list, so data
 * passed before the view exists is shown once onCreateView runs.
 */
package com.cyrovia.videotomp3convert.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.FolderAdapter;

import com.cyrovia.videotomp3convert.R;
import com.cyrovia.videotomp3convert.object.FolderObj;

import java.util.ArrayList;

public class FolderListFragment extends Fragment implements FolderAdapter.OnFolderClickListener {
    private FolderClickListener listener;
    private RecyclerView folderList;
    private LinearLayout emptyLabel;
    private FolderAdapter adapter;
    /**
     * Always the list the adapter was built on; setFolders refills it in place rather than
     * replacing it.
     */
    private ArrayList<FolderObj> folders;
    public interface FolderClickListener {
        void onFolderClick(int position);
    }

    private void setupViews(View view){
        folderList = view.findViewById(R.id.rcl_folder);
        folderList.setLayoutManager(new LinearLayoutManager(getContext(),
                LinearLayoutManager.VERTICAL, false));
        folderList.setItemAnimator(new DefaultItemAnimator());
        emptyLabel = view.findViewById(R.id.lbl_no_folder);

        if(folders == null) {
            folders = new ArrayList<>();
        }

        // Kept from an earlier view, so the adapter keeps pointing at the same list.
        if(adapter == null) {
            adapter = new FolderAdapter(folders, this);
        }

        folderList.setAdapter(adapter);

        if(folders.size()>0){
            // INVISIBLE still keeps the label's space in the layout.
            emptyLabel.setVisibility(View.INVISIBLE);
        } else {
            emptyLabel.setVisibility(View.VISIBLE);
        }
    }

    public static FolderListFragment newInstance(){
        return new FolderListFragment();
    }

    @Override
    public void onFolderClick(int position) {
        if(null != listener){
            listener.onFolderClick(position);
        }
    }

    /**
     * The argument must not be null, since addAll reads it. The caller's list is copied, so later
     * changes to it are not shown.
     */
    public void setFolders(ArrayList<FolderObj> folders){
        if(this.folders == null){
            this.folders = new ArrayList<>();
        }
        this.folders.clear();
        this.folders.addAll(folders);
        // Once the view is set up, the shown rows and the empty label follow the new list.
        if(adapter != null){
            adapter.notifyDataSetChanged();
            emptyLabel.setVisibility(this.folders.size()>0 ? View.INVISIBLE : View.VISIBLE);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException when the host does not implement FolderClickListener.
        this.listener = (FolderClickListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(folders == null){
            folders = new ArrayList<>();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_folder_list, container, false);
        setupViews(view);
        return view;
    }
}
