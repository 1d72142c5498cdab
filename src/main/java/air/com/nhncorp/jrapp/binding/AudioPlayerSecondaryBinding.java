/*
 * Maps the same 37 views as the audio player binding onto FragmentPlayAudioBinding, but as a
 * separate class. mapBindings fills a 37-slot array from the root and the ID table, and the
 * private constructor hands the typed views to the superclass. There are no variables or
 * observable fields. The dirty flags therefore only move between 0x1 after invalidateAll and 0
 * after executeBindings, and no view property is written during binding.
 */
package air.com.nhncorp.jrapp.binding;

import air.com.nhncorp.jrapp.R;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.nhncorp.jrapp.common.AnimRoundConstraintLayout;
import com.nhncorp.jrapp.common.CircleImageView;
import com.nhncorp.jrapp.common.JrAnimationPlayControlButton;
import com.nhncorp.jrapp.screen.TransitionFrameLayout;

public class AudioPlayerSecondaryBinding extends FragmentPlayAudioBinding {

    /**
     * Null, so no included layouts are mapped and slots come only from the ID table and the root.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slot numbers 1–36 index into the bindings array. Slot 0 is the root, which makes 37
        // entries. The ID table, that count and the super argument list must stay in step.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.audio_guideline_left, 1);
        sViewsWithIds.put(R.id.audio_guideline_right, 2);
        sViewsWithIds.put(R.id.audio_guideline_top, 3);
        sViewsWithIds.put(R.id.audio_guideline_bottom, 4);
        sViewsWithIds.put(R.id.layout_audio_info, 5);
        sViewsWithIds.put(R.id.prismPlayerView, 6);
        sViewsWithIds.put(R.id.audio_thumb_view, 7);
        sViewsWithIds.put(R.id.btn_audio_state, 8);
        sViewsWithIds.put(R.id.playControlButton, 9);
        sViewsWithIds.put(R.id.play_mode_view, 10);
        sViewsWithIds.put(R.id.oldSeekBar, 11);
        sViewsWithIds.put(R.id.seekBar, 12);
        sViewsWithIds.put(R.id.layout_seek_bar_info, 13);
        sViewsWithIds.put(R.id.positionCurrent, 14);
        sViewsWithIds.put(R.id.seperator, 15);
        sViewsWithIds.put(R.id.full_length, 16);
        sViewsWithIds.put(R.id.durationLayout, 17);
        sViewsWithIds.put(R.id.currentPositionText, 18);
        sViewsWithIds.put(R.id.durationText, 19);
        sViewsWithIds.put(R.id.btn_prev, 20);
        sViewsWithIds.put(R.id.btn_next, 21);
        sViewsWithIds.put(R.id.recycler_relative_audio, 22);
        sViewsWithIds.put(R.id.audio_title, 23);
        sViewsWithIds.put(R.id.btn_back_view, 24);
        sViewsWithIds.put(R.id.btn_link, 25);
        sViewsWithIds.put(R.id.btn_order, 26);
        sViewsWithIds.put(R.id.order_changed_view, 27);
        sViewsWithIds.put(R.id.loading_view, 28);
        sViewsWithIds.put(R.id.btn_lock, 29);
        sViewsWithIds.put(R.id.text_lock, 30);
        sViewsWithIds.put(R.id.toast_volume, 31);
        sViewsWithIds.put(R.id.frame_lock_icons, 32);
        sViewsWithIds.put(R.id.one_view, 33);
        sViewsWithIds.put(R.id.two_view, 34);
        sViewsWithIds.put(R.id.big_lock_view, 35);
        sViewsWithIds.put(R.id.big_unlock_view, 36);
    }

    /**
     * All bits are set until invalidateAll in the constructor replaces them with 0x1, so a pending
     * bind is reported from the start.
     */
    private long mDirtyFlags = -1L;

    public AudioPlayerSecondaryBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, androidx.databinding.ViewDataBinding
                .mapBindings(bindingComponent, root, 37, sIncludes, sViewsWithIds));
    }

    private AudioPlayerSecondaryBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts are listed in the superclass parameter order, for example slot 4, then 1, 2, 3 for
        // the four guidelines. A wrong slot here fails with ClassCastException at construction.
        // The 0 means there are no observable fields to track.
        super(bindingComponent, root, 0
                , (androidx.constraintlayout.widget.Guideline) bindings[4]
                , (androidx.constraintlayout.widget.Guideline) bindings[1]
                , (androidx.constraintlayout.widget.Guideline) bindings[2]
                , (androidx.constraintlayout.widget.Guideline) bindings[3]
                , (CircleImageView) bindings[7]
                , (android.widget.TextView) bindings[23]
                , (android.widget.ImageView) bindings[35]
                , (android.widget.ImageView) bindings[36]
                , (android.widget.ImageView) bindings[8]
                , (android.widget.ImageView) bindings[24]
                , (android.widget.ImageView) bindings[25]
                , (android.widget.ImageView) bindings[29]
                , (android.widget.ImageView) bindings[21]
                , (android.widget.ImageView) bindings[26]
                , (android.widget.ImageView) bindings[20]
                , (com.naver.prismplayer.ui.component.CurrentPositionTextView) bindings[18]
                , (com.naver.prismplayer.ui.PrismLinearLayout) bindings[17]
                , (com.naver.prismplayer.ui.component.DurationTextView) bindings[19]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[32]
                , (android.widget.TextView) bindings[16]
                , (AnimRoundConstraintLayout) bindings[5]
                , (android.widget.LinearLayout) bindings[13]
                , (com.airbnb.lottie.LottieAnimationView) bindings[28]
                , (androidx.appcompat.widget.AppCompatSeekBar) bindings[11]
                , (android.widget.ImageView) bindings[33]
                , (android.widget.TextView) bindings[27]
                , (JrAnimationPlayControlButton) bindings[9]
                , (android.widget.TextView) bindings[10]
                , (android.widget.TextView) bindings[14]
                , (com.naver.prismplayer.ui.PrismPlayerView) bindings[6]
                , (androidx.recyclerview.widget.RecyclerView) bindings[22]
                , (TransitionFrameLayout) bindings[0]
                , (com.naver.prismplayer.ui.component.DrawingSeekProgressBar) bindings[12]
                , (android.view.View) bindings[15]
                , (android.widget.TextView) bindings[30]
                , (android.widget.TextView) bindings[31]
                , (android.widget.ImageView) bindings[34]
        );
        // Clears the root's tag once the views are mapped. setRootTag then attaches this binding
        // to the root.
        this.transitionLayout.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and schedules executeBindings, so the views count as pending
        // until the first frame binds.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Guards the flag write, because setters and the rebind pass may run on different threads.
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero flag means a bind is still due.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Accepts every variableId without storing anything.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Clearing the flags is the whole bind step. hasPendingBindings turns false afterwards.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
