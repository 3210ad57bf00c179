// Stand-in for Google Play services' com.google.android.gms.ads.doubleclick.AppEventListener (DECISIONS §3).
package com.google.android.gms.ads.doubleclick;

public interface AppEventListener {
    void onAppEvent(String name, String info);
}
