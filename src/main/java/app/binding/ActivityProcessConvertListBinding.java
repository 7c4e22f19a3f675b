/*
 * Binds the two required views of the activity_process_convert_list layout, a RecyclerView and a
 * TextView, under a LinearLayout root. inflate inflates the layout and calls bind. bind either
 * throws naming the first missing ID or returns a binding with both fields set.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyrovia.videotomp3convert.R;

public final class ActivityProcessConvertListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Bound as a RecyclerView; a view of another class under lbl_list_file makes bind fail with
   * ClassCastException.
   */
  @NonNull
  public final RecyclerView lblListFile;

  @NonNull
  public final TextView lblTitle;

  private ActivityProcessConvertListBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView lblListFile, @NonNull TextView lblTitle) {
    this.rootView = rootView;
    this.lblListFile = lblListFile;
    this.lblTitle = lblTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityProcessConvertListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityProcessConvertListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never allowed to attach; a true attachToParent is served by addView, which
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_process_convert_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityProcessConvertListBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its ID.
    int id;
    // lbl_list_file is checked before lbl_title, so if both are absent the message names
    // lbl_list_file.
    missingId: {
      id = R.id.lbl_list_file;
      RecyclerView lblListFile = ViewBindings.findChildViewById(rootView, id);
      if (lblListFile == null) {
        break missingId;
      }

      id = R.id.lbl_title;
      TextView lblTitle = ViewBindings.findChildViewById(rootView, id);
      if (lblTitle == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout.
      return new ActivityProcessConvertListBinding((LinearLayout) rootView, lblListFile, lblTitle);
    }
    // id is whichever of the two lookups failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
