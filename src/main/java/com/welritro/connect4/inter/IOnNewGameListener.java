/*
 * Callback contract fired for a new-game request from a view.
 */
package com.welritro.connect4.inter;

import android.view.View;

public interface IOnNewGameListener {
	public boolean onNewGame(View v);
}
