/*
 * Wraps the layout_jr_loading_dialog layout: a ConstraintLayout root holding a message text, a
 * negative text and a Lottie animation, all required. inflate creates the tree and delegates to
 * bind. bind checks the three ids in a fixed order and either builds the binding or throws a
 * NullPointerException naming the first absent view.
 */
package air.com.nhncorp.jrapp.binding;

import air.com.nhncorp.jrapp.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;

public final class LoadingDialogBinding implements ViewBinding {
  @androidx.annotation.NonNull
  private final ConstraintLayout rootView;

  @androidx.annotation.NonNull
  public final TextView dialogMessageView;

  @androidx.annotation.NonNull
  public final TextView dialogNegativeView;

  /**
   * Looked up by R.id.lottie, an id that does not match the field name.
   */
  @androidx.annotation.NonNull
  public final LottieAnimationView lottieView;

  private LoadingDialogBinding(@androidx.annotation.NonNull ConstraintLayout rootView,
      @androidx.annotation.NonNull TextView dialogMessageView,
      @androidx.annotation.NonNull TextView dialogNegativeView,
      @androidx.annotation.NonNull LottieAnimationView lottieView) {
    this.rootView = rootView;
    this.dialogMessageView = dialogMessageView;
    this.dialogNegativeView = dialogNegativeView;
    this.lottieView = lottieView;
  }

  @Override
  @androidx.annotation.NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @androidx.annotation.NonNull
  public static LoadingDialogBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @androidx.annotation.NonNull
  public static LoadingDialogBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
      @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the dialog root itself; if attachToParent
    // is true with a null parent, addView throws NullPointerException.
    View root = inflater.inflate(R.layout.layout_jr_loading_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @androidx.annotation.NonNull
  public static LoadingDialogBinding bind(@androidx.annotation.NonNull View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.dialog_message_view;
      TextView dialogMessageView = rootView.findViewById(id);
      if (dialogMessageView == null) {
        break missingId;
      }

      id = R.id.dialog_negative_view;
      TextView dialogNegativeView = rootView.findViewById(id);
      if (dialogNegativeView == null) {
        break missingId;
      }

      id = R.id.lottie;
      LottieAnimationView lottieView = rootView.findViewById(id);
      if (lottieView == null) {
        break missingId;
      }

      // Reached only when all three lookups succeed; the cast throws ClassCastException if the
      // root is not a ConstraintLayout.
      return new LoadingDialogBinding((ConstraintLayout) rootView, dialogMessageView,
          dialogNegativeView, lottieView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
