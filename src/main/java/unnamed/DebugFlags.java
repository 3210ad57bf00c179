/*
 * Process-wide switch; while on, DeviceInfo also collects hashed hardware identifiers.
 */
package unnamed;

class DebugFlags {

    private static boolean enabled = false;

    public static void setEnabled(boolean enabled) {
        DebugFlags.enabled = enabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
