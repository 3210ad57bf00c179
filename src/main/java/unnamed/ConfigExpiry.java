package unnamed;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Date;

/**
 * Helps to detect if the currently cached config file is out of date.
 */
class ConfigExpiry {

    /**
     * Synchronized with saveNextUpdateDate on the class lock, so a read never sees a half-written
     * file. A missing or unreadable file returns the epoch, which makes the config count as
     * expired.
     */
    static synchronized Date loadNextUpdateDate(Context context) {

        Date nextUpdate = new Date(0);

        ObjectInputStream ois = null;
        try {
            File expiryFile = getExpiryFile(context);
            ois = new ObjectInputStream(new FileInputStream(expiryFile));
            nextUpdate = (Date) ois.readObject();
            ois.close();

        } catch (FileNotFoundException fnfe) {
            //no expiry date stored yet, this is ok and nextUpdate will be initialized to 0;
        } catch (Exception e) {
            Logger2.warn(e + " while saving next update date for config file.");
        } finally {
            if(ois != null) {
                try {
                    ois.close();
                } catch (IOException e) {
                }
            }
        }

        return nextUpdate;
    }

    /**
     * computes the expiry date of the config file, saved in a file
     * returns expiry date.
     *
     * @return expiry date
     */
    static Date computeExpiryDate(Context context, Long ttlSeconds) {

        // The TTL is clamped to between 10 s and one day. For example, 5 s becomes 10000 ms and
        // 172800 s becomes 86400000 ms.
        final long ttlMilliseconds = ttlSeconds * 1000;
        long newTtlMillis = ttlMilliseconds;

        if (newTtlMillis < 10000L) {
            Logger.logWarning("ConfigTTL("+ttlSeconds+"sec) smaller than MIN_CONFIG_TTL(10sec) - using MIN_CONFIG_TTL to calculate expiration date!");
            newTtlMillis = 10000L;
        } else if (newTtlMillis > 86400000L) {
            Logger.logWarning("ConfigTTL("+ttlSeconds+"sec) larger than MAX_CONFIG_TTL(86400sec) - using MAX_CONFIG_TTL to calculate expiration date!");
            newTtlMillis = 86400000L;
        }

        Date nextUpdate = new Date(newTtlMillis + (new Date()).getTime());
        // Every call persists the date. Callers in ConfigLoader rely on this side effect.
        saveNextUpdateDate(context, nextUpdate);

        return nextUpdate;
    }

    /**
     * Resets the end of life of the currently cached config to the epoch, so that the config counts as expired.
     */
    static Date resetExpiryDate(Context context) {
        // The epoch lies before any current time, so the next fetchConfig downloads again.
        Date nextUpdate = new Date(0);
        saveNextUpdateDate(context, nextUpdate);
        return nextUpdate;
    }

    /**
     * Saves the given date to an expiry file.
     *
     * @param nextUpdate date until the config file will be valid
     */
    private static synchronized void saveNextUpdateDate(Context context, Date nextUpdate) {

        ObjectOutputStream oos = null;
        try {
            // Stores the Date with Java serialization and overwrites the previous file.
            // loadNextUpdateDate reads it back with readObject.
            oos = new ObjectOutputStream(new FileOutputStream(getExpiryFile(context)));
            oos.writeObject(nextUpdate);
            oos.close();

        } catch (Exception e) {
            Logger2.warn(e + " while saving next update date for config file.");
        } finally {
            if(oos != null) {
                try {
                    oos.close();
                } catch (IOException e) {
                }
            }
        }
    }

    private static File getExpiryFile(Context context) {
        File directory = new File(context.getFilesDir(), "infonline");
        if (!directory.exists()) {
            directory.mkdirs();
        }
        return new File(directory, "config.ttl");
    }
}
