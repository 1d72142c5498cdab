/*
 * View binding for the layout_jr_dialog layout, whose ConstraintLayout root holds three TextViews
 * and one plain view, all required. inflate creates the tree detached, optionally adds it to the
 * parent, and then binds it. bind looks the four children up by id in a fixed order; the first one
 * missing ends the search with a NullPointerException that names its resource, and otherwise an
 * immutable holder is returned.
 */
package air.com.nhncorp.jrapp.binding;

import air.com.nhncorp.jrapp.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;

public final class JrDialogBinding implements ViewBinding {

  /**
   * Set from the view passed to bind, cast to ConstraintLayout; another root type fails with
   * ClassCastException.
   */
  @androidx.annotation.NonNull
  private final ConstraintLayout rootView;

  @androidx.annotation.NonNull
  public final TextView messageView;

  @androidx.annotation.NonNull
  public final TextView negativeView;

  @androidx.annotation.NonNull
  public final TextView positiveView;

  @androidx.annotation.NonNull
  public final View eyeProtectorView;

  /**
   * Private: only bind builds instances, and only once all four views are non-null.
   */
  private JrDialogBinding(@androidx.annotation.NonNull ConstraintLayout rootView,
      @androidx.annotation.NonNull TextView messageView, @androidx.annotation.NonNull TextView negativeView,
      @androidx.annotation.NonNull TextView positiveView,
      @androidx.annotation.NonNull View eyeProtectorView) {
    this.rootView = rootView;
    this.messageView = messageView;
    this.negativeView = negativeView;
    this.positiveView = positiveView;
    this.eyeProtectorView = eyeProtectorView;
  }

  @Override
  @androidx.annotation.NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @androidx.annotation.NonNull
  public static JrDialogBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @androidx.annotation.NonNull
  public static JrDialogBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
      @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the layout root rather than the parent because attachToParent is false; adding to
    // the parent is a separate step.
    View root = inflater.inflate(R.layout.layout_jr_dialog, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if asked to attach to a null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @androidx.annotation.NonNull
  public static JrDialogBinding bind(@androidx.annotation.NonNull View rootView) {
    // Leaves the block for the error below as soon as a required view is missing.
    int id;
    missingId: {
      // Recording id before the lookup lets the code after the block report exactly which view was
      // absent.
      id = R.id.dialog_message_view;
      TextView messageView = rootView.findViewById(id);
      if (messageView == null) {
        break missingId;
      }

      id = R.id.dialog_negative_view;
      TextView negativeView = rootView.findViewById(id);
      if (negativeView == null) {
        break missingId;
      }

      id = R.id.dialog_positive_view;
      TextView positiveView = rootView.findViewById(id);
      if (positiveView == null) {
        break missingId;
      }

      id = R.id.view_eye_protector;
      View eyeProtectorView = rootView.findViewById(id);
      if (eyeProtectorView == null) {
        break missingId;
      }

      // Reached only when all four lookups succeeded.
      return new JrDialogBinding((ConstraintLayout) rootView, messageView, negativeView,
          positiveView, eyeProtectorView);
    }
    // The message holds the resource name of the missing id; an id the resources do not know
    // raises Resources.NotFoundException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
