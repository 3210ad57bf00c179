package unnamed;

import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import de.norrirel.cyclecalendar.database.CycleDay;

import java.io.IOException;

/**
 * Class to verify the day a user has entered with an existing day on the server
 */
class CollisionDetectionRequest extends DaySyncRequest {
	/**
	 * The synchronization client
	 */
	final SyncClient client;
	/**
	 * The day, the user entered
	 */
	private CycleDay day;

	/**
	 * Creates a new collision detection request
	 * @param client The client that is synchronized
	 * @param callback The HTTP client used for requests
	 * @param day The day the user entered
	 */
	public CollisionDetectionRequest(SyncClient client, OkHttpClient callback, CycleDay day) {
		super(client, callback);
		this.client = client;
		this.day = day;

		Log.d("SYNC", "Running CollisionDetection for day " + day.day + " (uuid:" + day.uuid + ", isMerged:" + day.isMerged + ")");
	}

	/* (non-Javadoc)
	 * @see AuthenticatedRequest#buildRequest(Request.Builder)
	 */
	@Override
	protected Request.Builder buildRequest(Request.Builder builder) {
		// Ordered by creation, so items[0] is the oldest server entry for this day; spaces are
		// sent as %20.
		return builder.url(this.client.userUrl + "/entered/day?ql=day=" + this.day.day + "%20order%20by%20created%20asc");
	}

	/* (non-Javadoc)
	 * @see AuthenticatedRequest#onResponse(Response)
	 */
	@Override
	public void onResponse(Response rsp) throws IOException {
		CycleDay[] items;
		
		try {
			JsonParser parser = new JsonParser();
			JsonElement json = parser.parse(rsp.body().string());
			
			// A 401 is reported and the day is released; the body is not parsed further.
			if (rsp.code() == 401) {
				client.onAuthError(json.getAsJsonObject().get("error").getAsString());
				synchronized (client.pendingDays) {
					client.pendingDays.remove((Integer) day.day);
				}
				return;
			}
			
			items = gson.fromJson(json.getAsJsonObject().getAsJsonArray("entities"), CycleDay[].class);
		} catch (JsonParseException e) {
			// The day is released from pendingDays so a later sync can pick it up again.
			synchronized (client.pendingDays) {
				client.pendingDays.remove((Integer) day.day);
			}
			throw new IOException(e);
		}

		final CycleDay result;
		
		if (items == null || items.length < 1) {
			result = null; // no day on this date
		} else {
			result = items[0];
		}

		// No server entry, or the same uuid and modification time, means no conflict: unmerged
		// days are sent, merged ones are finished.
		if (result == null || (result.uuid.equals(day.uuid) && result.modified == day.modified)) {
			if (!day.isMerged) {
				// send to remote
				new PutDayRequest(client, callback, day).execute();
			} else {
				// everything is identical, the task is done
				synchronized (client.pendingDays) {
					client.pendingDays.remove((Integer) day.day);
				}
				client.onSyncFinished();
			}
		} else {
			// the remote differs, merge with the remote day
			if (client.userUrl != null) {
				Log.w("DEBUG", "This might cause a bug");
				// A differing server entry is sent along with the local day so the two can be
				// merged.
				new PutDayRequest(client, callback, day, result).execute();
			}
		}
	}
}
