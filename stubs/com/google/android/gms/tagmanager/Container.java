// Stand-in for Google Play services' com.google.android.gms.tagmanager.Container: the
// values of the default container; a missing key gives the type's default, as in the library.
package com.google.android.gms.tagmanager;

import org.json.JSONObject;

public class Container {
    private final String containerId;
    private final JSONObject values;

    Container(String containerId, JSONObject values) {
        this.containerId = containerId;
        this.values = values;
    }

    public String getString(String key) {
        return values.optString(key, "");
    }

    public boolean getBoolean(String key) {
        return values.optBoolean(key, false);
    }
}
