/*
 * Cancel handler for the Play services error dialog in GoogleLoginHelper.startSignIn: it notifies
 * SyncClient's listeners that sign-in ended, then opens the activity's options menu.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

final class SignInDialogClickListener implements DialogInterface.OnClickListener {

    final SyncClient presenter;

    final Activity activity;

    SignInDialogClickListener(SyncClient syncClient, Activity activity) {
        this.presenter = syncClient;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.presenter.notifyListeners();
        this.activity.openOptionsMenu();
    }
}
