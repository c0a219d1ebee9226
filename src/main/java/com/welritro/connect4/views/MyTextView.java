/*
 * Text view that applies a font loaded from the app assets and a dark drop shadow in every
 * constructor. The font is held in a static field shared by all instances, but each construction
 * loads it again.
 */
package com.welritro.connect4.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.welritro.connect4.R;

import java.util.Locale;

public class MyTextView extends TextView {
    /**
     * Shared across instances and replaced on each construction.
     */
    private static Typeface TYPEFACE;

	public MyTextView(Context context) {
		super(context);
        setType(context);
	}

	public MyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
        setType(context);
	}

	private void setType(Context context) {
        setTypeface(setTypeface(getContext()));
        // Shadow radius 1.5 with a 5 by 5 pixel offset down and to the right.
        setShadowLayer(1.5f, 5, 5, getContext().getResources()
                .getColor(R.color.black_shadow));
	}

	public MyTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
        setType(context);
	}

    /**
     * Sets the static field and returns the same typeface, so the caller and the field end up
     * holding one object.
     */
    private static Typeface setTypeface(Context ctx) {
        String turkishLangCode = "tr-TR";
        Locale trLocale = new Locale(turkishLangCode);
        String langCode = Locale.getDefault().getDisplayLanguage();
        if (langCode.equalsIgnoreCase(trLocale.getDisplayName())) {
            MyTextView.TYPEFACE = Typeface.createFromAsset(ctx.getAssets(),
                    "grobopro-webfont.ttf");
        }
        MyTextView.TYPEFACE = Typeface.createFromAsset(ctx.getAssets(),
                "grobopro-webfont.ttf");
        return MyTextView.TYPEFACE;
    }
}
