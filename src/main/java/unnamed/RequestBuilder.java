/*
 * Assembles the JSON body of a measurement request. The constructor snapshots session settings,
 * device info, stored stats and config once. Callers then chain add methods into one shared
 * JSONObject and finish with build, which adds the protocol version. Each add method writes a
 * fixed top-level key, so calling one twice replaces its earlier value.
 */
package unnamed;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class RequestBuilder {
	private final Config config;
	private final IolStats stats;
	private final Context context;
	private final String offerIdentifier;
    private final String hybridIdentifier;
	private final String customerData;
	private final DeviceInfo deviceInfo;
	private final boolean debug;
	
	private final JSONObject request;

	RequestBuilder(Context context){
		this.context = context.getApplicationContext();
		debug = IolSession.isEnabled();
		offerIdentifier = IolSession.getOfferIdentifier();
        hybridIdentifier = IolSession.getInstance().getHybridIdentifier();
		customerData = IolSession.getCustomerData();
		deviceInfo = new DeviceInfo(this.context);
		stats = IolStats.load(this.context);
		// Config and stats are read once here, so later changes on disk are not seen by this
		// builder.
		config = Config.loadConfig(this.context); 
		request = new JSONObject(); //new request
	}
	
	RequestBuilder addLibrary() throws JSONException{
		request.put("library", buildLibrary());
		return this;
	}
	
	private JSONObject buildLibrary() throws JSONException{
		JSONObject library = new JSONObject();
		library.put("libVersion", "1.1.4");
		library.put("configVersion", config.getConfigVersion());
		library.put("offerIdentifier", offerIdentifier);

		// putOpt skips null values, so these keys are absent rather than null when unset.
		library.putOpt("hybridIdentifier", hybridIdentifier);
		library.putOpt("customerData", customerData);

		// The debug flag is written only when true; otherwise the key is left out.
		if(debug){
			library.put("debug", true);
		}
		return library;
	}
	
	RequestBuilder addApplication() throws JSONException{
		JSONObject application = new JSONObject();
		application.put("package", deviceInfo.packageName);
		application.put("versionName", deviceInfo.versionName);
		application.put("versionCode", deviceInfo.versionCode);
		request.put("application", application);
		return this;
	}
	
	RequestBuilder addClient() throws JSONException{
		request.put("client", buildClient());
		return this;
	}
	
	private JSONObject buildClient() throws JSONException{
		JSONObject client = new JSONObject();
		client.put("osIdentifier", "android");
		
		JSONObject identifiers = new JSONObject(deviceInfo.identifiers);
		client.put("uuids", identifiers);
		
		JSONObject screen = new JSONObject();
		screen.put("resolution", deviceInfo.screenSize);
		screen.put("dpi", deviceInfo.screenDensity);
		screen.put("size", deviceInfo.screenLayout);
		client.put("screen", screen);
		
		client.put("language", deviceInfo.language);
		client.put("country", deviceInfo.country);
		client.put("osVersion", deviceInfo.osVersion);
		client.put("platform", deviceInfo.deviceDescription);
		client.put("carrier", deviceInfo.carrierName);
		NetworkType type = NetworkUtil.getNetworkType();
		// Network is left out when the type is unknown because the permission is missing, or when
		// disconnected. The identity checks work because NetworkType reuses its sentinel
		// instances.
		if(type != NetworkType.UNKNOWN && type != NetworkType.DISCONNECTED)
			client.put("network", type.getValue());
		return client;
	}
	
	RequestBuilder addStats() throws JSONException{
		JSONObject stats = new JSONObject();
		stats.put("overallDroppedEvents", this.stats.getDroppedEvents());
		if(debug){
			// Converts milliseconds to whole seconds, for example 1,500,000,000,999 ms becomes
			// 1,500,000,000.
			stats.put("IOLConfigTTL", ConfigExpiry.loadNextUpdateDate(context).getTime() / 1000);
		}
		request.put("stats", stats);
		return this;
	}
	
	RequestBuilder addEvents(JSONArray events) throws JSONException{
		request.put("events", events);
		return this;
	}
	
	/**
	 * Returns the live object rather than a copy, so later add calls still change it.
	 */
	JSONObject build() throws JSONException{
		request.put("protocolVersion", 1);
		return request;
	}
}
