/*
 * View binding for the layout_jr_event_dialog layout: a LinearLayout root with two plain views and
 * three ImageViews, all required. inflate builds the tree without attaching, adds it to the parent
 * when attachToParent is true, and passes it to bind. bind finds each child by id in order and
 * stops at the first missing one, throwing NullPointerException with that id's resource name.
 * Otherwise it returns a holder whose fields never change.
 */
package air.com.nhncorp.jrapp.binding;

import air.com.nhncorp.jrapp.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class EventDialogBinding implements ViewBinding {

  /**
   * Cast from the bound view in bind; a non-LinearLayout root fails there with ClassCastException.
   */
  @androidx.annotation.NonNull
  private final LinearLayout rootView;

  @androidx.annotation.NonNull
  public final View closeView;

  @androidx.annotation.NonNull
  public final View dontShowAgainView;

  @androidx.annotation.NonNull
  public final ImageView eventImage;

  @androidx.annotation.NonNull
  public final ImageView closeIcon;

  @androidx.annotation.NonNull
  public final ImageView dontShowAgainIcon;

  /**
   * Only bind calls this, after every lookup has returned a view.
   */
  private EventDialogBinding(@androidx.annotation.NonNull LinearLayout rootView,
      @androidx.annotation.NonNull View closeView, @androidx.annotation.NonNull View dontShowAgainView,
      @androidx.annotation.NonNull ImageView eventImage, @androidx.annotation.NonNull ImageView closeIcon,
      @androidx.annotation.NonNull ImageView dontShowAgainIcon) {
    this.rootView = rootView;
    this.closeView = closeView;
    this.dontShowAgainView = dontShowAgainView;
    this.eventImage = eventImage;
    this.closeIcon = closeIcon;
    this.dontShowAgainIcon = dontShowAgainIcon;
  }

  @Override
  @androidx.annotation.NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @androidx.annotation.NonNull
  public static EventDialogBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
    // Inflates detached with no parent container.
    return inflate(inflater, null, false);
  }

  @androidx.annotation.NonNull
  public static EventDialogBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
      @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is always false here so the inflater returns the layout root; the optional
    // attach happens next.
    View root = inflater.inflate(R.layout.layout_jr_event_dialog, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @androidx.annotation.NonNull
  public static EventDialogBinding bind(@androidx.annotation.NonNull View rootView) {
    // Leaves the block for the error below as soon as a required view is missing.
    int id;
    missingId: {
      // Each lookup first records its id, so the error path below can name the view that was not
      // found.
      id = R.id.close_view;
      View closeView = rootView.findViewById(id);
      if (closeView == null) {
        break missingId;
      }

      id = R.id.dont_showagain_view;
      View dontShowAgainView = rootView.findViewById(id);
      if (dontShowAgainView == null) {
        break missingId;
      }

      id = R.id.event_image;
      ImageView eventImage = rootView.findViewById(id);
      if (eventImage == null) {
        break missingId;
      }

      id = R.id.ic_close;
      ImageView closeIcon = rootView.findViewById(id);
      if (closeIcon == null) {
        break missingId;
      }

      id = R.id.ic_dont_showagain;
      ImageView dontShowAgainIcon = rootView.findViewById(id);
      if (dontShowAgainIcon == null) {
        break missingId;
      }

      // The root is cast only after all five children were found.
      return new EventDialogBinding((LinearLayout) rootView, closeView, dontShowAgainView,
          eventImage, closeIcon, dontShowAgainIcon);
    }
    // Converts the failing id to its resource name for the message; an id unknown to these
    // resources raises Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
