package kitchentimer;

import android.content.DialogInterface;

/**
 * The delete dialog's No: the timer stays.
 */
public final class CancelDeleteClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
