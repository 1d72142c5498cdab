/*
 * Binds a 50-slot data-binding layout to the fields declared in PlayVideoBinding.
 * ViewDataBinding.mapBindings builds a slot array from the static include and ID tables, and the
 * private constructor passes the slots to the superclass in its parameter order. The included
 * controller layout is the only observed object, as local field 0; changes in it and calls to
 * invalidateAll set mDirtyFlags and request a rebind, and executeBindings clears the flags and
 * runs the included binding. Lifecycle owner, pending-binding checks and invalidation all pass
 * through to the included binding.
 */
package air.com.nhncorp.jrapp.binding;

import air.com.nhncorp.jrapp.R;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.naver.prismplayer.ui.PrismConstraintLayout;

public class PlayerOverlayBindingImpl extends PlayVideoBinding  {

    /**
     * Tells mapBindings which view hosts an include tag and which slot receives the included
     * binding.
     */
    @androidx.annotation.Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @androidx.annotation.Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Sized for all 50 slots, the same count that is passed to mapBindings.
        sIncludes = new ViewDataBinding.IncludedLayouts(50);
        // The include of layout_controller sits inside the view in slot 1, and its binding is
        // placed in slot 2, which is cast to LayoutControllerBinding below.
        sIncludes.setIncludes(1, new String[] {"layout_controller"}, new int[] {2}, new int[] {R.layout.layout_controller});
        // Slots 3 through 49 are looked up by view ID; slots 0 and 1 come from the binding tags on
        // the root and on the view that hosts the include.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.small_video_guideline_left, 3);
        sViewsWithIds.put(R.id.small_video_guideline_right, 4);
        sViewsWithIds.put(R.id.small_video_guideline_top, 5);
        sViewsWithIds.put(R.id.small_video_guideline_bottom, 6);
        sViewsWithIds.put(R.id.btn_prev, 7);
        sViewsWithIds.put(R.id.btn_next, 8);
        sViewsWithIds.put(R.id.recycler_relative_video, 9);
        sViewsWithIds.put(R.id.video_title, 10);
        sViewsWithIds.put(R.id.curr_resolution_view, 11);
        sViewsWithIds.put(R.id.resolutions_view, 12);
        sViewsWithIds.put(R.id.video_resolution_0, 13);
        sViewsWithIds.put(R.id.video_resolution_1, 14);
        sViewsWithIds.put(R.id.video_resolution_2, 15);
        sViewsWithIds.put(R.id.video_resolution_3, 16);
        sViewsWithIds.put(R.id.video_resolution_end, 17);
        sViewsWithIds.put(R.id.btn_back_view, 18);
        sViewsWithIds.put(R.id.btn_audio, 19);
        sViewsWithIds.put(R.id.btn_link, 20);
        sViewsWithIds.put(R.id.btn_block, 21);
        sViewsWithIds.put(R.id.layout_tv_cast, 22);
        sViewsWithIds.put(R.id.btn_tv_cast_on, 23);
        sViewsWithIds.put(R.id.btn_tvcast, 24);
        sViewsWithIds.put(R.id.btn_order, 25);
        sViewsWithIds.put(R.id.order_changed_view, 26);
        sViewsWithIds.put(R.id.framePrismPlayerView, 27);
        sViewsWithIds.put(R.id.prismPlayerView, 28);
        sViewsWithIds.put(R.id.layout_ddadori_play, 29);
        sViewsWithIds.put(R.id.video_thumb_view, 30);
        sViewsWithIds.put(R.id.dim_view, 31);
        sViewsWithIds.put(R.id.view_touch_mask, 32);
        sViewsWithIds.put(R.id.play_mode_dim_view, 33);
        sViewsWithIds.put(R.id.loading_view, 34);
        sViewsWithIds.put(R.id.touch_block_view, 35);
        sViewsWithIds.put(R.id.touch_effect_view, 36);
        sViewsWithIds.put(R.id.touch_icon_view, 37);
        sViewsWithIds.put(R.id.touch_icon_text, 38);
        sViewsWithIds.put(R.id.btn_lock, 39);
        sViewsWithIds.put(R.id.text_lock, 40);
        sViewsWithIds.put(R.id.play_mode_view, 41);
        sViewsWithIds.put(R.id.play_mode_text_view, 42);
        sViewsWithIds.put(R.id.frame_lock_icons, 43);
        sViewsWithIds.put(R.id.one_view, 44);
        sViewsWithIds.put(R.id.two_view, 45);
        sViewsWithIds.put(R.id.big_lock_view, 46);
        sViewsWithIds.put(R.id.big_unlock_view, 47);
        sViewsWithIds.put(R.id.layout_eye_protector, 48);
        sViewsWithIds.put(R.id.recycler_video_group, 49);
    }
    // views
    @androidx.annotation.NonNull
    private final PrismConstraintLayout mboundView0;

    /**
     * mapBindings traverses the tree under root once and returns the 50-entry slot array that the
     * private constructor reads.
     */
    public PlayerOverlayBindingImpl(@androidx.annotation.Nullable DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 50, sIncludes, sViewsWithIds));
    }
    private PlayerOverlayBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the count of observable local fields, here the included controller binding.
        // Casts follow the superclass constructor's parameter order, so slot numbers jump around:
        // bindings[46] is the first view argument and bindings[0] the thirtieth. Reordering either
        // side binds the wrong view or throws ClassCastException.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[46]
            , (android.widget.ImageView) bindings[47]
            , (android.widget.ImageView) bindings[19]
            , (android.widget.ImageView) bindings[18]
            , (android.widget.ImageView) bindings[21]
            , (android.widget.ImageView) bindings[20]
            , (android.widget.ImageView) bindings[39]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ImageView) bindings[25]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[23]
            , (androidx.mediarouter.app.MediaRouteButton) bindings[24]
            , (android.widget.TextView) bindings[11]
            , (android.view.View) bindings[31]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[43]
            , (com.nhncorp.jrapp.common.AnimRoundRelativeLayout) bindings[27]
            , (com.nhncorp.jrapp.screen.ddadori.play.DdadoriPlayLayout) bindings[29]
            , (android.view.View) bindings[48]
            , (android.widget.RelativeLayout) bindings[22]
            , (com.airbnb.lottie.LottieAnimationView) bindings[34]
            , (android.widget.ImageView) bindings[44]
            , (android.widget.TextView) bindings[26]
            , (android.view.View) bindings[33]
            , (android.widget.TextView) bindings[42]
            , (android.widget.LinearLayout) bindings[41]
            , (com.naver.prismplayer.ui.PrismPlayerView) bindings[28]
            , (androidx.recyclerview.widget.RecyclerView) bindings[9]
            , (androidx.recyclerview.widget.RecyclerView) bindings[49]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[12]
            , (com.nhncorp.jrapp.screen.TransitionFrameLayout) bindings[0]
            , (androidx.constraintlayout.widget.Guideline) bindings[6]
            , (androidx.constraintlayout.widget.Guideline) bindings[3]
            , (androidx.constraintlayout.widget.Guideline) bindings[4]
            , (androidx.constraintlayout.widget.Guideline) bindings[5]
            , (android.widget.TextView) bindings[40]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[35]
            , (android.widget.FrameLayout) bindings[36]
            , (android.widget.TextView) bindings[38]
            , (android.widget.ImageView) bindings[37]
            , (android.widget.ImageView) bindings[45]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[17]
            , (android.widget.ImageView) bindings[30]
            , (android.widget.TextView) bindings[10]
            , (air.com.nhncorp.jrapp.binding.LayoutControllerBinding) bindings[2]
            , (android.view.View) bindings[32]
            );
        // Slot 1 holds the PrismConstraintLayout that hosts the include; the superclass has no
        // field for it, so it is kept here.
        this.mboundView0 = (com.naver.prismplayer.ui.PrismConstraintLayout) bindings[1];
        // Removes the binding tags from these views so the tags are not left for other code that
        // reads view tags.
        this.mboundView0.setTag(null);
        this.transitionLayout.setTag(null);
        // Observes the included binding as local field 0, which is the id that onFieldChange
        // switches on.
        setContainedBinding(this.includedLayout);

        // Associates this binding with the root view so it can be found from the view later.
        setRootTag(root);
        // Schedules the first binding pass; mDirtyFlags goes from its all-ones initial value to
        // 0x2 here.
        invalidateAll();
    }
    /**
     * A change with fieldId 0 sets bit 0 and returns true; other field ids are ignored and return
     * false.
     */
    private boolean onChangeLayoutController(air.com.nhncorp.jrapp.binding.LayoutControllerBinding LayoutController, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@androidx.annotation.Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // Gives the included controller binding the same lifecycle owner as this binding.
        super.setLifecycleOwner(lifecycleOwner);
        this.includedLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean hasPendingBindings() {
        // Pending work exists if this binding's flags are nonzero or if the included binding
        // reports pending work; its own flags are read first, under the lock.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (this.includedLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x2L;
        }
        this.includedLayout.invalidateAll();
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0 is observed; any other id returns false without side effects.
        switch (localFieldId) {
            case 0 :
                return onChangeLayoutController((air.com.nhncorp.jrapp.binding.LayoutControllerBinding) object, fieldId);
        }
        return false;
    }


    @Override
    public boolean setVariable(int variableId, @androidx.annotation.Nullable Object variable) {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        ViewDataBinding.executeBindingsOn(this.includedLayout);
    }
    // dirty flag: bit 0 marks a change in the included controller layout, bit 1 a full invalidation
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
