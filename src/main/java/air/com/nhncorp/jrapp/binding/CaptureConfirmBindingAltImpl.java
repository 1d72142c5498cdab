/*
 * Concrete binding for the capture-confirm layout. The public constructor walks the inflated tree
 * once with ViewDataBinding.mapBindings, which fills a nine-slot array using the sViewsWithIds
 * table, and the private constructor hands slots 1 to 8 to the base class and keeps slot 0 as the
 * root. A dirty-flag word is set by invalidateAll and cleared by executeBindings under the same
 * lock. Because the layout binds no expressions, executeBindings only clears that word and
 * setVariable only stores the int.
 */
package air.com.nhncorp.jrapp.binding;

import air.com.nhncorp.jrapp.R;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public class CaptureConfirmBindingAltImpl extends CaptureConfirmBinding {

    /**
     * Null because the layout has no included layouts, so mapBindings creates no nested bindings.
     */
    @androidx.annotation.Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @androidx.annotation.Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array; slot 0 is left for the root.
        // Example: the view with id iv_recapture lands in bindings[4] and becomes the base field
        // ivRecapture.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.layout_entity, 1);
        sViewsWithIds.put(R.id.iv_entity, 2);
        sViewsWithIds.put(R.id.btn_recapture, 3);
        sViewsWithIds.put(R.id.iv_recapture, 4);
        sViewsWithIds.put(R.id.tv_recapture, 5);
        sViewsWithIds.put(R.id.btn_using_picture, 6);
        sViewsWithIds.put(R.id.iv_using_picture, 7);
        sViewsWithIds.put(R.id.tv_using_picture, 8);
    }
    /**
     * Starts with every bit set; the constructor's invalidateAll then overwrites it, and any
     * nonzero value means a rebind is pending.
     */
    private long dirtyFlags = -1L;
    // views
    @androidx.annotation.NonNull
    private final ConstraintLayout rootLayout;

    public CaptureConfirmBindingAltImpl(@androidx.annotation.Nullable androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        // 9 is the array size: the root in slot 0 plus the eight ids listed in sViewsWithIds.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private CaptureConfirmBindingAltImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count is 0 because nothing in this layout is observed; the arguments follow
        // the base constructor's order, so slot 3 comes first.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
            , (com.nhncorp.jrapp.common.CircleImageView) bindings[2]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[7]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[8]
            );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Drops the tag left on the root by inflation; setRootTag then records this binding on the
        // root view so it can be found from the view later.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and schedules the first executeBindings through requestRebind.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Read under the same lock that invalidateAll and executeBindings use to write
            // dirtyFlags.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Only needs to be nonzero for hasPendingBindings; executeBindings resets it without
            // reading which bits are set.
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so there is never a change to react to.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Only clears the pending state; no view is updated from variable.
            this.dirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @androidx.annotation.Nullable Object variable) {
        boolean variableSet;
        // Binding id 3 is this layout's int variable.
        if (3 == variableId) {
            // Unboxing a null variable throws NullPointerException, and a non-Integer value throws
            // ClassCastException.
            setVariable((Integer) variable);
            variableSet = true;
        } else {
            // False tells the caller that this binding has no variable with that id.
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setVariable(int variable) {
        // Stores the value without notifyPropertyChanged or requestRebind, so observers and
        // hasPendingBindings do not see the change.
        this.variable = variable;
    }
}
