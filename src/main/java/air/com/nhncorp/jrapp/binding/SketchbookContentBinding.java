/*
 * Inflates fragment_sketchbook_content, or wraps an existing root, and exposes its
 * ConstraintLayout root. It also exposes the one required child, a TouchImageView from the
 * com.ortiz.touchview library, found under R.id.imageView. Both inflate overloads end in bind,
 * which returns a complete instance or throws.
 */
package air.com.nhncorp.jrapp.binding;

import air.com.nhncorp.jrapp.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.ortiz.touchview.TouchImageView;

public final class SketchbookContentBinding implements androidx.viewbinding.ViewBinding {
  @androidx.annotation.NonNull
  private final ConstraintLayout root;

  @androidx.annotation.NonNull
  public final TouchImageView imageView;

  private SketchbookContentBinding(@androidx.annotation.NonNull ConstraintLayout root,
      @androidx.annotation.NonNull TouchImageView imageView) {
    this.root = root;
    this.imageView = imageView;
  }

  @Override
  @androidx.annotation.NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @androidx.annotation.NonNull
  public static SketchbookContentBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @androidx.annotation.NonNull
  public static SketchbookContentBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
      @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attachment is explicit and needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_sketchbook_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @androidx.annotation.NonNull
  public static SketchbookContentBinding bind(@androidx.annotation.NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // With a single required view, the break can only leave id equal to R.id.imageView, so the
    // error always names imageView.
    missingId: {
      id = R.id.imageView;
      TouchImageView imageView = rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ConstraintLayout.
      return new SketchbookContentBinding((ConstraintLayout) rootView, imageView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
