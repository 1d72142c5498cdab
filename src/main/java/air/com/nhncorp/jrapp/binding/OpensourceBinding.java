/*
 * View binding for the fragment_opensource layout: a ConstraintLayout root with an ImageView, a
 * TextView and a plain view, all required. inflate builds the tree detached, adds it to the parent
 * only when asked, and hands it to bind. bind looks the three children up in order and throws
 * NullPointerException naming the first missing id; otherwise it returns the holder.
 */
package air.com.nhncorp.jrapp.binding;

import air.com.nhncorp.jrapp.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;

public final class OpensourceBinding implements ViewBinding {

  /**
   * Cast from the bound view in bind, so a root that is not a ConstraintLayout fails with
   * ClassCastException.
   */
  @androidx.annotation.NonNull
  private final ConstraintLayout rootView;

  @androidx.annotation.NonNull
  public final ImageView btnBack;

  @androidx.annotation.NonNull
  public final TextView opensourceText;

  @androidx.annotation.NonNull
  public final View topBg;

  private OpensourceBinding(@androidx.annotation.NonNull ConstraintLayout rootView,
      @androidx.annotation.NonNull ImageView btnBack, @androidx.annotation.NonNull TextView opensourceText,
      @androidx.annotation.NonNull View topBg) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.opensourceText = opensourceText;
    this.topBg = topBg;
  }

  @Override
  @androidx.annotation.NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @androidx.annotation.NonNull
  public static OpensourceBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @androidx.annotation.NonNull
  public static OpensourceBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
      @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the root itself comes back; the attach is optional and
    // separate.
    View root = inflater.inflate(R.layout.fragment_opensource, parent, false);
    if (attachToParent) {
      // NullPointerException here when attachToParent is true with a null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @androidx.annotation.NonNull
  public static OpensourceBinding bind(@androidx.annotation.NonNull View rootView) {
    // Leaves the block for the error below as soon as a required view is missing.
    int id;
    missingId: {
      // Field names differ from the ids: btnBack comes from btn_back_view and opensourceText from
      // opensource_text_view.
      id = R.id.btn_back_view;
      ImageView btnBack = rootView.findViewById(id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.opensource_text_view;
      TextView opensourceText = rootView.findViewById(id);
      if (opensourceText == null) {
        break missingId;
      }

      id = R.id.top_bg;
      View topBg = rootView.findViewById(id);
      if (topBg == null) {
        break missingId;
      }

      // Built only after all three lookups returned a view.
      return new OpensourceBinding((ConstraintLayout) rootView, btnBack, opensourceText, topBg);
    }
    // Reports the failing id by resource name; an unknown id raises Resources.NotFoundException
    // instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
