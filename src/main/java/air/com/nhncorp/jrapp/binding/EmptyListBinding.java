/*
 * Binds the empty-list layout: an image and two text views inside a ConstraintLayout root. The
 * root is also exposed as the container field, so container and getRoot refer to the same object.
 * inflate ends in bind, which resolves the three children by id in order and throws on the first
 * one missing.
 */
package air.com.nhncorp.jrapp.binding;

import air.com.nhncorp.jrapp.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class EmptyListBinding implements androidx.viewbinding.ViewBinding {
  @androidx.annotation.NonNull
  private final ConstraintLayout rootView;

  @androidx.annotation.NonNull
  public final ImageView emptyImageView;

  @androidx.annotation.NonNull
  public final TextView emptyMessageView;

  @androidx.annotation.NonNull
  public final TextView emptyTitleView;

  @androidx.annotation.NonNull
  public final ConstraintLayout container;

  private EmptyListBinding(@androidx.annotation.NonNull ConstraintLayout rootView,
      @androidx.annotation.NonNull ImageView emptyImageView,
      @androidx.annotation.NonNull TextView emptyMessageView,
      @androidx.annotation.NonNull TextView emptyTitleView,
      @androidx.annotation.NonNull ConstraintLayout container) {
    this.rootView = rootView;
    this.emptyImageView = emptyImageView;
    this.emptyMessageView = emptyMessageView;
    this.emptyTitleView = emptyTitleView;
    this.container = container;
  }

  @Override
  @androidx.annotation.NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @androidx.annotation.NonNull
  public static EmptyListBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflating with parent while passing false for attachment lets parent supply layout params.
   * Attaching then happens through addView, which needs a non-null parent.
   */
  @androidx.annotation.NonNull
  public static EmptyListBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
      @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_empty_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Three lookups with the same labeled-break pattern. If empty_image_view is found but
   * empty_message_view is missing, id holds empty_message_view's id when the block exits, and the
   * exception names it.
   */
  @androidx.annotation.NonNull
  public static EmptyListBinding bind(@androidx.annotation.NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.empty_image_view;
      ImageView emptyImageView = (ImageView) rootView.findViewById(id);
      if (emptyImageView == null) {
        break missingId;
      }

      id = R.id.empty_message_view;
      TextView emptyMessageView = (TextView) rootView.findViewById(id);
      if (emptyMessageView == null) {
        break missingId;
      }

      id = R.id.empty_title_view;
      TextView emptyTitleView = (TextView) rootView.findViewById(id);
      if (emptyTitleView == null) {
        break missingId;
      }

      // The container needs no lookup because the root itself fills that role, so the layout root
      // must be a ConstraintLayout for both casts to pass.
      ConstraintLayout container = (ConstraintLayout) rootView;

      return new EmptyListBinding((ConstraintLayout) rootView, emptyImageView, emptyMessageView,
          emptyTitleView, container);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
