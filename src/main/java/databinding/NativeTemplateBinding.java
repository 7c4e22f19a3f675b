/*
 * Base binding for merge-root ad templates. The constructor inflates the given layout straight
 * into the parent and then looks up six views by id, throwing on the first one that is absent.
 * Subclasses only choose the layout and expose a factory, and the parent doubles as the binding's
 * root.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyrovia.videotomp3convert.R;
import com.google.android.gms.ads.nativead.NativeAdView;

/**
 * Bindings shared by the small native ad templates: each template layout is a merge root with the
 * same six views, laid out its own way.
 */
public class NativeTemplateBinding implements ViewBinding {
  @NonNull
  private final ViewGroup rootView;

  @NonNull
  public final NativeAdView nativeAdView;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView headline;

  @NonNull
  public final TextView body;

  @NonNull
  public final TextView callToAction;

  protected NativeTemplateBinding(@NonNull LayoutInflater inflater, int layout,
      @NonNull ViewGroup parent) {
    // Two-argument inflate attaches to the parent, which a merge root needs. The lookups below
    // search the whole parent, so it should hold only one set of views with these ids.
    inflater.inflate(layout, parent);
    rootView = parent;
    nativeAdView = find(parent, R.id.nativeAdView);
    container = find(parent, R.id.container);
    icon = find(parent, R.id.icon);
    headline = find(parent, R.id.headline);
    body = find(parent, R.id.body);
    callToAction = find(parent, R.id.callToAction);
  }

  /**
   * Used by every lookup: returns the view cast to the caller's field type, or throws
   * NullPointerException naming the missing id's resource.
   */
  private static <T extends View> T find(View rootView, int id) {
    T view = ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    return view;
  }

  @Override
  @NonNull
  public View getRoot() {
    // Returns the parent that was passed in, not a view from the template.
    return rootView;
  }
}
