package kitchentimer;

import android.content.DialogInterface;

import com.welvivel.sportstimerfree.KitchenTimerFragment;
import com.welvivel.sportstimerfree.QuickTimerObj;
import com.welvivel.sportstimerfree.TimerView;

/**
 * The delete dialog's Yes: the selected timer leaves the database and stops, and its row fades
 * out; the row's TimerAnimationListener removes it when the fade ends.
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
        QuickTimerObj timer = fragment.timers.get(fragment.selectedListIndex);
        timer.setIsRunning(false);
        TimerView row = fragment.timerContainer.findViewById(timer.getViewId());
        row.startAnimation(row.fadeOutAnimation);
    }
}
