/*
 * View binding for layout_theme_item that keeps the root ConstraintLayout and thirteen required
 * child views, including thumbnail layers, text labels and status icons. The inflate overloads
 * inflate the layout unattached, add it to the parent only on request, and then hand the root to
 * bind. bind looks up every id in a fixed order and stops at the first one missing, throwing
 * NullPointerException with that id's resource name. When every lookup succeeds, it casts the root
 * to ConstraintLayout and builds the binding.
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
import com.nhncorp.jrapp.common.RoundRelativeLayout;

/**
 * 테마 아이템<br/>
 */
public final class LayoutThemeItemBinding implements androidx.viewbinding.ViewBinding {
  /**
   * Returned by getRoot and set from the view that was passed to bind.
   */
  @androidx.annotation.NonNull
  private final ConstraintLayout rootView;

  @androidx.annotation.NonNull
  public final TextView count;

  @androidx.annotation.NonNull
  public final TextView duration;

  @androidx.annotation.NonNull
  public final LottieAnimationView favoriteView;

  /**
   * Typed as a plain View, so any view class with this id satisfies the lookup.
   */
  @androidx.annotation.NonNull
  public final View frameInThumbView;

  /**
   * The lookup for this field is assigned to RoundRelativeLayout, so a view of another class under
   * frame_thumb_view throws ClassCastException rather than returning null.
   */
  @androidx.annotation.NonNull
  public final RoundRelativeLayout frameThumbView;

  @androidx.annotation.NonNull
  public final ImageView juniView;

  @androidx.annotation.NonNull
  public final ImageView lockView;

  @androidx.annotation.NonNull
  public final ImageView thumb;

  @androidx.annotation.NonNull
  public final ImageView thumbAudio;

  @androidx.annotation.NonNull
  public final ImageView thumbBottom;

  @androidx.annotation.NonNull
  public final ImageView thumbShadow;

  @androidx.annotation.NonNull
  public final TextView title;

  @androidx.annotation.NonNull
  public final TextView titleShort;

  /**
   * Private; only bind constructs an instance, after all thirteen lookups have returned non-null
   * views.
   */
  private LayoutThemeItemBinding(@androidx.annotation.NonNull ConstraintLayout rootView,
      @androidx.annotation.NonNull TextView count, @androidx.annotation.NonNull TextView duration,
      @androidx.annotation.NonNull LottieAnimationView favoriteView,
      @androidx.annotation.NonNull View frameInThumbView,
      @androidx.annotation.NonNull RoundRelativeLayout frameThumbView,
      @androidx.annotation.NonNull ImageView juniView, @androidx.annotation.NonNull ImageView lockView,
      @androidx.annotation.NonNull ImageView thumb, @androidx.annotation.NonNull ImageView thumbAudio,
      @androidx.annotation.NonNull ImageView thumbBottom, @androidx.annotation.NonNull ImageView thumbShadow,
      @androidx.annotation.NonNull TextView title, @androidx.annotation.NonNull TextView titleShort) {
    this.rootView = rootView;
    this.count = count;
    this.duration = duration;
    this.favoriteView = favoriteView;
    this.frameInThumbView = frameInThumbView;
    this.frameThumbView = frameThumbView;
    this.juniView = juniView;
    this.lockView = lockView;
    this.thumb = thumb;
    this.thumbAudio = thumbAudio;
    this.thumbBottom = thumbBottom;
    this.thumbShadow = thumbShadow;
    this.title = title;
    this.titleShort = titleShort;
  }

  @Override
  @androidx.annotation.NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @androidx.annotation.NonNull
  public static LayoutThemeItemBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the new root stays detached.
    return inflate(inflater, null, false);
  }

  @androidx.annotation.NonNull
  public static LayoutThemeItemBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
      @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is kept false so that the inflater returns the layout root itself, which bind
    // needs; a non-null parent still supplies layout params.
    View root = inflater.inflate(R.layout.layout_theme_item, parent, false);
    // Attaching is done by hand after inflation, and it requires a non-null parent or addView
    // throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // The root is bound whether or not it was attached, so the same checks apply on both paths.
    return bind(root);
  }

  @androidx.annotation.NonNull
  public static LayoutThemeItemBinding bind(@androidx.annotation.NonNull View rootView) {
    // Updated before each lookup so that, after a break, it holds the id that could not be found.
    int id;
    // Every failed lookup breaks out to the code after this block; a normal pass returns from
    // inside it.
    missingId: {
      id = R.id.count;
      TextView count = rootView.findViewById(id);
      if (count == null) {
        break missingId;
      }

      id = R.id.duration;
      TextView duration = rootView.findViewById(id);
      if (duration == null) {
        break missingId;
      }

      id = R.id.favorite_view;
      LottieAnimationView favoriteView = rootView.findViewById(id);
      if (favoriteView == null) {
        break missingId;
      }

      // frame_in_thumb_view is checked before frame_thumb_view; when both are missing, the message
      // names frame_in_thumb_view because the lookups stop at the first miss.
      id = R.id.frame_in_thumb_view;
      View frameInThumbView = rootView.findViewById(id);
      if (frameInThumbView == null) {
        break missingId;
      }

      id = R.id.frame_thumb_view;
      RoundRelativeLayout frameThumbView = rootView.findViewById(id);
      if (frameThumbView == null) {
        break missingId;
      }

      id = R.id.juni_view;
      ImageView juniView = rootView.findViewById(id);
      if (juniView == null) {
        break missingId;
      }

      id = R.id.lock_view;
      ImageView lockView = rootView.findViewById(id);
      if (lockView == null) {
        break missingId;
      }

      id = R.id.thumb;
      ImageView thumb = rootView.findViewById(id);
      if (thumb == null) {
        break missingId;
      }

      id = R.id.thumb_audio;
      ImageView thumbAudio = rootView.findViewById(id);
      if (thumbAudio == null) {
        break missingId;
      }

      id = R.id.thumb_bottom;
      ImageView thumbBottom = rootView.findViewById(id);
      if (thumbBottom == null) {
        break missingId;
      }

      id = R.id.thumb_shadow;
      ImageView thumbShadow = rootView.findViewById(id);
      if (thumbShadow == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.title_short;
      TextView titleShort = rootView.findViewById(id);
      if (titleShort == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the view passed to bind is not a ConstraintLayout,
      // even after every child was found.
      return new LayoutThemeItemBinding((ConstraintLayout) rootView, count, duration, favoriteView,
          frameInThumbView, frameThumbView, juniView, lockView, thumb, thumbAudio, thumbBottom,
          thumbShadow, title, titleShort);
    }
    // getResourceName gives the id in package:type/name form, which makes the message readable.
    String missingId = rootView.getResources().getResourceName(id);
    // Reported as a NullPointerException whose message names the missing view id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
