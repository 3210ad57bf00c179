/*
 * Background task that, when its result arrives, opens the input dialog for the stored input code
 * on the host activity through the day dialog; its value is unused.
 */
package unnamed;

import android.support.v7.app.AppCompatActivity;

final class ShowInputTask
	extends BackgroundTask<Void> {
	final DayDialogFragment dialog;
	final AppCompatActivity host;
	final int input;

	ShowInputTask(Void value, boolean mayInterruptIfRunning, boolean sync, DayDialogFragment dialog, AppCompatActivity host, int input) {
		super(value, mayInterruptIfRunning, sync);
		this.dialog = dialog;
		this.host = host;
		this.input = input;
	}

	@Override
	protected void onResult(Void unused) {
		dialog.showInputDialog(host, input);
	}
}
