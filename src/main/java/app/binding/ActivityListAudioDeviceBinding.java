/*
 * Holds the six required views of the activity_list_audio_device layout as typed fields over a
 * LinearLayout root. inflate inflates the layout and passes the root to bind. bind checks each
 * child in a fixed order and throws for the first one that is absent, so any returned binding has
 * all its fields set.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyrovia.videotomp3convert.R;

public final class ActivityListAudioDeviceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout frlAudio;

  @NonNull
  public final FrameLayout frlFolder;

  @NonNull
  public final ImageView imgBack;

  /**
   * Bound as a FrameLayout, so the view with this ID in the layout must be a FrameLayout or a
   * subclass of it.
   */
  @NonNull
  public final FrameLayout lblOpenAudioOther;

  @NonNull
  public final TextView lblTitle;

  @NonNull
  public final RelativeLayout toolbar;

  /**
   * Called only from bind, with every lookup already checked non-null.
   */
  private ActivityListAudioDeviceBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout frlAudio, @NonNull FrameLayout frlFolder, @NonNull ImageView imgBack,
      @NonNull FrameLayout lblOpenAudioOther, @NonNull TextView lblTitle,
      @NonNull RelativeLayout toolbar) {
    this.rootView = rootView;
    this.frlAudio = frlAudio;
    this.frlFolder = frlFolder;
    this.imgBack = imgBack;
    this.lblOpenAudioOther = lblOpenAudioOther;
    this.lblTitle = lblTitle;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityListAudioDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityListAudioDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build the root's layout params for it, while attaching is
    // left to addView below. parent must not be null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_list_audio_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityListAudioDeviceBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its ID.
    int id;
    // Breaking out of this labeled block skips the return and falls through to the throw.
    missingId: {
      id = R.id.frl_audio;
      // The generic lookup is cast to the declared type at this assignment, so a view of the wrong
      // class fails with ClassCastException, not with the missing-view exception.
      FrameLayout frlAudio = ViewBindings.findChildViewById(rootView, id);
      if (frlAudio == null) {
        break missingId;
      }

      id = R.id.frl_folder;
      FrameLayout frlFolder = ViewBindings.findChildViewById(rootView, id);
      if (frlFolder == null) {
        break missingId;
      }

      id = R.id.img_back;
      ImageView imgBack = ViewBindings.findChildViewById(rootView, id);
      if (imgBack == null) {
        break missingId;
      }

      id = R.id.lbl_open_audio_other;
      FrameLayout lblOpenAudioOther = ViewBindings.findChildViewById(rootView, id);
      if (lblOpenAudioOther == null) {
        break missingId;
      }

      id = R.id.lbl_title;
      TextView lblTitle = ViewBindings.findChildViewById(rootView, id);
      if (lblTitle == null) {
        break missingId;
      }

      id = R.id.toolbar;
      RelativeLayout toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root cast requires the layout root to be a LinearLayout.
      return new ActivityListAudioDeviceBinding((LinearLayout) rootView, frlAudio, frlFolder,
          imgBack, lblOpenAudioOther, lblTitle, toolbar);
    }
    // id still holds the ID that failed, and its resource name goes into the message. For example,
    // it is R.id.lbl_title if frl_audio through lbl_open_audio_other were all found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
