/*
 * Binds a title screen with up to five entity image slots to five values set through setters. Each
 * setter stores its value, sets its own dirty bit, notifies its property id and requests a rebind.
 * executeBindings then turns the value into view visibility, clickability and text. Bits 0x1, 0x2,
 * 0x4, 0x8 and 0x10 belong to the count, loading, loading-visibility, title and error setters. Bit
 * 0x20 is set by invalidateAll, and every mask in executeBindings includes it, so a full
 * invalidation reapplies all five groups.
 */
package air.com.nhncorp.jrapp.binding;

import air.com.nhncorp.jrapp.R;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.nhncorp.jrapp.common.CircleImageView;

public class EntityListBinding extends ActivityDdadoriCreateBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // No included layouts are mapped.
        sIncludes = null;
        // Covers slots 10–18. Slot 0 is the root, and slots 1–9 are filled by mapBindings from the
        // views' binding tags, giving the 19 passed below.
        sViewsWithIds = new android.util.SparseIntArray();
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

    /**
     * The root ConstraintLayout from slot 0, kept here because the superclass takes no field for
     * it.
     */
    @NonNull
    private final ConstraintLayout mboundView0;

    /**
     * All bits are set at first, then the constructor's invalidateAll sets it to 0x20.
     */
    private long mDirtyFlags = -1L;

    public EntityListBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, androidx.databinding.ViewDataBinding
                .mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }

    private EntityListBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The order follows the superclass parameters. For example, slot 1 (the create button)
        // comes first and slot 2 (the label text) comes last.
        super(bindingComponent, root, 0
                , (android.widget.Button) bindings[1]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[8]
                , (android.widget.HorizontalScrollView) bindings[11]
                , (CircleImageView) bindings[12]
                , (CircleImageView) bindings[13]
                , (CircleImageView) bindings[14]
                , (CircleImageView) bindings[15]
                , (CircleImageView) bindings[16]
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
        // Clears the binding tags on the views filled from slots 1–9, once mapping has used them.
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
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x20 alone is enough, because every executeBindings mask includes it.
                mDirtyFlags = 0x20L;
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Each id routes to one setter, and an unknown id returns false. A null Integer or Boolean
        // here throws NullPointerException when it is unboxed into the setter's primitive
        // parameter.
        if (3 == variableId) {
            setCount((Integer) variable);
        }
        else if (5 == variableId) {
            setIsLoading((Boolean) variable);
        }
        else if (1 == variableId) {
            setIsLoadingVisibility((Integer) variable);
        }
        else if (6 == variableId) {
            setTitle((String) variable);
        }
        else if (2 == variableId) {
            setIsError((Integer) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setIsError(int Spacing) {
        // Stored in spacing, which executeBindings passes straight to contentLayout.setVisibility.
        // The value should therefore be View.VISIBLE, INVISIBLE or GONE.
        this.spacing = Spacing;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    @Override
    public void setIsLoading(boolean Enabled) {
        // enabled controls both the visibility and the clickability of itemLayout6.
        this.enabled = Enabled;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    @Override
    public void setCount(int SelectedPosition) {
        // selectedPosition sets how many of itemLayout1–5 are shown.
        this.selectedPosition = SelectedPosition;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    @Override
    public void setTitle(@Nullable String Title) {
        // Title text for labelText3 under mask 0x28.
        this.title = Title;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    public void setIsLoadingVisibility(int ColumnCount) {
        // Stored in columnCount, which becomes createButton's visibility value as is.
        this.columnCount = ColumnCount;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Flags are copied and cleared under the lock. A setter that runs during this pass sets a
        // fresh bit and schedules another rebind, so no change is lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int selectedPosition = this.selectedPosition;
        boolean enabled = this.enabled;
        int columnCount = this.columnCount;
        java.lang.String title = this.title;
        int spacing = this.spacing;

        int selectedPositionGoneiv1 = 0;
        boolean selectedPositionGreaterThan4 = false;
        boolean selectedPositionGreaterThan0 = false;
        int selectedPositionGoneiv5 = 0;
        int enabledInt5 = 0;
        int selectedPositionGoneiv2 = 0;
        int selectedPositionGoneiv4 = 0;
        boolean selectedPositionGreaterThan3 = false;
        boolean selectedPositionGreaterThan2 = false;
        int selectedPositionGoneiv3 = 0;
        boolean selectedPositionGreaterThan1 = false;
        boolean enabledBoolean = false;

        // Runs when the count changed or on a full rebind. For selectedPosition = 3, the tests
        // against 0, 1 and 2 hold and those against 3 and 4 fail. itemLayout1–3 then become
        // VISIBLE and itemLayout4–5 become GONE.
        if ((dirtyFlags & 0x21L) != 0) {
            if((dirtyFlags & 0x21L) != 0) {
                    // read selectedPosition > 0
                    selectedPositionGreaterThan0 = (selectedPosition) > (0L);
                    // read selectedPosition > 4
                    selectedPositionGreaterThan4 = (selectedPosition) > (4L);
                    // read selectedPosition > 2
                    selectedPositionGreaterThan2 = (selectedPosition) > (2L);
                    // read selectedPosition > 3
                    selectedPositionGreaterThan3 = (selectedPosition) > (3L);
                    // read selectedPosition > 1
                    selectedPositionGreaterThan1 = (selectedPosition) > (1L);
            }
        if((dirtyFlags & 0x21L) != 0) {
            // These bits are ORed into the local copy only, to mark which side of each comparison
            // held. mDirtyFlags is not touched.
            if(selectedPositionGreaterThan0) {
                    dirtyFlags |= 0x80000L;
            }
            else {
                    dirtyFlags |= 0x40000L;
            }
        }
        if((dirtyFlags & 0x21L) != 0) {
            if(selectedPositionGreaterThan4) {
                    dirtyFlags |= 0x800L;
            }
            else {
                    dirtyFlags |= 0x400L;
            }
        }
        if((dirtyFlags & 0x21L) != 0) {
            if(selectedPositionGreaterThan2) {
                    dirtyFlags |= 0x80L;
            }
            else {
                    dirtyFlags |= 0x40L;
            }
        }
        if((dirtyFlags & 0x21L) != 0) {
            if(selectedPositionGreaterThan3) {
                    dirtyFlags |= 0x2000L;
            }
            else {
                    dirtyFlags |= 0x1000L;
            }
        }
        if((dirtyFlags & 0x21L) != 0) {
            if(selectedPositionGreaterThan1) {
                    dirtyFlags |= 0x200L;
            }
            else {
                    dirtyFlags |= 0x100L;
            }
        }


            // read selectedPosition > 0 ? View.VISIBLE : View.GONE
            selectedPositionGoneiv1 = ((selectedPositionGreaterThan0) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            // read selectedPosition > 4 ? View.VISIBLE : View.GONE
            selectedPositionGoneiv5 = ((selectedPositionGreaterThan4) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            // read selectedPosition > 2 ? View.VISIBLE : View.GONE
            selectedPositionGoneiv3 = ((selectedPositionGreaterThan2) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            // read selectedPosition > 3 ? View.VISIBLE : View.GONE
            selectedPositionGoneiv4 = ((selectedPositionGreaterThan3) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            // read selectedPosition > 1 ? View.VISIBLE : View.GONE
            selectedPositionGoneiv2 = ((selectedPositionGreaterThan1) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        if ((dirtyFlags & 0x22L) != 0) {
        if((dirtyFlags & 0x22L) != 0) {
            // When enabled is true, itemLayout6 is visible and clickable. Otherwise it is
            // INVISIBLE, which keeps its space in the layout, unlike GONE.
            if(enabled) {
                    dirtyFlags |= 0x8000L;
                    dirtyFlags |= 0x20000L;
            }
            else {
                    dirtyFlags |= 0x4000L;
                    dirtyFlags |= 0x10000L;
            }
        }


        // read enabled ? View.VISIBLE : View.INVISIBLE
        enabledInt5 = ((enabled) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));
        // read enabled
        enabledBoolean = enabled;
        }
        // Applied under the same mask as the calculation, so the default 0 values are never
        // written by mistake.
        if ((dirtyFlags & 0x21L) != 0) {
            this.itemLayout1.setVisibility(selectedPositionGoneiv1);
            this.itemLayout2.setVisibility(selectedPositionGoneiv2);
            this.itemLayout3.setVisibility(selectedPositionGoneiv3);
            this.itemLayout4.setVisibility(selectedPositionGoneiv4);
            this.itemLayout5.setVisibility(selectedPositionGoneiv5);
        }
        if ((dirtyFlags & 0x22L) != 0) {
            this.itemLayout6.setClickable(enabledBoolean);
            this.itemLayout6.setVisibility(enabledInt5);
        }
        // Bit 0x10 from setIsError, or a full rebind.
        if ((dirtyFlags & 0x30L) != 0) {
            this.contentLayout.setVisibility(spacing);
        }
        // Bit 0x4 from setIsLoadingVisibility, or a full rebind.
        if ((dirtyFlags & 0x24L) != 0) {
            this.createButton.setVisibility(columnCount);
        }
        if ((dirtyFlags & 0x28L) != 0) {
            // The title is set on labelText3 through the TextView binding adapter whenever bit
            // 0x8 or 0x20 is set.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.labelText3, title);
        }
    }
}
