/*
 * Binding for the native_small_cta_right template. inflate merges its views straight into the
 * given parent, and NativeTemplateBinding then finds the six shared views there, with the parent
 * as root.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.cyrovia.videotomp3convert.R;

/** Binding of layout/native_small_cta_right.xml (a merge root, inflated into its parent). */
public final class NativeSmallCtaRightBinding extends NativeTemplateBinding {
  private NativeSmallCtaRightBinding(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    super(inflater, R.layout.native_small_cta_right, parent);
  }

  @NonNull
  public static NativeSmallCtaRightBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    return new NativeSmallCtaRightBinding(inflater, parent);
  }
}
