/*
 * Callback contract with a single argument-free exit notification.
 */
package com.welritro.connect4.inter;

public interface IOnExitListener {
	public void exit();
}
