/*
 * Concrete subclass of CaptureConfirmBinding that collects eight views by id, plus the root, and
 * hands them to its superclass. mapBindings gathers the views once into a nine-slot array, and the
 * constructor maps those slots onto the superclass parameters. A dirty-flag word tracks whether a
 * rebind is pending. executeBindings writes no views; it only clears that flag.
 */
package air.com.nhncorp.jrapp.binding;

import air.com.nhncorp.jrapp.R;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

public class EntityCaptureBindingImpl extends CaptureConfirmBinding  {

    @androidx.annotation.Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @androidx.annotation.Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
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
    // views
    @androidx.annotation.NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public EntityCaptureBindingImpl(@androidx.annotation.Nullable androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        // 9 is the array size: the root plus the eight registered ids. sIncludes is null, so there
        // are no included layouts.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private EntityCaptureBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are passed in the order 3, 6, 2, 4, 7, 1, 5, 8 to fit the superclass parameter
        // order; for example, the btn_recapture view in slot 3 goes first.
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
        // Clears the root tag that data binding uses to locate views, and setRootTag then links
        // this binding to root.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Marks everything dirty and schedules the first pass; hasPendingBindings reports true
        // until executeBindings runs.
        invalidateAll();
    }
    // dirty flag
    private  long mDirtyFlags = -1L;
    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 2 is the only flag value ever set; any nonzero value means a pass is pending.
            mDirtyFlags = 2L;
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
    public boolean setVariable(int variableId, @androidx.annotation.Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 3 is accepted. The object is unboxed to int, so null throws
        // NullPointerException, and any other id returns false without changing anything.
        if (3 == variableId) {
            setVariable((java.lang.Integer) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setVariable(int variable) {
        this.variable = variable;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With a local field count of 0 nothing is observed, so no field change ever triggers a
        // rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Cleared under the same lock that invalidateAll and hasPendingBindings use, so the
            // pending check stays consistent across threads.
            mDirtyFlags = 0;
        }
    }
}
