/*
 * Text view that replaces its typeface with the cached regular Nanum Square font in normal style
 * at construction, after any typeface the XML attributes applied. It offers only the XML-inflation
 * constructors.
 */
package com.nhncorp.jrapp.common;

import air.com.nhncorp.jrapp.R;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class NanumTextView extends AppCompatTextView {
    public NanumTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NanumTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setTypeface(UIUtil.INSTANCE.cachedTypeface(R.font.nanum_square), Typeface.NORMAL);
    }
}
