package com.welvivel.common;

import android.app.AlertDialog;
import android.content.Context;

/**
 * The app's alert dialog builder; it builds as AlertDialog.Builder does.
 */
public class CustomAlertDialogBuilder extends AlertDialog.Builder {

	public CustomAlertDialogBuilder(Context context) {
		super(context);
	}
}
