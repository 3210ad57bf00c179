// Stand-in for Google Play services' com.google.android.gms.ads.doubleclick.AppEventListener.
package com.google.android.gms.ads.doubleclick;

public interface AppEventListener {
    void onAppEvent(String name, String info);
}
