/*
 * Attaches typed references to three required descendants of a LinearLayoutCompat root: an image
 * view, a BannerNativeContainerLayout and a text view. bind looks each one up by id in the order
 * written and throws at the first one that is absent. Otherwise it builds the object through the
 * private constructor, which nothing else can call.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;
import com.cyrovia.videotomp3convert.R;

import cyletra.codebase.customviews.ads.BannerNativeContainerLayout;

public final class PathItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final AppCompatImageView ivCancel;

  @NonNull
  public final BannerNativeContainerLayout layoutBannerNative;

  @NonNull
  public final MaterialTextView tvPath;

  private PathItemBinding(@NonNull LinearLayoutCompat rootView, @NonNull AppCompatImageView ivCancel,
      @NonNull BannerNativeContainerLayout layoutBannerNative, @NonNull MaterialTextView tvPath) {
    this.rootView = rootView;
    this.ivCancel = ivCancel;
    this.layoutBannerNative = layoutBannerNative;
    this.tvPath = tvPath;
  }

  /**
   * Returns the exact view passed to bind, already cast to LinearLayoutCompat when the instance
   * was built.
   */
  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static PathItemBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.iv_cancel;
      AppCompatImageView ivCancel = ViewBindings.findChildViewById(rootView, id);
      if (ivCancel == null) {
        break missingId;
      }

      id = R.id.layout_banner_native;
      // The declared type is the custom container class, so a different view class under
      // layout_banner_native fails with ClassCastException rather than the missing-view exception.
      BannerNativeContainerLayout layoutBannerNative = ViewBindings.findChildViewById(rootView, id);
      if (layoutBannerNative == null) {
        break missingId;
      }

      id = R.id.tv_path;
      MaterialTextView tvPath = ViewBindings.findChildViewById(rootView, id);
      if (tvPath == null) {
        break missingId;
      }

      return new PathItemBinding((LinearLayoutCompat) rootView, ivCancel, layoutBannerNative,
          tvPath);
    }
    // getResourceName yields the id in its full package:type/entry form, which the message then
    // carries.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
