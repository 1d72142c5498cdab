/*
 * Concrete binding for activity_webview that finds its views once and has no variables or
 * expressions to bind. A static table gives each view id a slot in the array filled by
 * mapBindings, and slot 0 is the root ConstraintLayout. The private constructor casts each slot to
 * its view type and passes it to the abstract parent. A dirty-flag field, guarded by synchronizing
 * on this instance, records pending work: invalidateAll sets it and requests a rebind, and
 * executeBindings only clears it.
 */
package air.com.nhncorp.jrapp.binding;

import air.com.nhncorp.jrapp.R;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public class ActivityWebviewBindingImpl extends ActivityWebviewBinding {

  @androidx.annotation.Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @androidx.annotation.Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(R.id.top_bar, 1);
    sViewsWithIds.put(R.id.btn_back_view, 2);
    sViewsWithIds.put(R.id.buttons, 3);
    sViewsWithIds.put(R.id.dialog_negative_view, 4);
    sViewsWithIds.put(R.id.dialog_test_view, 5);
    sViewsWithIds.put(R.id.dialog_login_view, 6);
    sViewsWithIds.put(R.id.webView, 7);
    sViewsWithIds.put(R.id.layout_error, 8);
    sViewsWithIds.put(R.id.btn_back, 9);
    sViewsWithIds.put(R.id.fail_text_title, 10);
    sViewsWithIds.put(R.id.fail_text_sub, 11);
    sViewsWithIds.put(R.id.fail_lottie_view, 12);
    sViewsWithIds.put(R.id.view_eye_protector, 13);
  }
  // views
  @androidx.annotation.NonNull
  private final ConstraintLayout rootLayout;

  public ActivityWebviewBindingImpl(@androidx.annotation.Nullable androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
    // 14 is the array size: the root at index 0 plus the 13 ids in the table.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
  }
  private ActivityWebviewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Each index must match the table. For example, R.id.btn_back is put at 9, so bindings[9]
    // becomes btnBack, and a mismatch would cast a view to the wrong type.
    super(bindingComponent, root, 0
        , (android.widget.ImageView) bindings[9]
        , (android.widget.ImageView) bindings[2]
        , (android.widget.LinearLayout) bindings[3]
        , (android.widget.Button) bindings[6]
        , (android.widget.Button) bindings[4]
        , (android.widget.Button) bindings[5]
        , (com.airbnb.lottie.LottieAnimationView) bindings[12]
        , (android.widget.TextView) bindings[11]
        , (android.widget.TextView) bindings[10]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[8]
        , (android.widget.RelativeLayout) bindings[1]
        , (android.view.View) bindings[13]
        , (android.webkit.WebView) bindings[7]
        );
    this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    // Clears the root's tag after mapping; setRootTag then links this binding to the root view.
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  /**
   * Starts with every bit set, so the instance counts as dirty before the constructor's
   * invalidateAll narrows the value to 1.
   */
  private long dirtyFlags = -1l;
  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // Any nonzero flag means a rebind is still owed.
      return dirtyFlags != 0;
    }
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      dirtyFlags = 1l;
    }
    // requestRebind is called after the lock is released, so the scheduling does not happen while
    // the lock is held.
    requestRebind();
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // With no expressions to evaluate, executing the bindings only resets the flags to zero,
      // which makes hasPendingBindings return false.
      dirtyFlags = 0;
    }
  }
  @Override
  public boolean setVariable(int variableId, @androidx.annotation.Nullable Object variable) {
    // Returns true for any variable id and stores nothing, because the layout declares no
    // variables.
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable fields are registered, so a change never marks anything dirty.
    return false;
  }
}
