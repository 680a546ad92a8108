/*
 * Holds the fragment and number pad together as the pad's dismiss listener, set in showEditDialog.
 */
package com.welvivel.sportstimerfree;

public final class TimerDialogCallback implements NumberPadDialog.DismissListener {
    public final KitchenTimerFragment host;
    public final NumberPadDialog dialog;

    public TimerDialogCallback(KitchenTimerFragment host, NumberPadDialog dialog) {
        this.host = host;
        this.dialog = dialog;
    }
}
