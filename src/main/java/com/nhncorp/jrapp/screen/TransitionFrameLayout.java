/*
 * Keeps the topmost child of a FrameLayout offset by fractional transition values, fading its own
 * black background as the child slides sideways. Each setter stores the fraction, scales it by the
 * child's measured width or height, and keeps the child invisible until this layout has a width.
 * resetChildTransform clears the offsets and restores full opacity. Every method works on the last
 * child, so at least one child must be present.
 */
package com.nhncorp.jrapp.screen;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class TransitionFrameLayout extends FrameLayout{
    private float transitionX = 0.0f;
    private float transitionY = 0.0f;

    public TransitionFrameLayout(@NonNull Context context) {
        super(context);
    }

    public TransitionFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TransitionFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public TransitionFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Undoes both setters by zeroing translation and restoring full alpha on the topmost child.
     */
    public void resetChildTransform() {
        View childView = getChildAt(getChildCount()-1);
        childView.setTranslationX(0.0f);
        childView.setTranslationY(0.0f);
        childView.setAlpha(1.0f);
    }

    public float getTransitionXWithAlpha() {
        return transitionX;
    }

    public float getTransitionY() {
        return transitionY;
    }

    public void setTransitionXWithAlpha(float tx) {
        // Example: tx = 0.5 gives background alpha (int) 127.5 = 127 and shifts the child right by
        // half its measured width; tx = -0.5 gives the same alpha but shifts it left.
        transitionX = tx;
        // Background fades out as the child moves away horizontally
        setBackgroundColor(Color.argb((int) ((1.0f - Math.abs(transitionX)) * 255.0f), 0, 0, 0));
        View childView = getChildAt(getChildCount()-1);
        // Until this layout has been given a width, the child stays fully transparent so it is not
        // drawn at an unmeasured offset.
        childView.setAlpha(getWidth() == 0 ? 0 : 1);
        childView.setTranslationX(transitionX * (float) childView.getMeasuredWidth());
    }

    public void setTransitionY(float ty) {
        transitionY = ty;
        View childView = getChildAt(getChildCount()-1);
        childView.setAlpha(getWidth() == 0 ? 0 : 1);
        // The fraction is relative to the child's own height, so 1.0 moves it exactly one child
        // height down.
        childView.setTranslationY(transitionY * (float) childView.getMeasuredHeight());
    }
}
