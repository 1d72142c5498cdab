/*
 * Declares the binding for the activity_ddadori_create layout: eighteen view references, five
 * bindable values and static factory methods. The inflate and bind methods hand the layout id to
 * ViewDataBinding, which builds the concrete subclass, and cast the result to this type. Each
 * overload that takes no component argument fills in DataBindingUtil.getDefaultComponent(). The
 * values are read through getters declared here, but writing them is left to abstract setters that
 * a subclass supplies. The views are assigned once in the constructor and never change afterward.
 */
package air.com.nhncorp.jrapp.binding;

import air.com.nhncorp.jrapp.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.nhncorp.jrapp.common.CircleImageView;

public abstract class ActivityDdadoriCreateBinding extends ViewDataBinding {
  /**
   * Value that getCount returns; only a subclass can assign it, since setCount is abstract and
   * this class never writes the field.
   */
  @androidx.databinding.Bindable
  protected int selectedPosition;

  /**
   * Returned by getIsLoadingVisibility; the getter and field names differ, so trace reads by the
   * field name.
   */
  @androidx.databinding.Bindable
  protected int columnCount;

  /**
   * Returned by getIsError.
   */
  @androidx.databinding.Bindable
  protected int spacing;

  /**
   * Returned by getIsLoading; the only boolean among the bindable values.
   */
  @androidx.databinding.Bindable
  protected boolean enabled;

  /**
   * Returned by getTitle; nullable, matching the setter parameter.
   */
  @androidx.databinding.Bindable
  protected String title;

  @androidx.annotation.NonNull
  public final Button createButton;

  @androidx.annotation.NonNull
  public final ConstraintLayout contentLayout;

  @androidx.annotation.NonNull
  public final HorizontalScrollView scrollView;

  /**
   * Five avatar slots are separate fields rather than an array, so code that walks them has to
   * name each one.
   */
  @androidx.annotation.NonNull
  public final com.nhncorp.jrapp.common.CircleImageView avatarView1;

  @androidx.annotation.NonNull
  public final com.nhncorp.jrapp.common.CircleImageView avatarView2;

  @androidx.annotation.NonNull
  public final com.nhncorp.jrapp.common.CircleImageView avatarView3;

  @androidx.annotation.NonNull
  public final com.nhncorp.jrapp.common.CircleImageView avatarView4;

  @androidx.annotation.NonNull
  public final com.nhncorp.jrapp.common.CircleImageView avatarView5;

  /**
   * Six item containers, numbered 1 to 6; nothing in this class ties them to the avatar fields by
   * index.
   */
  @androidx.annotation.NonNull
  public final ConstraintLayout itemLayout1;

  @androidx.annotation.NonNull
  public final ConstraintLayout itemLayout2;

  @androidx.annotation.NonNull
  public final ConstraintLayout itemLayout3;

  @androidx.annotation.NonNull
  public final ConstraintLayout itemLayout4;

  @androidx.annotation.NonNull
  public final ConstraintLayout itemLayout5;

  @androidx.annotation.NonNull
  public final ConstraintLayout itemLayout6;

  @androidx.annotation.NonNull
  public final LottieAnimationView animationView;

  @androidx.annotation.NonNull
  public final TextView labelText1;

  @androidx.annotation.NonNull
  public final TextView labelText2;

  @androidx.annotation.NonNull
  public final TextView labelText3;

  /**
   * Receives every view already resolved from the inflated layout. Callers must pass them in exact
   * parameter order: several share a type (five CircleImageView, seven ConstraintLayout, three
   * TextView), so a swap would compile yet wire the wrong view.
   */
  protected ActivityDdadoriCreateBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button createButton, ConstraintLayout contentLayout,
      HorizontalScrollView scrollView, CircleImageView avatarView1, CircleImageView avatarView2,
      CircleImageView avatarView3, CircleImageView avatarView4, CircleImageView avatarView5,
      ConstraintLayout itemLayout1, ConstraintLayout itemLayout2, ConstraintLayout itemLayout3,
      ConstraintLayout itemLayout4, ConstraintLayout itemLayout5, ConstraintLayout itemLayout6,
      LottieAnimationView animationView, TextView labelText1, TextView labelText2,
      TextView labelText3) {
    // The component, root and count of observed local fields go to ViewDataBinding before any view
    // field is set.
    super(_bindingComponent, _root, _localFieldCount);
    this.createButton = createButton;
    this.contentLayout = contentLayout;
    this.scrollView = scrollView;
    this.avatarView1 = avatarView1;
    this.avatarView2 = avatarView2;
    this.avatarView3 = avatarView3;
    this.avatarView4 = avatarView4;
    this.avatarView5 = avatarView5;
    this.itemLayout1 = itemLayout1;
    this.itemLayout2 = itemLayout2;
    this.itemLayout3 = itemLayout3;
    this.itemLayout4 = itemLayout4;
    this.itemLayout5 = itemLayout5;
    this.itemLayout6 = itemLayout6;
    this.animationView = animationView;
    this.labelText1 = labelText1;
    this.labelText2 = labelText2;
    this.labelText3 = labelText3;
  }

  /**
   * The subclass defines how this value is stored and applied; getCount reads selectedPosition
   * rather than anything this method returns.
   */
  public abstract void setCount(int selectedPosition);

  public int getCount() {
    return selectedPosition;
  }

  public abstract void setIsLoadingVisibility(int columnCount);

  public int getIsLoadingVisibility() {
    return columnCount;
  }

  public abstract void setIsError(int spacing);

  public int getIsError() {
    return spacing;
  }

  public abstract void setIsLoading(boolean enabled);

  public boolean getIsLoading() {
    return enabled;
  }

  public abstract void setTitle(@androidx.annotation.Nullable String title);

  @androidx.annotation.Nullable
  public String getTitle() {
    return title;
  }

  /**
   * Shortest form: no parent, not attached, default component, reached by way of the two-argument
   * overload.
   */
  @androidx.annotation.NonNull
  public static ActivityDdadoriCreateBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @androidx.annotation.NonNull
  public static ActivityDdadoriCreateBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
      @androidx.annotation.Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Deprecated form with an explicit component; inflateInternal inflates activity_ddadori_create
   * under root and attaches it only when attachToRoot is true.
   */
  @Deprecated
  @androidx.annotation.NonNull
  public static ActivityDdadoriCreateBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
      @androidx.annotation.Nullable ViewGroup root, boolean attachToRoot,
      @androidx.annotation.Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.activity_ddadori_create, root, attachToRoot, component);
  }

  /**
   * Equivalent to the four-argument form with a null root and false, so no parent layout params
   * are applied.
   */
  @Deprecated
  @androidx.annotation.NonNull
  public static ActivityDdadoriCreateBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
      @androidx.annotation.Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.activity_ddadori_create, null, false, component);
  }

  /**
   * Wraps a view that is already inflated; the binding is resolved for the activity_ddadori_create
   * layout id and then cast to this type.
   */
  public static ActivityDdadoriCreateBinding bind(@androidx.annotation.NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityDdadoriCreateBinding bind(@androidx.annotation.NonNull View view,
      @androidx.annotation.Nullable Object component) {
    return (ActivityDdadoriCreateBinding) ViewDataBinding.bind(component, view, R.layout.activity_ddadori_create);
  }
}
