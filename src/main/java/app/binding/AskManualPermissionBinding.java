/*
 * Wraps the view tree of the alert_ask_manual_permission layout in an object holding typed
 * references to its four required child views. inflate builds the tree and hands its root to bind.
 * bind finds and checks each child before calling the private constructor, so every field of an
 * instance is set.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyrovia.videotomp3convert.R;

public final class AskManualPermissionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton allow;

  @NonNull
  public final AppCompatButton cancel;

  @NonNull
  public final TextView lblPermission;

  @NonNull
  public final TextView lblTitle;

  /**
   * Private, so an instance is created only by bind, after every lookup has returned a non-null
   * view.
   */
  private AskManualPermissionBinding(@NonNull LinearLayout rootView, @NonNull AppCompatButton allow,
      @NonNull AppCompatButton cancel, @NonNull TextView lblPermission,
      @NonNull TextView lblTitle) {
    this.rootView = rootView;
    this.allow = allow;
    this.cancel = cancel;
    this.lblPermission = lblPermission;
    this.lblTitle = lblTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AskManualPermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching, so it returns the layout's own root rather
    // than the parent, which is what bind needs; a non-null parent still supplies LayoutParams for
    // the root.
    View root = inflater.inflate(R.layout.alert_ask_manual_permission, parent, false);
    // A true attachToParent requires a non-null parent, because addView is then called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AskManualPermissionBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.allow;
      AppCompatButton allow = ViewBindings.findChildViewById(rootView, id);
      if (allow == null) {
        break missingId;
      }

      id = R.id.cancel;
      AppCompatButton cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      // If allow and cancel exist but lbl_permission does not, id still holds R.id.lbl_permission
      // at the break, so the message names that view and lbl_title is never searched.
      id = R.id.lbl_permission;
      TextView lblPermission = ViewBindings.findChildViewById(rootView, id);
      if (lblPermission == null) {
        break missingId;
      }

      id = R.id.lbl_title;
      TextView lblTitle = ViewBindings.findChildViewById(rootView, id);
      if (lblTitle == null) {
        break missingId;
      }

      return new AskManualPermissionBinding((LinearLayout) rootView, allow, cancel, lblPermission,
          lblTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
