/*
 * Declares typed references to the thirty-seven views of the fragment_play_audio layout, including
 * widgets from the prism player UI package, plus static factories that produce the concrete
 * binding. It declares no bindable variables and no setters, so instances only carry view handles.
 * The inflate overloads funnel into ViewDataBinding.inflateInternal with this layout id. bind
 * resolves an existing view through ViewDataBinding.bind. Each overload that takes no component
 * argument uses DataBindingUtil.getDefaultComponent().
 */
package air.com.nhncorp.jrapp.binding;

import air.com.nhncorp.jrapp.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.naver.prismplayer.ui.PrismLinearLayout;
import com.naver.prismplayer.ui.PrismPlayerView;
import com.naver.prismplayer.ui.component.CurrentPositionTextView;
import com.naver.prismplayer.ui.component.DrawingSeekProgressBar;
import com.naver.prismplayer.ui.component.DurationTextView;
import com.nhncorp.jrapp.common.AnimRoundConstraintLayout;
import com.nhncorp.jrapp.common.CircleImageView;
import com.nhncorp.jrapp.common.JrAnimationPlayControlButton;
import com.nhncorp.jrapp.screen.TransitionFrameLayout;

public abstract class FragmentPlayAudioBinding extends ViewDataBinding {
  /**
   * Four guideline references; guidelines only position other views inside a ConstraintLayout and
   * draw nothing themselves.
   */
  @androidx.annotation.NonNull
  public final Guideline guidelineLeft;

  @androidx.annotation.NonNull
  public final Guideline guidelineRight;

  @androidx.annotation.NonNull
  public final Guideline guidelineTop;

  @androidx.annotation.NonNull
  public final Guideline guidelineBottom;

  @androidx.annotation.NonNull
  public final com.nhncorp.jrapp.common.CircleImageView thumbnailView;

  @androidx.annotation.NonNull
  public final TextView titleText;

  /**
   * Nine plain ImageView buttons run from rewindButton to lyricsButton; because they share a type,
   * mixing up their order in the constructor call compiles silently.
   */
  @androidx.annotation.NonNull
  public final ImageView rewindButton;

  @androidx.annotation.NonNull
  public final ImageView forwardButton;

  @androidx.annotation.NonNull
  public final ImageView repeatButton;

  @androidx.annotation.NonNull
  public final ImageView shuffleButton;

  @androidx.annotation.NonNull
  public final ImageView speedButton;

  @androidx.annotation.NonNull
  public final ImageView moreButton;

  @androidx.annotation.NonNull
  public final ImageView shareButton;

  @androidx.annotation.NonNull
  public final ImageView favoriteButton;

  @androidx.annotation.NonNull
  public final ImageView lyricsButton;

  /**
   * Position text type from the player UI package, separate from the plain elapsedText TextView
   * further down.
   */
  @androidx.annotation.NonNull
  public final CurrentPositionTextView currentPositionText;

  /**
   * A PrismLinearLayout from the player UI package, not a plain LinearLayout like infoLayout.
   */
  @androidx.annotation.NonNull
  public final PrismLinearLayout controlLayout;

  /**
   * Duration text from the player UI package; totalText below is a separate plain TextView.
   */
  @androidx.annotation.NonNull
  public final DurationTextView durationText;

  @androidx.annotation.NonNull
  public final ConstraintLayout bottomLayout;

  @androidx.annotation.NonNull
  public final TextView artistText;

  @androidx.annotation.NonNull
  public final com.nhncorp.jrapp.common.AnimRoundConstraintLayout animationLayout;

  @androidx.annotation.NonNull
  public final LinearLayout infoLayout;

  @androidx.annotation.NonNull
  public final LottieAnimationView animationView;

  /**
   * One of two progress widgets; the other is drawingSeekBar from the player UI package.
   */
  @androidx.annotation.NonNull
  public final AppCompatSeekBar seekBar;

  @androidx.annotation.NonNull
  public final ImageView coverImage;

  @androidx.annotation.NonNull
  public final TextView albumText;

  @androidx.annotation.NonNull
  public final com.nhncorp.jrapp.common.JrAnimationPlayControlButton playControlButton;

  @androidx.annotation.NonNull
  public final TextView elapsedText;

  @androidx.annotation.NonNull
  public final TextView totalText;

  /**
   * Player view from the prism player library, held like any other view; nothing in this class
   * starts or controls playback.
   */
  @androidx.annotation.NonNull
  public final PrismPlayerView playerView;

  /**
   * No adapter is attached in this class; the owner supplies whatever the list shows.
   */
  @androidx.annotation.NonNull
  public final RecyclerView playlistView;

  @androidx.annotation.NonNull
  public final TransitionFrameLayout transitionLayout;

  @androidx.annotation.NonNull
  public final DrawingSeekProgressBar drawingSeekBar;

  /**
   * Typed as plain View, so only View methods are available without a cast.
   */
  @androidx.annotation.NonNull
  public final View dividerView;

  @androidx.annotation.NonNull
  public final TextView subtitleText;

  @androidx.annotation.NonNull
  public final TextView timeText;

  @androidx.annotation.NonNull
  public final ImageView closeButton;

  /**
   * Takes the thirty-seven views in declared field order after the three ViewDataBinding
   * arguments. The subclass must pass them in exactly this order, because many share a type and a
   * swap would still compile.
   */
  protected FragmentPlayAudioBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Guideline guidelineLeft, Guideline guidelineRight, Guideline guidelineTop,
      Guideline guidelineBottom, CircleImageView thumbnailView, TextView titleText,
      ImageView rewindButton, ImageView forwardButton, ImageView repeatButton,
      ImageView shuffleButton, ImageView speedButton, ImageView moreButton, ImageView shareButton,
      ImageView favoriteButton, ImageView lyricsButton, CurrentPositionTextView currentPositionText,
      PrismLinearLayout controlLayout, DurationTextView durationText,
      ConstraintLayout bottomLayout, TextView artistText,
      AnimRoundConstraintLayout animationLayout, LinearLayout infoLayout,
      LottieAnimationView animationView, AppCompatSeekBar seekBar, ImageView coverImage,
      TextView albumText, JrAnimationPlayControlButton playControlButton, TextView elapsedText,
      TextView totalText, PrismPlayerView playerView, RecyclerView playlistView,
      TransitionFrameLayout transitionLayout, DrawingSeekProgressBar drawingSeekBar,
      View dividerView, TextView subtitleText, TextView timeText, ImageView closeButton) {
    // Superclass setup comes first, as Java requires, before any final view field is assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.guidelineLeft = guidelineLeft;
    this.guidelineRight = guidelineRight;
    this.guidelineTop = guidelineTop;
    this.guidelineBottom = guidelineBottom;
    this.thumbnailView = thumbnailView;
    this.titleText = titleText;
    this.rewindButton = rewindButton;
    this.forwardButton = forwardButton;
    this.repeatButton = repeatButton;
    this.shuffleButton = shuffleButton;
    this.speedButton = speedButton;
    this.moreButton = moreButton;
    this.shareButton = shareButton;
    this.favoriteButton = favoriteButton;
    this.lyricsButton = lyricsButton;
    this.currentPositionText = currentPositionText;
    this.controlLayout = controlLayout;
    this.durationText = durationText;
    this.bottomLayout = bottomLayout;
    this.artistText = artistText;
    this.animationLayout = animationLayout;
    this.infoLayout = infoLayout;
    this.animationView = animationView;
    this.seekBar = seekBar;
    this.coverImage = coverImage;
    this.albumText = albumText;
    this.playControlButton = playControlButton;
    this.elapsedText = elapsedText;
    this.totalText = totalText;
    this.playerView = playerView;
    this.playlistView = playlistView;
    this.transitionLayout = transitionLayout;
    this.drawingSeekBar = drawingSeekBar;
    this.dividerView = dividerView;
    this.subtitleText = subtitleText;
    this.timeText = timeText;
    this.closeButton = closeButton;
  }

  /**
   * No parent and not attached, reached via the two-argument overload with the default component.
   */
  @androidx.annotation.NonNull
  public static FragmentPlayAudioBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * With a parent and attachToRoot false, layout params are derived from root but the view is not
   * added to it.
   */
  @androidx.annotation.NonNull
  public static FragmentPlayAudioBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
      @androidx.annotation.Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Deprecated overload with an explicit component; the shorter inflate forms all end up here or
   * in the two-argument form.
   */
  @Deprecated
  @androidx.annotation.NonNull
  public static FragmentPlayAudioBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
      @androidx.annotation.Nullable ViewGroup root, boolean attachToRoot,
      @androidx.annotation.Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_play_audio, root, attachToRoot, component);
  }

  /**
   * Null root and false attach, so no parent layout params are applied to the inflated view.
   */
  @Deprecated
  @androidx.annotation.NonNull
  public static FragmentPlayAudioBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
      @androidx.annotation.Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_play_audio, null, false, component);
  }

  /**
   * Resolves a binding for a view inflated from fragment_play_audio elsewhere, using the default
   * component.
   */
  public static FragmentPlayAudioBinding bind(@androidx.annotation.NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentPlayAudioBinding bind(@androidx.annotation.NonNull View view,
      @androidx.annotation.Nullable Object component) {
    // The cast relies on ViewDataBinding.bind building the binding for the fragment_play_audio id
    // it is given.
    return (FragmentPlayAudioBinding) ViewDataBinding.bind(component, view, R.layout.fragment_play_audio);
  }
}
