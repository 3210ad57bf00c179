// Stand-in for Fabric's io.fabric.sdk.android.Kit (crash-reporting SDK, not served here).
package io.fabric.sdk.android;

public abstract class Kit {
}
