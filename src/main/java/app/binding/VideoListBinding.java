/*
 * Exposes twelve required views of a LinearLayout-rooted tree as typed final fields. inflate
 * builds the tree from activity_video_list, optionally adds it to a parent, and passes the root to
 * bind; bind can also be used on a tree inflated elsewhere. bind looks up each id in the order
 * written and reports the first absent one by name through a NullPointerException. It reaches the
 * private constructor only when all twelve are present, so no public field of an instance is null.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyrovia.videotomp3convert.R;

public final class VideoListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView backVideoList;

  /**
   * Typed as TextView, so the view under R.id.btn_next may be any TextView, including a Button,
   * which extends TextView.
   */
  @NonNull
  public final TextView btnNext;

  /**
   * Both control and infoSelect are typed as ConstraintLayout; a different layout class under
   * either id fails the cast in bind.
   */
  @NonNull
  public final ConstraintLayout control;

  @NonNull
  public final FrameLayout frlFolder;

  @NonNull
  public final FrameLayout frlVideo;

  @NonNull
  public final ImageView imgAddVideo;

  @NonNull
  public final ImageView imgSearch;

  @NonNull
  public final ConstraintLayout infoSelect;

  @NonNull
  public final TextView lblTitle;

  @NonNull
  public final ImageView selectVideos;

  @NonNull
  public final TextView txtQuantityVideo;

  /**
   * Declared as EditText, so the view under R.id.txt_search must be an EditText or a subclass of
   * it.
   */
  @NonNull
  public final EditText txtSearch;

  private VideoListBinding(@NonNull LinearLayout rootView, @NonNull ImageView backVideoList,
      @NonNull TextView btnNext, @NonNull ConstraintLayout control, @NonNull FrameLayout frlFolder,
      @NonNull FrameLayout frlVideo, @NonNull ImageView imgAddVideo, @NonNull ImageView imgSearch,
      @NonNull ConstraintLayout infoSelect, @NonNull TextView lblTitle,
      @NonNull ImageView selectVideos, @NonNull TextView txtQuantityVideo,
      @NonNull EditText txtSearch) {
    this.rootView = rootView;
    this.backVideoList = backVideoList;
    this.btnNext = btnNext;
    this.control = control;
    this.frlFolder = frlFolder;
    this.frlVideo = frlVideo;
    this.imgAddVideo = imgAddVideo;
    this.imgSearch = imgSearch;
    this.infoSelect = infoSelect;
    this.lblTitle = lblTitle;
    this.selectVideos = selectVideos;
    this.txtQuantityVideo = txtQuantityVideo;
    this.txtSearch = txtSearch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoListBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, no LayoutParams are made for the root and nothing is attached; the caller
    // places getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and calling addView below keeps the returned view the layout's own root
    // even when attaching, which is what bind needs.
    View root = inflater.inflate(R.layout.activity_video_list, parent, false);
    // When attachToParent is true, parent must not be null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoListBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.back_video_list;
      ImageView backVideoList = ViewBindings.findChildViewById(rootView, id);
      if (backVideoList == null) {
        break missingId;
      }

      id = R.id.btn_next;
      TextView btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.control;
      ConstraintLayout control = ViewBindings.findChildViewById(rootView, id);
      if (control == null) {
        break missingId;
      }

      id = R.id.frl_folder;
      FrameLayout frlFolder = ViewBindings.findChildViewById(rootView, id);
      if (frlFolder == null) {
        break missingId;
      }

      id = R.id.frl_video;
      FrameLayout frlVideo = ViewBindings.findChildViewById(rootView, id);
      if (frlVideo == null) {
        break missingId;
      }

      id = R.id.img_add_video;
      ImageView imgAddVideo = ViewBindings.findChildViewById(rootView, id);
      if (imgAddVideo == null) {
        break missingId;
      }

      id = R.id.img_search;
      ImageView imgSearch = ViewBindings.findChildViewById(rootView, id);
      if (imgSearch == null) {
        break missingId;
      }

      id = R.id.info_select;
      ConstraintLayout infoSelect = ViewBindings.findChildViewById(rootView, id);
      if (infoSelect == null) {
        break missingId;
      }

      id = R.id.lbl_title;
      TextView lblTitle = ViewBindings.findChildViewById(rootView, id);
      if (lblTitle == null) {
        break missingId;
      }

      id = R.id.select_videos;
      ImageView selectVideos = ViewBindings.findChildViewById(rootView, id);
      if (selectVideos == null) {
        break missingId;
      }

      id = R.id.txt_quantity_video;
      TextView txtQuantityVideo = ViewBindings.findChildViewById(rootView, id);
      if (txtQuantityVideo == null) {
        break missingId;
      }

      // If txt_search alone is absent, all eleven earlier lookups succeed and the break comes at
      // this last step, so the message names txt_search.
      id = R.id.txt_search;
      EditText txtSearch = ViewBindings.findChildViewById(rootView, id);
      if (txtSearch == null) {
        break missingId;
      }

      // The cast to LinearLayout follows all twelve lookups; a root of another class throws
      // ClassCastException instead of the missing-view exception.
      return new VideoListBinding((LinearLayout) rootView, backVideoList, btnNext, control,
          frlFolder, frlVideo, imgAddVideo, imgSearch, infoSelect, lblTitle, selectVideos,
          txtQuantityVideo, txtSearch);
    }
    // Reached only through a break, with id holding the lookup that failed; getResourceName gives
    // its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
