/*
 * Binds an already inflated view tree whose root is a LinearLayoutCompat to seven typed fields.
 * bind is the only factory. It finds five required descendants by id, reuses the root itself as
 * container, and only then builds the object through the private constructor. If the root is of
 * any other type, the casts throw ClassCastException.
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

public final class ContentDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final AppCompatImageView ivCancel;

  @NonNull
  public final AppCompatImageView ivDone;

  @NonNull
  public final BannerNativeContainerLayout layoutBannerNative;

  /**
   * Refers to the same object as rootView, since bind passes the root for both, so container and
   * getRoot() are interchangeable.
   */
  @NonNull
  public final LinearLayoutCompat container;

  @NonNull
  public final MaterialTextView tvContent;

  @NonNull
  public final MaterialTextView tvTitle;

  private ContentDialogBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull AppCompatImageView ivCancel, @NonNull AppCompatImageView ivDone,
      @NonNull BannerNativeContainerLayout layoutBannerNative, @NonNull LinearLayoutCompat container,
      @NonNull MaterialTextView tvContent, @NonNull MaterialTextView tvTitle) {
    this.rootView = rootView;
    this.ivCancel = ivCancel;
    this.ivDone = ivDone;
    this.layoutBannerNative = layoutBannerNative;
    this.container = container;
    this.tvContent = tvContent;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentDialogBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.iv_cancel;
      // findChildViewById is generic, so if the view under this id is not an AppCompatImageView,
      // this assignment throws ClassCastException instead of breaking out.
      AppCompatImageView ivCancel = ViewBindings.findChildViewById(rootView, id);
      if (ivCancel == null) {
        break missingId;
      }

      id = R.id.iv_done;
      AppCompatImageView ivDone = ViewBindings.findChildViewById(rootView, id);
      if (ivDone == null) {
        break missingId;
      }

      id = R.id.layout_banner_native;
      BannerNativeContainerLayout layoutBannerNative = ViewBindings.findChildViewById(rootView, id);
      if (layoutBannerNative == null) {
        break missingId;
      }

      // Has no lookup or null check, because the root itself is taken as the container; a root
      // that is not a LinearLayoutCompat throws ClassCastException here, before tv_content is
      // searched.
      LinearLayoutCompat container = (LinearLayoutCompat) rootView;

      id = R.id.tv_content;
      MaterialTextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tv_title;
      MaterialTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new ContentDialogBinding((LinearLayoutCompat) rootView, ivCancel, ivDone,
          layoutBannerNative, container, tvContent, tvTitle);
    }
    // Reached only through a break, with id holding the lookup that returned null; for example, a
    // missing tv_title after the four earlier views were found gives R.id.tv_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
