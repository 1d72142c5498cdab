/*
 * Finds and holds typed references to the views of the activity_ddadori_capture layout, including
 * an included toast layout reached through its own binding. Either inflate overload creates the
 * layout and hands its root to bind; a caller that already has the view tree calls bind directly.
 * bind looks up each required id in turn and builds the instance through the private constructor,
 * after which the views are read from the public final fields and the root from getRoot.
 */
package air.com.nhncorp.jrapp.binding;

import air.com.nhncorp.jrapp.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.nhncorp.jrapp.screen.ddadori.capture.view.AutoFitTextureView;
import com.nhncorp.jrapp.screen.ddadori.capture.view.DdadoriCaptureFocusView;

import androidx.viewbinding.ViewBinding;

/**
 * Instances come only from bind, so every field is non-null once an instance exists.
 */
public final class DdadoriCaptureBinding implements ViewBinding {
  /**
   * The layout's top-level view, kept private and returned by getRoot with the narrower
   * ConstraintLayout type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnClose;

  @NonNull
  public final Button btnCameraShutter;

  @NonNull
  public final View buttonCameraSwitch;

  @NonNull
  public final View buttonGallery;

  @NonNull
  public final DdadoriCaptureFocusView focusView;

  /**
   * Holds a nested binding for the included toast layout, not a view; the toast's own children are
   * reached through its fields.
   */
  @NonNull
  public final UiBlackToastBinding jrToastView;

  @NonNull
  public final ConstraintLayout layoutLeftContainer;

  @NonNull
  public final ConstraintLayout layoutRightContainer;

  @NonNull
  public final ConstraintLayout loadingLayout;

  @NonNull
  public final LottieAnimationView loadingView;

  @NonNull
  public final AutoFitTextureView textureView;

  /**
   * Stores the references unchanged; bind is the only caller and has already null-checked every
   * argument.
   */
  private DdadoriCaptureBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnClose,
      @NonNull Button btnCameraShutter, @NonNull View buttonCameraSwitch, @NonNull View buttonGallery,
      @NonNull DdadoriCaptureFocusView focusView, @NonNull UiBlackToastBinding jrToastView,
      @NonNull ConstraintLayout layoutLeftContainer, @NonNull ConstraintLayout layoutRightContainer,
      @NonNull ConstraintLayout loadingLayout, @NonNull LottieAnimationView loadingView,
      @NonNull AutoFitTextureView textureView) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnCameraShutter = btnCameraShutter;
    this.buttonCameraSwitch = buttonCameraSwitch;
    this.buttonGallery = buttonGallery;
    this.focusView = focusView;
    this.jrToastView = jrToastView;
    this.layoutLeftContainer = layoutLeftContainer;
    this.layoutRightContainer = layoutRightContainer;
    this.loadingLayout = loadingLayout;
    this.loadingView = loadingView;
    this.textureView = textureView;
  }

  /**
   * Returns the same view that bind received, typed as ConstraintLayout because bind casts it to
   * that.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's layout_ attributes have no parent to build layout params from, and
   * the view is left unattached.
   */
  @NonNull
  public static DdadoriCaptureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true needs a non-null parent, because parent.addView is called on it; with
   * false the parent only supplies layout params.
   */
  @NonNull
  public static DdadoriCaptureBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing false keeps the returned view as the layout's own root; with true, LayoutInflater
    // would return the parent instead, and bind would search and cast the wrong view.
    View root = inflater.inflate(R.layout.activity_ddadori_capture, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Ids are checked in declaration order and only the first missing one is reported: if btn_close
   * is found but button_camera_shutter is not, the error names button_camera_shutter and no later
   * id is looked up.
   */
  @NonNull
  public static DdadoriCaptureBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block to the error below, with its id in "id".
    int id;
    missingId: {
      id = R.id.btn_close;
      Button btnClose = rootView.findViewById(id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.button_camera_shutter;
      Button btnCameraShutter = rootView.findViewById(id);
      if (btnCameraShutter == null) {
        break missingId;
      }

      id = R.id.button_camera_switch;
      View buttonCameraSwitch = rootView.findViewById(id);
      if (buttonCameraSwitch == null) {
        break missingId;
      }

      id = R.id.button_gallery;
      View buttonGallery = rootView.findViewById(id);
      if (buttonGallery == null) {
        break missingId;
      }

      id = R.id.focusview;
      DdadoriCaptureFocusView focusView = rootView.findViewById(id);
      if (focusView == null) {
        break missingId;
      }

      // This id marks an included layout. UiBlackToastBinding.bind then checks the views inside it, and
      // a missing one there throws from that call before the checks below run.
      id = R.id.jrToastView;
      View jrToastView = rootView.findViewById(id);
      if (jrToastView == null) {
        break missingId;
      }
      UiBlackToastBinding binding_jrToastView = UiBlackToastBinding.bind(jrToastView);

      id = R.id.layout_left_container;
      ConstraintLayout layoutLeftContainer = rootView.findViewById(id);
      if (layoutLeftContainer == null) {
        break missingId;
      }

      id = R.id.layout_right_container;
      ConstraintLayout layoutRightContainer = rootView.findViewById(id);
      if (layoutRightContainer == null) {
        break missingId;
      }

      id = R.id.loading_layout;
      ConstraintLayout loadingLayout = rootView.findViewById(id);
      if (loadingLayout == null) {
        break missingId;
      }

      id = R.id.loading_view;
      LottieAnimationView loadingView = rootView.findViewById(id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.textureview;
      AutoFitTextureView textureView = rootView.findViewById(id);
      if (textureView == null) {
        break missingId;
      }

      // Reached only when all eleven lookups succeeded; the cast throws ClassCastException if the
      // layout's root is not a ConstraintLayout.
      return new DdadoriCaptureBinding((ConstraintLayout) rootView, btnClose, btnCameraShutter,
          buttonCameraSwitch, buttonGallery, focusView, binding_jrToastView, layoutLeftContainer,
          layoutRightContainer, loadingLayout, loadingView, textureView);
    }
    // getResourceName gives the full package:type/entry name, so a missing texture view is
    // reported as ending in id/textureview.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
