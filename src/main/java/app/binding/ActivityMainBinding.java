/*
 * Exposes the required views of the activity_main layout as typed fields over a RelativeLayout
 * root: ten child views looked up by ID, plus the root itself as rootLayout. The two inflate
 * overloads inflate that layout and hand the root to bind. bind checks each ID in turn and either
 * constructs the binding or throws with the name of the first missing view. rootLayout and getRoot
 * return the same object.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyrovia.videotomp3convert.R;

import cyletra.codebase.customviews.ads.BannerNativeContainerLayout;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Same object as rootView, taken from the bind argument rather than looked up by ID.
   */
  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final LinearLayout convert;

  @NonNull
  public final ConstraintLayout created;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ImageView imgConverting;

  @NonNull
  public final BannerNativeContainerLayout layoutBannerNative;

  @NonNull
  public final LinearLayout lblAudioCutter;

  @NonNull
  public final ImageView setting;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView txtMyFiles;

  @NonNull
  public final TextView txtQuantityFiles;

  /**
   * Private; bind is the only caller and passes the root twice, once as rootView and once as
   * rootLayout.
   */
  private ActivityMainBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout rootLayout, @NonNull LinearLayout convert,
      @NonNull ConstraintLayout created, @NonNull ImageView imageView,
      @NonNull ImageView imgConverting, @NonNull BannerNativeContainerLayout layoutBannerNative,
      @NonNull LinearLayout lblAudioCutter, @NonNull ImageView setting, @NonNull TextView tvTitle,
      @NonNull TextView txtMyFiles, @NonNull TextView txtQuantityFiles) {
    this.rootView = rootView;
    this.rootLayout = rootLayout;
    this.convert = convert;
    this.created = created;
    this.imageView = imageView;
    this.imgConverting = imgConverting;
    this.layoutBannerNative = layoutBannerNative;
    this.lblAudioCutter = lblAudioCutter;
    this.setting = setting;
    this.tvTitle = tvTitle;
    this.txtMyFiles = txtMyFiles;
    this.txtQuantityFiles = txtQuantityFiles;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent never reaches the inflater; a true value is served by addView, which needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its ID.
    int id;
    missingId: {
      // This cast runs before any lookup, so a root that is not a RelativeLayout fails here with
      // ClassCastException even if all the child views exist.
      RelativeLayout rootLayout = (RelativeLayout) rootView;

      id = R.id.convert;
      // Each lookup searches rootView's descendants and yields null when the ID is absent, which
      // triggers the break.
      LinearLayout convert = ViewBindings.findChildViewById(rootView, id);
      if (convert == null) {
        break missingId;
      }

      id = R.id.created;
      ConstraintLayout created = ViewBindings.findChildViewById(rootView, id);
      if (created == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.img_converting;
      ImageView imgConverting = ViewBindings.findChildViewById(rootView, id);
      if (imgConverting == null) {
        break missingId;
      }

      id = R.id.layout_banner_native;
      BannerNativeContainerLayout layoutBannerNative = ViewBindings.findChildViewById(rootView, id);
      if (layoutBannerNative == null) {
        break missingId;
      }

      id = R.id.lbl_audio_cutter;
      LinearLayout lblAudioCutter = ViewBindings.findChildViewById(rootView, id);
      if (lblAudioCutter == null) {
        break missingId;
      }

      id = R.id.setting;
      ImageView setting = ViewBindings.findChildViewById(rootView, id);
      if (setting == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.txt_my_files;
      TextView txtMyFiles = ViewBindings.findChildViewById(rootView, id);
      if (txtMyFiles == null) {
        break missingId;
      }

      id = R.id.txt_quantity_files;
      TextView txtQuantityFiles = ViewBindings.findChildViewById(rootView, id);
      if (txtQuantityFiles == null) {
        break missingId;
      }

      // This second cast always succeeds, because the cast to rootLayout has already proved the
      // type.
      return new ActivityMainBinding((RelativeLayout) rootView, rootLayout, convert, created,
          imageView, imgConverting, layoutBannerNative, lblAudioCutter, setting, tvTitle,
          txtMyFiles, txtQuantityFiles);
    }
    // Example: if convert and created exist but imageView does not, id is R.id.imageView here and
    // the message ends with its name. img_converting and the later views are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
