/*
 * Declares the callback through which key events with a parameter are delivered.
 */
package com.cyritro.BlockAttack;

public class VirtualKeyBoard {
	public static interface KeyCallback {
		public void onKeyEvent(int key, int param);
	}
}
