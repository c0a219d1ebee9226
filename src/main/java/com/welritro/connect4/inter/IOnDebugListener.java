/*
 * Callback contract that receives a debug message as text.
 */
package com.welritro.connect4.inter;

public interface IOnDebugListener {
	public void debug(String message);
}
