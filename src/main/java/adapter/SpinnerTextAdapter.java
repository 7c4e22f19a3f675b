/*
 * Backs a Spinner with a list of strings. The closed spinner uses item_spinner_text and the open
 * list uses item_spinner_text_dropdown, and both go through bindText. The list is held by
 * reference, so later changes to it show only after notifyDataSetChanged. indexOf turns a stored
 * text back into a selection position.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyrovia.videotomp3convert.R;

import java.util.List;

/**
 * Plain text rows for the cutter's spinners (fade durations, cut type).
 */
public class SpinnerTextAdapter extends BaseAdapter {
    private final Context context;
    private final List<String> items;

    public SpinnerTextAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    /** Position of the given text, or -1. */
    public int indexOf(String text) {
        return items.indexOf(text);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public String getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids change whenever the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bindText(position, convertView, parent, R.layout.item_spinner_text);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bindText(position, convertView, parent, R.layout.item_spinner_text_dropdown);
    }

    /**
     * A recycled convertView is reused as it is. The cast requires both layouts to have a TextView
     * as their root view.
     */
    private View bindText(int position, View convertView, ViewGroup parent, int layoutId) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        }
        ((TextView) view).setText(items.get(position));
        return view;
    }
}
