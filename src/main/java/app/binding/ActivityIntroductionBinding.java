/*
 * Gives typed, non-null access to the seven required views of the activity_introduction layout,
 * whose root is a LinearLayoutCompat. The inflate overloads inflate that layout and delegate to
 * bind. bind looks up each child in turn and calls the private constructor only once all are
 * found. A missing view makes bind throw a NullPointerException naming the first absent ID.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.cyrovia.videotomp3convert.R;
import com.cyrovia.videotomp3convert.customview.DotsIndicatorView;

import cyletra.codebase.customviews.ads.BannerNativeContainerLayout;

public final class ActivityIntroductionBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final DotsIndicatorView dotsIndicator;

  @NonNull
  public final BannerNativeContainerLayout layoutBannerNative;

  @NonNull
  public final AppCompatTextView tvNext;

  @NonNull
  public final AppCompatTextView tvSkip;

  /**
   * Typed as plain View, so only View methods are available without a cast; the same holds for
   * viewRight.
   */
  @NonNull
  public final View viewLeft;

  @NonNull
  public final ViewPager2 viewPager;

  @NonNull
  public final View viewRight;

  private ActivityIntroductionBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull DotsIndicatorView dotsIndicator,
      @NonNull BannerNativeContainerLayout layoutBannerNative, @NonNull AppCompatTextView tvNext,
      @NonNull AppCompatTextView tvSkip, @NonNull View viewLeft, @NonNull ViewPager2 viewPager,
      @NonNull View viewRight) {
    this.rootView = rootView;
    this.dotsIndicator = dotsIndicator;
    this.layoutBannerNative = layoutBannerNative;
    this.tvNext = tvNext;
    this.tvSkip = tvSkip;
    this.viewLeft = viewLeft;
    this.viewPager = viewPager;
    this.viewRight = viewRight;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityIntroductionBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false), so the result is not attached anywhere and the
    // caller must add getRoot.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityIntroductionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; when attaching is asked for, it is the explicit addView below,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_introduction, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityIntroductionBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its ID.
    int id;
    // Each step sets id first, then looks up and null-checks. Keeping this order is what lets the
    // error path report the right ID.
    missingId: {
      id = R.id.dots_indicator;
      DotsIndicatorView dotsIndicator = ViewBindings.findChildViewById(rootView, id);
      if (dotsIndicator == null) {
        break missingId;
      }

      // The IDs here mix styles (layoutBannerNative, viewLeft and viewRight beside dots_indicator
      // and view_pager) and must match the layout exactly as written.
      id = R.id.layoutBannerNative;
      BannerNativeContainerLayout layoutBannerNative = ViewBindings.findChildViewById(rootView, id);
      if (layoutBannerNative == null) {
        break missingId;
      }

      id = R.id.tv_next;
      AppCompatTextView tvNext = ViewBindings.findChildViewById(rootView, id);
      if (tvNext == null) {
        break missingId;
      }

      id = R.id.tv_skip;
      AppCompatTextView tvSkip = ViewBindings.findChildViewById(rootView, id);
      if (tvSkip == null) {
        break missingId;
      }

      id = R.id.viewLeft;
      View viewLeft = ViewBindings.findChildViewById(rootView, id);
      if (viewLeft == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      id = R.id.viewRight;
      View viewRight = ViewBindings.findChildViewById(rootView, id);
      if (viewRight == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a LinearLayoutCompat.
      return new ActivityIntroductionBinding((LinearLayoutCompat) rootView, dotsIndicator,
          layoutBannerNative, tvNext, tvSkip, viewLeft, viewPager, viewRight);
    }
    // Example: with dots_indicator present but layoutBannerNative absent, the break leaves id at
    // R.id.layoutBannerNative and the message names it. The later views are not checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
