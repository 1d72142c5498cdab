/*
 * Binds five values onto the views that ActivityDdadoriCreateBinding declares. An int count
 * decides how many of five item slots are shown, and a boolean shows and enables a sixth layout.
 * Two other ints go straight to setVisibility on the button and the content layout, and a string
 * fills a text view. Each setter stores its value, sets one bit in mDirtyFlags and requests a
 * rebind; executeBindings later takes and clears those bits under the lock and updates only the
 * views whose mask overlaps them.
 */
package air.com.nhncorp.jrapp.binding;

import air.com.nhncorp.jrapp.R;

import android.view.View;

public class EntityListBinding2 extends ActivityDdadoriCreateBinding {

    @androidx.annotation.Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @androidx.annotation.Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.tv_subtitle, 10);
        sViewsWithIds.put(R.id.hsv_scrollview, 11);
        sViewsWithIds.put(R.id.iv_entity1, 12);
        sViewsWithIds.put(R.id.iv_entity2, 13);
        sViewsWithIds.put(R.id.iv_entity3, 14);
        sViewsWithIds.put(R.id.iv_entity4, 15);
        sViewsWithIds.put(R.id.iv_entity5, 16);
        sViewsWithIds.put(R.id.tv_confirm, 17);
        sViewsWithIds.put(R.id.loading_view, 18);
    }
    // views
    @androidx.annotation.NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public EntityListBinding2(@androidx.annotation.Nullable androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        // mapBindings gathers all 19 views into one array, which the private constructor unpacks
        // by index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    private EntityListBinding2(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 tells the base class there are no observable fields to watch, which is why
        // onFieldChange always returns false. Each index must match sViewsWithIds or the layout
        // tags; for example slot 12 becomes the first CircleImageView.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[8]
            , (android.widget.HorizontalScrollView) bindings[11]
            , (com.nhncorp.jrapp.common.CircleImageView) bindings[12]
            , (com.nhncorp.jrapp.common.CircleImageView) bindings[13]
            , (com.nhncorp.jrapp.common.CircleImageView) bindings[14]
            , (com.nhncorp.jrapp.common.CircleImageView) bindings[15]
            , (com.nhncorp.jrapp.common.CircleImageView) bindings[16]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[9]
            , (com.airbnb.lottie.LottieAnimationView) bindings[18]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[2]
            );
        // Clearing the tags the layout used for lookup leaves the views' tags free; setRootTag
        // then links this binding to root so it can be found again from that view.
        this.createButton.setTag(null);
        this.contentLayout.setTag(null);
        this.itemLayout1.setTag(null);
        this.itemLayout2.setTag(null);
        this.itemLayout3.setTag(null);
        this.itemLayout4.setTag(null);
        this.itemLayout5.setTag(null);
        this.itemLayout6.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.labelText3.setTag(null);
        setRootTag(root);
        // Marks every view dirty so the first executeBindings pass writes all of them.
        invalidateAll();
    }

    @Override
    public void setIsLoadingVisibility(int ColumnCount) {
        // The field is written before the bit is set, so a pass that already took its snapshot
        // will see the bit again and rerun with the new value. The int reaches setVisibility
        // unchanged, so callers must pass View.VISIBLE, INVISIBLE or GONE.
        this.columnCount = ColumnCount;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Override
    public void setIsError(int Spacing) {
        // Same pattern; spacing reaches contentLayout's visibility through bit 0x10.
        this.spacing = Spacing;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    @Override
    public void setCount(int SelectedPosition) {
        // Bit 0x1 drives all five item slots: a value of 0 or less hides every slot, and 5 or more
        // shows all of them.
        this.selectedPosition = SelectedPosition;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    @Override
    public void setIsLoading(boolean Enabled) {
        // Bit 0x2 drives both the clickability and the visibility of itemLayout6.
        this.enabled = Enabled;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    @Override
    public void setTitle(@androidx.annotation.Nullable String title) {
        this.title = title;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }
    @Override
    public boolean setVariable(int variableId, @androidx.annotation.Nullable Object variable) {
        // The unboxing casts throw ClassCastException for a wrong type and NullPointerException
        // for null on the int and boolean ids, while id 6 accepts null. Any unknown id returns
        // false, so the caller learns the variable is not part of this layout.
        boolean variableSet = true;
        if (3 == variableId) {
            setCount((int) variable);
        }
        else if (5 == variableId) {
            setIsLoading((boolean) variable);
        }
        else if (1 == variableId) {
            setIsLoadingVisibility((int) variable);
        }
        else if (6 == variableId) {
            setTitle((java.lang.String) variable);
        }
        else if (2 == variableId) {
            setIsError((int) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including the all-ones start value.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x20 is the one bit shared by every mask in executeBindings (0x21, 0x22, 0x24,
                // 0x28, 0x30), so it alone forces a full update; it replaces the earlier bits
                // rather than adding to them.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Copy and clear under the lock, so bits that setters add during this pass stay in
        // mDirtyFlags for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        // The fields are read after the lock is released; a setter racing with these reads has
        // also set its bit, so a later pass corrects any stale value.
        int selectedPosition = this.selectedPosition;
        boolean enabled = this.enabled;
        int columnCount = this.columnCount;
        java.lang.String title = this.title;
        int spacing = this.spacing;
        int entity1Visibility;
        int entity2Visibility;
        int entity3Visibility;
        int entity4Visibility;
        int entity5Visibility;

        // Mask 0x21 means the count bit or the invalidate-all bit. Example: selectedPosition 3
        // makes hasEntity1 to hasEntity3 true, so itemLayout1 to 3 become VISIBLE and itemLayout4
        // and 5 GONE.
        if ((dirtyFlags & 0x21L) != 0) {
            // entity slot n is shown only while selectedPosition is greater than n - 1
            boolean hasEntity1 = selectedPosition > 0;
            boolean hasEntity5 = selectedPosition > 4;
            boolean hasEntity3 = selectedPosition > 2;
            boolean hasEntity4 = selectedPosition > 3;
            boolean hasEntity2 = selectedPosition > 1;
            if ((dirtyFlags & 0x21L) != 0) {
                dirtyFlags |= hasEntity1 ? 0x80000L : 0x40000L;
            }
            if ((dirtyFlags & 0x21L) != 0) {
                dirtyFlags |= hasEntity5 ? 0x800L : 0x400L;
            }
            if ((dirtyFlags & 0x21L) != 0) {
                dirtyFlags |= hasEntity3 ? 0x80L : 0x40L;
            }
            if ((dirtyFlags & 0x21L) != 0) {
                dirtyFlags |= hasEntity4 ? 0x2000L : 0x1000L;
            }
            if ((dirtyFlags & 0x21L) != 0) {
                dirtyFlags |= hasEntity2 ? 0x200L : 0x100L;
            }
            // GONE frees a hidden slot's space in the layout instead of leaving a gap.
            entity1Visibility = hasEntity1 ? View.VISIBLE : View.GONE;
            entity5Visibility = hasEntity5 ? View.VISIBLE : View.GONE;
            entity3Visibility = hasEntity3 ? View.VISIBLE : View.GONE;
            entity4Visibility = hasEntity4 ? View.VISIBLE : View.GONE;
            entity2Visibility = hasEntity2 ? View.VISIBLE : View.GONE;
        } else {
            // The slots are written only under the same 0x21 mask, so these zeros never reach a
            // view.
            entity2Visibility = 0;
            entity5Visibility = 0;
            entity1Visibility = 0;
            entity3Visibility = 0;
            entity4Visibility = 0;
        }
        int confirmVisibility;
        if ((dirtyFlags & 0x22L) != 0) {
            if ((dirtyFlags & 0x22L) != 0) {
                if (enabled) {
                    dirtyFlags |= 0x8000L | 0x20000L;
                } else {
                    dirtyFlags |= 0x4000L | 0x10000L;
                }
            }
            // INVISIBLE, unlike GONE, keeps itemLayout6's space, so the views around it do not
            // shift when it is disabled.
            confirmVisibility = enabled ? View.VISIBLE : View.INVISIBLE;
        } else {
            // These values are unused, since itemLayout6 is written only under the 0x22 mask.
            enabled = false;
            confirmVisibility = 0;
        }
        // Each block below runs only when its own bit or 0x20 is set, so an unchanged value makes
        // no view call.
        if ((dirtyFlags & 0x24L) != 0) {
            this.createButton.setVisibility(columnCount);
        }
        if ((dirtyFlags & 0x30L) != 0) {
            this.contentLayout.setVisibility(spacing);
        }
        if ((dirtyFlags & 0x21L) != 0) {
            this.itemLayout1.setVisibility(entity1Visibility);
            this.itemLayout2.setVisibility(entity2Visibility);
            this.itemLayout3.setVisibility(entity3Visibility);
            this.itemLayout4.setVisibility(entity4Visibility);
            this.itemLayout5.setVisibility(entity5Visibility);
        }
        if ((dirtyFlags & 0x22L) != 0) {
            // Clickability follows the same flag as visibility.
            this.itemLayout6.setClickable(enabled);
            this.itemLayout6.setVisibility(confirmVisibility);
        }
        if ((dirtyFlags & 0x28L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.labelText3, title);
        }
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
