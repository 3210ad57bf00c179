/*
 * Creates and shows the account dialog under the tag "EMailDialog", which
 * EmailDialogFragment.onError uses to find it again. show passes false and showRetry passes true
 * as the "re" argument, which selects the neutral button's label and action.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.FragmentManager;
import android.os.Bundle;

@TargetApi(11)
public class EmailDialogs {

    public static void show(FragmentManager fragments) {

        showDialog(fragments, false);
    }

    public static void showRetry(FragmentManager fragments) {

        showDialog(fragments, true);
    }

    private static void showDialog(FragmentManager fragments, boolean recreate) {

        EmailDialogFragment dialog = new EmailDialogFragment();
        Bundle args = new Bundle();
        args.putBoolean("re", recreate);
        dialog.setArguments(args);
        dialog.show(fragments, "EMailDialog");
    }
}
