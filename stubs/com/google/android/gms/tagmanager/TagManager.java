// Stand-in for Google Play services' com.google.android.gms.tagmanager.TagManager:
// the container is always the default one that the app ships as a raw resource (plain JSON, one
// value per key); nothing is fetched from the network.
package com.google.android.gms.tagmanager;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.common.api.PendingResult;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class TagManager {
    private static TagManager instance;

    private final Context context;
    private final DataLayer dataLayer = new DataLayer();

    private TagManager(Context context) {
        this.context = context;
    }

    public static synchronized TagManager getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new TagManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Does nothing here; the library's TagManager turns on verbose logging with it.
     */
    public void setVerboseLoggingEnabled(boolean enable) {
    }

    public DataLayer getDataLayer() {
        return dataLayer;
    }

    /**
     * Reads the default resource again, synchronously, on each call and only stores the container
     * id; the library first tries a saved or network container.
     */
    public PendingResult<ContainerHolder> loadContainerPreferNonDefault(String containerId, int defaultContainerResourceId) {
        return new PendingResult<ContainerHolder>(
                new ContainerHolder.Impl(containerId, readDefault(defaultContainerResourceId)));
    }

    private JSONObject readDefault(int resId) {
        try (InputStream in = context.getResources().openRawResource(resId)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return new JSONObject(out.toString("UTF-8"));
        } catch (IOException | JSONException e) {
            Log.e("TagManager", "Cannot read the default container", e);
            return new JSONObject();
        }
    }
}
