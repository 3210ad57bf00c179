package unnamed;

import android.util.Log;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;

import de.norrirel.cyclecalendar.fragments.LoginFragment;

import java.io.IOException;

/**
 * LoginFragment's token fetch: runs on its own thread and logs in with the account's Google token.
 * Without a token the login ends with the error.
 */
public class GoogleTokenFetcher2 implements Runnable {

	final LoginFragment owner;

	final String accountName;

	public GoogleTokenFetcher2(LoginFragment owner, String accountName) {
		this.owner = owner;
		this.accountName = accountName;
	}

	@Override
	public void run() {
		String token;
		try {
			token = GoogleAuthUtil.getToken(owner.getActivity(), accountName,
					"oauth2:https://www.googleapis.com/auth/plus.me https://www.googleapis.com/auth/userinfo.email");
		} catch (IOException | GoogleAuthException e) {
			Log.e("LOGIN", "No Google token", e);
			owner.onError(e);
			return;
		}
		LoginFragment.getAccountManager(owner).loginWithGooglePlus(token);
	}
}
