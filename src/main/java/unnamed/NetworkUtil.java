package unnamed;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Class containing static methods to get informations about network properties.
 */
final class NetworkUtil {
	
	/**
	 * Gets the type of the current connection.
	 * @return The NetworkType, DISCONNECTED if there is no connection or UNKNOWN if the permission is missing
	 */
	static final NetworkType getNetworkType(){
		Context context = IolSession.getInstance().getAppContext();
		PackageManager manager = context.getPackageManager();
	
		// A missing ACCESS_NETWORK_STATE permission yields UNKNOWN rather than an exception. The
		// warning appears once per purpose text.
		if(PackageManager.PERMISSION_DENIED == manager.checkPermission(Manifest.permission.ACCESS_NETWORK_STATE, context.getPackageName())){
			Logger2.logPermissionNeeded(Manifest.permission.ACCESS_NETWORK_STATE, "retrieve the type of the current connection.");
			return NetworkType.UNKNOWN;
		}

		ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

		// A null active network and one that exists but is not connected both count as
		// DISCONNECTED.
		if(networkInfo == null || !networkInfo.isConnected()) return NetworkType.DISCONNECTED;
		
		return NetworkType.fromValue(networkInfo.getType());
	}

	/**
	 * Gets the connectivity state of the current connection. 
	 * @return True if there is a connection or the permission is missing, false otherwise.
	 */
	static final boolean isConnected(){
		Context context = IolSession.getInstance().getAppContext();
		PackageManager manager = context.getPackageManager();
		
		// Without the permission the state cannot be read, so this reports connected rather than
		// blocking callers.
		if(PackageManager.PERMISSION_DENIED == manager.checkPermission(Manifest.permission.ACCESS_NETWORK_STATE, context.getPackageName())){
			Logger2.logPermissionNeeded(Manifest.permission.ACCESS_NETWORK_STATE, "retrieve the connectivity of the active connection.");
			return true;
		}
		ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

		return networkInfo != null && networkInfo.isConnected();

	}
}
