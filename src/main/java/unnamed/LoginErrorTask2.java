/*
 * Posts itself on construction and, when run, hides the login step's progress bar and re-enables
 * its list after a failed login. It shows a failure toast only if asked to.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;

import de.norrirel.cyclecalendar.R;

class LoginErrorTask2 extends BackgroundTask<Void> {
	final LoginStep login;
	final boolean showToast;

	LoginErrorTask2(final LoginStep login, final boolean showToast) {
		this.login = login;
		this.showToast = showToast;
		post();
	}

	@Override
	protected void onResult(Void result) {
		if( this.showToast )
			Toast.makeText( this.login.getContext(), R.string.login_failed_toast, Toast.LENGTH_LONG ).show();
		this.login.progressBar.setVisibility( View.GONE );
		this.login.listView.setEnabled( true );
		this.login.listView.setAlpha( 1f );
	}
}
