/*
 * Holds direct references to the five child views of the app-update layout and to its
 * ConstraintLayout root, each found once so callers avoid repeated lookups. Both inflate overloads
 * end in bind, which looks up each child by id in a fixed order and throws when any is absent.
 */
package air.com.nhncorp.jrapp.binding;

import air.com.nhncorp.jrapp.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class AppUpdateBinding implements androidx.viewbinding.ViewBinding {
  @androidx.annotation.NonNull
  private final ConstraintLayout rootView;

  @androidx.annotation.NonNull
  public final ImageView btnClose;

  @androidx.annotation.NonNull
  public final TextView btnVersionError;

  @androidx.annotation.NonNull
  public final ImageView osErrorImage;

  @androidx.annotation.NonNull
  public final TextView osErrorTextSub;

  @androidx.annotation.NonNull
  public final TextView osErrorTextTop;

  private AppUpdateBinding(@androidx.annotation.NonNull ConstraintLayout rootView,
      @androidx.annotation.NonNull ImageView btnClose, @androidx.annotation.NonNull TextView btnVersionError,
      @androidx.annotation.NonNull ImageView osErrorImage,
      @androidx.annotation.NonNull TextView osErrorTextSub,
      @androidx.annotation.NonNull TextView osErrorTextTop) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnVersionError = btnVersionError;
    this.osErrorImage = osErrorImage;
    this.osErrorTextSub = osErrorTextSub;
    this.osErrorTextTop = osErrorTextTop;
  }

  @Override
  @androidx.annotation.NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @androidx.annotation.NonNull
  public static AppUpdateBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates against parent without attaching, so parent still supplies layout params, then adds
   * the view itself when attachToParent is true, which needs a non-null parent. The one-argument
   * form passes null and false, so its root gets no parent-derived layout params.
   */
  @androidx.annotation.NonNull
  public static AppUpdateBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
      @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_app_update, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each step stores the id before its lookup, so a break leaves id set to the first missing view.
   * For example, if btn_close is found but btn_version_error is not, the message names
   * btn_version_error. The final cast assumes the layout's root is a ConstraintLayout.
   */
  @androidx.annotation.NonNull
  public static AppUpdateBinding bind(@androidx.annotation.NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn_close;
      ImageView btnClose = (ImageView) rootView.findViewById(id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btn_version_error;
      TextView btnVersionError = (TextView) rootView.findViewById(id);
      if (btnVersionError == null) {
        break missingId;
      }

      id = R.id.os_error_image;
      ImageView osErrorImage = (ImageView) rootView.findViewById(id);
      if (osErrorImage == null) {
        break missingId;
      }

      id = R.id.os_error_text_sub;
      TextView osErrorTextSub = (TextView) rootView.findViewById(id);
      if (osErrorTextSub == null) {
        break missingId;
      }

      id = R.id.os_error_text_top;
      TextView osErrorTextTop = (TextView) rootView.findViewById(id);
      if (osErrorTextTop == null) {
        break missingId;
      }

      return new AppUpdateBinding((ConstraintLayout) rootView, btnClose, btnVersionError,
          osErrorImage, osErrorTextSub, osErrorTextTop);
    }
    // getResourceName turns the numeric id into its full resource name, which gives a readable
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
