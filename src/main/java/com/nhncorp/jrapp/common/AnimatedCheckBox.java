/*
 * Draws an on/off switch from two tinted track images, two fading labels and a round handle, all
 * as drawables on a fixed 58x29 dp area. Checking or toggling updates the flag, notifies the
 * listener, then refreshAnimators restarts three ValueAnimators whose update listeners write
 * checkProgress, onProgress and offProgress and request a redraw. onDraw reads those three values
 * each frame: checkProgress moves the split between the two tracks and the handle, while
 * onProgress and offProgress fade, scale and slide the labels. With smoothing off, the values jump
 * straight to their end state.
 */
package com.nhncorp.jrapp.common;

import air.com.nhncorp.jrapp.R;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Checkable;
import android.widget.CompoundButton;

public class AnimatedCheckBox extends View implements Checkable {
    /**
     * Fixed size used by onMeasure; no attribute or setter changes it.
     */
    private static final float defaultWidthDp = 58F;
    private static final float defaultHeightDp = 29F;
    private static final float onTextStartDp = 10F;
    private static final float offTextStartDp = 30F;
    private static final float progressMin = 0F;
    private static final float progressMax = 1F;
    private static final long checkDurationMs = 170L;
    private static final long fadeDurationMs = 200L;
    private static final long slideDurationMs = 250L;
    private static final float alphaMin = 0F;
    private static final float alphaMax = 1F;
    private static final float scaleMax = 1F;
    private static final float scaleMin = 0F;
    private static final float handleScaleOn = 0.7F;
    private static final float handleAlphaStart = 1F;
    private static final float handleScaleStart = 1F;
    private static final float handleScaleOff = 0.7F;
    /**
     * Label slide offset in raw pixels, not converted from dp; the off label uses the negative
     * value to slide the other way.
     */
    private static final float slideDistance = 30F;
    private static final float slideDistanceNeg = -30F;
    private boolean checked = false;
    private int widthPx = 0;
    private int heightPx = 0;
    /**
     * Switch position: 1 means off (handle at left, off track shown) and 0 means on; the start
     * value matches the unchecked start state.
     */
    private float checkProgress = 1F;
    /**
     * Driven from 0 to 1 by the slide animator; onDraw uses it to bring in the label of the new
     * state.
     */
    private float onProgress = 1F;
    /**
     * Driven from 0 to 1 by the fade animator; onDraw uses 1 minus this value to hide the label of
     * the previous state.
     */
    private float offProgress = 1F;
    private boolean smoothEnabled = true;
    private Drawable trackOnDrawable;
    private Drawable trackOffDrawable;
    private Drawable onTextDrawable;
    private Drawable offTextDrawable;
    private Drawable thumbDrawable;
    /**
     * Left edges of the on and off labels in pixels, converted from 10 dp and 30 dp.
     */
    private int onTextX;
    private int offTextX;
    private Interpolator interpolator = new AccelerateDecelerateInterpolator();
    private ValueAnimator checkAnimator;
    private ValueAnimator handleAnimator;
    private ValueAnimator extraAnimator;
    /**
     * Called with null as the button argument, since this view is not a CompoundButton.
     */
    private CompoundButton.OnCheckedChangeListener checkedChangeListener;
    /**
     * Each update listener only stores its animated value and schedules a redraw for the next
     * animation frame; onDraw does the rest.
     */
    private ValueAnimator.AnimatorUpdateListener checkProgressListener =
            new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    checkProgress = (Float) animation.getAnimatedValue();
                    androidx.core.view.ViewCompat.postInvalidateOnAnimation(AnimatedCheckBox.this);
                }
            };
    private ValueAnimator.AnimatorUpdateListener slideProgressListener =
            new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    onProgress = (Float) animation.getAnimatedValue();
                    androidx.core.view.ViewCompat.postInvalidateOnAnimation(AnimatedCheckBox.this);
                }
            };
    private ValueAnimator.AnimatorUpdateListener fadeProgressListener =
            new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    offProgress = (Float) animation.getAnimatedValue();
                    androidx.core.view.ViewCompat.postInvalidateOnAnimation(AnimatedCheckBox.this);
                }
            };

    public AnimatedCheckBox(Context context) {
        super(context);
        initDrawables(context);
    }

    public AnimatedCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDrawables(context);
    }

    public AnimatedCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDrawables(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AnimatedCheckBox(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initDrawables(context);
    }

    /**
     * Running animators are cancelled first so two animators never write the same field. A
     * cancelled animator leaves its value where it stopped and the new ones start from their start
     * values, so toggling mid-animation jumps instead of reversing.
     */
    private void refreshAnimators() {
        if (checkAnimator != null) {
            checkAnimator.cancel();
            checkAnimator = null;
        }
        if (handleAnimator != null) {
            handleAnimator.cancel();
            handleAnimator = null;
        }
        if (extraAnimator != null) {
            extraAnimator.cancel();
            extraAnimator = null;
        }
        if (!smoothEnabled) {
            // Without smoothing, snap to the end state: checkProgress is 0 when checked and 1 when
            // not, and both label progresses are 1, so only the current state's label is visible.
            checkProgress = checked ? progressMin : progressMax;
            onProgress = progressMax;
            offProgress = progressMax;
            invalidate();
            return;
        }
        animateCheck();
        animateSlide();
        animateFade();
    }

    private int dpToPx(float dpValue) {
        Resources r = getResources();
        // The cast truncates; for example 58 dp at density 1.5 gives 87 px, and 10 dp at 1.75
        // gives 17 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, r.getDisplayMetrics());
    }

    private void initDrawables(Context context) {
        // The theme-aware getDrawable overload exists only from Lollipop on, so older devices use
        // the single-argument form.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            trackOnDrawable = getResources().getDrawable(R.drawable.green_solid);
            trackOffDrawable = getResources().getDrawable(R.drawable.green_gray);
            onTextDrawable = getResources().getDrawable(R.drawable.txt_on);
            offTextDrawable = getResources().getDrawable(R.drawable.txt_off);
            thumbDrawable = getResources().getDrawable(R.drawable.circle_handle);
        } else {
            trackOnDrawable = getResources().getDrawable(R.drawable.green_solid, null);
            trackOffDrawable = getResources().getDrawable(R.drawable.green_gray, null);
            onTextDrawable = getResources().getDrawable(R.drawable.txt_on, null);
            offTextDrawable = getResources().getDrawable(R.drawable.txt_off, null);
            thumbDrawable = getResources().getDrawable(R.drawable.circle_handle, null);
        }
        // SRC_ATOP keeps each track drawable's shape and alpha but paints it in one solid color.
        trackOnDrawable.setColorFilter(0xff3eca6b, PorterDuff.Mode.SRC_ATOP);
        trackOffDrawable.setColorFilter(0xffa9a89c, PorterDuff.Mode.SRC_ATOP);

        onTextX = dpToPx(onTextStartDp);
        offTextX = dpToPx(offTextStartDp);
    }

    private void scaleRect(float scaleFactor, Rect rect) {
        // Shrinks the rect about its center; for example width 40 at scale 0.7 gives dW = (40 -
        // 28) / 2 = 6, so each side moves in by 6 and the width becomes 28. Fractions are
        // truncated.
        int dW = (int) ((rect.width() - (rect.width() * scaleFactor)) / 2F);
        int dH = (int) ((rect.height() - (rect.height() * scaleFactor)) / 2F);

        rect.left += dW;
        rect.top += dH;
        rect.right -= dW;
        rect.bottom -= dH;
    }

    private void animateCheck() {
        // Checking animates 1 to 0 and unchecking animates 0 to 1, over 170 ms.
        float startVal = checked ? progressMax : progressMin;
        float endVal = checked ? progressMin : progressMax;
        checkAnimator = ValueAnimator.ofFloat(startVal, endVal);
        checkAnimator.setDuration(checkDurationMs);
        checkAnimator.addUpdateListener(checkProgressListener);
        checkAnimator.setInterpolator(interpolator);
        checkAnimator.start();
    }

    private void animateSlide() {
        // Slide (250 ms) and fade (200 ms) both run 0 to 1 in either direction; onDraw uses the
        // checked flag to pick which label each progress drives.
        float startVal = 0F;
        float endVal = 1F;
        handleAnimator = ValueAnimator.ofFloat(startVal, endVal);
        handleAnimator.setDuration(slideDurationMs);
        handleAnimator.addUpdateListener(slideProgressListener);
        handleAnimator.setInterpolator(interpolator);
        handleAnimator.start();
    }

    private void animateFade() {
        float startVal = 0F;
        float endVal = 1F;
        extraAnimator = ValueAnimator.ofFloat(startVal, endVal);
        extraAnimator.setDuration(fadeDurationMs);
        extraAnimator.addUpdateListener(fadeProgressListener);
        extraAnimator.setInterpolator(interpolator);
        extraAnimator.start();
    }

    public boolean getSmooth() {
        return smoothEnabled;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Rect dst = new Rect();
        int vWidth = widthPx;
        int vHeight = heightPx;

        // get the state-on overlay interchange x
        float cx = vWidth * (progressMax - checkProgress);

        // draw on track and text
        canvas.save();
        // Split point between the tracks is cx = width * (1 - checkProgress), and the on track
        // shows left of it; for example width 116 and checkProgress 0.25 give cx 87.
        canvas.clipRect(progressMin, progressMin, cx, vHeight);
        // compute on track x,y
        int trackOnWidth = trackOnDrawable.getIntrinsicWidth();
        int trackOnHeight = trackOnDrawable.getIntrinsicHeight();
        dst.left = 0 + 0;
        // The track keeps its intrinsic size and is left-aligned and vertically centered; the clip
        // decides how much of it shows.
        dst.top = (vHeight - trackOnHeight) / 2;
        dst.right = dst.left + trackOnWidth;
        dst.bottom = dst.top + trackOnHeight;
        trackOnDrawable.setBounds(dst);
        trackOnDrawable.draw(canvas);
        // compute on text x,y
        int onTextWidth = onTextDrawable.getIntrinsicWidth();
        int onTextHeight = onTextDrawable.getIntrinsicHeight();
        dst.left = onTextX;
        dst.top = (vHeight - onTextHeight) / 2;
        dst.right = dst.left + onTextWidth;
        dst.bottom = dst.top + onTextHeight;
        float onTextAlpha;
        float onTextScale;
        float onTextProgress;
        // When checked, the on label comes in with the slide progress; when unchecked, it leaves
        // with 1 - fade progress. At progress p, alpha is p, scale is 0.7 + 0.3p and the shift is
        // (1 - p) * 30 px; for example p = 0.5 gives alpha 0.5, scale 0.85 and 15 px to the right.
        onTextProgress = checked ? onProgress : progressMax - offProgress;
        onTextAlpha = alphaMin + onTextProgress * (alphaMax - alphaMin);
        onTextScale = handleScaleOn + onTextProgress * (scaleMax - handleScaleOn);
        int onTextDeltaX = (int) ((progressMax - onTextProgress) * slideDistance);
        scaleRect(onTextScale, dst);
        dst.offset(onTextDeltaX, 0); // slide the rect
        // Maps 0..1 alpha to 0..255 with truncation, so 0.5 becomes 127.
        onTextDrawable.setAlpha((int) (onTextAlpha * 255));
        onTextDrawable.setBounds(dst);
        onTextDrawable.draw(canvas);
        // Restoring drops the on-side clip before the off side is clipped to the rest of the
        // width.
        canvas.restore();

        // draw off track and text
        canvas.save();
        canvas.clipRect(cx, progressMin, vWidth, vHeight);
        // compute off track x,y
        int trackOffWidth = trackOffDrawable.getIntrinsicWidth();
        int trackOffHeight = trackOffDrawable.getIntrinsicHeight();
        // The off track is right-aligned so it fills from the opposite end.
        dst.left = vWidth - trackOffWidth;
        dst.top = (vHeight - trackOffHeight) / 2;
        dst.right = dst.left + trackOffWidth;
        dst.bottom = dst.top + trackOffHeight;
        trackOffDrawable.setBounds(dst);
        trackOffDrawable.draw(canvas);
        // compute off text x,y
        int offTextWidth = offTextDrawable.getIntrinsicWidth();
        int offTextHeight = offTextDrawable.getIntrinsicHeight();
        dst.left = offTextX;
        dst.top = (vHeight - offTextHeight) / 2;
        dst.right = dst.left + offTextWidth;
        dst.bottom = dst.top + offTextHeight;
        float offTextAlpha;
        float offTextScale;
        float offTextProgress;
        // Mirror of the on label: when checked it leaves with 1 - fade progress, and when
        // unchecked it comes in with the slide progress. Its shift is negative, so p = 0 puts it
        // 30 px to the left.
        offTextProgress = checked ? progressMax - offProgress : onProgress;
        offTextAlpha = alphaMin + offTextProgress * (alphaMax - alphaMin);
        offTextScale = handleScaleOff + offTextProgress * (scaleMax - handleScaleOff);
        int offTextDeltaX = (int) ((progressMax - offTextProgress) * slideDistanceNeg);
        scaleRect(offTextScale, dst);
        dst.offset(offTextDeltaX, 0); // slide the rect右向左劃出
        offTextDrawable.setAlpha((int) (offTextAlpha * 255));
        offTextDrawable.setBounds(dst);
        offTextDrawable.draw(canvas);
        canvas.restore();

        // draw handle
        int handleWidth = thumbDrawable.getIntrinsicWidth();
        int handleHeight = thumbDrawable.getIntrinsicHeight();
        // The handle moves from x 0 when off to width - handleWidth when on; for example width
        // 116, handle 58 and checkProgress 0.5 give left 29. It spans the full view height, not
        // its intrinsic height.
        dst.left = (int) ((vWidth - handleWidth) * (progressMax - checkProgress));
        dst.top = 0;
        dst.right = dst.left + handleWidth;
        dst.bottom = vHeight;
        thumbDrawable.setBounds(dst);
        thumbDrawable.draw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size from the super call is overwritten, so layout params and measure specs do not
        // affect the final size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // widthPx and heightPx are set only here, so after the first measure they keep the dp
        // defaults converted at that density.
        if (widthPx == 0) {
            widthPx = dpToPx(defaultWidthDp);
        }

        if (heightPx == 0) {
            heightPx = dpToPx(defaultHeightDp);
        }
        setMeasuredDimension(widthPx, heightPx);
    }

    @Override
    public boolean performClick() {
        // Toggling before super means an OnClickListener run by super already sees the new state.
        toggle();
        return super.performClick();
    }

    @Override
    public void setChecked(boolean newCheckedState) {
        boolean changed = false;
        // Only a real change notifies and animates; setting the current value does nothing
        // visible.
        if (checked != newCheckedState) {
            changed = true;
        }
        checked = newCheckedState;
        if (changed) {
            if (null != checkedChangeListener) {
                checkedChangeListener.onCheckedChanged(null, checked);
            }
            refreshAnimators();
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Disabled switches draw at half opacity.
        setAlpha(enabled ? alphaMax : alphaMax / 2F);
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        this.checkedChangeListener = listener;
    }

    public void setSmooth(boolean smooth) {
        // Affects only later state changes; an animation that is already running continues.
        this.smoothEnabled = smooth;
    }

    @Override
    public void toggle() {
        // Unlike setChecked, toggle always changes the state, so it always notifies and restarts
        // the animators.
        checked = !checked;
        if (null != checkedChangeListener) {
            checkedChangeListener.onCheckedChanged(null, checked);
        }
        refreshAnimators();
    }
}
