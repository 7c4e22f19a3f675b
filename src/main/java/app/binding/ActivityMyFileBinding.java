/*
 * Binds the eleven required children of the activity_my_file layout to non-null typed fields, with
 * a RelativeLayout root returned by getRoot. inflate creates the view tree and delegates to bind.
 * bind resolves each ID in a fixed order. On the first absent view it throws a
 * NullPointerException carrying that view's resource name, so a partly bound instance never
 * exists.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyrovia.videotomp3convert.R;

import cyletra.codebase.customviews.ads.BannerNativeContainerLayout;

public final class ActivityMyFileBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView backCreate;

  /**
   * Bound by its CardView type; its layout ID is btn_deleteAll, in mixed case, and must match
   * exactly.
   */
  @NonNull
  public final CardView btnDeleteAll;

  @NonNull
  public final LinearLayout header;

  @NonNull
  public final ImageView icDeleteFile;

  @NonNull
  public final ImageView imgClose;

  @NonNull
  public final ImageView imgSearch;

  @NonNull
  public final BannerNativeContainerLayout layoutBannerNative;

  @NonNull
  public final LinearLayout lblNoSong;

  @NonNull
  public final RecyclerView rclSong;

  @NonNull
  public final RelativeLayout search;

  @NonNull
  public final EditText txtSearch;

  /**
   * Only bind calls this, so every argument has passed its null check.
   */
  private ActivityMyFileBinding(@NonNull RelativeLayout rootView, @NonNull ImageView backCreate,
      @NonNull CardView btnDeleteAll, @NonNull LinearLayout header, @NonNull ImageView icDeleteFile,
      @NonNull ImageView imgClose, @NonNull ImageView imgSearch,
      @NonNull BannerNativeContainerLayout layoutBannerNative, @NonNull LinearLayout lblNoSong,
      @NonNull RecyclerView rclSong, @NonNull RelativeLayout search, @NonNull EditText txtSearch) {
    this.rootView = rootView;
    this.backCreate = backCreate;
    this.btnDeleteAll = btnDeleteAll;
    this.header = header;
    this.icDeleteFile = icDeleteFile;
    this.imgClose = imgClose;
    this.imgSearch = imgSearch;
    this.layoutBannerNative = layoutBannerNative;
    this.lblNoSong = lblNoSong;
    this.rclSong = rclSong;
    this.search = search;
    this.txtSearch = txtSearch;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMyFileBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false).
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMyFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by addView below instead of by the inflater, so bind sees the inflated
    // root itself. parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_my_file, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMyFileBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its ID.
    int id;
    // The block exits either by returning a finished binding or by a break. Code after it runs
    // only on a break, with id naming the failed lookup.
    missingId: {
      id = R.id.back_create;
      ImageView backCreate = ViewBindings.findChildViewById(rootView, id);
      if (backCreate == null) {
        break missingId;
      }

      id = R.id.btn_deleteAll;
      // The generic result is cast to CardView at this assignment. A view of another class under
      // this ID fails with ClassCastException, not with the missing-view exception.
      CardView btnDeleteAll = ViewBindings.findChildViewById(rootView, id);
      if (btnDeleteAll == null) {
        break missingId;
      }

      id = R.id.header;
      LinearLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.ic_delete_file;
      ImageView icDeleteFile = ViewBindings.findChildViewById(rootView, id);
      if (icDeleteFile == null) {
        break missingId;
      }

      id = R.id.img_close;
      ImageView imgClose = ViewBindings.findChildViewById(rootView, id);
      if (imgClose == null) {
        break missingId;
      }

      id = R.id.img_search;
      ImageView imgSearch = ViewBindings.findChildViewById(rootView, id);
      if (imgSearch == null) {
        break missingId;
      }

      id = R.id.layout_banner_native;
      BannerNativeContainerLayout layoutBannerNative = ViewBindings.findChildViewById(rootView, id);
      if (layoutBannerNative == null) {
        break missingId;
      }

      id = R.id.lbl_no_song;
      LinearLayout lblNoSong = ViewBindings.findChildViewById(rootView, id);
      if (lblNoSong == null) {
        break missingId;
      }

      id = R.id.rcl_song;
      RecyclerView rclSong = ViewBindings.findChildViewById(rootView, id);
      if (rclSong == null) {
        break missingId;
      }

      id = R.id.search;
      RelativeLayout search = ViewBindings.findChildViewById(rootView, id);
      if (search == null) {
        break missingId;
      }

      id = R.id.txt_search;
      // txt_search is the last lookup, so the error path reports it only once all ten earlier
      // views have been found.
      EditText txtSearch = ViewBindings.findChildViewById(rootView, id);
      if (txtSearch == null) {
        break missingId;
      }

      // Requires the layout root to be a RelativeLayout, or this fails with ClassCastException.
      return new ActivityMyFileBinding((RelativeLayout) rootView, backCreate, btnDeleteAll, header,
          icDeleteFile, imgClose, imgSearch, layoutBannerNative, lblNoSong, rclSong, search,
          txtSearch);
    }
    // Example: with header missing, id is R.id.header after back_create and btn_deleteAll have
    // succeeded, and the message names header.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
