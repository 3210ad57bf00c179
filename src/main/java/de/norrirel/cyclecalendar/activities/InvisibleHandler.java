/*
 * Shows a dialog that cannot be cancelled when the activity is started with one exact data URI,
 * and otherwise finishes at once. Both the positive button and dismissing the dialog hand control
 * to exit listeners bound to this activity.
 */
package de.norrirel.cyclecalendar.activities;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import unnamed.ExitAppClickListener;
import unnamed.ExitOnDismissListener;

public class InvisibleHandler extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		@SuppressWarnings("all")
		final String dataString = getIntent().getDataString();
		
		if ("de.norrirel.cyclecalendar://upgrade-now".equals(dataString)) {
			new AlertDialog.Builder(this, 2131558700)
				.setTitle(2131230823)
				.setMessage(2131231139)
				.setPositiveButton(2131231138, new ExitAppClickListener(this))
				.setCancelable(false)
				.setOnDismissListener(new ExitOnDismissListener(this))
				.show();
		} else {
			finish();
		}
	}
	
}
