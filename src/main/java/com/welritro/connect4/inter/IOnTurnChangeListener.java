/*
 * Callback contract that reports a view and the new turn value.
 */
package com.welritro.connect4.inter;

import android.view.View;

public interface IOnTurnChangeListener {
	public boolean onChange(View v, int turn);
}
