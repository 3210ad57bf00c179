/*
 * Posts a long toast reading "Login failed: " followed by the error message, using the login
 * helper's context. GoogleLoginHelper.onError creates it, including when called from the token
 * threads.
 */
package unnamed;

import android.widget.Toast;

class LoginFailedTask extends BackgroundTask<String> {

    final GoogleLoginHelper owner;

    LoginFailedTask(GoogleLoginHelper googleLoginHelper, String message) {
        super(message);
        this.owner = googleLoginHelper;
        post();
    }

    @Override
    protected void onResult(String result) {
        Toast.makeText(this.owner.context, "Login failed: " + result, Toast.LENGTH_LONG).show();
    }
}
