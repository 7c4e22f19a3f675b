/*
 * Binds a tree rooted in a ConstraintLayout to one image view and two progress bars. inflate
 * builds the tree from activity_splash and passes its root to bind. bind searches for each of the
 * three ids and throws a NullPointerException naming the first absent one; otherwise it constructs
 * the object through the private constructor.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyrovia.videotomp3convert.R;

public final class SplashBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivIcon;

  /**
   * Declared as ContentLoadingProgressBar, a ProgressBar subclass, so a plain ProgressBar under
   * R.id.linear_progress_bar fails the cast in bind, while loadingBar accepts either class.
   */
  @NonNull
  public final ContentLoadingProgressBar linearProgressBar;

  @NonNull
  public final ProgressBar loadingBar;

  private SplashBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivIcon,
      @NonNull ContentLoadingProgressBar linearProgressBar, @NonNull ProgressBar loadingBar) {
    this.rootView = rootView;
    this.ivIcon = ivIcon;
    this.linearProgressBar = linearProgressBar;
    this.loadingBar = loadingBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SplashBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attachment, so no LayoutParams are created for the root and
    // the caller must place the returned root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SplashBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // false keeps the return value the layout's own root even when attaching, since addView below
    // does the attaching.
    View root = inflater.inflate(R.layout.activity_splash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SplashBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.iv_icon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.linear_progress_bar;
      ContentLoadingProgressBar linearProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (linearProgressBar == null) {
        break missingId;
      }

      id = R.id.loading_bar;
      ProgressBar loadingBar = ViewBindings.findChildViewById(rootView, id);
      if (loadingBar == null) {
        break missingId;
      }

      // The cast to ConstraintLayout happens only after all three lookups succeed and throws
      // ClassCastException for any other root type.
      return new SplashBinding((ConstraintLayout) rootView, ivIcon, linearProgressBar, loadingBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
