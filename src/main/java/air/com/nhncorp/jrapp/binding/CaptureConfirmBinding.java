/*
 * Holds typed references to the eight named views of the activity_ddadori_capture_confirm layout
 * plus one bindable int. Its static factories either inflate that layout or attach to a view that
 * is already inflated. Every inflate overload ends in ViewDataBinding.inflateInternal with the
 * same layout id, and both bind overloads end in ViewDataBinding.bind, so the data binding library
 * resolves which concrete subclass looks the views up. Overloads that take no component pass
 * DataBindingUtil.getDefaultComponent(). Subclasses must implement setVariable(int) to store the
 * value that getVariable returns.
 */
package air.com.nhncorp.jrapp.binding;

import air.com.nhncorp.jrapp.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.nhncorp.jrapp.common.CircleImageView;

public abstract class CaptureConfirmBinding extends ViewDataBinding {

  @androidx.annotation.NonNull
  public final ConstraintLayout btnRecapture;

  @androidx.annotation.NonNull
  public final ConstraintLayout btnUsingPicture;

  @androidx.annotation.NonNull
  public final CircleImageView ivEntity;

  @androidx.annotation.NonNull
  public final ImageView ivRecapture;

  @androidx.annotation.NonNull
  public final ImageView ivUsingPicture;

  @androidx.annotation.NonNull
  public final ConstraintLayout layoutEntity;

  @androidx.annotation.NonNull
  public final TextView tvRecapture;

  @androidx.annotation.NonNull
  public final TextView tvUsingPicture;

  @androidx.databinding.Bindable
  protected int variable;

  /**
   * Receives views a subclass has already located and only stores them; _localFieldCount goes to
   * ViewDataBinding, which sizes its observed-field tracking from it.
   */
  protected CaptureConfirmBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout btnRecapture, ConstraintLayout btnUsingPicture, CircleImageView ivEntity,
      ImageView ivRecapture, ImageView ivUsingPicture, ConstraintLayout layoutEntity,
      TextView tvRecapture, TextView tvUsingPicture) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnRecapture = btnRecapture;
    this.btnUsingPicture = btnUsingPicture;
    this.ivEntity = ivEntity;
    this.ivRecapture = ivRecapture;
    this.ivUsingPicture = ivUsingPicture;
    this.layoutEntity = layoutEntity;
    this.tvRecapture = tvRecapture;
    this.tvUsingPicture = tvUsingPicture;
  }

  /**
   * Each subclass decides what storing the int does; both implementations in this package only
   * assign the field.
   */
  public abstract void setVariable(int variable);

  public int getVariable() {
    return variable;
  }

  @androidx.annotation.NonNull
  public static CaptureConfirmBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
    // Same as the two-argument component form with the default component, so the result has no
    // parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @androidx.annotation.NonNull
  public static CaptureConfirmBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
      @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
    // Delegates to the four-argument form with the default component.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @androidx.annotation.NonNull
  public static CaptureConfirmBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
      @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent,
      @androidx.annotation.Nullable Object component) {
    // Unlike the view-binding classes in this package, attachToParent is handed to the library's
    // inflate path instead of being handled by a separate addView call.
    return ViewDataBinding.<CaptureConfirmBinding>inflateInternal(inflater, R.layout.activity_ddadori_capture_confirm, parent, attachToParent, component);
  }

  @Deprecated
  @androidx.annotation.NonNull
  public static CaptureConfirmBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
      @androidx.annotation.Nullable Object component) {
    // Passes a null parent and false, so the root is inflated detached and gets no layout params
    // from a container.
    return ViewDataBinding.<CaptureConfirmBinding>inflateInternal(inflater, R.layout.activity_ddadori_capture_confirm, null, false, component);
  }

  public static CaptureConfirmBinding bind(@androidx.annotation.NonNull View view) {
    // For a view tree that was inflated elsewhere; uses the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CaptureConfirmBinding bind(@androidx.annotation.NonNull View view,
      @androidx.annotation.Nullable Object component) {
    // The library picks the binding class from the layout id, so the cast matches the class that
    // this id maps to.
    return (CaptureConfirmBinding) ViewDataBinding.bind(component, view, R.layout.activity_ddadori_capture_confirm);
  }
}
