/*
 * Abstract data-binding class for the layout_controller playback controller that exposes seven
 * views as public final fields. Callers get an instance from static bind or inflate methods. The
 * bind overloads pass R.layout.layout_controller to ViewDataBinding's bind, and the inflate
 * overloads pass it to ViewDataBinding.inflateInternal, so the data-binding library creates the
 * concrete instance and these methods cast it. Forms without a component argument use
 * DataBindingUtil.getDefaultComponent(), and the deprecated forms accept the component as a plain
 * Object.
 */
package air.com.nhncorp.jrapp.binding;

import air.com.nhncorp.jrapp.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.databinding.ViewDataBinding;

import com.naver.prismplayer.ui.component.DrawingSeekProgressBar;
import com.naver.prismplayer.ui.component.DurationTextView;
import com.nhncorp.jrapp.common.JrAnimationPlayControlButton;
import com.nhncorp.jrapp.common.JrCurrentPositionTextView;

/**
 * 플레이 컨트롤러
 */
public abstract class LayoutControllerBinding extends ViewDataBinding {
  @androidx.annotation.NonNull
  public final LinearLayout bottomLayout;

  @androidx.annotation.NonNull
  public final JrCurrentPositionTextView currentPositionText;

  @androidx.annotation.NonNull
  public final RelativeLayout controlsLayout;

  @androidx.annotation.NonNull
  public final DurationTextView durationText;

  @androidx.annotation.NonNull
  public final JrAnimationPlayControlButton playControlButton;

  @androidx.annotation.NonNull
  public final AppCompatSeekBar seekBar;

  @androidx.annotation.NonNull
  public final DrawingSeekProgressBar seekProgressBar;

  /**
   * The parameter order differs from the field declaration order, with controlsLayout first, so
   * arguments must be matched to parameters by name. A swap between views of the same type, such
   * as the views of one class, would compile but bind the wrong view.
   */
  protected LayoutControllerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout controlsLayout, JrCurrentPositionTextView currentPositionText,
      LinearLayout bottomLayout, DurationTextView durationText,
      JrAnimationPlayControlButton playControlButton, AppCompatSeekBar seekBar,
      DrawingSeekProgressBar seekProgressBar) {
    // The base class uses _localFieldCount to size its tracking of observable fields before the
    // view fields are assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.controlsLayout = controlsLayout;
    this.currentPositionText = currentPositionText;
    this.bottomLayout = bottomLayout;
    this.durationText = durationText;
    this.playControlButton = playControlButton;
    this.seekBar = seekBar;
    this.seekProgressBar = seekProgressBar;
  }

  /**
   * Binds an existing view with the default component.
   */
  public static LayoutControllerBinding bind(@androidx.annotation.NonNull View view) {
    return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static LayoutControllerBinding bind(@androidx.annotation.NonNull View view,
      @androidx.annotation.Nullable Object bindingComponent) {
    // The layout id selects layout_controller, and the cast narrows the general ViewDataBinding
    // that the base bind returns.
    return (LayoutControllerBinding)bind(bindingComponent, view, R.layout.layout_controller);
  }

  @androidx.annotation.NonNull
  public static LayoutControllerBinding inflate(
      @androidx.annotation.NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, using the default component.
    return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @androidx.annotation.NonNull
  public static LayoutControllerBinding inflate(
      @androidx.annotation.NonNull LayoutInflater inflater,
      @androidx.annotation.Nullable ViewGroup root, boolean attachToRoot) {
    // root may be null; in that case nothing can be attached, and no parent layout params are
    // applied.
    return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @androidx.annotation.NonNull
  public static LayoutControllerBinding inflate(
      @androidx.annotation.NonNull LayoutInflater inflater,
      @androidx.annotation.Nullable ViewGroup root, boolean attachToRoot,
      @androidx.annotation.Nullable Object bindingComponent) {
    // The library resolves the views and builds the concrete binding; this method only adds the
    // cast.
    return (LayoutControllerBinding)ViewDataBinding.inflateInternal(inflater, R.layout.layout_controller,
                  root, attachToRoot, bindingComponent);
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @androidx.annotation.NonNull
  public static LayoutControllerBinding inflate(
      @androidx.annotation.NonNull LayoutInflater inflater,
      @androidx.annotation.Nullable Object bindingComponent) {
    // Inflates detached from any parent, so the caller must add the returned root to a view tree
    // itself.
    return (LayoutControllerBinding)ViewDataBinding.inflateInternal(inflater, R.layout.layout_controller,
                  null, false, bindingComponent);
  }
}
