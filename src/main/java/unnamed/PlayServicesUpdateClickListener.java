package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

final class PlayServicesUpdateClickListener implements DialogInterface.OnClickListener {

    final Activity activity;

    final Intent intent;

    final SyncClient presenter;

    PlayServicesUpdateClickListener(Activity activity, Intent intent, SyncClient syncClient) {
        this.activity = activity;
        this.intent = intent;
        this.presenter = syncClient;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // A missing handler or a null intent only shows a toast. notifyListeners runs in every case,
        // even when the update screen opens.
        try {
            this.activity.startActivityForResult(this.intent, 6493);
        } catch (ActivityNotFoundException | NullPointerException e) {
            Toast.makeText(activity, "Bitte manuell aktuallisieren!", Toast.LENGTH_LONG).show();
        } finally {
            this.presenter.notifyListeners();
        }
    }
}
