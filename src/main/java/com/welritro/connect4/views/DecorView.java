/*
 * Relative layout that fills itself with one of two decoration layouts, chosen once at
 * construction by the screen's pixel area. Both constructors run the same init, so XML and code
 * creation give the same content.
 */
package com.welritro.connect4.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.welritro.connect4.R;

public class DecorView extends RelativeLayout {

	public DecorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DecorView(Context context) {
		super(context);
		init();
	}
	
	private void init() {
		inflate();
	}
	
	private boolean getIsLarge() {
		final Display currentDisplay = ((WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int virtualArea = currentDisplay.getWidth() * currentDisplay.getHeight();
       
        // Strict threshold on width times height in pixels: 800x600 gives 480000 and selects
        // decorlarge, while 720x600 gives 432000 and selects decor.
        if ( virtualArea > 450000 )
            return true;

        return false;
	}
	
	private void inflate() {
		LayoutInflater inf = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (getIsLarge()) {
			inf.inflate(R.layout.decorlarge, this, true);
		} else {
			inf.inflate(R.layout.decor, this, true);
		}
	}
}
