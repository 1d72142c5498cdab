/*
 * Wraps the views of R.layout.layout_fail_list in one holder, so callers get the refresh text, the
 * Lottie animation and the message text through typed fields instead of repeated lookups. Both
 * inflate methods build the view tree and pass it to bind. bind can also be used alone on a tree
 * inflated elsewhere. It finds each child by id once and passes the results to the private
 * constructor. A missing child stops construction with an exception that names its id.
 */
package air.com.nhncorp.jrapp.binding;

import air.com.nhncorp.jrapp.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;

public final class FailListBinding implements androidx.viewbinding.ViewBinding {
  @androidx.annotation.NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout rootView;

  @androidx.annotation.NonNull
  public final android.widget.TextView btnRefresh;

  @androidx.annotation.NonNull
  public final com.airbnb.lottie.LottieAnimationView failLottieView;

  /**
   * Not found by id. bind fills it by casting the root itself, so this field and getRoot() return
   * the same object.
   */
  @androidx.annotation.NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

  @androidx.annotation.NonNull
  public final android.widget.TextView textView;

  private FailListBinding(@androidx.annotation.NonNull
      androidx.constraintlayout.widget.ConstraintLayout rootView,
      @androidx.annotation.NonNull android.widget.TextView btnRefresh,
      @androidx.annotation.NonNull com.airbnb.lottie.LottieAnimationView failLottieView,
      @androidx.annotation.NonNull androidx.constraintlayout.widget.ConstraintLayout rootLayout,
      @androidx.annotation.NonNull android.widget.TextView textView) {
    this.rootView = rootView;
    this.btnRefresh = btnRefresh;
    this.failLottieView = failLottieView;
    this.rootLayout = rootLayout;
    this.textView = textView;
  }

  @Override
  @androidx.annotation.NonNull
  public androidx.constraintlayout.widget.ConstraintLayout getRoot() {
    return rootView;
  }

  @androidx.annotation.NonNull
  public static FailListBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @androidx.annotation.NonNull
  public static FailListBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
      @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
    // Never attaches while inflating. Passing parent only lets the inflater build layout params
    // suited to it; attaching is done below with addView. When attachToParent is true, parent must
    // be non-null.
    View root = inflater.inflate(R.layout.layout_fail_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @androidx.annotation.NonNull
  public static FailListBinding bind(@androidx.annotation.NonNull View rootView) {
    int id;
    // Each step stores its id before looking it up. A break therefore leaves id naming the first
    // view found missing, in the order checked below.
    missingId: {
      id = R.id.btn_refresh;
      TextView btnRefresh = rootView.findViewById(id);
      if (btnRefresh == null) {
        break missingId;
      }

      id = R.id.fail_lottie_view;
      LottieAnimationView failLottieView = rootView.findViewById(id);
      if (failLottieView == null) {
        break missingId;
      }
      // The root must itself be a ConstraintLayout. Otherwise this cast throws ClassCastException
      // before the text lookup runs.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      id = R.id.text;
      TextView textView = rootView.findViewById(id);
      if (textView == null) {
        break missingId;
      }

      return new FailListBinding((ConstraintLayout) rootView, btnRefresh, failLottieView,
          rootLayout, textView);
    }
    // Reached only through a break. getResourceName turns the int id into its package:type/entry
    // name, so the message ends in, e.g., id/btn_refresh.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
