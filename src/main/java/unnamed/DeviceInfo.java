/*
 * Takes a snapshot, once in the constructor, of the app version, screen metrics, default locale,
 * OS release, build hardware strings, mobile carrier and a map of MD5-hashed device identifiers,
 * all held in final fields. Failures in the package, carrier, advertising, IMEI and MAC lookups
 * are caught and logged, leaving a fallback value or omitting that identifier. Which identifiers
 * are collected depends on whether the Google Play Services classes are present, whether the
 * services are usable on the device, and on DebugFlags.
 */
package unnamed;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

final class DeviceInfo {

    final String language;
    final String country;
    final String screenSize;
    final int screenDensity;
    final int screenLayout;
    final String packageName;
    final String versionName;
    final int versionCode;
    final String osVersion;
    final String deviceDescription;
    final String carrierName;

    /**
     * Keys are installationId, advertisingIdentifier, androidId, imei and wifiMac, each present
     * only when it was collected; values are MD5 hex digests.
     */
    final Map<String, String> identifiers;

    DeviceInfo(final Context context) {
        packageName = context.getPackageName();
        PackageManager packageManager = context.getPackageManager();

        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException ex) {
            Logger2.warn(ex + " when trying to retrieve PackageInfo:" + ex.getMessage());
        }
        // If the package cannot be found, versionName falls back to "0.0.0" and versionCode to -1.
        if (packageInfo != null) {
            versionName = packageInfo.versionName;
            versionCode = packageInfo.versionCode;
        } else {
            versionName = "0.0.0";
            versionCode = -1;
        }

        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Width then height in raw pixels, e.g. "1080x1920"; Locale.US keeps the formatting
        // independent of the default locale.
        screenSize = String.format(Locale.US, "%sx%s", metrics.widthPixels, metrics.heightPixels);
        screenDensity = metrics.densityDpi;
        int screenLayout = resources.getConfiguration().screenLayout;
        // Masking keeps only the screen size class bits of the layout configuration and drops the
        // other layout bits.
        screenLayout &= Configuration.SCREENLAYOUT_SIZE_MASK;
        this.screenLayout = screenLayout;

        Locale locale = Locale.getDefault();
        language = locale.getLanguage();
        country = locale.getCountry();

        osVersion = android.os.Build.VERSION.RELEASE;

        String brand = android.os.Build.BRAND;
        String device = android.os.Build.DEVICE;
        String hardware = android.os.Build.HARDWARE;
        String manufacturer = android.os.Build.MANUFACTURER;
        String model = android.os.Build.MODEL;
        String product = android.os.Build.PRODUCT;

        // Comma-joined in the order manufacturer, model, device, brand, hardware, product.
        deviceDescription = String.format(Locale.US, "%s,%s,%s,%s,%s,%s", manufacturer, model,
                device, brand, hardware, product);

        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Stays null if reading the SIM operator is refused, which the fallback below then
        // handles.
        String operator = null;
        try {
            operator = tm.getSimOperatorName();
        } catch (SecurityException ex) {
            Logger2.warn(ex + " while reading sim operator name: " + ex.getMessage());
        }
        // Null covers both a refused read and a missing name; carrierName can still end up null or
        // empty if the network lookup also fails or is refused.
        if (operator == null || operator.length() == 0) {
            // if there is no sim card in the device try to retrieve the network operator
            try {
                operator = tm.getNetworkOperatorName();
            } catch (SecurityException ex) {
                Logger2.warn(ex + " while reading network operator name: " + ex.getMessage());
            }
        }
        carrierName = operator;

        // retrieve all identifiers
        Map<String, String> identifiers = new HashMap<String, String>();
        // Hashed before it is stored, like every value put into the map.
        String installationId = InstallationId.getInstallationId(context);
        if (installationId != null) {
            String identifier = Md5Util.md5Hex(installationId);
            identifiers.put("installationId", identifier);
        }

        // Probing by name first detects a missing Play Services library through
        // ClassNotFoundException, before any code below touches GooglePlayServicesUtil directly.
        boolean advertisingLinked = true;
        try {
            Class.forName("com.google.android.gms.common.GooglePlayServicesUtil");

            int version = -1;
            try {
                // Any Throwable from the resource lookup is swallowed; the version is only logged
                // and is not used otherwise.
                version = context.getResources().getInteger(PlayServicesVersion.google_play_services_version);
            }
            catch (Throwable ignore) {
                Logger2.debug("Could not resolve version of google play services library.");
            }
            if (version != -1) {
                Logger2.debug("Using google play services library version " + version);
            }
        } catch (ClassNotFoundException e) {
            advertisingLinked = false;
            Logger2.error("Google play services libray not linked! " +
                    "Could not resolve com.google.android.gms.common.GooglePlayServicesUtil. " +
                    "Add the google play services library to your project to enable logging of the " +
                    "advertisment id.");
        }

        // Ends up true only when Play Services is linked but reports a status other than SUCCESS
        // or SERVICE_VERSION_UPDATE_REQUIRED.
        boolean playServicesMissing = false;
        if (advertisingLinked) {
            if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS) {
                playServicesMissing = false;
            } else {
                playServicesMissing = true;
            }

            if (!playServicesMissing) {
                Logger2.debug("Google play services found on device.");
                try {
                    // getAdvertisingIdInfo blocks and throws if called on the main thread; any
                    // such exception is caught below and only leaves the id out.
                    final AdvertisingIdClient.Info idInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                    // The advertising id is stored only when ad tracking is not limited and the id
                    // is non-null.
                    if (!idInfo.isLimitAdTrackingEnabled()) {
                        final String sId = idInfo.getId();
                        if (sId != null) {
                            identifiers.put("advertisingIdentifier", Md5Util.md5Hex(sId));
                        } else {
                            Logger2.error("Advertising ID is null. Advertising ID will not be logged.");
                        }
                    } else {
                        Logger2.debug("Limited AdTracking is enabled. Advertising ID " +
                                "will not be logged.");
                    }
                } catch (Exception ex) {
                    Logger2.error(ex + " while retrieving advertising id: " + ex.getMessage());
                }
            } else if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED) {
                // play services are installed, only outdated
                playServicesMissing = false;
                Logger2.debug("Google play services found on device but an update is needed. " +
                        "Advertising ID will not be logged.");
            } else {
                Logger2.debug("Google play services not found on device. " +
                        "Advertising ID will not be logged.");
            }
        }

        // Hardware identifiers are gathered when DebugFlags is on, or when the library is linked
        // but the services are missing; an unlinked library alone does not enter this block.
        // Example: linked with status SERVICE_MISSING enters it, while
        // SERVICE_VERSION_UPDATE_REQUIRED does not.
        if ((playServicesMissing && advertisingLinked) || DebugFlags.isEnabled()) {
            if (DebugFlags.isEnabled()) {
                Logger2.debug("Device id's are enabled and will also be logged.");
            } else {
                Logger2.debug("Logging device id's because google play services are not installed on the device.");
            }
            // A null ANDROID_ID is skipped rather than hashed.
            String androidId = android.provider.Settings.Secure.getString(context.getContentResolver(),
                    android.provider.Settings.Secure.ANDROID_ID);
            if (androidId != null) {
                identifiers.put("androidId", Md5Util.md5Hex(androidId));
            }

            // IMEI and MAC are read in separate try blocks, so a failure in one still lets the
            // other run; each one is skipped when its permission is denied.
            try {
                // check for the required permission
                if (packageManager.checkPermission(Manifest.permission.READ_PHONE_STATE, context.getPackageName()) == PackageManager.PERMISSION_DENIED) {
                    Logger2.logPermissionNeeded(Manifest.permission.READ_PHONE_STATE, "retrieve unique device ID.");
                } else {
                    String imei = tm.getDeviceId();
                    if (imei != null) {
                        identifiers.put("imei", Md5Util.md5Hex(imei));
                    }
                }
            } catch (Exception ex) {
                Logger2.error(ex + " while retrieving device id: " + ex.getMessage());
            }

            try {
                // check for the required permission
                if (packageManager.checkPermission(Manifest.permission.ACCESS_WIFI_STATE, context.getPackageName()) == PackageManager.PERMISSION_DENIED) {
                    Logger2.logPermissionNeeded(Manifest.permission.ACCESS_WIFI_STATE, "retrieve unique WLAN MAC address.");
                } else {
                    WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                    android.net.wifi.WifiInfo connectionInfo = wifiManager.getConnectionInfo();
                    String macAddress = connectionInfo.getMacAddress();
                    if (macAddress != null) {
                        identifiers.put("wifiMac", Md5Util.md5Hex(macAddress));
                    }
                }
            } catch (Exception ex) {
                Logger2.error(ex + " while retrieving wlan mac: " + ex.getMessage());
            }
        }

        // Wrapped read-only, so users of DeviceInfo cannot change the identifier set after
        // construction.
        this.identifiers = Collections.unmodifiableMap(identifiers);
    }
}
