/*
 * Callback contract signalled once a win sequence has finished.
 */
package com.welritro.connect4.inter;

public interface IWinListener {
	public void onWinFinished();
}
