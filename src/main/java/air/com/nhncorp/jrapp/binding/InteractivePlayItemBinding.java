/*
 * Finds and holds typed references to the views of the layout_interactive_play_item layout: a
 * count and title text, a Lottie animation view, a thumbnail frame with several image views, and a
 * Guideline. The inflate overloads create the layout and hand its root to bind, which also works
 * on an existing view tree. bind checks the eight ids in order, throws a NullPointerException
 * naming the first missing one, and otherwise builds the instance through the private constructor.
 */
package air.com.nhncorp.jrapp.binding;

import air.com.nhncorp.jrapp.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.airbnb.lottie.LottieAnimationView;

import androidx.viewbinding.ViewBinding;

/**
 * Only bind creates instances, so all fields are non-null once one exists.
 */
public final class InteractivePlayItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Bound to the ids count, thumb and title rather than ids matching these field names; renaming
   * those ids needs the lookups in bind changed.
   */
  @NonNull
  public final TextView countView;

  @NonNull
  public final LottieAnimationView favoriteView;

  @NonNull
  public final RelativeLayout frameThumbView;

  @NonNull
  public final ImageView isNewView;

  @NonNull
  public final ImageView lockView;

  @NonNull
  public final ImageView thumbView;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final Guideline topGuide;

  /**
   * Copies references as given; bind, the only caller, has already null-checked every one.
   */
  private InteractivePlayItemBinding(@NonNull ConstraintLayout rootView, @NonNull TextView countView,
      @NonNull LottieAnimationView favoriteView, @NonNull RelativeLayout frameThumbView,
      @NonNull ImageView isNewView, @NonNull ImageView lockView, @NonNull ImageView thumbView,
      @NonNull TextView titleView, @NonNull Guideline topGuide) {
    this.rootView = rootView;
    this.countView = countView;
    this.favoriteView = favoriteView;
    this.frameThumbView = frameThumbView;
    this.isNewView = isNewView;
    this.lockView = lockView;
    this.thumbView = thumbView;
    this.titleView = titleView;
    this.topGuide = topGuide;
  }

  /**
   * Returns the view bind received, cast there to ConstraintLayout.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, leaving the root unattached and without parent layout params.
   */
  @NonNull
  public static InteractivePlayItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true requires a non-null parent, because parent.addView is called on it.
   */
  @NonNull
  public static InteractivePlayItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view as the layout's own root; true would make LayoutInflater
    // return the parent, and bind would search and cast the wrong view.
    View root = inflater.inflate(R.layout.layout_interactive_play_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Ids are checked in declaration order and only the first missing one is reported: with count
   * and favorite_view present but frame_thumb_view absent, the error names frame_thumb_view.
   */
  @NonNull
  public static InteractivePlayItemBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block to the error below, with its id in "id".
    int id;
    missingId: {
      id = R.id.count;
      TextView countView = rootView.findViewById(id);
      if (countView == null) {
        break missingId;
      }

      id = R.id.favorite_view;
      LottieAnimationView favoriteView = rootView.findViewById(id);
      if (favoriteView == null) {
        break missingId;
      }

      id = R.id.frame_thumb_view;
      RelativeLayout frameThumbView = rootView.findViewById(id);
      if (frameThumbView == null) {
        break missingId;
      }

      id = R.id.is_new_view;
      ImageView isNewView = rootView.findViewById(id);
      if (isNewView == null) {
        break missingId;
      }

      id = R.id.lock_view;
      ImageView lockView = rootView.findViewById(id);
      if (lockView == null) {
        break missingId;
      }

      id = R.id.thumb;
      ImageView thumbView = rootView.findViewById(id);
      if (thumbView == null) {
        break missingId;
      }

      id = R.id.title;
      TextView titleView = rootView.findViewById(id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.top_guide;
      Guideline topGuide = rootView.findViewById(id);
      if (topGuide == null) {
        break missingId;
      }

      // Reached only after all eight lookups succeed; the cast throws ClassCastException if the
      // root is not a ConstraintLayout.
      return new InteractivePlayItemBinding((ConstraintLayout) rootView, countView, favoriteView,
          frameThumbView, isNewView, lockView, thumbView, titleView, topGuide);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
