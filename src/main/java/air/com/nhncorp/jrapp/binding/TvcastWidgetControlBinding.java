/*
 * Binds the cast widget control layout. bind resolves eight child views by id, including a
 * MediaRouteButton from the androidx media router library. It stores them with the root
 * FrameLayout, which is also exposed publicly as rootFrame. The inflate overloads only create the
 * root and leave every lookup to bind. A view inflated elsewhere from the same layout can
 * therefore be passed to bind directly.
 */
package air.com.nhncorp.jrapp.binding;

import air.com.nhncorp.jrapp.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.mediarouter.app.MediaRouteButton;

/**
 * A view binding class for layout_tvcast_widget_control.xml layout file.
 *
 * Provides direct references to the views of the associated layout file.
 * Use {@link #inflate(LayoutInflater)} or {@link #inflate(LayoutInflater, ViewGroup, boolean)}
 * to programmatically create a new instance of this view binding class for a layout file.
 */
public final class TvcastWidgetControlBinding implements androidx.viewbinding.ViewBinding {
  @androidx.annotation.NonNull
  private final FrameLayout rootView;

  @androidx.annotation.NonNull
  public final ImageView btnTvCastOn;

  /**
   * Typed as the media router button, so the layout must hold that class under btn_tvcast. Any
   * other view type there fails the implicit cast in bind.
   */
  @androidx.annotation.NonNull
  public final MediaRouteButton btnTvcast;

  @androidx.annotation.NonNull
  public final RelativeLayout layoutTvCast;

  @androidx.annotation.NonNull
  public final ImageView tvcastWidgetClose;

  @androidx.annotation.NonNull
  public final FrameLayout tvcastWidgetCloseFrame;

  @androidx.annotation.NonNull
  public final TextView tvcastWidgetDisplayText;

  /**
   * Same object as rootView. It is not found by id but taken from the root in bind.
   */
  @androidx.annotation.NonNull
  public final FrameLayout rootFrame;

  @androidx.annotation.NonNull
  public final ImageView tvcastWidgetNext;

  @androidx.annotation.NonNull
  public final ImageView tvcastWidgetPlay;

  private TvcastWidgetControlBinding(@androidx.annotation.NonNull FrameLayout rootView,
      @androidx.annotation.NonNull ImageView btnTvCastOn,
      @androidx.annotation.NonNull MediaRouteButton btnTvcast,
      @androidx.annotation.NonNull RelativeLayout layoutTvCast,
      @androidx.annotation.NonNull ImageView tvcastWidgetClose,
      @androidx.annotation.NonNull FrameLayout tvcastWidgetCloseFrame,
      @androidx.annotation.NonNull TextView tvcastWidgetDisplayText,
      @androidx.annotation.NonNull FrameLayout rootFrame, @androidx.annotation.NonNull ImageView tvcastWidgetNext,
      @androidx.annotation.NonNull ImageView tvcastWidgetPlay) {
    this.rootView = rootView;
    this.btnTvCastOn = btnTvCastOn;
    this.btnTvcast = btnTvcast;
    this.layoutTvCast = layoutTvCast;
    this.tvcastWidgetClose = tvcastWidgetClose;
    this.tvcastWidgetCloseFrame = tvcastWidgetCloseFrame;
    this.tvcastWidgetDisplayText = tvcastWidgetDisplayText;
    this.rootFrame = rootFrame;
    this.tvcastWidgetNext = tvcastWidgetNext;
    this.tvcastWidgetPlay = tvcastWidgetPlay;
  }

  @Override
  @androidx.annotation.NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @androidx.annotation.NonNull
  public static TvcastWidgetControlBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @androidx.annotation.NonNull
  public static TvcastWidgetControlBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
      @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
    // Not attaching here keeps the returned view as this layout's root, which bind needs for its
    // lookups and its FrameLayout cast.
    View root = inflater.inflate(R.layout.layout_tvcast_widget_control, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true, because addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @androidx.annotation.NonNull
  public static TvcastWidgetControlBinding bind(@androidx.annotation.NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Order matters for the message. If btn_tvcast and tvcast_widget_play are both missing, only
    // btn_tvcast is named, because the block exits at the first null.
    missingId: {
      id = R.id.btn_tv_cast_on;
      ImageView btnTvCastOn = rootView.findViewById(id);
      if (btnTvCastOn == null) {
        break missingId;
      }

      id = R.id.btn_tvcast;
      MediaRouteButton btnTvcast = rootView.findViewById(id);
      if (btnTvcast == null) {
        break missingId;
      }

      id = R.id.layout_tv_cast;
      RelativeLayout layoutTvCast = rootView.findViewById(id);
      if (layoutTvCast == null) {
        break missingId;
      }

      id = R.id.tvcast_widget_close;
      ImageView tvcastWidgetClose = rootView.findViewById(id);
      if (tvcastWidgetClose == null) {
        break missingId;
      }

      id = R.id.tvcast_widget_close_frame;
      FrameLayout tvcastWidgetCloseFrame = rootView.findViewById(id);
      if (tvcastWidgetCloseFrame == null) {
        break missingId;
      }

      id = R.id.tvcast_widget_display_text;
      TextView tvcastWidgetDisplayText = rootView.findViewById(id);
      if (tvcastWidgetDisplayText == null) {
        break missingId;
      }

      // The root cast sits between lookups and does not touch id. A non-FrameLayout root throws
      // ClassCastException here, before the last two lookups run.
      FrameLayout rootFrame = (FrameLayout) rootView;

      id = R.id.tvcast_widget_next;
      ImageView tvcastWidgetNext = rootView.findViewById(id);
      if (tvcastWidgetNext == null) {
        break missingId;
      }

      id = R.id.tvcast_widget_play;
      ImageView tvcastWidgetPlay = rootView.findViewById(id);
      if (tvcastWidgetPlay == null) {
        break missingId;
      }

      // Four parameters are ImageViews, so swapping them here would still compile but bind, for
      // example, the play view to the next field.
      return new TvcastWidgetControlBinding((FrameLayout) rootView, btnTvCastOn, btnTvcast,
          layoutTvCast, tvcastWidgetClose, tvcastWidgetCloseFrame, tvcastWidgetDisplayText,
          rootFrame, tvcastWidgetNext, tvcastWidgetPlay);
    }
    // The id of the failed lookup becomes its package:type/entry name in the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
