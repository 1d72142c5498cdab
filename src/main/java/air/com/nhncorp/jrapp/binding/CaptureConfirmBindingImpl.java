/*
 * Concrete binding for the capture-confirm layout, with the same code as
 * CaptureConfirmBindingAltImpl. The public constructor maps the inflated tree into a nine-slot
 * array through ViewDataBinding.mapBindings and sViewsWithIds. The private constructor passes
 * slots 1 to 8 to the base class and keeps slot 0 as the root. dirtyFlags is set by invalidateAll
 * and cleared by executeBindings under a lock on this. Since no expressions are bound, those calls
 * change no view, and setVariable only stores the int.
 */
package air.com.nhncorp.jrapp.binding;

import air.com.nhncorp.jrapp.R;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public class CaptureConfirmBindingImpl extends CaptureConfirmBinding {

    /**
     * No included layouts, so no nested bindings are built during mapping.
     */
    @androidx.annotation.Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @androidx.annotation.Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Id-to-slot table for mapBindings; slot 0 is the root. Example: btn_using_picture goes to
        // bindings[6], which the constructor passes on as btnUsingPicture.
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
     * All bits set initially; invalidateAll in the constructor replaces it, and hasPendingBindings
     * reports true for any nonzero value.
     */
    private long dirtyFlags = -1L;
    // views
    @androidx.annotation.NonNull
    private final ConstraintLayout rootLayout;

    public CaptureConfirmBindingImpl(@androidx.annotation.Nullable androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        // Array size 9 covers the root plus the eight entries of sViewsWithIds.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private CaptureConfirmBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // No observed fields, hence 0; the casts must match the view types in the layout, or a
        // ClassCastException is raised here.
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
        // Clears the inflation tag on the root before setRootTag stores this binding there for
        // later lookup from the view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Sets the dirty flag and asks for the first executeBindings pass via requestRebind.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Synchronized with the writers in invalidateAll and executeBindings.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Any nonzero value works for hasPendingBindings; the bits are never tested
            // individually.
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so no field change can reach this method.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Only resets the pending state; the stored variable does not touch any view.
            this.dirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @androidx.annotation.Nullable Object variable) {
        boolean variableSet;
        // Binding id 3 is this layout's int variable.
        if (3 == variableId) {
            // A null value fails on unboxing with NullPointerException; a value of another type
            // fails with ClassCastException.
            setVariable((Integer) variable);
            variableSet = true;
        } else {
            // Unknown ids are reported as not handled rather than raising an error.
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setVariable(int variable) {
        // No change notification or rebind request is made, so the assignment is invisible to
        // observers.
        this.variable = variable;
    }
}
