/*
 * View binding for the layout_tvcast_controller playback controller that keeps the root
 * FrameLayout and eight required child views. Field names do not match the layout ids; for
 * example, playButton is found with R.id.tvcast_play and animPlayPause with
 * R.id.anim_tvcast_playpause. The inflate overloads inflate the layout unattached, add it to the
 * parent only when asked, and then call bind. bind looks up the ids in order and either builds the
 * binding or throws, naming the first missing id.
 */
package air.com.nhncorp.jrapp.binding;

import air.com.nhncorp.jrapp.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.airbnb.lottie.LottieAnimationView;
import com.nhncorp.jrapp.play.PlayButtonImageView;

/**
 * tvcast컨트롤러
 */
public final class LayoutTvcastControllerBinding implements androidx.viewbinding.ViewBinding {
  /**
   * Returned by getRoot; unlike the other item bindings, this root is a FrameLayout.
   */
  @androidx.annotation.NonNull
  private final FrameLayout rootView;

  @androidx.annotation.NonNull
  public final LottieAnimationView animPlayPause;

  @androidx.annotation.NonNull
  public final RelativeLayout controllerInner;

  @androidx.annotation.NonNull
  public final LinearLayout displayLayout;

  @androidx.annotation.NonNull
  public final TextView durationText;

  /**
   * pauseButton and playButton share the PlayButtonImageView type and are told apart only by their
   * ids, tvcast_pause and tvcast_play.
   */
  @androidx.annotation.NonNull
  public final PlayButtonImageView pauseButton;

  @androidx.annotation.NonNull
  public final PlayButtonImageView playButton;

  @androidx.annotation.NonNull
  public final TextView positionText;

  @androidx.annotation.NonNull
  public final AppCompatSeekBar progressBar;

  /**
   * Private, so an instance exists only after bind has resolved all eight views.
   */
  private LayoutTvcastControllerBinding(@androidx.annotation.NonNull FrameLayout rootView,
      @androidx.annotation.NonNull LottieAnimationView animPlayPause,
      @androidx.annotation.NonNull RelativeLayout controllerInner,
      @androidx.annotation.NonNull LinearLayout displayLayout, @androidx.annotation.NonNull TextView durationText,
      @androidx.annotation.NonNull PlayButtonImageView pauseButton,
      @androidx.annotation.NonNull PlayButtonImageView playButton, @androidx.annotation.NonNull TextView positionText,
      @androidx.annotation.NonNull AppCompatSeekBar progressBar) {
    this.rootView = rootView;
    this.animPlayPause = animPlayPause;
    this.controllerInner = controllerInner;
    this.displayLayout = displayLayout;
    this.durationText = durationText;
    this.pauseButton = pauseButton;
    this.playButton = playButton;
    this.positionText = positionText;
    this.progressBar = progressBar;
  }

  @Override
  @androidx.annotation.NonNull
  public FrameLayout getRoot() {
    // Gives callers the root FrameLayout to add to a view tree or to set as content.
    return rootView;
  }

  @androidx.annotation.NonNull
  public static LayoutTvcastControllerBinding inflate(
      @androidx.annotation.NonNull LayoutInflater inflater) {
    // Passes no parent and false, leaving the returned root detached.
    return inflate(inflater, null, false);
  }

  @androidx.annotation.NonNull
  public static LayoutTvcastControllerBinding inflate(
      @androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout root rather than the parent, so bind
    // receives the FrameLayout.
    View root = inflater.inflate(R.layout.layout_tvcast_controller, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true, or addView throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @androidx.annotation.NonNull
  public static LayoutTvcastControllerBinding bind(@androidx.annotation.NonNull View rootView) {
    // Tracks the id being looked up so that the error after the block can name the missing view.
    int id;
    missingId: {
      // Looked up first, so a layout missing every child reports anim_tvcast_playpause.
      id = R.id.anim_tvcast_playpause;
      LottieAnimationView animPlayPause = rootView.findViewById(id);
      if (animPlayPause == null) {
        break missingId;
      }

      id = R.id.tvcast_controller_inner;
      RelativeLayout controllerInner = rootView.findViewById(id);
      if (controllerInner == null) {
        break missingId;
      }

      id = R.id.tvcast_display_layout;
      LinearLayout displayLayout = rootView.findViewById(id);
      if (displayLayout == null) {
        break missingId;
      }

      id = R.id.tvcast_duration;
      TextView durationText = rootView.findViewById(id);
      if (durationText == null) {
        break missingId;
      }

      id = R.id.tvcast_pause;
      PlayButtonImageView pauseButton = rootView.findViewById(id);
      if (pauseButton == null) {
        break missingId;
      }

      id = R.id.tvcast_play;
      PlayButtonImageView playButton = rootView.findViewById(id);
      if (playButton == null) {
        break missingId;
      }

      id = R.id.tvcast_position;
      TextView positionText = rootView.findViewById(id);
      if (positionText == null) {
        break missingId;
      }

      id = R.id.tvcast_progress;
      AppCompatSeekBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      // Reached only after all eight lookups succeed; the cast throws ClassCastException if the
      // given root is not a FrameLayout.
      return new LayoutTvcastControllerBinding((FrameLayout) rootView, animPlayPause,
          controllerInner, displayLayout, durationText, pauseButton, playButton, positionText,
          progressBar);
    }
    // getResourceName renders the missing numeric id in package:type/name form.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws a NullPointerException whose message names the missing view id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
