/*
 * Touch delegate that passes a touch event to a list of child delegates in insertion order,
 * stopping at the first one that consumes it. Its own bounds are an empty rect, and null delegates
 * are ignored.
 */
package com.nhncorp.jrapp.common;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class TouchDelegateGroup extends TouchDelegate {
    private final List<TouchDelegate> delegates = new ArrayList<>();

    public TouchDelegateGroup(View view) {
        super(new Rect(), view);
    }

    public void addDelegate(TouchDelegate delegate) {
        if (null != delegate) {
            delegates.add(delegate);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean result = false;
        float x = ev.getX();
        float y = ev.getY();

        for (TouchDelegate delegate : delegates) {
            // A delegate may move the event to its target view's coordinates, so the original
            // location is restored before each attempt and before returning.
            ev.setLocation(x, y);
            result = delegate.onTouchEvent(ev);
            if (result) {
                break;
            }
        }
        ev.setLocation(x, y);
        return result;
    }
}
