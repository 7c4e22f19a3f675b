/*
 * Binds a view tree with a LinearLayoutCompat root to its two required descendants, an image view
 * and a text view. bind finds each by id and hands both to the private constructor. bind is the
 * sole way to get an instance, so each instance holds non-null references.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyrovia.videotomp3convert.R;

public final class IntroductionItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final AppCompatImageView ivIntroduction;

  @NonNull
  public final AppCompatTextView tvIntroductionTitle;

  private IntroductionItemBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull AppCompatImageView ivIntroduction,
      @NonNull AppCompatTextView tvIntroductionTitle) {
    this.rootView = rootView;
    this.ivIntroduction = ivIntroduction;
    this.tvIntroductionTitle = tvIntroductionTitle;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static IntroductionItemBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.iv_introduction;
      // Searched first, so when both views are absent the exception names iv_introduction and the
      // second lookup never runs.
      AppCompatImageView ivIntroduction = ViewBindings.findChildViewById(rootView, id);
      if (ivIntroduction == null) {
        break missingId;
      }

      id = R.id.tv_introduction_title;
      AppCompatTextView tvIntroductionTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvIntroductionTitle == null) {
        break missingId;
      }

      // The root cast runs only after both lookups succeed and throws ClassCastException if the
      // passed view is not a LinearLayoutCompat.
      return new IntroductionItemBinding((LinearLayoutCompat) rootView, ivIntroduction,
          tvIntroductionTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
