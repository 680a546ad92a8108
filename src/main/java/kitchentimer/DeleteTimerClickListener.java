package kitchentimer;

import android.content.DialogInterface;

import com.welvivel.sportstimerfree.KitchenTimerFragment;

/**
 * The delete dialog's Yes: the selected timer leaves the database and its row leaves the screen.
 */
public final class DeleteTimerClickListener implements DialogInterface.OnClickListener {
    public final KitchenTimerFragment fragment;

    public DeleteTimerClickListener(KitchenTimerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        KitchenTimerFragment.database.removeQuickTimer(fragment.selectedTimerId);
        fragment.timers.get(fragment.selectedListIndex).setIsRunning(false);
        fragment.removeTimer(fragment.selectedListIndex);
    }
}
