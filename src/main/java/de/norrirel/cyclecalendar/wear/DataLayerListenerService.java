/*
 * Mirrors data the paired handset sends over the Wearable data layer into local watch state. Data
 * items at "/reminders" and "/stats" are unpacked from fixed-length byte arrays into
 * SharedPreferences (reminders also into static WearSettings fields), then ReminderReceiverBase is
 * told to recompute. Bytes at "/forecast" are written unchanged to a cache file. Messages either
 * open the Main activity or post one of ten notifications chosen by a single byte. Peer connect
 * and disconnect callbacks keep WearSettings.phoneDisconnected current. The GoogleApiClient is
 * created in onCreate, and onDataChanged waits for it to connect before handling events.
 */
package de.norrirel.cyclecalendar.wear;

import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.data.FreezableUtils;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;
import com.google.android.gms.wearable.WearableListenerService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Receives data items and messages from the paired handset. It mirrors them into preferences, the
 * static WearSettings fields and a cache file.
 */
public class DataLayerListenerService extends WearableListenerService {
    /**
     * Built and connected in onCreate and disconnected in onDestroy; onDataChanged falls back to a
     * blocking connect if the asynchronous connect has not finished.
     */
    GoogleApiClient googleApiClient;

    /**
     * Maps a wire code to a NotificationHelper factory; codes 0 to 9 each post one notification,
     * and any other value, including 10 to 255, posts nothing.
     */
    private void showNotificationType(int type) {
        switch (type) {
        case 0:
            NotificationHelper.createCervixNotification(this);
            break;
        case 1:
            NotificationHelper.createCervixReminderNotification(this);
            break;
        case 2:
            NotificationHelper.createTemperatureNotification(this);
            break;
        case 3:
            NotificationHelper.createTemperatureReminderNotification(this);
            break;
        case 4:
            NotificationHelper.createMenstruationSoonNotification(this);
            break;
        case 5:
            NotificationHelper.createMenstruationTodayNotification(this);
            break;
        case 6:
            NotificationHelper.createFertileSoonNotification(this);
            break;
        case 7:
            NotificationHelper.createFertileTodayNotification(this);
            break;
        case 8:
            NotificationHelper.createOvulationSoonNotification(this);
            break;
        case 9:
            NotificationHelper.createOvulationTodayNotification(this);
            break;
        }
    }

    /**
     * Replaces the whole cache file with the payload on each call; if writing fails the error is
     * only logged, and a partly written file may remain.
     */
    private void saveForecast(byte[] data) {
        File f = new File(getCacheDir(), "forecast.bin");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(f);
            out.write(data);
        } catch (IOException e) {
            Log.e("DataLayer", "Failed to update forecast cache", e);
        } finally {
            if (out != null) {
                try {
                    // Close failures are swallowed because the write has either already succeeded
                    // or already been logged.
                    out.close();
                } catch (IOException ignoredEx) {
                }
            }
        }
    }

    /**
     * Expects exactly eight bytes, so any other length leaves the stored stats and reminders
     * untouched.
     */
    private void saveStats(byte[] data) {
        if (data.length != 8) {
            Log.e("DataLayer",
                    "Got unexpected data length. Cannot update stats.");
            return;
        }

        int cycleLength = data[0] & 0xff;
        int menstruationLength = data[1] & 0xff;
        // The three dates are unsigned big-endian 16-bit values, so data[2]=0x01 and data[3]=0x2C
        // give 256+44=300, and the range is 0 to 65535.
        int nextFertileDate = ((data[2] & 0xff) << 8) + (data[3] & 0xff);
        int nextOvulationDate = ((data[4] & 0xff) << 8) + (data[5] & 0xff);
        int nextMenstruationDate = ((data[6] & 0xff) << 8) + (data[7] & 0xff);

        SharedPreferences.Editor e = WearSettings
                .getPreferences(this).edit();
        e.putInt("cycleLength", cycleLength);
        e.putInt("menstruationLength", menstruationLength);
        e.putInt("nextFertileDate", nextFertileDate);
        e.putInt("nextOvulationDate", nextOvulationDate);
        e.putInt("nextMenstruationDate", nextMenstruationDate);
        // apply updates the in-memory preferences at once and writes to disk later, so the
        // onStatsUpdated call below already reads the new values.
        e.apply();

        ReminderReceiverBase.onStatsUpdated(this);
    }

    /**
     * Expects exactly ten bytes, two per reminder, in the order cervix, temperature, menstruation,
     * fertile, ovulation.
     */
    private void saveReminders(byte[] data) {
        if (data.length != 10) {
            Log.e(
                    "DataLayer",
                    "Got unexpected data length. Cannot update reminders.");
            return;
        }

        // per reminder: bit 7 = enabled, bits 4-6 = days before, low 12 bits = time
        boolean cervixEnabled = (data[0] & 0x80) != 0;
        // Cervix and temperature never read bits 4-6, so those bits in data[0] and data[2] are
        // ignored.
        int cervixTime = ((data[0] & 0xf) << 8) + (data[1] & 0xff);
        boolean temperatureEnabled = (data[2] & 0x80) != 0;
        int temperatureTime = ((data[2] & 0xf) << 8) + (data[3] & 0xff);
        boolean menstruationEnabled = (data[4] & 0x80) != 0;
        int menstruationTime = ((data[4] & 0xf) << 8) + (data[5] & 0xff);
        // For data[4]=0xA1 and data[5]=0x2C, this gives enabled=true, before=(0x20>>4)=2 and
        // time=(1<<8)+44=300.
        int menstruationBefore = (data[4] & 0x70) >> 4;
        boolean fertileEnabled = (data[6] & 0x80) != 0;
        int fertileTime = ((data[6] & 0xf) << 8) + (data[7] & 0xff);
        int fertileBefore = (data[6] & 0x70) >> 4;
        boolean ovulationEnabled = (data[8] & 0x80) != 0;
        int ovulationTime = ((data[8] & 0xf) << 8) + (data[9] & 0xff);
        int ovulationBefore = (data[8] & 0x70) >> 4;

        SharedPreferences.Editor e = WearSettings
                .getPreferences(this).edit();
        // Static fields and preferences are set side by side, so code reading either one sees the
        // same values once this method returns.
        WearSettings.cervixEnabled = cervixEnabled;
        e.putBoolean("notification.cervix.enabled", cervixEnabled);
        WearSettings.cervixTime = cervixTime;
        e.putInt("notification.cervix.time", cervixTime);
        WearSettings.temperatureEnabled = temperatureEnabled;
        e.putBoolean("notification.temperature.enabled", temperatureEnabled);
        WearSettings.temperatureTime = temperatureTime;
        e.putInt("notification.temperature.time", temperatureTime);
        WearSettings.menstruationEnabled = menstruationEnabled;
        e.putBoolean("notification.menstruation.enabled", menstruationEnabled);
        WearSettings.menstruationTime = menstruationTime;
        e.putInt("notification.menstruation.time", menstruationTime);
        WearSettings.menstruationBefore = menstruationBefore;
        e.putInt("notification.menstruation.before", menstruationBefore);
        WearSettings.fertileEnabled = fertileEnabled;
        e.putBoolean("notification.fertile.enabled", fertileEnabled);
        WearSettings.fertileTime = fertileTime;
        e.putInt("notification.fertile.time", fertileTime);
        WearSettings.fertileBefore = fertileBefore;
        e.putInt("notification.fertile.before", fertileBefore);
        WearSettings.ovulationEnabled = ovulationEnabled;
        e.putBoolean("notification.ovulation.enabled", ovulationEnabled);
        WearSettings.ovulationTime = ovulationTime;
        e.putInt("notification.ovulation.time", ovulationTime);
        WearSettings.ovulationBefore = ovulationBefore;
        e.putInt("notification.ovulation.before", ovulationBefore);
        e.apply();

        ReminderReceiverBase.onRemindersUpdated(this);
    }

    @Override
    public void onDataChanged(DataEventBuffer event) {
        Log.d("DataLayerListener", "onDataChanged invoked");
        // Items are frozen into a list before release, because the buffer's entries become invalid
        // once it is released.
        List<DataEvent> events = FreezableUtils.freezeIterable(event);
        event.release();

        if (!googleApiClient.isConnected()) {
            ConnectionResult connectionResult = googleApiClient.blockingConnect(
                    30, TimeUnit.SECONDS);
            // If the connection cannot be made within 30 seconds, every event in this batch is
            // dropped, not just one.
            if (!connectionResult.isSuccess()) {
                Log.e("DataLayerListener",
                        "DataLayerListenerService failed to connect to GoogleApiClient.");
                return;
            }
        }

        for (DataEvent dataEvent : events) {
            String path = dataEvent.getDataItem().getUri().getPath();

            // Only the last path segment is compared, so the same path from any node is treated
            // alike; unknown paths are ignored.
            if ("/reminders".equals(path)) {
                saveReminders(dataEvent.getDataItem().getData());
            } else if ("/stats".equals(path)) {
                saveStats(dataEvent.getDataItem().getData());
            } else if ("/forecast".equals(path)) {
                saveForecast(dataEvent.getDataItem().getData());
            }
        }
    }

    @Override
    public void onMessageReceived(MessageEvent event) {
        Log.d("DataLayerListener", "onMessageReceived: " + event.getPath());

        if ("/overview".equals(event.getPath())) {
            Intent intent = new Intent(this, Main.class);
            // NEW_TASK is required because the activity is started from a service context, not
            // from another activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else if ("/notify".equals(event.getPath()) && event.getData().length == 1) {
            // Masking with 0xff turns a negative byte such as 0xF0 into 240, which matches no
            // case, so nothing is posted.
            showNotificationType(event.getData()[0] & 0xff);
        }
    }

    @Override
    public void onPeerConnected(Node peer) {
        Log.d("DataLayerListener", "onPeerConnected: " + peer);
        WearSettings.phoneDisconnected = false;
    }

    @Override
    public void onPeerDisconnected(Node peer) {
        Log.d("DataLayerListener", "onPeerDisconnected: " + peer);
        WearSettings.phoneDisconnected = true;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        googleApiClient = new GoogleApiClient.Builder(this).addApi(Wearable.API)
                .build();
        // connect is asynchronous, so the client may still be connecting when the first
        // onDataChanged arrives.
        googleApiClient.connect();
    }

    @Override
    public void onDestroy() {
        googleApiClient.disconnect();
        super.onDestroy();
    }
}
