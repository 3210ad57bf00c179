/*
 * Reads the device advertising id on a background thread and stores it in the private "ads"
 * preferences under "id", where getStoredId reads it back. Until that thread has finished, or if
 * Play services fail, getStoredId returns null or whatever value an earlier run stored.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.ads.identifier.AdvertisingIdClient.Info;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

public class AdvertisingIdFetcher implements Runnable {

    private Context appContext;

    public static void start(final Context context) {
        // Only the application context is kept, so the thread does not hold on to an activity
        // while it waits for Play services.
        new Thread(new AdvertisingIdFetcher(context.getApplicationContext())).start();
    }

    public static String getStoredId(final Context context) {
        return context.getSharedPreferences("ads", Context.MODE_PRIVATE).getString("id", null);
    }

    private AdvertisingIdFetcher(final Context context) {
        this.appContext = context;
    }

    @Override
    public void run() {
        try {
            final Info adId = AdvertisingIdClient.getAdvertisingIdInfo(this.appContext);

            final SharedPreferences.Editor e = this.appContext.getSharedPreferences("ads", Context.MODE_PRIVATE)
                                            .edit();
            // A null info stores null, and putting null removes the key, so an earlier id is
            // cleared.
            e.putString("id", adId != null ? adId.getId() : null);
            // commit writes synchronously, which blocks only this background thread.
            e.commit();
        } catch (IOException | GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException | IllegalStateException e) {
            // Google Play services unavailable or failed to load the advertising id
        }
    }

}
