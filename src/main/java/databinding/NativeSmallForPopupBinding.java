/*
 * Binding for the native_small_for_popup template. inflate attaches its views to the parent it is
 * given, and the inherited fields then point at views found inside that parent.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.cyrovia.videotomp3convert.R;

/** Binding of layout/native_small_for_popup.xml (a merge root, inflated into its parent). */
public final class NativeSmallForPopupBinding extends NativeTemplateBinding {
  private NativeSmallForPopupBinding(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    super(inflater, R.layout.native_small_for_popup, parent);
  }

  @NonNull
  public static NativeSmallForPopupBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    return new NativeSmallForPopupBinding(inflater, parent);
  }
}
