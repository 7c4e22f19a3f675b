/*
 * Wraps a language row whose root view is itself the AppCompatTextView. inflate builds the row
 * from item_language and hands it to bind, which only null-checks and casts the root. The row has
 * no child views, so the binding exposes nothing beyond getRoot.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.cyrovia.videotomp3convert.R;

/**
 * Bindings for R.layout.item_language, one row of the language list: a single AppCompatTextView.
 */
public final class ItemLanguageBinding implements ViewBinding {
  @NonNull
  private final AppCompatTextView rootView;

  private ItemLanguageBinding(@NonNull AppCompatTextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public AppCompatTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLanguageBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the inflater has nothing to build layout params from, so the row's XML layout
    // attributes are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLanguageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated unattached, so the parent supplies the layout params and this method alone
    // decides whether to attach. attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.item_language, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLanguageBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new ItemLanguageBinding((AppCompatTextView) rootView);
  }
}
