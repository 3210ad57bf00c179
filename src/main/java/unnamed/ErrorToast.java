/*
 * The constructor posts itself at once, and onResult shows the message as a long Toast using the
 * client's context.
 */
package unnamed;

import android.widget.Toast;

class ErrorToast extends BackgroundTask<String> {

	final UserGridClient client;

	ErrorToast(UserGridClient client, String msg) {
		super(msg);
		this.client = client;
		post();
	}

	@Override
	protected void onResult(String msg) {
		Toast.makeText((client).context, msg, Toast.LENGTH_LONG).show();
	}
}
