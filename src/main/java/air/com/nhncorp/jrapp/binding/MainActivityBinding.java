/*
 * Inflates the activity_main layout, or takes an existing root, and resolves thirteen child views
 * by id into typed public fields, plus a nested UiBlackToastBinding for the jrToastView subtree.
 * Control always ends in bind: inflate builds the view tree, bind walks the required ids in a
 * fixed order, and the constructor only stores what bind found. The root RelativeLayout is exposed
 * twice, as getRoot() and as rootLayout, and both refer to the same object.
 */
package air.com.nhncorp.jrapp.binding;

import air.com.nhncorp.jrapp.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.google.android.exoplayer2.ui.PlayerView;

public final class MainActivityBinding implements androidx.viewbinding.ViewBinding {
  @androidx.annotation.NonNull
  private final RelativeLayout root;

  @androidx.annotation.NonNull
  public final FrameLayout favoriteFrame;

  @androidx.annotation.NonNull
  public final FrameLayout listSubFrame;

  @androidx.annotation.NonNull
  public final FrameLayout lockFrame;

  @androidx.annotation.NonNull
  public final FrameLayout playVideoFrame;

  @androidx.annotation.NonNull
  public final FrameLayout searchFrame;

  @androidx.annotation.NonNull
  public final FrameLayout framesFrame;

  @androidx.annotation.NonNull
  public final FrameLayout homeMainFrame;

  @androidx.annotation.NonNull
  public final FrameLayout tutorialFrame;

  /**
   * Wraps the jrToastView subtree; its own bind runs on that child view, so its requirements are
   * checked after the eight frame lookups that precede it.
   */
  @androidx.annotation.NonNull
  public final UiBlackToastBinding toastView;

  /**
   * Not looked up by id: bind sets it to the root view itself, so it is always identical to root.
   */
  @androidx.annotation.NonNull
  public final RelativeLayout rootLayout;

  @androidx.annotation.NonNull
  public final PlayerView splash;

  @androidx.annotation.NonNull
  public final FrameLayout splashFrame;

  @androidx.annotation.NonNull
  public final View touchView;

  @androidx.annotation.NonNull
  public final FrameLayout tvcastWidgetFrame;

  private MainActivityBinding(@androidx.annotation.NonNull RelativeLayout root,
      @androidx.annotation.NonNull FrameLayout favoriteFrame,
      @androidx.annotation.NonNull FrameLayout listSubFrame, @androidx.annotation.NonNull FrameLayout lockFrame,
      @androidx.annotation.NonNull FrameLayout playVideoFrame, @androidx.annotation.NonNull FrameLayout searchFrame,
      @androidx.annotation.NonNull FrameLayout framesFrame,
      @androidx.annotation.NonNull FrameLayout homeMainFrame,
      @androidx.annotation.NonNull FrameLayout tutorialFrame, @androidx.annotation.NonNull UiBlackToastBinding toastView,
      @androidx.annotation.NonNull RelativeLayout rootLayout, @androidx.annotation.NonNull PlayerView splash,
      @androidx.annotation.NonNull FrameLayout splashFrame, @androidx.annotation.NonNull View touchView,
      @androidx.annotation.NonNull FrameLayout tvcastWidgetFrame) {
    this.root = root;
    this.favoriteFrame = favoriteFrame;
    this.listSubFrame = listSubFrame;
    this.lockFrame = lockFrame;
    this.playVideoFrame = playVideoFrame;
    this.searchFrame = searchFrame;
    this.framesFrame = framesFrame;
    this.homeMainFrame = homeMainFrame;
    this.tutorialFrame = tutorialFrame;
    this.toastView = toastView;
    this.rootLayout = rootLayout;
    this.splash = splash;
    this.splashFrame = splashFrame;
    this.touchView = touchView;
    this.tvcastWidgetFrame = tvcastWidgetFrame;
  }

  @Override
  @androidx.annotation.NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @androidx.annotation.NonNull
  public static MainActivityBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
    // Convenience form: inflates without a parent and without attaching, so the root's layout
    // params come from no parent.
    return inflate(inflater, null, false);
  }

  @androidx.annotation.NonNull
  public static MainActivityBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
      @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never forwarded to the inflater; the parent is only a source of layout
    // params, and attaching happens explicitly below. With attachToParent true, parent must be
    // non-null or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @androidx.annotation.NonNull
  public static MainActivityBinding bind(@androidx.annotation.NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Each step stores the id it is about to look up in id before the lookup, so when a lookup
    // returns null the break leaves id naming that exact view. For example, if
    // frame_fragment_favorite and frame_fragment_list_sub exist but frame_fragment_lock does not,
    // id equals R.id.frame_fragment_lock at the break and the thrown message names it; later ids
    // are never checked.
    missingId: {
      id = R.id.frame_fragment_favorite;
      FrameLayout favoriteFrame = rootView.findViewById(id);
      if (favoriteFrame == null) {
        break missingId;
      }

      id = R.id.frame_fragment_list_sub;
      FrameLayout listSubFrame = rootView.findViewById(id);
      if (listSubFrame == null) {
        break missingId;
      }

      id = R.id.frame_fragment_lock;
      FrameLayout lockFrame = rootView.findViewById(id);
      if (lockFrame == null) {
        break missingId;
      }

      id = R.id.frame_fragment_play_video;
      FrameLayout playVideoFrame = rootView.findViewById(id);
      if (playVideoFrame == null) {
        break missingId;
      }

      id = R.id.frame_fragment_search;
      FrameLayout searchFrame = rootView.findViewById(id);
      if (searchFrame == null) {
        break missingId;
      }

      id = R.id.frame_fragments;
      FrameLayout framesFrame = rootView.findViewById(id);
      if (framesFrame == null) {
        break missingId;
      }

      id = R.id.frame_home_main;
      FrameLayout homeMainFrame = rootView.findViewById(id);
      if (homeMainFrame == null) {
        break missingId;
      }

      id = R.id.frame_tutorial;
      FrameLayout tutorialFrame = rootView.findViewById(id);
      if (tutorialFrame == null) {
        break missingId;
      }

      id = R.id.jrToastView;
      View toastView = rootView.findViewById(id);
      if (toastView == null) {
        break missingId;
      }
      // Only runs once jrToastView is known to exist; any exception thrown inside the nested bind
      // is not caught here and leaves this method as is.
      UiBlackToastBinding binding_toastView = UiBlackToastBinding.bind(toastView);

      // The cast throws ClassCastException if the root is not a RelativeLayout; id is not
      // reassigned here because no lookup can fail.
      RelativeLayout rootLayout = (RelativeLayout) rootView;

      id = R.id.splash;
      PlayerView splash = rootView.findViewById(id);
      if (splash == null) {
        break missingId;
      }

      id = R.id.splash_frame;
      FrameLayout splashFrame = rootView.findViewById(id);
      if (splashFrame == null) {
        break missingId;
      }

      id = R.id.touch_view;
      View touchView = rootView.findViewById(id);
      if (touchView == null) {
        break missingId;
      }

      id = R.id.tvcast_widget_frame;
      FrameLayout tvcastWidgetFrame = rootView.findViewById(id);
      if (tvcastWidgetFrame == null) {
        break missingId;
      }

      return new MainActivityBinding((RelativeLayout) rootView, favoriteFrame, listSubFrame,
          lockFrame, playVideoFrame, searchFrame, framesFrame, homeMainFrame, tutorialFrame,
          binding_toastView, rootLayout, splash, splashFrame, touchView, tvcastWidgetFrame);
    }
    // Reached only via break; getResourceName turns the numeric id into a name of the form
    // package:id/entry for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
