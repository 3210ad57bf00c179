package unnamed;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.squareup.okhttp.CertificatePinner;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import de.norrirel.cyclecalendar.NorriRelApplication;
import de.norrirel.cyclecalendar.database.CycleDay;
import de.norrirel.cyclecalendar.database.CycleStats;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Client for synchronizing cycle data with the remote
 */
public class SyncClient extends UserGridClient<SyncTask> {
	/**
	 * The singleton instance of this class
	 */
	private static SyncClient instance = null;
	/**
	 * List of pending days
	 * @guardedBy is synchronized on itself
	 */
	final List<Integer> pendingDays = new ArrayList<Integer>(10);
	/**
	 * Runnable that sends the push notification about changes
	 */
	private final Runnable pushChangesRunnable = new PushChangesRunnable(this);
	/**
	 * Handler on the main thread that delays the push notification about changes
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Unique ID of this device, null if not registered yet
	 */
	String syncUuid = null;
	/**
	 * The connectivity manager of Android. Used to check if user is online
	 */
	private final ConnectivityManager connectivityManager;
	
	/**
	 * Constructs a new synchronization client
	 * @param context the context to use for initialization
	 */
	private SyncClient(Context context) {
		// The Java system property cyclecalendar.sync.url can point the client at another server.
		super(context, System.getProperty("cyclecalendar.sync.url", "https://api.vendor.example:8443/vendor/cyclecalendar/"));
		SharedPreferences settings = NorriRelApplication.getPreferences();
		
		// Token, device id and user id are restored from preferences; the user URL exists only
		// once a user id has been stored.
		accessToken = settings.getString("UsergridToken", null);
		syncUuid = settings.getString("syncUuid", null);
		userUuid = settings.getString("userUuid", null);
		if (userUuid != null) {
			userUrl = baseUrl + "users/" + userUuid;
		}

		connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
						
		// The key hash is bound to this host and installed on the HTTP client before any request
		// is made.
		CertificatePinner cp = new CertificatePinner.Builder()
				.add("api.vendor.example", "sha1/T5x9IXmcrQ7YuQxXnxoCmeeQ84c=")
				.build();
		
		httpClient.setCertificatePinner(cp);
	}
	
	/**
	 * Retrieves a singleton instance of this client
	 * @param context The Android context to use for initializing
	 * @return The singleton instance
	 */
	public synchronized static SyncClient getInstance(Context context) {
		// The context is used only on the first call; later calls return the existing instance and
		// ignore it.
		if (instance == null) {
			instance = new SyncClient(context);
		}
		return instance;
	}
	
	@Override
	protected void onAuthError(String error) {
		final SharedPreferences settings = NorriRelApplication.getPreferences();
		
		// Only Google sign-ins are renewed; every other account type, or none at all, logs out.
		if (settings.getBoolean("account.gp", false)) {
			String account = settings.getString("account.gp.account", null);
			if (account == null) {
				
				final Account[] list;
				// Without the GET_ACCOUNTS permission the list stays empty and the user is logged
				// out below.
				if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED) {
					list = AccountManager.get(getContext()).getAccountsByType("com.google");
				} else {
					list = new Account[] {};
				}
				
				// Renewal needs exactly one Google account on the device; with none or several
				// there is nothing to pick, so the user is logged out.
				if (list.length != 1) {
					Log.e("Client", "Failed to recover login");
					Tracker.trackEvent(TrackingEvent.usergridRenewalFailed);
					logout();
					return;
				}
				account = list[0].name;
			}
			
			if (account != null) {
				Tracker.trackEvent(TrackingEvent.usergridRenewalPassed);
				GoogleLoginHelper.startSignInInBackground(getContext(), SyncClient.getInstance(getContext()), new Account(account, "com.google"));
			}
		} else if (settings.getBoolean("account.fb", false)) {
			logout();
		} else {
			logout();
		}
	}
	
	/* (non-Javadoc)
	 * @see UserGridClient#logout()
	 */
	@Override
	public synchronized void logout() {
		// Account keys are cleared and the current user id kept as lastUser before the device is
		// unregistered and the base logout runs.
		final SharedPreferences settings = NorriRelApplication.getPreferences();
		
		// store last used user
		settings.edit()
			.remove("userToken").remove("userUuid")
			.remove("account.gp").remove("account.gp.name").remove("account.gp.account")
			.remove("account.fb").remove("account.fb.name")
			.remove("FirstName")
			.remove("account.email").remove("account.email.address")
			.putString("lastUser", userUuid).apply();
		
		unregisterDevice();
		super.logout();
	}
	
	/**
	 * Checks for this day if it has already been sent to the remote server
	 * @param day The day to check
	 */
	public void collideDay(CycleDay day) {
		new CollisionDetectionRequest(this, httpClient, day).execute();
	}

	/**
	 * Converts the given cycle day into an JSON string
	 * @param day The cycle day to convert
	 * @return The JSON string representation that can be sent to the UserGrid
	 */
	String serializeDay(CycleDay day) {
		Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().serializeNulls()
				.registerTypeAdapter(CycleStats.class, new CycleStats.Serializer())
				.registerTypeAdapterFactory(new CycleDayAdapterFactory())
				.registerTypeAdapterFactory(new EnumTypeAdapterFactory())
				.create();
		
		JsonElement node = gson.toJsonTree(day);
		// The device id is added to the top-level JSON only once this device is registered.
		if (syncUuid != null) {
			node.getAsJsonObject().addProperty("device", syncUuid);
		}
		
		return gson.toJson(node);
	}
	
	/* (non-Javadoc)
	 * @see UserGridClient#onHtmlResponse(SyncTask, java.lang.String)
	 */
	@Override
	protected void onHtmlResponse(SyncTask task, String result) {
		
	}
	
	/* (non-Javadoc)
	 * @see UserGridClient#onRequestFailed(SyncTask, java.lang.Exception)
	 */
	@Override
	protected void onRequestFailed(SyncTask task, Exception e) {
		Log.e("Client", "Error while doing " + task.action, e);
	}
	
	/* (non-Javadoc)
	 * @see UserGridClient#onJsonResponse(SyncTask, org.json.JSONObject)
	 */
	@Override
	protected void onJsonResponse(SyncTask task, JSONObject result) throws JSONException {
		Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation()
				.registerTypeAdapter(CycleStats.class, new CycleStats.Serializer())
				.registerTypeAdapterFactory(new CycleDayAdapterFactory())
				.registerTypeAdapterFactory(new EnumTypeAdapterFactory())
				.create();

		switch (task.action) {
		// getDays reads the "entities" array, storedDays the "list" array; a missing array makes
		// getJSONArray throw JSONException.
		case getDays:
			CycleDay[] days = gson.fromJson(result.getJSONArray("entities").toString(), CycleDay[].class);
			task.store.onDays(days);
			break;
		case storedDays:
			StoredDay[] dayMap = gson.fromJson(result.getJSONArray("list").toString(), StoredDay[].class);
			task.listener.onDaysReceived(dayMap);
			break;
		default:
			break;
		}
	}

	/* (non-Javadoc)
	 * @see UserGridClient#onDeviceRegistered(java.lang.String)
	 */
	@Override
	protected void onDeviceRegistered(String deviceUUID) {
		// commit writes synchronously, so the id is persisted before the field is set.
		NorriRelApplication.getPreferences().edit().putString("syncUuid", deviceUUID).commit();
		this.syncUuid = deviceUUID;
	}
	
	/* (non-Javadoc)
	 * @see UserGridClient#onUserUuid(java.lang.String)
	 */
	@Override
	protected void onUserUuid(String uuid) {
		NorriRelApplication.getPreferences().edit().putString("userUuid", uuid).commit();
	}
	
	/**
	 * Saves this device with the given notifier id on the server
	 * @param uuid The notifier id of this device
	 * @return the result of saving the device
	 */
	public boolean registerPushId(String uuid) {
		HashMap<String, Object> properties = new HashMap<String, Object>(6);
		
		properties.put("android.notifier.id", uuid);
		properties.put("deviceModel", Build.MODEL);
		properties.put("devicePlatform", "android");
		properties.put("deviceOSVersion", Build.VERSION.RELEASE);
        properties.put("appVersion", 77);
        properties.put("appVersionName", "1.3.5-PlayStore");
		
		SharedPreferences settings = NorriRelApplication.getPreferences();
		
		// The stored device id is passed when one exists, otherwise null; a malformed stored value
		// makes UUID.fromString throw.
		return super.saveDevice(properties, settings.contains("syncUuid") 
				? UUID.fromString(settings.getString("syncUuid", "")) : null);
	}
	
	/**
	 * Requests a password reset mail for the given address
	 * @param email The e-mail address of the account
	 */
	public void saveEmail(String email) {
		Tracker.trackEvent(TrackingEvent.usergridEmailPasswordReset);
		requestPassword(email);
	}
	
	/**
	 * Deletes the given cycle day on the server
	 * @param day The day to delete
	 */
	public void deleteDay(CycleDay day) {
		// A day without a server uuid has nothing to delete remotely.
		if (!isLoggedIn() || day == null || day.uuid == null) {
			return;
		}
		
		new DeleteDayRequest(this, httpClient, day.day, day.uuid).execute();
		// The local uuid is cleared and saved as soon as the request is started, without waiting
		// for the server response.
		day.uuid = null;
		
		CycleRepository.getInstance(NorriRelApplication.getAppContext()).saveDays(new CycleDay[] {day});
	}
	
	/**
	 * Tries to synchronize all changed items
	 */
	public void syncChanges() {
		if (!isLoggedIn()) {
			Log.w("SYNC", "Synchronization canceled. User is not logged in.");
			onAuthError(null);
			return;
		}
		
		Log.d("SYNC", "Fetching changes since " + NorriRelApplication.getDataHelper().getLastSync());
		
		// Each day is claimed in pendingDays under its lock, so a day already in flight is
		// skipped; the delete and collision requests remove it again.
		for (CycleDay day : NorriRelApplication.getCycleDays()) {
			synchronized (pendingDays) {
				if (!pendingDays.contains(day.day)) {
					pendingDays.add(day.day);
					
					// Days with content are checked against the server first; empty days with a
					// server uuid are deleted remotely.
					if (!day.isEmpty()) {
						this.collideDay(day);
					} else if (day.uuid != null) {
						this.deleteDay(day);
					} else {
						pendingDays.remove(Integer.valueOf(day.day));
					}
				}
			}
		}
		
		Request.Builder builder = new Request.Builder();
		// %3E is an encoded '>', so this asks for days modified after the stored timestamp, e.g.
		// modified>1000.
		builder.url(userUrl + "/entered/day?ql=modified%3E"+ NorriRelApplication.getDataHelper().getLastSync())
			.header("Authorization", "Bearer " + accessToken).tag(SyncTask.createForcedGetDaysTask());

		
		addRequestHeaders(builder);
	}

	/**
	 * Called after synchronization is finished
	 */
	final void onSyncFinished() {
		// Several days finish one after another; only the last one sends the push to the other
		// devices.
		handler.removeCallbacks(pushChangesRunnable);
		handler.postDelayed(pushChangesRunnable, 2000);
	}

	/**
	 * Adds the user agent and sends the request, if the network and the sync settings allow it
	 * @param trq The request to send
	 */
	protected void addRequestHeaders(Request.Builder trq) {
		final NetworkInfo network = connectivityManager.getActiveNetworkInfo();
		final SharedPreferences settings = NorriRelApplication.getPreferences();
		
		final boolean allowRoaming = settings.getBoolean("sync.roaming", false);
		final boolean wifiOnly = settings.getBoolean("sync.wifi_only", false);

		// Requests are dropped silently when offline, when roaming while allowRoaming is false, or
		// on mobile data with Wi-Fi-only set. Both settings default to false.
		if (network == null || !network.isAvailable() || (!allowRoaming && network.isRoaming()) || (network.getType() == ConnectivityManager.TYPE_MOBILE && wifiOnly)) {
			return;
		}
		
		trq.header("User-Agent", "CycleCalendar/1.3.5-PlayStore"
				+ " (Linux; U; Android " + Build.VERSION.RELEASE + ")");
		
		super.execute(trq.build());
	}
	
	/**
	 * Unregisters this device, it will no longer receive push messages
	 * @return true, if the device has been unregistered successfully
	 */
	public boolean unregisterDevice() {
		// On failure the stored id and the field are kept, so a later call can try again.
		boolean success = deleteDevice(syncUuid);
		
		if (success) {
			NorriRelApplication.getPreferences().edit().remove("syncUuid").apply();
			syncUuid = null;
		}
		return success;
	}

	/**
	 * If the user finished App introduction get the first start flag removed on the server
	 */
	public void finishFirstStart() {
		// No-op when logged out; otherwise the request passes the same network gate as every other
		// request.
		if (!isLoggedIn()) {
			return;
		}

		Request.Builder builder = new Request.Builder();
		builder.url(userUrl)
				.header("Authorization", "Bearer " + accessToken)
				.put(RequestBody.create(jsonMediaType, "{\"first_start_finished\": true}"))
				.tag(SyncAction.finishFirstStart.task);


		addRequestHeaders(builder);
	}

	/* (non-Javadoc)
	 * @see UserGridClient#setAccessToken(String)
	 */
	@Override
	protected void setAccessToken(String accessToken) {
		// Stored under the key the constructor reads back on the next start.
		NorriRelApplication.getPreferences().edit().putString("UsergridToken", accessToken).commit();
	}
}
