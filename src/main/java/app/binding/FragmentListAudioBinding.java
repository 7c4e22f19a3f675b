/*
 * Gives typed access to the views of fragment_list_audio. bind looks up each required child by id
 * under the given root, and when all are found it wraps them, with the root, in a new instance
 * whose final fields the fragment reads. A missing child stops the lookup at that child and throws
 * with its resource name. So a layout change that drops or renames one of these ids fails at bind
 * time, not with a null later. The root itself must be a LinearLayout, because bind casts it.
 */
package app.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyrovia.videotomp3convert.R;

import cyletra.codebase.customviews.ads.BannerNativeContainerLayout;

/**
 * Bindings of fragment_list_audio (AudioListFragment). Only bind is offered; the fragment inflates
 * the layout itself.
 */
public final class FragmentListAudioBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText edtSearch;

  @NonNull
  public final ImageView imgClear;

  @NonNull
  public final ImageView imgSearch;

  @NonNull
  public final BannerNativeContainerLayout layoutBannerNative;

  @NonNull
  public final TextView layoutEmpty;

  @NonNull
  public final ProgressBar loadingBar;

  @NonNull
  public final RecyclerView recyclerView;

  private FragmentListAudioBinding(@NonNull LinearLayout rootView,
      @NonNull EditText edtSearch,
      @NonNull ImageView imgClear,
      @NonNull ImageView imgSearch,
      @NonNull BannerNativeContainerLayout layoutBannerNative,
      @NonNull TextView layoutEmpty,
      @NonNull ProgressBar loadingBar,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.edtSearch = edtSearch;
    this.imgClear = imgClear;
    this.imgSearch = imgSearch;
    this.layoutBannerNative = layoutBannerNative;
    this.layoutEmpty = layoutEmpty;
    this.loadingBar = loadingBar;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentListAudioBinding bind(@NonNull View rootView) {
    int id;
    // On the first missing child, break skips to the throw with id naming it.
    missingId: {
      id = R.id.edt_search;
      // findChildViewById searches the views below rootView, not rootView itself. The assignment
      // casts the result, so a view of another type fails with ClassCastException.
      EditText edtSearch = ViewBindings.findChildViewById(rootView, id);
      if (edtSearch == null) {
        break missingId;
      }

      id = R.id.img_clear;
      ImageView imgClear = ViewBindings.findChildViewById(rootView, id);
      if (imgClear == null) {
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

      id = R.id.layout_empty;
      TextView layoutEmpty = ViewBindings.findChildViewById(rootView, id);
      if (layoutEmpty == null) {
        break missingId;
      }

      id = R.id.loading_bar;
      ProgressBar loadingBar = ViewBindings.findChildViewById(rootView, id);
      if (loadingBar == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // Reached only when all seven lookups found a view.
      return new FragmentListAudioBinding((LinearLayout) rootView, edtSearch, imgClear, imgSearch, layoutBannerNative, layoutEmpty, loadingBar, recyclerView);
    }
    // If the layout had no recycler_view, the first six lookups would succeed, the seventh would
    // break, and getResourceName would give the full name ending in id/recycler_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
