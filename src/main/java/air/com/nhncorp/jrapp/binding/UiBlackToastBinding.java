package air.com.nhncorp.jrapp.binding;

import air.com.nhncorp.jrapp.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A view binding class for layout_ui_black_toast.xml layout file.
 *
 * Provides direct references to the views of the associated layout file.
 * Use {@link #inflate(LayoutInflater)} or {@link #inflate(LayoutInflater, ViewGroup, boolean)}
 * to programmatically create a new instance of this view binding class for a layout file.
 */
public final class UiBlackToastBinding implements androidx.viewbinding.ViewBinding {
  @androidx.annotation.NonNull
  private final FrameLayout rootView;

  @androidx.annotation.NonNull
  public final TextView toastTextView;

  private UiBlackToastBinding(@androidx.annotation.NonNull FrameLayout rootView,
      @androidx.annotation.NonNull TextView toastTextView) {
    this.rootView = rootView;
    this.toastTextView = toastTextView;
  }

  @Override
  @androidx.annotation.NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @androidx.annotation.NonNull
  public static UiBlackToastBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @androidx.annotation.NonNull
  public static UiBlackToastBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
      @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters. attachToParent true with a null parent makes
    // addView throw NullPointerException.
    View root = inflater.inflate(R.layout.layout_ui_black_toast, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @androidx.annotation.NonNull
  public static UiBlackToastBinding bind(@androidx.annotation.NonNull View rootView) {
    // With a single required view no labeled block is needed; the id is used directly in both the
    // lookup and the error message.
    TextView toastTextView = rootView.findViewById(R.id.toast_text_view);
    if (toastTextView == null) {
      String missingId = rootView.getResources().getResourceName(R.id.toast_text_view);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // A root that is not a FrameLayout throws ClassCastException here rather than the missing-view
    // NullPointerException.
    return new UiBlackToastBinding((FrameLayout) rootView, toastTextView);
  }
}
