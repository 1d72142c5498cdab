/*
 * Binds the layout_video_item layout, a RelativeLayout root with twenty required child views,
 * among them TextViews, ImageViews, LinearLayout, FrameLayout and RelativeLayout containers, two
 * LottieAnimationViews and a RoundRelativeLayout. Either inflate overload builds the view tree and
 * hands its root to bind. bind resolves all twenty ids in a fixed order and constructs the holder
 * only when none is missing, so every public field of a returned instance is non-null. A missing
 * view or a root of the wrong type ends in an exception, never a partial binding.
 */
package air.com.nhncorp.jrapp.binding;

import air.com.nhncorp.jrapp.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.nhncorp.jrapp.common.RoundRelativeLayout;

public final class VideoItemBinding implements ViewBinding {
  /**
   * Private, and reached through getRoot, which returns it as a RelativeLayout.
   */
  @androidx.annotation.NonNull
  private final RelativeLayout rootView;

  @androidx.annotation.NonNull
  public final ImageView cameraView;

  @androidx.annotation.NonNull
  public final TextView character;

  @androidx.annotation.NonNull
  public final ImageView ddadoriImage;

  @androidx.annotation.NonNull
  public final TextView ddadoriText;

  /**
   * ddadoriView, ddadoriImage and ddadoriText are each checked as their own required id, whatever
   * nesting the layout gives them, so a present container does not excuse an absent child.
   */
  @androidx.annotation.NonNull
  public final LinearLayout ddadoriView;

  @androidx.annotation.NonNull
  public final ImageView downloadBackground;

  @androidx.annotation.NonNull
  public final LottieAnimationView downloadView;

  @androidx.annotation.NonNull
  public final TextView duration;

  @androidx.annotation.NonNull
  public final LottieAnimationView favoriteView;

  @androidx.annotation.NonNull
  public final RoundRelativeLayout frameThumbView;

  @androidx.annotation.NonNull
  public final ImageView isNewView;

  @androidx.annotation.NonNull
  public final ImageView isPlayContentsView;

  @androidx.annotation.NonNull
  public final RelativeLayout leftButtonLayout;

  @androidx.annotation.NonNull
  public final ImageView lockView;

  @androidx.annotation.NonNull
  public final TextView popularRanking;

  /**
   * popularRankingHolder and popularRanking are separate required lookups, so the layout must
   * contain both ids.
   */
  @androidx.annotation.NonNull
  public final FrameLayout popularRankingHolder;

  @androidx.annotation.NonNull
  public final ImageView thumb;

  @androidx.annotation.NonNull
  public final ImageView thumbBottom;

  @androidx.annotation.NonNull
  public final ImageView thumbShadow;

  @androidx.annotation.NonNull
  public final TextView title;

  private VideoItemBinding(@androidx.annotation.NonNull RelativeLayout rootView,
      @androidx.annotation.NonNull ImageView cameraView, @androidx.annotation.NonNull TextView character,
      @androidx.annotation.NonNull ImageView ddadoriImage, @androidx.annotation.NonNull TextView ddadoriText,
      @androidx.annotation.NonNull LinearLayout ddadoriView,
      @androidx.annotation.NonNull ImageView downloadBackground,
      @androidx.annotation.NonNull LottieAnimationView downloadView,
      @androidx.annotation.NonNull TextView duration,
      @androidx.annotation.NonNull LottieAnimationView favoriteView,
      @androidx.annotation.NonNull RoundRelativeLayout frameThumbView,
      @androidx.annotation.NonNull ImageView isNewView,
      @androidx.annotation.NonNull ImageView isPlayContentsView,
      @androidx.annotation.NonNull RelativeLayout leftButtonLayout,
      @androidx.annotation.NonNull ImageView lockView, @androidx.annotation.NonNull TextView popularRanking,
      @androidx.annotation.NonNull FrameLayout popularRankingHolder,
      @androidx.annotation.NonNull ImageView thumb, @androidx.annotation.NonNull ImageView thumbBottom,
      @androidx.annotation.NonNull ImageView thumbShadow, @androidx.annotation.NonNull TextView title) {
    this.rootView = rootView;
    this.cameraView = cameraView;
    this.character = character;
    this.ddadoriImage = ddadoriImage;
    this.ddadoriText = ddadoriText;
    this.ddadoriView = ddadoriView;
    this.downloadBackground = downloadBackground;
    this.downloadView = downloadView;
    this.duration = duration;
    this.favoriteView = favoriteView;
    this.frameThumbView = frameThumbView;
    this.isNewView = isNewView;
    this.isPlayContentsView = isPlayContentsView;
    this.leftButtonLayout = leftButtonLayout;
    this.lockView = lockView;
    this.popularRanking = popularRanking;
    this.popularRankingHolder = popularRankingHolder;
    this.thumb = thumb;
    this.thumbBottom = thumbBottom;
    this.thumbShadow = thumbShadow;
    this.title = title;
  }

  @androidx.annotation.NonNull
  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  @androidx.annotation.NonNull
  public static VideoItemBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
    // Inflates detached and with no parent layout parameters; callers that need those should use
    // the three-argument overload.
    return inflate(inflater, null, false);
  }

  @androidx.annotation.NonNull
  public static VideoItemBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
      @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
    // The resource inflated is layout_video_item, so this binding's fields follow that layout's
    // ids. The inflater is always told not to attach.
    View root = inflater.inflate(R.layout.layout_video_item, parent, false);
    // A true flag with a null parent throws NullPointerException at addView before any lookup
    // happens.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @androidx.annotation.NonNull
  public static VideoItemBinding bind(@androidx.annotation.NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // id is set before each of the twenty lookups and checked right after it. With camera_view
    // present and character absent, the break leaves id = R.id.character, and the other eighteen
    // lookups never run.
    missingId: {
      id = R.id.camera_view;
      // A null rootView throws NullPointerException at this first findViewById, since this bind
      // does no explicit null check.
      ImageView cameraView = rootView.findViewById(R.id.camera_view);
      if (cameraView == null) {
        break missingId;
      }

      id = R.id.character;
      TextView character = rootView.findViewById(R.id.character);
      if (character == null) {
        break missingId;
      }

      id = R.id.ddadori_image;
      ImageView ddadoriImage = rootView.findViewById(R.id.ddadori_image);
      if (ddadoriImage == null) {
        break missingId;
      }

      id = R.id.ddadori_text;
      TextView ddadoriText = rootView.findViewById(R.id.ddadori_text);
      if (ddadoriText == null) {
        break missingId;
      }

      id = R.id.ddadori_view;
      LinearLayout ddadoriView = rootView.findViewById(R.id.ddadori_view);
      if (ddadoriView == null) {
        break missingId;
      }

      id = R.id.download_background;
      ImageView downloadBackground = rootView.findViewById(R.id.download_background);
      if (downloadBackground == null) {
        break missingId;
      }

      id = R.id.download_view;
      LottieAnimationView downloadView = rootView.findViewById(R.id.download_view);
      if (downloadView == null) {
        break missingId;
      }

      id = R.id.duration;
      TextView duration = rootView.findViewById(R.id.duration);
      if (duration == null) {
        break missingId;
      }

      // favorite_view, frame_thumb_view, thumb, thumb_bottom, thumb_shadow and title are the same
      // id constants LayoutInteractiveItemBinding uses. Each bind searches only under its own
      // root, so the two layouts do not interfere.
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

      id = R.id.is_new_view;
      ImageView isNewView = rootView.findViewById(R.id.is_new_view);
      if (isNewView == null) {
        break missingId;
      }

      id = R.id.is_play_contents_view;
      ImageView isPlayContentsView = rootView.findViewById(R.id.is_play_contents_view);
      if (isPlayContentsView == null) {
        break missingId;
      }

      id = R.id.left_button_layout;
      // The result is cast to RelativeLayout on assignment, so a different view type under
      // left_button_layout throws ClassCastException instead of the missing-view error.
      RelativeLayout leftButtonLayout = rootView.findViewById(R.id.left_button_layout);
      if (leftButtonLayout == null) {
        break missingId;
      }

      id = R.id.lock_view;
      ImageView lockView = rootView.findViewById(R.id.lock_view);
      if (lockView == null) {
        break missingId;
      }

      id = R.id.popular_ranking;
      TextView popularRanking = rootView.findViewById(R.id.popular_ranking);
      if (popularRanking == null) {
        break missingId;
      }

      id = R.id.popular_ranking_holder;
      FrameLayout popularRankingHolder = rootView.findViewById(R.id.popular_ranking_holder);
      if (popularRankingHolder == null) {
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

      // The root cast runs last, after all twenty children are found. A root that is not a
      // RelativeLayout throws ClassCastException here.
      return new VideoItemBinding((RelativeLayout) rootView, cameraView, character, ddadoriImage,
          ddadoriText, ddadoriView, downloadBackground, downloadView, duration, favoriteView,
          frameThumbView, isNewView, isPlayContentsView, leftButtonLayout, lockView, popularRanking,
          popularRankingHolder, thumb, thumbBottom, thumbShadow, title);
    }
    // Reached only by a break. The resource name of the first missing id is appended, giving for
    // example Missing required view with ID: <package>:id/character.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
