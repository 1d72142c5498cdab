/*
 * Data-binding class for the video controller layout that handles no variables or observed fields.
 * The constructor maps views into an eight-slot array, hands slots 1 to 7 to the superclass and
 * keeps slot 0 as the root FrameLayout. mDirtyFlags, read and written under synchronized(this),
 * tracks whether a rebind is pending. invalidateAll sets it and requests a rebind, and
 * executeBindings only clears it without updating any view.
 */
package air.com.nhncorp.jrapp.binding;

import air.com.nhncorp.jrapp.R;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;

public class VideoControllerBinding extends LayoutControllerBinding {

    @androidx.annotation.Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @androidx.annotation.Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Maps each view id to its slot in the bindings array. For example, R.id.durationText goes
        // to slot 7, which the constructor casts to DurationTextView. Slot 0 is not listed and is
        // read as mboundView0.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.controller_inner, 1);
        sViewsWithIds.put(R.id.playControlButton, 2);
        sViewsWithIds.put(R.id.video_progress, 3);
        sViewsWithIds.put(R.id.tvcast_progress, 4);
        sViewsWithIds.put(R.id.durationLayout, 5);
        sViewsWithIds.put(R.id.currentPositionText, 6);
        sViewsWithIds.put(R.id.durationText, 7);
    }
    // views
    @androidx.annotation.NonNull
    private final FrameLayout mboundView0;

    /**
     * Starts at -1, so hasPendingBindings is already true before invalidateAll runs. A value of 0
     * means nothing is pending.
     */
    private long mDirtyFlags = -1;

    public VideoControllerBinding(@androidx.annotation.Nullable androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        // 8 is the slot count, one more than the highest index in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private VideoControllerBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (RelativeLayout) bindings[1]
            , (com.nhncorp.jrapp.common.JrCurrentPositionTextView) bindings[6]
            , (LinearLayout) bindings[5]
            , (com.naver.prismplayer.ui.component.DurationTextView) bindings[7]
            , (com.nhncorp.jrapp.common.JrAnimationPlayControlButton) bindings[2]
            , (androidx.appcompat.widget.AppCompatSeekBar) bindings[4]
            , (com.naver.prismplayer.ui.component.DrawingSeekProgressBar) bindings[3]
            );
        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        // After the root's tag is cleared, setRootTag stores this binding on the root view so the
        // binding can be reached from the view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Setting the flag before requestRebind means a concurrent hasPendingBindings already
            // reports true once the rebind is scheduled.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }
    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flag is all this does: no view is updated, because there are no
            // variables to apply.
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @androidx.annotation.Nullable Object variable)  {
        // Accepts any variable id by returning true without storing the value.
        return true;
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

}
