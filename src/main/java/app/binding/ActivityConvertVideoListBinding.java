/*
 * Binds the six required children of the activity_convert_video_list layout to typed fields, with
 * a ConstraintLayout root. Both inflate overloads inflate that layout and pass the root to bind.
 * bind either constructs the binding with every view found or throws, so the fields are never
 * null.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyrovia.videotomp3convert.R;

public final class ActivityConvertVideoListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RelativeLayout cstMeta;

  @NonNull
  public final ImageView imgBack;

  @NonNull
  public final LinearLayout lblNoVideo;

  @NonNull
  public final RecyclerView rclListVideo;

  @NonNull
  public final LinearLayout toolbar;

  @NonNull
  public final TextView txtConvert;

  /**
   * Reached only from bind, after all six lookups have succeeded.
   */
  private ActivityConvertVideoListBinding(@NonNull ConstraintLayout rootView,
      @NonNull RelativeLayout cstMeta, @NonNull ImageView imgBack, @NonNull LinearLayout lblNoVideo,
      @NonNull RecyclerView rclListVideo, @NonNull LinearLayout toolbar,
      @NonNull TextView txtConvert) {
    this.rootView = rootView;
    this.cstMeta = cstMeta;
    this.imgBack = imgBack;
    this.lblNoVideo = lblNoVideo;
    this.rclListVideo = rclListVideo;
    this.toolbar = toolbar;
    this.txtConvert = txtConvert;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityConvertVideoListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityConvertVideoListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is handled by addView below rather than by the inflater, so a true value with
    // a null parent throws when addView is called.
    View root = inflater.inflate(R.layout.activity_convert_video_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityConvertVideoListBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its ID.
    int id;
    // Lookups run in a fixed order, cst_meta first and txt_convert last. If several views are
    // absent, only the first of them in this order appears in the message.
    missingId: {
      id = R.id.cst_meta;
      RelativeLayout cstMeta = ViewBindings.findChildViewById(rootView, id);
      if (cstMeta == null) {
        break missingId;
      }

      id = R.id.img_back;
      // findChildViewById is generic, so the cast to the declared type happens at this assignment.
      // A view of the wrong class fails with ClassCastException rather than returning null.
      ImageView imgBack = ViewBindings.findChildViewById(rootView, id);
      if (imgBack == null) {
        break missingId;
      }

      id = R.id.lbl_no_video;
      LinearLayout lblNoVideo = ViewBindings.findChildViewById(rootView, id);
      if (lblNoVideo == null) {
        break missingId;
      }

      id = R.id.rcl_list_video;
      RecyclerView rclListVideo = ViewBindings.findChildViewById(rootView, id);
      if (rclListVideo == null) {
        break missingId;
      }

      id = R.id.toolbar;
      LinearLayout toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.txt_convert;
      TextView txtConvert = ViewBindings.findChildViewById(rootView, id);
      if (txtConvert == null) {
        break missingId;
      }

      // Fails with ClassCastException if the layout root is not a ConstraintLayout; this cast is
      // reached only after every lookup succeeds.
      return new ActivityConvertVideoListBinding((ConstraintLayout) rootView, cstMeta, imgBack,
          lblNoVideo, rclListVideo, toolbar, txtConvert);
    }
    // Resolves the numeric id into its resource name so the message is readable. For example, the
    // name ends in id/txt_convert when only the last lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
