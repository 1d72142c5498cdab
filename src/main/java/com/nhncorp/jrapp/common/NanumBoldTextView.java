/*
 * Text view that swaps in Nanum Square faces: the bold face by default and the extra bold face
 * wherever bold is asked for. Style-only typeface requests go through setTypeface(int), which maps
 * NORMAL and BOLD to fonts cached by UIUtil.
 */
package com.nhncorp.jrapp.common;

import air.com.nhncorp.jrapp.R;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class NanumBoldTextView extends AppCompatTextView {
    public NanumBoldTextView(Context context) {
        super(context);
        init();
    }

    public NanumBoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NanumBoldTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        Typeface tf = getTypeface();
        // A typeface that is already bold is upgraded to the extra bold face; anything else,
        // including none, gets the bold face.
        if (tf != null && tf.isBold()) {
            setTypeface(UIUtil.INSTANCE.cachedTypeface(R.font.nanum_square_extra_bold));
        } else {
            setTypeface(UIUtil.INSTANCE.cachedTypeface(R.font.nanum_square_bold));
        }
    }

    @Override
    public void setTypeface(Typeface tf, int style) {
        // A null face with NORMAL or BOLD becomes a font lookup, which calls back here with a
        // non-null face that goes to super. Other styles, such as ITALIC, and any non-null face
        // pass through unchanged.
        if (null == tf && (style == Typeface.NORMAL || style == Typeface.BOLD)) {
            setTypeface(style);
        } else {
            super.setTypeface(tf, style);
        }
    }

    public void setTypeface(int style) {
        // Styles other than BOLD and NORMAL fall through both cases, so the current typeface stays
        // as it is.
        switch (style) {
            case Typeface.BOLD:
                setTypeface(UIUtil.INSTANCE.cachedTypeface(R.font.nanum_square_extra_bold), style);
                break;
            case Typeface.NORMAL:
                setTypeface(UIUtil.INSTANCE.cachedTypeface(R.font.nanum_square_bold), style);
        }
    }

}
