package unnamed;

import android.widget.Toast;

import de.norrirel.cyclecalendar.R;
import de.norrirel.cyclecalendar.fragments.LoginFragment;

/**
 * After a failed login of LoginFragment: unlocks the e-mail dialog's fields, if the dialog is
 * there, and tells the user.
 */
public class LoginErrorTask extends BackgroundTask<LoginDialogFragment> {

	final LoginFragment fragment;

	final Exception ex;

	public LoginErrorTask(LoginFragment fragment, LoginDialogFragment dialog, Exception ex) {
		super(dialog);
		this.fragment = fragment;
		this.ex = ex;
		post();
	}

	@Override
	protected void onResult(LoginDialogFragment dialog) {
		if (dialog != null) {
			dialog.setFieldsEnabled(true);
		}
		if (fragment.getActivity() != null) {
			Toast.makeText(fragment.getActivity(), R.string.login_failed_toast, Toast.LENGTH_LONG).show();
		}
	}
}
