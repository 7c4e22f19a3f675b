/*
 * Binding for the native_small_long template; its views join the given parent on inflate, and the
 * shared base class resolves the six ad views and returns the parent as root.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.cyrovia.videotomp3convert.R;

/** Binding of layout/native_small_long.xml (a merge root, inflated into its parent). */
public final class NativeSmallLongBinding extends NativeTemplateBinding {
  private NativeSmallLongBinding(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    super(inflater, R.layout.native_small_long, parent);
  }

  @NonNull
  public static NativeSmallLongBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    return new NativeSmallLongBinding(inflater, parent);
  }
}
