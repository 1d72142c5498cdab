/*
 * Inflates layout_papago_kids, whose root is itself the only view bound. There are no child
 * lookups, so bind just checks the root for null, casts it to ImageView and wraps it.
 */
package air.com.nhncorp.jrapp.binding;

import air.com.nhncorp.jrapp.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public final class PapagoKidsBinding implements androidx.viewbinding.ViewBinding {
  @androidx.annotation.NonNull
  private final ImageView root;

  private PapagoKidsBinding(@androidx.annotation.NonNull ImageView root) {
    this.root = root;
  }

  @Override
  @androidx.annotation.NonNull
  public ImageView getRoot() {
    return root;
  }

  @androidx.annotation.NonNull
  public static PapagoKidsBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @androidx.annotation.NonNull
  public static PapagoKidsBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
      @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_papago_kids, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @androidx.annotation.NonNull
  public static PapagoKidsBinding bind(@androidx.annotation.NonNull View rootView) {
    // With no children to look up, a null root is the only missing-view case, reported under the
    // name rootView instead of a resource name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the layout's root is anything other than an ImageView.
    return new PapagoKidsBinding((ImageView) rootView);
  }
}
