/*
 * Callback contract fired for an undo request from a view.
 */
package com.welritro.connect4.inter;

import android.view.View;

public interface IOnUndoListener {
	public boolean onUndo(View v);
}
