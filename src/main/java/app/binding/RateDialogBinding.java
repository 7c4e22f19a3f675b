/*
 * Maps a view tree rooted in a LinearLayout onto eight typed fields: two LinearLayouts, two
 * ImageViews, three TextViews and a RatingView. bind searches the root's descendants for each id
 * in the order written. It stops at the first id not found and throws a NullPointerException that
 * names it. Only when all eight exist does it call the private constructor, so callers pass a view
 * they have already inflated and can rely on every public field being non-null.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyrovia.videotomp3convert.R;
import com.cyrovia.videotomp3convert.customview.RatingView;

public final class RateDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as a LinearLayout, so the view under R.id.cancel must be a LinearLayout or a subclass
   * for the assignment in bind to pass.
   */
  @NonNull
  public final LinearLayout cancel;

  @NonNull
  public final ImageView imgArrow;

  @NonNull
  public final ImageView imgTop;

  @NonNull
  public final TextView lblRate;

  @NonNull
  public final LinearLayout rate;

  /**
   * Typed with the app's RatingView class, so the view under R.id.rating_bar must be that class or
   * a subclass of it.
   */
  @NonNull
  public final RatingView ratingBar;

  @NonNull
  public final TextView txtContent;

  @NonNull
  public final TextView txtNote;

  private RateDialogBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout cancel,
      @NonNull ImageView imgArrow, @NonNull ImageView imgTop, @NonNull TextView lblRate,
      @NonNull LinearLayout rate, @NonNull RatingView ratingBar, @NonNull TextView txtContent,
      @NonNull TextView txtNote) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.imgArrow = imgArrow;
    this.imgTop = imgTop;
    this.lblRate = lblRate;
    this.rate = rate;
    this.ratingBar = ratingBar;
    this.txtContent = txtContent;
    this.txtNote = txtNote;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RateDialogBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      // Checked first, so when cancel is absent the error names it, no matter which other views
      // are also absent.
      id = R.id.cancel;
      LinearLayout cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.img_arrow;
      ImageView imgArrow = ViewBindings.findChildViewById(rootView, id);
      if (imgArrow == null) {
        break missingId;
      }

      id = R.id.img_top;
      ImageView imgTop = ViewBindings.findChildViewById(rootView, id);
      if (imgTop == null) {
        break missingId;
      }

      id = R.id.lbl_rate;
      TextView lblRate = ViewBindings.findChildViewById(rootView, id);
      if (lblRate == null) {
        break missingId;
      }

      id = R.id.rate;
      LinearLayout rate = ViewBindings.findChildViewById(rootView, id);
      if (rate == null) {
        break missingId;
      }

      id = R.id.rating_bar;
      RatingView ratingBar = ViewBindings.findChildViewById(rootView, id);
      if (ratingBar == null) {
        break missingId;
      }

      id = R.id.txt_content;
      TextView txtContent = ViewBindings.findChildViewById(rootView, id);
      if (txtContent == null) {
        break missingId;
      }

      id = R.id.txt_note;
      TextView txtNote = ViewBindings.findChildViewById(rootView, id);
      if (txtNote == null) {
        break missingId;
      }

      // The cast to LinearLayout runs only after all eight lookups pass; a root of another type
      // throws ClassCastException here.
      return new RateDialogBinding((LinearLayout) rootView, cancel, imgArrow, imgTop, lblRate, rate,
          ratingBar, txtContent, txtNote);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
