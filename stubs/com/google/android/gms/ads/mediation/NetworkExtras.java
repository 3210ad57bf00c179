// Stand-in for Google Play services' com.google.android.gms.ads.mediation.NetworkExtras (DECISIONS §3).
package com.google.android.gms.ads.mediation;

public interface NetworkExtras {
}
