/*
 * Callback contract that reports a view together with a boolean viewing flag.
 */
package com.welritro.connect4.inter;

import android.view.View;

public interface IOnBottomListener {
	public boolean onChangeBottom(View v, boolean viewing);
}
