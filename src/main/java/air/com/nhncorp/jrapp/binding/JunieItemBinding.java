/*
 * Wraps the layout_junie_item layout, whose ConstraintLayout root holds one required JunieView.
 * inflate builds the view tree and passes it to bind, which looks up the view by id and fails at
 * once with a NullPointerException naming the absent id.
 */
package air.com.nhncorp.jrapp.binding;

import air.com.nhncorp.jrapp.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.nhncorp.jrapp.common.JunieView;

public final class JunieItemBinding implements ViewBinding {
  @androidx.annotation.NonNull
  private final ConstraintLayout rootView;

  @androidx.annotation.NonNull
  public final JunieView junieView;

  private JunieItemBinding(@androidx.annotation.NonNull ConstraintLayout rootView,
      @androidx.annotation.NonNull JunieView junieView) {
    this.rootView = rootView;
    this.junieView = junieView;
  }

  @Override
  @androidx.annotation.NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @androidx.annotation.NonNull
  public static JunieItemBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @androidx.annotation.NonNull
  public static JunieItemBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
      @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated with attachToRoot false so the inflater returns the item root rather than
    // parent, which bind needs. Attaching is done by hand afterwards, so parent must be non-null
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_junie_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @androidx.annotation.NonNull
  public static JunieItemBinding bind(@androidx.annotation.NonNull View rootView) {
    int id = R.id.junie_view;
    JunieView junieView = rootView.findViewById(id);
    if (junieView == null) {
      // Uses the resource name so the message shows a readable id rather than a raw integer.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The cast requires the root to be a ConstraintLayout; any other root type throws
    // ClassCastException.
    return new JunieItemBinding((ConstraintLayout) rootView, junieView);
  }
}
