/*
 * Binds the native_small template: inflate merges that template's views into the given parent and
 * returns the binding, whose root is the parent itself, through NativeTemplateBinding's shared
 * lookups.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.cyrovia.videotomp3convert.R;

/** Binding of layout/native_small.xml (a merge root, inflated into its parent). */
public final class NativeSmallBinding extends NativeTemplateBinding {
  private NativeSmallBinding(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    super(inflater, R.layout.native_small, parent);
  }

  @NonNull
  public static NativeSmallBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    return new NativeSmallBinding(inflater, parent);
  }
}
