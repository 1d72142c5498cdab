/*
 * Binds the layout_interactive_item layout: a ConstraintLayout root holding two TextViews, a
 * Lottie favorite animation, a RoundRelativeLayout and three ImageViews. Either inflate overload
 * builds the tree and passes its root to bind. bind resolves all seven ids in field order before
 * constructing the holder, so callers get either a fully populated instance or an exception naming
 * the first absent view.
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

import com.airbnb.lottie.LottieAnimationView;
import com.nhncorp.jrapp.common.RoundRelativeLayout;

public final class LayoutInteractiveItemBinding implements ViewBinding {
  @androidx.annotation.NonNull
  private final ConstraintLayout rootView;

  @androidx.annotation.NonNull
  public final TextView count;

  @androidx.annotation.NonNull
  public final LottieAnimationView favoriteView;

  /**
   * findViewById's result is cast on assignment, so a view with this id that is not a
   * RoundRelativeLayout raises ClassCastException in bind.
   */
  @androidx.annotation.NonNull
  public final RoundRelativeLayout frameThumbView;

  @androidx.annotation.NonNull
  public final ImageView thumb;

  @androidx.annotation.NonNull
  public final ImageView thumbBottom;

  @androidx.annotation.NonNull
  public final ImageView thumbShadow;

  @androidx.annotation.NonNull
  public final TextView title;

  private LayoutInteractiveItemBinding(@androidx.annotation.NonNull ConstraintLayout rootView,
      @androidx.annotation.NonNull TextView count, @androidx.annotation.NonNull LottieAnimationView favoriteView,
      @androidx.annotation.NonNull RoundRelativeLayout frameThumbView,
      @androidx.annotation.NonNull ImageView thumb, @androidx.annotation.NonNull ImageView thumbBottom,
      @androidx.annotation.NonNull ImageView thumbShadow, @androidx.annotation.NonNull TextView title) {
    this.rootView = rootView;
    this.count = count;
    this.favoriteView = favoriteView;
    this.frameThumbView = frameThumbView;
    this.thumb = thumb;
    this.thumbBottom = thumbBottom;
    this.thumbShadow = thumbShadow;
    this.title = title;
  }

  @androidx.annotation.NonNull
  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @androidx.annotation.NonNull
  public static LayoutInteractiveItemBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @androidx.annotation.NonNull
  public static LayoutInteractiveItemBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
      @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so a non-null parent only lends layout
    // parameters. A true attachToParent with a null parent throws at addView.
    View root = inflater.inflate(R.layout.layout_interactive_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @androidx.annotation.NonNull
  public static LayoutInteractiveItemBinding bind(@androidx.annotation.NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // If count and favorite_view are found but frame_thumb_view is missing, id holds
    // R.id.frame_thumb_view at the break, and the remaining four lookups are skipped.
    missingId: {
      id = R.id.count;
      TextView count = rootView.findViewById(R.id.count);
      if (count == null) {
        break missingId;
      }

      id = R.id.favorite_view;
      LottieAnimationView favoriteView = rootView.findViewById(R.id.favorite_view);
      if (favoriteView == null) {
        break missingId;
      }

      id = R.id.frame_thumb_view;
      RoundRelativeLayout frameThumbView = rootView.findViewById(R.id.frame_thumb_view);
      if (frameThumbView == null) {
        break missingId;
      }

      id = R.id.thumb;
      ImageView thumb = rootView.findViewById(R.id.thumb);
      if (thumb == null) {
        break missingId;
      }

      id = R.id.thumb_bottom;
      ImageView thumbBottom = rootView.findViewById(R.id.thumb_bottom);
      if (thumbBottom == null) {
        break missingId;
      }

      id = R.id.thumb_shadow;
      ImageView thumbShadow = rootView.findViewById(R.id.thumb_shadow);
      if (thumbShadow == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(R.id.title);
      if (title == null) {
        break missingId;
      }

      // The root cast happens last, so a non-ConstraintLayout root with all seven children present
      // fails with ClassCastException, not the missing-view message.
      return new LayoutInteractiveItemBinding((ConstraintLayout) rootView, count, favoriteView,
          frameThumbView, thumb, thumbBottom, thumbShadow, title);
    }
    // The message ends in the entry name, e.g. id/frame_thumb_view, which identifies the first
    // view missing from the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
