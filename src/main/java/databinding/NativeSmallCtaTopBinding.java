/*
 * Binding for the native_small_cta_top template, whose only job is to pick that layout; the shared
 * constructor inflates it into the parent and looks up the six common views.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.cyrovia.videotomp3convert.R;

/** Binding of layout/native_small_cta_top.xml (a merge root, inflated into its parent). */
public final class NativeSmallCtaTopBinding extends NativeTemplateBinding {
  private NativeSmallCtaTopBinding(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    super(inflater, R.layout.native_small_cta_top, parent);
  }

  @NonNull
  public static NativeSmallCtaTopBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    return new NativeSmallCtaTopBinding(inflater, parent);
  }
}
