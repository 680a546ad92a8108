/*
 * Single callback with no arguments, signalling a beep event.
 */
package com.welvivel.sportstimerfree;

public interface OnBeepListener {
	public void onBeep();

}
