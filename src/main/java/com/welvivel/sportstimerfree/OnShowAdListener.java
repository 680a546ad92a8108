/*
 * Single no-argument callback; implementers decide what it triggers.
 */
package com.welvivel.sportstimerfree;

public interface OnShowAdListener {
	public void onShowAd();
}
