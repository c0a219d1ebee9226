/*
 * A TextView subclass that adds no behaviour; its three constructors pass context, attributes and
 * default style straight to TextView so layouts can inflate it.
 */
package com.custom.textView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The TextView that the SDK's layouts use for their labels.
 */
public class MCustomTextView extends TextView {

    public MCustomTextView(Context context) {
        super(context);
    }

    public MCustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MCustomTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
