/*
 * Abstract data-binding class for the activity_webview layout that exposes thirteen of its views
 * as public final fields and offers static entry points that either bind an existing view or
 * inflate the layout. The bind overloads go through ViewDataBinding's bind with
 * R.layout.activity_webview. The inflate overloads go through ViewDataBinding.inflateInternal with
 * the same layout id. In both cases the data-binding library builds the concrete instance, and
 * this class only casts it. Overloads without a component argument pass
 * DataBindingUtil.getDefaultComponent(), and the deprecated ones take the component as a plain
 * Object.
 */
package air.com.nhncorp.jrapp.binding;

import air.com.nhncorp.jrapp.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;

/**
 * 웹 뷰 화면<br/>
 * <br/>
 */
public abstract class ActivityWebviewBinding extends ViewDataBinding {
  @androidx.annotation.NonNull
  public final ImageView btnBack;

  @androidx.annotation.NonNull
  public final ImageView btnBackView;

  @androidx.annotation.NonNull
  public final LinearLayout buttons;

  @androidx.annotation.NonNull
  public final Button dialogLoginView;

  @androidx.annotation.NonNull
  public final Button dialogNegativeView;

  @androidx.annotation.NonNull
  public final Button dialogTestView;

  @androidx.annotation.NonNull
  public final LottieAnimationView failLottieView;

  @androidx.annotation.NonNull
  public final TextView failTextSub;

  @androidx.annotation.NonNull
  public final TextView failTextTitle;

  @androidx.annotation.NonNull
  public final ConstraintLayout layoutError;

  @androidx.annotation.NonNull
  public final RelativeLayout topBar;

  @androidx.annotation.NonNull
  public final View viewEyeProtector;

  @androidx.annotation.NonNull
  public final WebView webView;

  /**
   * Only subclasses call this, handing over views they have already looked up. The parameter order
   * is not the field order or the layout order, so each argument must match its named parameter.
   */
  protected ActivityWebviewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView btnBack, ImageView btnBackView, LinearLayout buttons, Button dialogLoginView,
      Button dialogNegativeView, Button dialogTestView, LottieAnimationView failLottieView,
      TextView failTextSub, TextView failTextTitle, ConstraintLayout layoutError,
      RelativeLayout topBar, View viewEyeProtector, WebView webView) {
    // _localFieldCount tells the base class how many observable fields the subclass tracks; the
    // generated subclass passes 0 because it observes none.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnBack = btnBack;
    this.btnBackView = btnBackView;
    this.buttons = buttons;
    this.dialogLoginView = dialogLoginView;
    this.dialogNegativeView = dialogNegativeView;
    this.dialogTestView = dialogTestView;
    this.failLottieView = failLottieView;
    this.failTextSub = failTextSub;
    this.failTextTitle = failTextTitle;
    this.layoutError = layoutError;
    this.topBar = topBar;
    this.viewEyeProtector = viewEyeProtector;
    this.webView = webView;
  }

  /**
   * Delegates with the default component so callers do not have to supply one.
   */
  public static ActivityWebviewBinding bind(@androidx.annotation.NonNull View view) {
    return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static ActivityWebviewBinding bind(@androidx.annotation.NonNull View view,
      @androidx.annotation.Nullable Object bindingComponent) {
    // The base bind returns a general ViewDataBinding; the layout id selects activity_webview, and
    // the cast narrows the result to this type.
    return (ActivityWebviewBinding)bind(bindingComponent, view, R.layout.activity_webview);
  }

  @androidx.annotation.NonNull
  public static ActivityWebviewBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
    // Equivalent to inflating with no parent and no attaching, using the default component.
    return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @androidx.annotation.NonNull
  public static ActivityWebviewBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
      @androidx.annotation.Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the four-argument form with the default component; if root is null there is nothing
    // to attach to, and attachToRoot has no effect.
    return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @androidx.annotation.NonNull
  public static ActivityWebviewBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
      @androidx.annotation.Nullable ViewGroup root, boolean attachToRoot,
      @androidx.annotation.Nullable Object bindingComponent) {
    // Passing root lets the inflater take layout params from the parent even when attachToRoot is
    // false.
    return (ActivityWebviewBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_webview, root, attachToRoot, bindingComponent);
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @androidx.annotation.NonNull
  public static ActivityWebviewBinding inflate(
      @androidx.annotation.NonNull LayoutInflater inflater,
      @androidx.annotation.Nullable Object bindingComponent) {
    // Inflates with no parent and without attaching, so no parent layout params are applied to the
    // new root.
    return (ActivityWebviewBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_webview,
                  null, false, bindingComponent);
  }
}
