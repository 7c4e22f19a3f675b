/*
 * Gives typed access to twenty-two required views inside a layout whose root is a RelativeLayout.
 * The two inflate overloads build the tree from activity_setting and pass its root to bind; bind
 * may also be called directly on a tree built elsewhere. bind searches the root's descendants for
 * each id in the fixed order written and leaves at the first absent one with a
 * NullPointerException naming it. Only when all twenty-two exist does it construct the object
 * through the private constructor. The fields are final, so each keeps the reference found at bind
 * time even if the tree changes later.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyrovia.videotomp3convert.R;

import cyletra.codebase.customviews.ads.BannerNativeContainerLayout;

public final class SettingBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot(), which returns it typed as RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout backMore;

  @NonNull
  public final LinearLayout changeLanguage;

  @NonNull
  public final LinearLayout euConsent;

  @NonNull
  public final ImageView imgArrowMusic;

  @NonNull
  public final ImageView imgArrowNtf;

  @NonNull
  public final ImageView imgArrowUndoRingtone;

  @NonNull
  public final ImageView imgBack;

  @NonNull
  public final ImageView imgCurrentMusic;

  @NonNull
  public final ImageView imgCurrentNtf;

  @NonNull
  public final ImageView imgUndoRingtone;

  @NonNull
  public final BannerNativeContainerLayout layoutBannerNative;

  @NonNull
  public final TextView lblCurrentMusic;

  @NonNull
  public final TextView lblCurrentNtf;

  /**
   * Typed as RelativeLayout, like lblRingtone and lblUndoRingtone, so the views under those three
   * ids must be RelativeLayouts, while the other lbl fields must be TextViews.
   */
  @NonNull
  public final RelativeLayout lblNtf;

  @NonNull
  public final RelativeLayout lblRingtone;

  @NonNull
  public final TextView lblTextCurrentNtf;

  @NonNull
  public final TextView lblTextCurrentRt;

  @NonNull
  public final RelativeLayout lblUndoRingtone;

  /**
   * Declared as a plain View, so any view class under R.id.line_consent passes the type check in
   * bind.
   */
  @NonNull
  public final View lineConsent;

  @NonNull
  public final LinearLayout privacy;

  @NonNull
  public final LinearLayout rateApp;

  @NonNull
  public final LinearLayout share;

  /**
   * Private, so the only path to an instance is bind, which passes the cast root and twenty-two
   * non-null children in this parameter order.
   */
  private SettingBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout backMore,
      @NonNull LinearLayout changeLanguage, @NonNull LinearLayout euConsent,
      @NonNull ImageView imgArrowMusic, @NonNull ImageView imgArrowNtf,
      @NonNull ImageView imgArrowUndoRingtone, @NonNull ImageView imgBack,
      @NonNull ImageView imgCurrentMusic, @NonNull ImageView imgCurrentNtf,
      @NonNull ImageView imgUndoRingtone, @NonNull BannerNativeContainerLayout layoutBannerNative,
      @NonNull TextView lblCurrentMusic, @NonNull TextView lblCurrentNtf,
      @NonNull RelativeLayout lblNtf, @NonNull RelativeLayout lblRingtone,
      @NonNull TextView lblTextCurrentNtf, @NonNull TextView lblTextCurrentRt,
      @NonNull RelativeLayout lblUndoRingtone, @NonNull View lineConsent,
      @NonNull LinearLayout privacy, @NonNull LinearLayout rateApp, @NonNull LinearLayout share) {
    this.rootView = rootView;
    this.backMore = backMore;
    this.changeLanguage = changeLanguage;
    this.euConsent = euConsent;
    this.imgArrowMusic = imgArrowMusic;
    this.imgArrowNtf = imgArrowNtf;
    this.imgArrowUndoRingtone = imgArrowUndoRingtone;
    this.imgBack = imgBack;
    this.imgCurrentMusic = imgCurrentMusic;
    this.imgCurrentNtf = imgCurrentNtf;
    this.imgUndoRingtone = imgUndoRingtone;
    this.layoutBannerNative = layoutBannerNative;
    this.lblCurrentMusic = lblCurrentMusic;
    this.lblCurrentNtf = lblCurrentNtf;
    this.lblNtf = lblNtf;
    this.lblRingtone = lblRingtone;
    this.lblTextCurrentNtf = lblTextCurrentNtf;
    this.lblTextCurrentRt = lblTextCurrentRt;
    this.lblUndoRingtone = lblUndoRingtone;
    this.lineConsent = lineConsent;
    this.privacy = privacy;
    this.rateApp = rateApp;
    this.share = share;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater creates no LayoutParams for the root and attaches nothing,
    // so the caller places getRoot() where it is needed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // false is passed so that the inflater returns the layout's own root, not the parent, which
    // bind needs; a non-null parent still lends its LayoutParams type to the root.
    View root = inflater.inflate(R.layout.activity_setting, parent, false);
    // A true flag with a null parent throws NullPointerException at addView, so callers that
    // attach must supply the parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.back_more;
      // A view of another class under back_more throws ClassCastException at this assignment,
      // because the generic lookup result is cast to LinearLayout here.
      LinearLayout backMore = ViewBindings.findChildViewById(rootView, id);
      if (backMore == null) {
        break missingId;
      }

      id = R.id.change_language;
      LinearLayout changeLanguage = ViewBindings.findChildViewById(rootView, id);
      if (changeLanguage == null) {
        break missingId;
      }

      id = R.id.eu_consent;
      LinearLayout euConsent = ViewBindings.findChildViewById(rootView, id);
      if (euConsent == null) {
        break missingId;
      }

      id = R.id.img_arrow_music;
      ImageView imgArrowMusic = ViewBindings.findChildViewById(rootView, id);
      if (imgArrowMusic == null) {
        break missingId;
      }

      id = R.id.img_arrow_ntf;
      ImageView imgArrowNtf = ViewBindings.findChildViewById(rootView, id);
      if (imgArrowNtf == null) {
        break missingId;
      }

      id = R.id.img_arrow_undo_ringtone;
      ImageView imgArrowUndoRingtone = ViewBindings.findChildViewById(rootView, id);
      if (imgArrowUndoRingtone == null) {
        break missingId;
      }

      id = R.id.img_back;
      ImageView imgBack = ViewBindings.findChildViewById(rootView, id);
      if (imgBack == null) {
        break missingId;
      }

      id = R.id.img_current_music;
      ImageView imgCurrentMusic = ViewBindings.findChildViewById(rootView, id);
      if (imgCurrentMusic == null) {
        break missingId;
      }

      id = R.id.img_current_ntf;
      ImageView imgCurrentNtf = ViewBindings.findChildViewById(rootView, id);
      if (imgCurrentNtf == null) {
        break missingId;
      }

      id = R.id.img_undo_ringtone;
      ImageView imgUndoRingtone = ViewBindings.findChildViewById(rootView, id);
      if (imgUndoRingtone == null) {
        break missingId;
      }

      // The search covers only the descendants of this rootView, so the same id used in other
      // layouts does not interfere with this lookup.
      id = R.id.layout_banner_native;
      BannerNativeContainerLayout layoutBannerNative = ViewBindings.findChildViewById(rootView, id);
      if (layoutBannerNative == null) {
        break missingId;
      }

      id = R.id.lbl_current_music;
      TextView lblCurrentMusic = ViewBindings.findChildViewById(rootView, id);
      if (lblCurrentMusic == null) {
        break missingId;
      }

      id = R.id.lbl_current_ntf;
      TextView lblCurrentNtf = ViewBindings.findChildViewById(rootView, id);
      if (lblCurrentNtf == null) {
        break missingId;
      }

      id = R.id.lbl_ntf;
      RelativeLayout lblNtf = ViewBindings.findChildViewById(rootView, id);
      if (lblNtf == null) {
        break missingId;
      }

      id = R.id.lbl_ringtone;
      RelativeLayout lblRingtone = ViewBindings.findChildViewById(rootView, id);
      if (lblRingtone == null) {
        break missingId;
      }

      id = R.id.lbl_text_current_ntf;
      TextView lblTextCurrentNtf = ViewBindings.findChildViewById(rootView, id);
      if (lblTextCurrentNtf == null) {
        break missingId;
      }

      id = R.id.lbl_text_current_rt;
      TextView lblTextCurrentRt = ViewBindings.findChildViewById(rootView, id);
      if (lblTextCurrentRt == null) {
        break missingId;
      }

      id = R.id.lbl_undo_ringtone;
      RelativeLayout lblUndoRingtone = ViewBindings.findChildViewById(rootView, id);
      if (lblUndoRingtone == null) {
        break missingId;
      }

      id = R.id.line_consent;
      // Typed as View, so unlike the other lookups here, this one can fail only because the view
      // is absent, never because of its class.
      View lineConsent = ViewBindings.findChildViewById(rootView, id);
      if (lineConsent == null) {
        break missingId;
      }

      id = R.id.privacy;
      LinearLayout privacy = ViewBindings.findChildViewById(rootView, id);
      if (privacy == null) {
        break missingId;
      }

      id = R.id.rate_app;
      LinearLayout rateApp = ViewBindings.findChildViewById(rootView, id);
      if (rateApp == null) {
        break missingId;
      }

      id = R.id.share;
      LinearLayout share = ViewBindings.findChildViewById(rootView, id);
      if (share == null) {
        break missingId;
      }

      // Every lookup has succeeded by this point; the root cast throws ClassCastException if the
      // layout's root is not a RelativeLayout.
      return new SettingBinding((RelativeLayout) rootView, backMore, changeLanguage, euConsent,
          imgArrowMusic, imgArrowNtf, imgArrowUndoRingtone, imgBack, imgCurrentMusic, imgCurrentNtf,
          imgUndoRingtone, layoutBannerNative, lblCurrentMusic, lblCurrentNtf, lblNtf, lblRingtone,
          lblTextCurrentNtf, lblTextCurrentRt, lblUndoRingtone, lineConsent, privacy, rateApp,
          share);
    }
    // For example, with back_more through rate_app present and share absent, the last lookup
    // breaks with id equal to R.id.share, so the message gives share's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
