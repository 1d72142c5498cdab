/*
 * Wraps one inflated conversation item row. It inflates the item layout, or accepts a view that is
 * already inflated, and looks up the four child views by resource id. It keeps them in public
 * final fields next to the root LinearLayout. Both inflate overloads end in bind, so bind is the
 * one place views are resolved.
 */
package air.com.nhncorp.jrapp.binding;

import air.com.nhncorp.jrapp.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * A view binding class for layout_conversation_a_item.xml layout file.
 *
 * Provides direct references to the views of the associated layout file.
 * Use {@link #inflate(LayoutInflater)} or {@link #inflate(LayoutInflater, ViewGroup, boolean)}
 * to programmatically create a new instance of this view binding class for a layout file.
 */
public final class ConversationAItemBinding implements androidx.viewbinding.ViewBinding {
  @androidx.annotation.NonNull
  private final LinearLayout rootView;

  @androidx.annotation.NonNull
  public final TextView aText;

  @androidx.annotation.NonNull
  public final ConstraintLayout goToView;

  @androidx.annotation.NonNull
  public final ImageView image;

  @androidx.annotation.NonNull
  public final TextView imageFromText;

  private ConversationAItemBinding(@androidx.annotation.NonNull LinearLayout rootView,
      @androidx.annotation.NonNull TextView aText, @androidx.annotation.NonNull ConstraintLayout goToView,
      @androidx.annotation.NonNull ImageView image, @androidx.annotation.NonNull TextView imageFromText) {
    this.rootView = rootView;
    this.aText = aText;
    this.goToView = goToView;
    this.image = image;
    this.imageFromText = imageFromText;
  }

  @Override
  @androidx.annotation.NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @androidx.annotation.NonNull
  public static ConversationAItemBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @androidx.annotation.NonNull
  public static ConversationAItemBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
      @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, so it returns the item's own root rather than the
    // parent. Attaching is done by hand below, and bind always receives the item root.
    View root = inflater.inflate(R.layout.layout_conversation_a_item, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null because addView is called on it
      // directly. The one-argument overload passes null with false, so it never reaches this line.
      parent.addView(root);
    }
    return bind(root);
  }

  @androidx.annotation.NonNull
  public static ConversationAItemBinding bind(@androidx.annotation.NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // A failed check breaks out of the block, skips the constructor and lands on the throw below.
    // Lookups run in the order shown, so when several views are absent, only the first one is
    // reported.
    missingId: {
      id = R.id.a_text;
      TextView aText = rootView.findViewById(id);
      if (aText == null) {
        break missingId;
      }

      id = R.id.go_to_view;
      ConstraintLayout goToView = rootView.findViewById(id);
      if (goToView == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      id = R.id.image_from_text;
      TextView imageFromText = rootView.findViewById(id);
      if (imageFromText == null) {
        break missingId;
      }

      // The root is cast without a check, so a root that is not a LinearLayout fails here with a
      // ClassCastException, not the missing-view error.
      return new ConversationAItemBinding((LinearLayout) rootView, aText, goToView, image,
          imageFromText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
