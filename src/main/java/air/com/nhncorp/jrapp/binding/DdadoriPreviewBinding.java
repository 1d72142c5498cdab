/*
 * Declares the abstract data-binding class for the activity_ddadori_preview layout. It holds final
 * references to six views of that layout and one bindable int, position, whose setter is left to
 * the concrete subclass. Every inflate and bind overload funnels into
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind with that single layout id. When the
 * caller gives no binding component, the default one from DataBindingUtil is passed. Callers
 * therefore get whichever concrete binding the data-binding runtime maps to this layout.
 */
package air.com.nhncorp.jrapp.binding;

import air.com.nhncorp.jrapp.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.naver.prismplayer.video.VideoView;
import com.nhncorp.jrapp.screen.ddadori.play.DdadoriPlayLayout;

public abstract class DdadoriPreviewBinding extends ViewDataBinding {
  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final DdadoriPlayLayout layoutDdadoriPlay;

  @NonNull
  public final LottieAnimationView loadingView;

  @NonNull
  public final ImageView videoThumbView;

  @NonNull
  public final VideoView viewNPlayer;

  @NonNull
  public final View viewTouchMask;

  /**
   * Read through getPosition and written only by subclasses, through setPosition.
   */
  @Bindable
  protected int position;

  /**
   * Receives views the subclass has already located in the inflated tree. _localFieldCount goes to
   * the superclass as the number of observed local fields.
   */
  protected DdadoriPreviewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView btnClose, DdadoriPlayLayout layoutDdadoriPlay, LottieAnimationView loadingView,
      ImageView videoThumbView, VideoView viewNPlayer, View viewTouchMask) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnClose = btnClose;
    this.layoutDdadoriPlay = layoutDdadoriPlay;
    this.loadingView = loadingView;
    this.videoThumbView = videoThumbView;
    this.viewNPlayer = viewNPlayer;
    this.viewTouchMask = viewTouchMask;
  }

  public abstract void setPosition(int position);

  public int getPosition() {
    return position;
  }

  @NonNull
  public static DdadoriPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static DdadoriPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DdadoriPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (DdadoriPreviewBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_ddadori_preview, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static DdadoriPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (DdadoriPreviewBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_ddadori_preview, null, false, component);
  }

  /**
   * Wraps a view tree of this layout that is already inflated instead of inflating a new one.
   */
  public static DdadoriPreviewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DdadoriPreviewBinding bind(@NonNull View view, @Nullable Object component) {
    return (DdadoriPreviewBinding)bind(component, view, R.layout.activity_ddadori_preview);
  }
}
