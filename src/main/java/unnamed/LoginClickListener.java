package unnamed;

import android.support.v7.app.AlertDialog;
import android.view.View;

import de.norrirel.cyclecalendar.fragments.LoginFragment;

/**
 * Click listener that passes the entered credentials on to the login fragment
 */
class LoginClickListener implements View.OnClickListener {
	/**
	 * The fragment holding the input fields
	 */
	final LoginDialogFragment fragment;
	/**
	 * Passed on to the sign-in of the login fragment
	 */
	final AlertDialog account;

	/**
	 * Creates a new login click listener
	 * @param fragment The fragment holding the input fields
	 * @param account Passed on to the sign-in of the login fragment
	 */
	LoginClickListener(LoginDialogFragment fragment, AlertDialog account) {
		this.fragment = fragment;
		this.account = account;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View view) {
		// Field text is read at click time, so edits made after this listener was created are the
		// ones passed on.
		String email = fragment.emailField.getText().toString();
		// The target fragment must be a LoginFragment; any other target makes the cast below
		// throw.
		String password = fragment.passwordField.getText().toString();
		((LoginFragment) fragment.getTargetFragment()).onEmailSignIn(account, email, password);
	}
}
