package unnamed;

import de.norrirel.cyclecalendar.fragments.LoginFragment;

/**
 * Enables LoginFragment's login buttons when a request has ended and disables them while one runs.
 */
public class LoginButtonsTask extends BackgroundTask<Boolean> {

	final LoginFragment fragment;

	public LoginButtonsTask(LoginFragment fragment, boolean enabled) {
		super(enabled);
		this.fragment = fragment;
		post();
	}

	@Override
	protected void onResult(Boolean enabled) {
		// The buttons exist only once the fragment's view has been created.
		if (LoginFragment.getEmailButton(fragment) == null) {
			return;
		}
		LoginFragment.getGoogleButton(fragment).setEnabled(enabled);
		LoginFragment.getFacebookButton(fragment).setEnabled(enabled);
		LoginFragment.getEmailButton(fragment).setEnabled(enabled);
	}
}
