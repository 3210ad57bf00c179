// Stand-in for Google Play services' com.google.android.gms.common.data.Freezable (DECISIONS §3).
package com.google.android.gms.common.data;

public interface Freezable<T> {
    T freeze();
}
