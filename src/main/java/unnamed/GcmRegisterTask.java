/*
 * Registers for GCM push on a background thread. doInBackground creates a push client when the
 * application returns none, registers with the project numbers, then passes the id to the
 * SyncClient and saves it. onPostExecute logs the resulting message on the main thread, but only
 * when the geek_enabled preference is true.
 */
package unnamed;

import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import de.norrirel.cyclecalendar.NorriRelApplication;

import java.io.IOException;

public class GcmRegisterTask extends AsyncTask<Void, Void, String> {

    final NorriRelApplication application;

    public GcmRegisterTask(NorriRelApplication application) {
        this.application = application;
    }

    @Override
    protected String doInBackground(Void... params) {
        return registerInBackground(params);
    }

    @Override
    protected void onPostExecute(String msg) {
        logResult(msg);
    }

    protected String registerInBackground(Void... params) {
        String msg;
        try {
            if (NorriRelApplication.getPushClient(application) == null) {
                NorriRelApplication.setPushClient(application,
                        GoogleCloudMessaging.getInstance(NorriRelApplication.getInstance()));
            }
            String regid = NorriRelApplication.getPushClient(application).register(
                    NorriRelApplication.getProjectNumbers());
            msg = "Device registered, registration ID=" + regid;

            SyncClient.getInstance(NorriRelApplication.getInstance()).registerPushId(regid);

            NorriRelApplication.saveRegistrationIdFor(application, regid);
        } catch (IOException ex) {
            msg = "Error :" + ex.getMessage();
        }
        return msg;
    }

    protected void logResult(String msg) {
        if (NorriRelApplication.getPreferences().getBoolean("geek_enabled", false)) {
            Log.v("NorriRelApp", msg);
        }
    }
}
