/*
 * Extends an image view into a play or pause button that adds a touch sound, usage reporting and
 * optional interception to clicks, and that, when shown, drives a sibling Lottie view through one
 * segment of its animation. Layout attributes supply the Lottie view's id and which segment to
 * use, and setVisibility looks the Lottie view up lazily from the parent. Clicks always reach an
 * internal listener, which plays the sound, reports by view id and offers the click to the
 * PlayClickListener, then passes it to the listener given to setOnClickListener only if the first
 * one did not consume it.
 */
package com.nhncorp.jrapp.play;

import air.com.nhncorp.jrapp.R;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.airbnb.lottie.LottieAnimationView;
import com.nhncorp.jrapp.SoundEffectManager;
import com.nhncorp.jrapp.report.ReportCode;

import com.orhanobut.logger.Logger;

/**
 * <pre>
 * - PlayButton을 클릭하면 동작하기 위한 리스너 제공 {@link PlayClickListener} (optional)
 * </pre>
 */
public class PlayButtonImageView extends AppCompatImageView {

    public interface PlayClickListener {
        /**
         * @return 사용했으면 true, 아니면 false
         */
        boolean onPlayClick(PlayButtonImageView playButton);
    }

    public PlayButtonImageView(Context context) {
        super(context);
        loadAttributes(context, null);
    }
    public PlayButtonImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context, attrs);
    }
    public PlayButtonImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadAttributes(context, attrs);
    }

    /**
     * -1 means no Lottie view; it is also reset to -1 when the lookup fails, so the search is not
     * repeated.
     */
    private int lottieViewId = -1;

    /**
     * Segments of the Lottie progress range: PLAY runs 0 to 0.4 in 400 ms and PAUSE 0.4 to 1.0 in
     * 600 ms, both linearly, so halfway through PAUSE (300 ms) the progress is 0.7.
     */
    private enum AnimationSpec {
        PLAY(0f,0.4f,400L),
        PAUSE(0.4f,1.0f,600L);
        AnimationSpec(float startProgress, float endProgress, long durationMs) {
            this.startProgress = startProgress;
            this.endProgress = endProgress;
            this.durationMs = durationMs;
        }
        private float startProgress;
        private float endProgress;
        private long durationMs;
    }

    private AnimationSpec animationSpec;

    private void loadAttributes(Context context, AttributeSet attrs) {
        if ( context == null || attrs == null) {
            return;
        }

        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, air.com.nhncorp.jrapp.AppResources.Styleable.PlayButtonImageView, 0, 0);
        try {
            // index 0: id of the Lottie view, index 1: animation spec ordinal
            lottieViewId = typedArray.getResourceId(0, -1);
            // -1 means the attribute is absent; a present value must be 0 (PLAY) or 1 (PAUSE), the
            // ordinals of AnimationSpec.
            int index = typedArray.getInt(1,-1);
            if ( index >= 0 ) {
                animationSpec = AnimationSpec.values()[index];
            }
        } finally {
            typedArray.recycle();
        }
    }




    private LottieAnimationView lottieView;


    @Override
    public void onVisibilityAggregated(boolean isVisible) {
        super.onVisibilityAggregated(isVisible);
    }

    private PlayClickListener playClickListener;
    private View.OnClickListener clickListener;
    private View.OnClickListener internalClickListener =  new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Logger.v("onClick");
            SoundEffectManager.INSTANCE.playEffectSound(SoundEffectManager.INSTANCE.getSOUND_TOUCH());

            // Only the exo_play and exo_pause ids send a report; a button with any other id skips
            // reporting but still plays the sound and dispatches the click.
            switch (getId()){
                case R.id.exo_play:
                    ReportCode.CODE_VIDEOPLAYER_PLAY.report(null, null, ReportCode.Companion.getPage(), ReportCode.Companion.getArea(), null, null, null, null, null, false, null);
                    break;
                case R.id.exo_pause:
                    ReportCode.CODE_VIDEOPLAYER_PAUSE.report(null, null, ReportCode.Companion.getPage(), ReportCode.Companion.getArea(), null, null, null, null, null, false, null);
                    break;
            }



            if ( playClickListener != null ) {
                // A true return consumes the click, and the ordinary click listener is then not
                // called.
                if(playClickListener.onPlayClick(PlayButtonImageView.this)) {
                    Logger.v("onPlayClickLister true");
                    return;
                }
            }
            if ( clickListener != null ) {
                clickListener.onClick(view);
            }
        }
    };

    @Override
    public void setOnClickListener(@Nullable View.OnClickListener l) {
        // The internal listener is always what the view registers, even when l is null; l is only
        // kept and called from it.
        super.setOnClickListener(internalClickListener);
        clickListener = l;
    }

    public void setOnPlayClickListener(PlayClickListener l) {
        playClickListener = l;
    }

    private ValueAnimator.AnimatorUpdateListener animatorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            lottieView.setProgress((Float) valueAnimator.getAnimatedValue());
        }
    };

    /**
     * Starts at 0, which equals View.VISIBLE, so until an ancestor's change is seen the parent
     * counts as visible.
     */
    private int parentVisibility;
    private int currentVisibility;
    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Changes to this view itself are tracked by setVisibility, so only an ancestor's
        // visibility is recorded here.
        if ( changedView != this) {
            parentVisibility = visibility;
        }
    }
    @Override
    public void setVisibility(int visibility) {
        if ( lottieViewId != -1 && lottieView == null ) {
            View parent = (View) getParent();
            lottieView = parent.findViewById(lottieViewId);
            if ( lottieView == null )  {
                lottieViewId = -1;
            }
        }
        if ( lottieView != null && animationSpec != null )  {
            if ( visibility == View.VISIBLE ) {
                // The running animator is stored as a tag on the Lottie view, not on this button,
                // so any button bound to the same Lottie view cancels it before setting the
                // progress again.
                ValueAnimator runningValueAnimation = (ValueAnimator)lottieView.getTag(R.id.tag_key_view_lottie_anim);
                if ( runningValueAnimation != null ) {
                    runningValueAnimation.cancel();
                }
                // Animates only when this view turns visible from another state while its parent
                // is visible; otherwise, as on a repeated VISIBLE call, it jumps straight to the
                // segment's end.
                if ( parentVisibility == View.VISIBLE && currentVisibility != View.VISIBLE) {
                    ValueAnimator valueAnimator = ValueAnimator.ofFloat(animationSpec.startProgress, animationSpec.endProgress).setDuration(animationSpec.durationMs);
                    valueAnimator.setInterpolator(new LinearInterpolator());
                    valueAnimator.addUpdateListener(animatorUpdateListener);
                    valueAnimator.start();
                    lottieView.setTag(R.id.tag_key_view_lottie_anim, valueAnimator);
                } else {
                    lottieView.setProgress(animationSpec.endProgress);
                }
            }
        }
        // Recorded after the check above, so that comparison sees the previous visibility.
        currentVisibility = visibility;
        super.setVisibility(visibility);
    }
}
