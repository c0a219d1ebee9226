/*
 * Callback contract fired for an options request from a view.
 */
package com.welritro.connect4.inter;

import android.view.View;

public interface IOptionsListener {
	public boolean onOptions(View v);
}
