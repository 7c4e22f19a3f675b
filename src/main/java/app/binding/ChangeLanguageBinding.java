/*
 * Binds the activity_change_language layout, rooted in a LinearLayoutCompat, to six typed final
 * views, one of them a BannerNativeContainerLayout. inflate builds the tree and passes its root to
 * bind. bind finds each child by id in order, then builds the binding through the private
 * constructor or throws a NullPointerException naming the first missing id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyrovia.videotomp3convert.R;

import cyletra.codebase.customviews.ads.BannerNativeContainerLayout;

public final class ChangeLanguageBinding implements ViewBinding {
   /**
    * Distinct from layoutToolbarParent, which is also a LinearLayoutCompat but is a child found by
    * id; getRoot returns this one.
    */
   private final LinearLayoutCompat rootView;

   public final AppCompatImageView ivLeft;

   public final AppCompatImageView ivRight;

   public final BannerNativeContainerLayout layoutBannerNative;

   public final LinearLayoutCompat layoutToolbarParent;

   public final RecyclerView rvLanguage;

   public final AppCompatTextView tvTitle;

   private ChangeLanguageBinding(LinearLayoutCompat rootView,
       AppCompatImageView ivLeft, AppCompatImageView ivRight,
       BannerNativeContainerLayout layoutBannerNative,
       LinearLayoutCompat layoutToolbarParent, RecyclerView rvLanguage,
       AppCompatTextView tvTitle) {
     this.rootView = rootView;
     this.ivLeft = ivLeft;
     this.ivRight = ivRight;
     this.layoutBannerNative = layoutBannerNative;
     this.layoutToolbarParent = layoutToolbarParent;
     this.rvLanguage = rvLanguage;
     this.tvTitle = tvTitle;
  }

  @Override
  public LinearLayoutCompat getRoot() {
     return rootView;
  }

  public static ChangeLanguageBinding inflate(LayoutInflater inflater) {
     return inflate(inflater, null, false);
  }

  public static ChangeLanguageBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
     // The parent is passed only for LayoutParams. Attaching happens below, so the inflated root,
     // not the parent, reaches bind.
     View root = inflater.inflate(R.layout.activity_change_language, parent, false);
     // A null parent with attachToParent true throws at addView.
     if (attachToParent) {
        parent.addView(root);
     }
     return bind(root);
  }

  public static ChangeLanguageBinding bind(View rootView) {
     // Leaves the block with the id of the first missing view.
     int id;
     missingId: {
       // ivLeft and ivRight share a type, so their order in the constructor call matters: a swap
       // compiles and binds each field to the other view.
       id = R.id.iv_left;
       AppCompatImageView ivLeft = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
       if (ivLeft == null) {
         break missingId;
       }

       id = R.id.iv_right;
       AppCompatImageView ivRight = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
       if (ivRight == null) {
         break missingId;
       }

       id = R.id.layout_banner_native;
       // BannerNativeContainerLayout must be the class named in the XML for this cast to pass;
       // otherwise a ClassCastException arises rather than the missing-view exception.
       BannerNativeContainerLayout layoutBannerNative = (BannerNativeContainerLayout) ViewBindings.findChildViewById(rootView, id);
       if (layoutBannerNative == null) {
         break missingId;
       }

       id = R.id.layout_toolbar_parent;
       LinearLayoutCompat layoutToolbarParent = (LinearLayoutCompat) ViewBindings.findChildViewById(rootView, id);
       if (layoutToolbarParent == null) {
         break missingId;
       }

       id = R.id.rv_language;
       RecyclerView rvLanguage = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
       if (rvLanguage == null) {
         break missingId;
       }

       id = R.id.tv_title;
       AppCompatTextView tvTitle = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
       if (tvTitle == null) {
         break missingId;
       }

       // Reached only when all six lookups succeed. The root cast throws ClassCastException if the
       // root is not a LinearLayoutCompat.
       return new ChangeLanguageBinding((LinearLayoutCompat) rootView, ivLeft, ivRight,
           layoutBannerNative, layoutToolbarParent, rvLanguage, tvTitle);
     }
     // id still holds the lookup that failed. For example, a missing rv_language yields its full
     // resource name ending in :id/rv_language.
     String missingId = rootView.getResources().getResourceName(id);
     throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
