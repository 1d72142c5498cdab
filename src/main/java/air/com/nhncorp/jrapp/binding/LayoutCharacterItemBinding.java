/*
 * View binding for layout_character_item that keeps the root ConstraintLayout and six required
 * child views found by id. Both inflate overloads inflate the layout without attaching it, add it
 * to the parent only when asked, and then call bind. bind looks up each id in a fixed order and
 * either builds the binding or throws, naming the first id it could not find. The root must be a
 * ConstraintLayout, because bind casts it.
 */
package air.com.nhncorp.jrapp.binding;

import air.com.nhncorp.jrapp.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.nhncorp.jrapp.common.CircleImageView;

/**
 * 캐릭터 아이템<br/>
 * <br/>
 */
public final class LayoutCharacterItemBinding implements androidx.viewbinding.ViewBinding {
  /**
   * Returned by getRoot and set from the view that was passed to bind.
   */
  @androidx.annotation.NonNull
  private final ConstraintLayout rootView;

  @androidx.annotation.NonNull
  public final LottieAnimationView favoriteView;

  @androidx.annotation.NonNull
  public final ImageView isNewView;

  @androidx.annotation.NonNull
  public final ImageView isWebonlyView;

  @androidx.annotation.NonNull
  public final CircleImageView lockView;

  @androidx.annotation.NonNull
  public final CircleImageView thumb;

  @androidx.annotation.NonNull
  public final TextView title;

  /**
   * Private, so an instance exists only after bind has found every required view.
   */
  private LayoutCharacterItemBinding(@androidx.annotation.NonNull ConstraintLayout rootView,
      @androidx.annotation.NonNull LottieAnimationView favoriteView,
      @androidx.annotation.NonNull ImageView isNewView, @androidx.annotation.NonNull ImageView isWebonlyView,
      @androidx.annotation.NonNull CircleImageView lockView, @androidx.annotation.NonNull CircleImageView thumb,
      @androidx.annotation.NonNull TextView title) {
    this.rootView = rootView;
    this.favoriteView = favoriteView;
    this.isNewView = isNewView;
    this.isWebonlyView = isWebonlyView;
    this.lockView = lockView;
    this.thumb = thumb;
    this.title = title;
  }

  @Override
  @androidx.annotation.NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @androidx.annotation.NonNull
  public static LayoutCharacterItemBinding inflate(
      @androidx.annotation.NonNull LayoutInflater inflater) {
    // Passes no parent and no attaching, so the returned root is not in any view tree.
    return inflate(inflater, null, false);
  }

  @androidx.annotation.NonNull
  public static LayoutCharacterItemBinding inflate(
      @androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false so the inflater returns the layout's own root, which bind needs,
    // rather than the parent; the parent, if any, still supplies layout params.
    View root = inflater.inflate(R.layout.layout_character_item, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @androidx.annotation.NonNull
  public static LayoutCharacterItemBinding bind(@androidx.annotation.NonNull View rootView) {
    // Holds the id most recently tried, so when a lookup breaks out of the block it still names
    // the missing view.
    int id;
    // The labelled block gives a single exit for every missing view; reaching its end without
    // returning means a lookup returned null.
    missingId: {
      id = R.id.favorite_view;
      LottieAnimationView favoriteView = rootView.findViewById(id);
      if (favoriteView == null) {
        break missingId;
      }

      id = R.id.is_new_view;
      ImageView isNewView = rootView.findViewById(id);
      if (isNewView == null) {
        break missingId;
      }

      id = R.id.is_webonly_view;
      ImageView isWebonlyView = rootView.findViewById(id);
      if (isWebonlyView == null) {
        break missingId;
      }

      id = R.id.lock_view;
      com.nhncorp.jrapp.common.CircleImageView lockView = rootView.findViewById(id);
      if (lockView == null) {
        break missingId;
      }

      id = R.id.thumb;
      com.nhncorp.jrapp.common.CircleImageView thumb = rootView.findViewById(id);
      if (thumb == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // Reached only when all six lookups succeed; the cast throws ClassCastException if the root
      // is not a ConstraintLayout.
      return new LayoutCharacterItemBinding((ConstraintLayout) rootView, favoriteView, isNewView,
          isWebonlyView, lockView, thumb, title);
    }
    // getResourceName turns the numeric id into its package:type/name form for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
