/*
 * Wraps the fragment_parent_lock layout: a ConstraintLayout root with a back ImageView, a timeout
 * layer, a Lottie view, a LinearLayout and two included layouts. bind checks six ids in a fixed
 * order and wraps each included root in its own binding, UiBlackToastBinding or
 * ParentCheckBinding, as soon as it is found. The first absent id ends the block and is reported
 * in a NullPointerException. inflate only builds the tree and hands it to bind.
 */
package air.com.nhncorp.jrapp.binding;

import air.com.nhncorp.jrapp.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;

public final class ParentLockBinding implements ViewBinding {
  @androidx.annotation.NonNull
  private final ConstraintLayout rootView;

  @androidx.annotation.NonNull
  public final ImageView btnBackView;

  /**
   * Nested binding for the included layout found under id jrToastView; its inner views are reached
   * through this object.
   */
  @androidx.annotation.NonNull
  public final UiBlackToastBinding toastView;

  @androidx.annotation.NonNull
  public final ConstraintLayout layerTimeout;

  /**
   * Nested binding of type ParentCheckBinding for the view found under layer_unlock.
   */
  @androidx.annotation.NonNull
  public final ParentCheckBinding layerUnlock;

  @androidx.annotation.NonNull
  public final LottieAnimationView overtimeLottieView;

  @androidx.annotation.NonNull
  public final LinearLayout toUnlockView;

  private ParentLockBinding(@androidx.annotation.NonNull ConstraintLayout rootView,
      @androidx.annotation.NonNull ImageView btnBackView, @androidx.annotation.NonNull UiBlackToastBinding toastView,
      @androidx.annotation.NonNull ConstraintLayout layerTimeout,
      @androidx.annotation.NonNull ParentCheckBinding layerUnlock,
      @androidx.annotation.NonNull LottieAnimationView overtimeLottieView,
      @androidx.annotation.NonNull LinearLayout toUnlockView) {
    this.rootView = rootView;
    this.btnBackView = btnBackView;
    this.toastView = toastView;
    this.layerTimeout = layerTimeout;
    this.layerUnlock = layerUnlock;
    this.overtimeLottieView = overtimeLottieView;
    this.toUnlockView = toUnlockView;
  }

  @Override
  @androidx.annotation.NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @androidx.annotation.NonNull
  public static ParentLockBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @androidx.annotation.NonNull
  public static ParentLockBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
      @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so bind receives the layout root itself; attaching afterwards needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_parent_lock, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @androidx.annotation.NonNull
  public static ParentLockBinding bind(@androidx.annotation.NonNull View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.btn_back_view;
      ImageView btnBackView = rootView.findViewById(id);
      if (btnBackView == null) {
        break missingId;
      }

      id = R.id.jrToastView;
      // Fetched as a plain View because only the nested binding needs its concrete type.
      View jrToastView = rootView.findViewById(id);
      if (jrToastView == null) {
        break missingId;
      }
      // Wrapped right after its null check, before later ids are looked up, so any exception from
      // the nested bind surfaces ahead of a report for a later absent view.
      UiBlackToastBinding toastView = UiBlackToastBinding.bind(jrToastView);

      id = R.id.layer_timeout;
      ConstraintLayout layerTimeout = rootView.findViewById(id);
      if (layerTimeout == null) {
        break missingId;
      }

      id = R.id.layer_unlock;
      View layerUnlock = rootView.findViewById(id);
      if (layerUnlock == null) {
        break missingId;
      }
      // The underscore name keeps the wrapping binding apart from the View local layerUnlock.
      ParentCheckBinding _layerUnlock = ParentCheckBinding.bind(layerUnlock);

      id = R.id.overtime_lottie_view;
      LottieAnimationView overtimeLottieView = rootView.findViewById(id);
      if (overtimeLottieView == null) {
        break missingId;
      }

      id = R.id.to_unlock_view;
      LinearLayout toUnlockView = rootView.findViewById(id);
      if (toUnlockView == null) {
        break missingId;
      }

      // Passes the wrapped nested bindings, not the raw included views, alongside the four
      // directly typed views.
      return new ParentLockBinding((ConstraintLayout) rootView, btnBackView, toastView,
          layerTimeout, _layerUnlock, overtimeLottieView, toUnlockView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
