package unnamed;

import android.util.Log;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import de.norrirel.cyclecalendar.database.CycleDay;

import java.io.IOException;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class for deleting an existing day on the server
 */
class DeleteDayRequest extends DaySyncRequest {
	/**
	 * The sync client owning this request
	 */
	final SyncClient client;

	/**
	 * The UUID to delete
	 */
	private UUID uuid;
	/**
	 * The day number to delete
	 */
	private int dayNumber;

	/**
	 * Creates a new request to drop given uuid and concerning day number
	 * @param client The client that is synchronized 
	 * @param callback The HTTP client used for requests
	 * @param day The day number to delete
	 * @param uuid the UUID to delete
	 */
	public DeleteDayRequest(SyncClient client, OkHttpClient callback, int day, UUID uuid) {
		super(client, callback);
		this.client = client;
		this.uuid = uuid;
		this.dayNumber = day;

		Log.d("SYNC", "Running DeleteDay for uuid " + uuid);
	}

	/* (non-Javadoc)
	 * @see AuthenticatedRequest#buildRequest(Request.Builder)
	 */
	@Override
	protected Request.Builder buildRequest(Request.Builder builder) {
		// The uuid selects the server entry; the body is a day built from the day number alone.
		return builder.url(this.client.userUrl + "/entered/day/" + uuid)
				.put(RequestBody.create(UserGridClient.jsonMediaType, this.client.serializeDay(new CycleDay(dayNumber))));
	}

	/* (non-Javadoc)
	 * @see AuthenticatedRequest#onResponse(Response)
	 */
	@Override
	public void onResponse(Response rsp) throws IOException {
		// The day leaves pendingDays before the status is checked, so any response frees it for
		// the next sync.
		synchronized (this.client.pendingDays) {
			client.pendingDays.remove((Integer) dayNumber);
		}
		
		if (rsp.code() == 401) {
			JSONObject json;
			try {
				json = new JSONObject(rsp.body().string());
				client.onAuthError(json.getString("error"));
			} catch (JSONException e) {
				// A 401 whose body is not JSON is reported with a null error.
				client.onAuthError(null);
				return;
			}
		} else {
			client.onSyncFinished();
		}
	}
}
