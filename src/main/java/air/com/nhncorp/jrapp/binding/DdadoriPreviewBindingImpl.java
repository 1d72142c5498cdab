/*
 * Concrete binding for the activity_ddadori_preview layout. A static table maps six view ids to
 * slots 1 to 6, and mapBindings fills a seven-slot array from the inflated tree, with slot 0
 * holding the root. The constructor hands those slots to the superclass as typed views.
 * mDirtyFlags, guarded by synchronized blocks, records whether a rebind is pending: invalidateAll
 * sets it, executeBindings clears it and hasPendingBindings reads it.
 */
package air.com.nhncorp.jrapp.binding;

import air.com.nhncorp.jrapp.R;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.naver.prismplayer.video.VideoView;
import com.nhncorp.jrapp.screen.ddadori.play.DdadoriPlayLayout;

public class DdadoriPreviewBindingImpl extends DdadoriPreviewBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Slot numbers must match the indexes cast in the private constructor. For example,
   * R.id.btn_close goes to slot 6, which becomes btnClose.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.view_nplayer, 1);
    sViewsWithIds.put(R.id.layout_ddadori_play, 2);
    sViewsWithIds.put(R.id.video_thumb_view, 3);
    sViewsWithIds.put(R.id.view_touch_mask, 4);
    sViewsWithIds.put(R.id.loading_view, 5);
    sViewsWithIds.put(R.id.btn_close, 6);
  }

  @NonNull
  private final ConstraintLayout rootLayout;

  /**
   * Starts non-zero, so bindings count as pending even before invalidateAll runs in the
   * constructor.
   */
  private long mDirtyFlags = -1L;

  public DdadoriPreviewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }

  private DdadoriPreviewBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        , (ImageView) bindings[6]
        , (DdadoriPlayLayout) bindings[2]
        , (LottieAnimationView) bindings[5]
        , (ImageView) bindings[3]
        , (VideoView) bindings[1]
        , (View) bindings[4]
        );
    this.rootLayout = (ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    // Marks the binding dirty and schedules the first rebind.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    boolean variableSet = true;
    // 4 is the variable id of position
    if (4 == variableId) {
      setPosition((int) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setPosition(int Position) {
    this.position = Position;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      default:
        return false;
    }
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0x0L;
    }
  }
}
