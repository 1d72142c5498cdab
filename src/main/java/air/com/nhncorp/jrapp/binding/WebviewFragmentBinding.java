/*
 * Binds the fragment_webview layout, rooted in the app's TransitionFrameLayout, and exposes
 * fourteen child views: navigation images, a refresh text, the failure and OS-error panels with
 * their texts and images, a loading frame and a WebView. inflate builds the tree, adds it to
 * parent only on request, and passes the root to bind. bind looks up each child by id in a fixed
 * order, stops at the first one not found and throws naming it, and otherwise calls the private
 * constructor. After that the object only holds the references.
 */
package air.com.nhncorp.jrapp.binding;

import air.com.nhncorp.jrapp.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.nhncorp.jrapp.screen.TransitionFrameLayout;

public final class WebviewFragmentBinding implements ViewBinding {
  /**
   * bind casts the given view to TransitionFrameLayout only after all 14 lookups succeed. A root
   * of another class therefore fails with a ClassCastException there, not with the missing-view
   * error.
   */
  @NonNull
  private final TransitionFrameLayout rootView;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final ImageView btnClose;

  /**
   * Typed as TextView although named as a button; the lookup accepts any view with this id that is
   * a TextView or one of its subclasses.
   */
  @NonNull
  public final TextView btnRefresh;

  @NonNull
  public final LottieAnimationView failLottieView;

  @NonNull
  public final TextView failTextSub;

  @NonNull
  public final TextView failTextTitle;

  /**
   * layout, layoutError and layoutOsError are three separate ConstraintLayouts that are all bound
   * at once. This class never changes their visibility, so they start as the XML sets them.
   */
  @NonNull
  public final ConstraintLayout layout;

  @NonNull
  public final ConstraintLayout layoutError;

  @NonNull
  public final ConstraintLayout layoutOsError;

  @NonNull
  public final FrameLayout loadingView;

  @NonNull
  public final ImageView osErrorImage;

  @NonNull
  public final TextView osErrorTextSub;

  @NonNull
  public final TextView osErrorTextTop;

  /**
   * The binding only stores the WebView. It does not configure it, load content, or destroy it, so
   * those steps fall to whoever owns the binding.
   */
  @NonNull
  public final WebView webview;

  private WebviewFragmentBinding(@NonNull TransitionFrameLayout rootView, @NonNull ImageView btnBack,
      @NonNull ImageView btnClose, @NonNull TextView btnRefresh,
      @NonNull LottieAnimationView failLottieView, @NonNull TextView failTextSub,
      @NonNull TextView failTextTitle, @NonNull ConstraintLayout layout,
      @NonNull ConstraintLayout layoutError, @NonNull ConstraintLayout layoutOsError,
      @NonNull FrameLayout loadingView, @NonNull ImageView osErrorImage,
      @NonNull TextView osErrorTextSub, @NonNull TextView osErrorTextTop, @NonNull WebView webview) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnClose = btnClose;
    this.btnRefresh = btnRefresh;
    this.failLottieView = failLottieView;
    this.failTextSub = failTextSub;
    this.failTextTitle = failTextTitle;
    this.layout = layout;
    this.layoutError = layoutError;
    this.layoutOsError = layoutOsError;
    this.loadingView = loadingView;
    this.osErrorImage = osErrorImage;
    this.osErrorTextSub = osErrorTextSub;
    this.osErrorTextTop = osErrorTextTop;
    this.webview = webview;
  }

  @Override
  @NonNull
  public TransitionFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WebviewFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WebviewFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns the layout's own root; parent, when present, only
    // supplies layout params for it.
    View root = inflater.inflate(R.layout.fragment_webview, parent, false);
    // attachToParent true requires a non-null parent, as addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so a missing view throws while the root is already inside
    // parent.
    return bind(root);
  }

  @NonNull
  public static WebviewFragmentBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing id is reported.
    int id;
    // A failed lookup breaks out of this block with id still set to the id it searched for. That
    // id is what the code after the block reports.
    missingId: {
      id = R.id.btn_back;
      ImageView btnBack = rootView.findViewById(id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_close;
      ImageView btnClose = rootView.findViewById(id);
      if (btnClose == null) {
        break missingId;
      }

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

      id = R.id.fail_text_sub;
      TextView failTextSub = rootView.findViewById(id);
      if (failTextSub == null) {
        break missingId;
      }

      id = R.id.fail_text_title;
      TextView failTextTitle = rootView.findViewById(id);
      if (failTextTitle == null) {
        break missingId;
      }

      // The id named layout is distinct from layout_error and layout_os_error; bind requires all
      // three.
      id = R.id.layout;
      ConstraintLayout layout = rootView.findViewById(id);
      if (layout == null) {
        break missingId;
      }

      id = R.id.layout_error;
      ConstraintLayout layoutError = rootView.findViewById(id);
      if (layoutError == null) {
        break missingId;
      }

      id = R.id.layout_os_error;
      ConstraintLayout layoutOsError = rootView.findViewById(id);
      if (layoutOsError == null) {
        break missingId;
      }

      id = R.id.loading_view;
      FrameLayout loadingView = rootView.findViewById(id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.os_error_image;
      ImageView osErrorImage = rootView.findViewById(id);
      if (osErrorImage == null) {
        break missingId;
      }

      id = R.id.os_error_text_sub;
      TextView osErrorTextSub = rootView.findViewById(id);
      if (osErrorTextSub == null) {
        break missingId;
      }

      id = R.id.os_error_text_top;
      TextView osErrorTextTop = rootView.findViewById(id);
      if (osErrorTextTop == null) {
        break missingId;
      }

      // Last lookup. If only webview is absent, the thirteen earlier lookups succeed and the
      // message names webview.
      id = R.id.webview;
      WebView webview = rootView.findViewById(id);
      if (webview == null) {
        break missingId;
      }

      // Reached only when every one of the 14 lookups returned a view.
      return new WebviewFragmentBinding((TransitionFrameLayout) rootView, btnBack, btnClose,
          btnRefresh, failLottieView, failTextSub, failTextTitle, layout, layoutError, layoutOsError,
          loadingView, osErrorImage, osErrorTextSub, osErrorTextTop, webview);
    }
    // Turns the numeric id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // No binding is returned on this path; the unchecked exception stops the caller before any
    // field could be used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
