// Stand-in for Google Play services' com.google.android.gms.ads.mediation.NetworkExtras.
package com.google.android.gms.ads.mediation;

public interface NetworkExtras {
}
