/*
 * Wraps the inflated activity_convert_video layout so callers get each required child view as a
 * typed, non-null field instead of doing their own ID lookups. Callers use either inflate
 * overload, which inflates the layout and passes the root to bind, or call bind directly on an
 * already inflated view. bind looks up the twelve children one after another. It either builds the
 * instance through the private constructor or throws, so a constructed binding never holds a
 * missing view. The root is kept privately and exposed through getRoot as a RelativeLayout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;
import com.cyrovia.videotomp3convert.R;

import cyletra.codebase.customviews.ads.BannerNativeContainerLayout;

public final class ActivityConvertVideoBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView back;

  @NonNull
  public final ConstraintLayout controlConvertVideo;

  @NonNull
  public final MaterialTextView convertVideo;

  @NonNull
  public final ConstraintLayout cstVideo;

  @NonNull
  public final TextView current;

  @NonNull
  public final ImageView imgPlay;

  @NonNull
  public final BannerNativeContainerLayout layoutBannerNative;

  @NonNull
  public final VideoView playerView;

  @NonNull
  public final SeekBar seekBar;

  @NonNull
  public final FrameLayout selectPart;

  @NonNull
  public final ImageView thumbNail;

  @NonNull
  public final RelativeLayout toolbar;

  /**
   * Private, so instances come only from bind, which has already null-checked every argument.
   */
  private ActivityConvertVideoBinding(@NonNull RelativeLayout rootView, @NonNull ImageView back,
      @NonNull ConstraintLayout controlConvertVideo, @NonNull MaterialTextView convertVideo,
      @NonNull ConstraintLayout cstVideo, @NonNull TextView current, @NonNull ImageView imgPlay,
      @NonNull BannerNativeContainerLayout layoutBannerNative, @NonNull VideoView playerView,
      @NonNull SeekBar seekBar, @NonNull FrameLayout selectPart, @NonNull ImageView thumbNail,
      @NonNull RelativeLayout toolbar) {
    this.rootView = rootView;
    this.back = back;
    this.controlConvertVideo = controlConvertVideo;
    this.convertVideo = convertVideo;
    this.cstVideo = cstVideo;
    this.current = current;
    this.imgPlay = imgPlay;
    this.layoutBannerNative = layoutBannerNative;
    this.playerView = playerView;
    this.seekBar = seekBar;
    this.selectPart = selectPart;
    this.thumbNail = thumbNail;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityConvertVideoBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand with no parent and no attaching, so the caller must add getRoot to a container
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityConvertVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, and attaching is done by addView below. Passing
    // parent only lets the inflater build the root's layout params for it. When attachToParent is
    // true, parent must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.activity_convert_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityConvertVideoBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its ID.
    int id;
    // Any failed lookup breaks out of this labeled block to the error path below; only a full pass
    // reaches the return.
    missingId: {
      id = R.id.back;
      // findChildViewById searches rootView's descendants and returns null when no view has the
      // ID, which is what each null check relies on.
      ImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.control_convert_video;
      ConstraintLayout controlConvertVideo = ViewBindings.findChildViewById(rootView, id);
      if (controlConvertVideo == null) {
        break missingId;
      }

      id = R.id.convert_video;
      MaterialTextView convertVideo = ViewBindings.findChildViewById(rootView, id);
      if (convertVideo == null) {
        break missingId;
      }

      id = R.id.cst_video;
      ConstraintLayout cstVideo = ViewBindings.findChildViewById(rootView, id);
      if (cstVideo == null) {
        break missingId;
      }

      id = R.id.current;
      TextView current = ViewBindings.findChildViewById(rootView, id);
      if (current == null) {
        break missingId;
      }

      id = R.id.img_play;
      ImageView imgPlay = ViewBindings.findChildViewById(rootView, id);
      if (imgPlay == null) {
        break missingId;
      }

      id = R.id.layout_banner_native;
      BannerNativeContainerLayout layoutBannerNative = ViewBindings.findChildViewById(rootView, id);
      if (layoutBannerNative == null) {
        break missingId;
      }

      id = R.id.player_view;
      VideoView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      id = R.id.seek_bar;
      SeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.select_part;
      FrameLayout selectPart = ViewBindings.findChildViewById(rootView, id);
      if (selectPart == null) {
        break missingId;
      }

      id = R.id.thumb_nail;
      ImageView thumbNail = ViewBindings.findChildViewById(rootView, id);
      if (thumbNail == null) {
        break missingId;
      }

      id = R.id.toolbar;
      RelativeLayout toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast needs the layout root to be a RelativeLayout. Any other root type fails here with
      // ClassCastException, and only after all lookups have passed.
      return new ActivityConvertVideoBinding((RelativeLayout) rootView, back, controlConvertVideo,
          convertVideo, cstVideo, current, imgPlay, layoutBannerNative, playerView, seekBar,
          selectPart, thumbNail, toolbar);
    }
    // Example: if every view through player_view is found but seek_bar is not, id still holds
    // R.id.seek_bar. getResourceName turns it into its full name ending in id/seek_bar, and the
    // exception carries that name. Views after it are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
