package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;

final class ConnectivityReceiver extends ReceiverModule {
	private boolean firstRun = true;
	private boolean connected = false;
	private NetworkType networkType = NetworkType.UNKNOWN;

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle extras = intent.getExtras();
		
		//if there is no 'noConnectivity' flag there is a connection present
		boolean state = extras == null ? true : !extras.containsKey(ConnectivityManager.EXTRA_NO_CONNECTIVITY);
		
		// The first broadcast only records state and interface, so no event fires at registration.
		if(firstRun){
			firstRun = false;
			connected = state;
			
			//on first run, we save the state of the current connection without generating any event
			networkType = NetworkUtil.getNetworkType();
		} else {
			if(state != connected){
				//current connection state is different to the last state
				
				if(state) EventTracker.trackEvent(SystemEvent.InternetConnectionEstablished);
				else EventTracker.trackEvent(SystemEvent.InternetConnectionLost);

				connected = state;
			}
			
			NetworkType type = NetworkUtil.getNetworkType();
			
			// Losing the connection is not counted as a switch. networkType keeps the last
			// connected interface, so reconnecting on that same interface raises no switch event.
			if(type != networkType && type != NetworkType.DISCONNECTED){
				EventTracker.trackEvent(SystemEvent.InternetConnectionSwitchedInterface);
				
				networkType = type;
			}
		}
	}

	@Override
	String getAction() {
		return ConnectivityManager.CONNECTIVITY_ACTION;
	}
}
