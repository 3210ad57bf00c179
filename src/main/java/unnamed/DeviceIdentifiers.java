package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * These Identifiers will be read out only in exceptional cases.
 * <p/>
 * Identifies the device and saves it in a Map.
 */
public final class DeviceIdentifiers {

	private static final String TAG = DeviceIdentifiers.class.toString();

	/**
	 * All the identifiers as an unmodifiable map.
	 */
	public final Map<String, String> identifiers;

	/**
	 * Create device id's from the given context.
	 */
	public DeviceIdentifiers(final Context ctx) {

		// Set when Play Services are present on the device, including when an update is required
		// or ad tracking is limited. It then suppresses the device id block below.
		boolean usingAdvertisingId = false;

		final PackageManager pm = ctx.getPackageManager();
		final TelephonyManager telephonyManager = (TelephonyManager) ctx.getSystemService(ctx.TELEPHONY_SERVICE);

		final Map<String, String> m = new HashMap<String, String>();

		// Every stored value is MD5-hashed, never kept raw.
		final String installationId = InstallationIdStore.getInstallationId(ctx);
		if (installationId != null) {
			m.put("installationId", Md5Util2.md5Hex(installationId));
		}

		boolean isGooglePlayServicesFlagSet = false;
		try {
			// Probes for the library by name so that GooglePlayServicesUtil is touched only when
			// it is linked into the app.
			Class.forName("com.google.android.gms.common.GooglePlayServicesUtil");
			isGooglePlayServicesFlagSet = true;
		} catch (ClassNotFoundException e) {
		}

		if (isGooglePlayServicesFlagSet) {
			SurveyLog.debug(TAG, "Google play services libs are linked");
			if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(ctx) == ConnectionResult.SUCCESS) {
				usingAdvertisingId = true;
				SurveyLog.debug(TAG, "Google play services found on device.");
				try {
					// A blocking call that is not allowed on the main thread. Failures are logged
					// and leave the map without an advertising id.
					final AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(ctx);
					// With limited ad tracking no advertising id is stored.
					if (!adInfo.isLimitAdTrackingEnabled()) {
						final String advertisingId = adInfo.getId();
						if (advertisingId != null) {
							m.put("advertisingIdentifier", Md5Util2.md5Hex(advertisingId));
							SurveyLog.debug(TAG, "Advertising ID: " + Md5Util2.md5Hex(advertisingId));
						} else {
							SurveyLog.debug(TAG, "Advertising ID is unavailable.");
						}
					}
				} catch (Exception ex) {
					SurveyLog.error(TAG, ex + " while retrieving advertising id: " + ex.getMessage());
				}
			} else if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(ctx) != ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED) {
				SurveyLog.debug(TAG, "Google play services not found on device. Advertising ID will not be logged.");
			} else {
				// play services are installed but need an update: device id's are not logged either
				usingAdvertisingId = true;
			}
		}

		// Device ids are read only when the Play Services library is linked but unusable on the
		// device, or when DeviceIdConfig enables them. Without the library, and with the config
		// off, none are read.
		if (
			// Need to check on the GooglePlayServicesFlag status and the usingAdvertisingID status to determine if we
			// should record device id's at this point.
			(!usingAdvertisingId && isGooglePlayServicesFlagSet) ||

				// Or, device id logging is enabled.
				DeviceIdConfig.isDeviceIdLoggingEnabled()) {
			if (DeviceIdConfig.isDeviceIdLoggingEnabled()) {
				SurveyLog.debug(TAG, "Device id's are enabled and will also be logged.");
			} else {
				SurveyLog.debug(TAG, "Logging device id's because google play services are not installed on the device.");
			}

			final String androidId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
			if (androidId != null) {
				m.put("androidId", Md5Util2.md5Hex(androidId));
			}

			try {
				// read device id's, if permitted
				if (pm.checkPermission("android.permission.READ_PHONE_STATE", ctx.getPackageName()) != -1) {
					final String imei = telephonyManager.getDeviceId();
					if (imei != null) {
						m.put("imei", Md5Util2.md5Hex(imei));
					}
				}
			} catch (Exception ex) {
				SurveyLog.error(TAG, ex + " while retrieving device id: " + ex.getMessage());
			}

			try {
				// read mac address, if permitted
				if (pm.checkPermission("android.permission.ACCESS_WIFI_STATE", ctx.getPackageName()) != -1) {
					final WifiManager wMgr = (WifiManager) ctx.getSystemService(ctx.WIFI_SERVICE);
					final WifiInfo info = wMgr.getConnectionInfo();
					final String mac = info.getMacAddress();
					if (mac != null) {
						m.put("wifiMac", Md5Util2.md5Hex(mac));
					}
				}
			} catch (Exception ex) {
				SurveyLog.error(TAG, ex + " while retrieving wlan mac: " + ex.getMessage());
			}
		}
		// Exposed read-only. The map may be empty if nothing could be read.
		identifiers = Collections.unmodifiableMap(m);
	}
}
