/*
 * Both layout constructors end in init, so the font is set once per view, after the base class has
 * read the XML attributes.
 */
package com.nhncorp.jrapp.common;

import air.com.nhncorp.jrapp.R;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Edit text in the app's regular Nanum font, like NanumTextView.
 */
public class JrNaverEditText extends AppCompatEditText {
    public JrNaverEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public JrNaverEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Because this runs after super, it replaces any font given in the layout XML.
     */
    private void init() {
        setTypeface(UIUtil.INSTANCE.cachedTypeface(R.font.nanum_square), Typeface.NORMAL);
    }
}
