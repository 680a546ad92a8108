package kitchentimer;

import android.content.DialogInterface;

/**
 * The expiry dialog's OK closes it; TimerDoneDismissListener does the rest.
 */
public final class OkClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
