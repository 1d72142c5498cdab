/*
 * Image view that draws its content clipped to the largest circle centered in its bounds, filling
 * that circle with a solid color first. Background setters are intercepted: the real background is
 * set transparent and the color is kept in fillColor for onDraw. A background that is not a
 * ColorDrawable throws.
 */
package com.nhncorp.jrapp.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

public class CircleImageView extends AppCompatImageView {
    public CircleImageView(Context context) {
        super(context);
        init();
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Color painted inside the circle before the image; it stays 0 (fully transparent) until a
     * background setter stores one.
     */
    private int fillColor;

    private void init() {
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();

        float radius;
        int offsetX = 0;
        int offsetY = 0;
        // The radius is half the shorter side, and the circle is centered along the longer side;
        // for example 100x60 gives radius 30 and offsetX 20, so the center is (50, 30). Integer
        // division drops an odd pixel, so width 61 gives radius 30.
        if (width < height) {
            radius = width / 2;
            offsetY = (height - width) / 2;
        } else {
            radius = height / 2;
            offsetX = (width - height) / 2;
        }

        Path clippingPath = new Path();
        clippingPath.addCircle(radius + offsetX, radius + offsetY,
                radius, Path.Direction.CCW);
        canvas.clipPath(clippingPath);
        // The fill is drawn after clipping, so only the circle is colored; super then paints the
        // image over it inside the same clip.
        canvas.drawColor(fillColor);
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setBackground(Drawable background) {
        if (background instanceof ColorDrawable) {
            super.setBackground(new ColorDrawable(Color.TRANSPARENT));
            // Only the color is kept, so the transparent ColorDrawable set above is what the view
            // reports as its background.
            fillColor = ((ColorDrawable) background).getColor();
        } else {
            // Null also lands here, since instanceof is false for null.
            throw new IllegalArgumentException("color background only");
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        // The color never reaches the real background, so nothing is painted outside the circle.
        super.setBackgroundColor(Color.TRANSPARENT);
        fillColor = color;
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        if (background instanceof ColorDrawable) {
            super.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            fillColor = ((ColorDrawable) background).getColor();
        } else {
            throw new IllegalArgumentException("color background only");
        }
    }

}
