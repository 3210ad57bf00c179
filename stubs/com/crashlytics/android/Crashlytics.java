// Stand-in for com.crashlytics.android.Crashlytics (crash-reporting SDK, not served here):
// it keeps the user and the keys
// that a crash report would carry; nothing is uploaded.
package com.crashlytics.android;

import java.util.LinkedHashMap;
import java.util.Map;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
    private static final Map<String, String> keys = new LinkedHashMap<>();
    private static String userIdentifier, userEmail, userName;

    public static synchronized void setUserIdentifier(String identifier) {
        userIdentifier = identifier;
    }

    public static synchronized void setUserEmail(String email) {
        userEmail = email;
    }

    public static synchronized void setUserName(String name) {
        userName = name;
    }

    public static synchronized void setString(String key, String value) {
        keys.put(key, value);
    }

    public static void setBool(String key, boolean value) {
        setString(key, Boolean.toString(value));
    }

    public static void setInt(String key, int value) {
        setString(key, Integer.toString(value));
    }
}
