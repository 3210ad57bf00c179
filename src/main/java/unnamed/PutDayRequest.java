/*
 * Uploads one cycle day to the user's entered/day collection and continues the sync from the
 * server's reply. A day without a UUID is POSTed as new, and the reply triggers a collision check.
 * A day with a UUID is PUT, and if the merged copy brought a different UUID, the old record is
 * deleted next. Otherwise the day leaves the manager's pending set and the sync is reported
 * finished.
 */
package unnamed;

import android.util.Log;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import de.norrirel.cyclecalendar.database.CycleDay;

import java.io.IOException;
import java.util.UUID;

class PutDayRequest extends DaySyncRequest {

	final SyncClient manager;
	private CycleDay day;
	private UUID previousUuid;

	public PutDayRequest(SyncClient manager, OkHttpClient httpClient, CycleDay day) {
		super(manager, httpClient);
		this.manager = manager;
		this.day = day;
	}

	public PutDayRequest(SyncClient manager, OkHttpClient httpClient, CycleDay day, CycleDay given) {
		super(manager, httpClient);
		this.manager = manager;

		// Null-safe comparison that remembers the day's old UUID when the given copy's UUID
		// differs. When the day had no UUID, previousUuid stays null, so nothing is deleted later.
		if (day.uuid == null ? given.uuid != null : !day.uuid.equals(given.uuid)) {
			// The given day has a new UUID
			this.previousUuid = day.uuid;
		}
		this.day = day;
		// The day adopts the given copy's UUID, so buildRequest PUTs to that record, or POSTs when
		// the UUID is null.
		this.day.uuid = given.uuid;
		this.day.isMerged = true;
	}

	@Override
	protected Request.Builder buildRequest(Request.Builder builder) {
		Log.d("SYNC", "Running PutDay for day " + day.day
				+ " (uuid:" + day.uuid + ", isMerged:" + day.isMerged + ")");
		return builder
				.url(manager.userUrl + "/entered/day" + (day.uuid == null ? "" : "/" + day.uuid))
				.method(
						day.uuid == null
								? "POST"// Normal case - always post new days
								: "PUT",
						RequestBody.create(
								UserGridClient.jsonMediaType,
								manager.serializeDay(day)));
	}

	@Override
	public void onResponse(Response response) throws IOException {

		CycleDay responseDay;
		try {
			JsonObject parsed = new JsonParser().parse(response.body().string()).getAsJsonObject();
			if (response.code() == 401) {
				manager.onAuthError(parsed.getAsJsonPrimitive("error").getAsString());
			}
			// Takes the first returned entity. A missing entities key yields null and so a
			// NullPointerException, and an empty array yields an IndexOutOfBoundsException; the
			// catch below handles both.
			responseDay = gson.fromJson(parsed.get("entities"), CycleDay[].class)[0];
		} catch (JsonParseException | IndexOutOfBoundsException | NullPointerException e) {
			// On an unreadable reply the day is removed from the pending set before the error is
			// rethrown, so a failed reply does not leave it there.
			synchronized (manager.pendingDays) {
				manager.pendingDays.remove(Integer.valueOf(day.day));
			}
			throw new IOException(e);
		}

		saveDays(responseDay);
		responseDay.isMerged = true;
		responseDay.needsSync = false;

		Log.d("SYNC",
				"Response of PutDay for day " + responseDay.day
						+ " (uuid:" + responseDay.uuid + ", isMerged:" + true + ")");

		if (day.uuid == null) {
			// We sent a new record - check for collisions
			new CollisionDetectionRequest(manager, callback, responseDay).execute();
		} else {
			// We updated a record
			if (previousUuid != null) {
				// The record has a different UUID - now delete the previous UUID of this day
				new DeleteDayRequest(manager, callback, day.day, previousUuid)
						.execute();
			} else {
				synchronized (manager.pendingDays) {
					manager.pendingDays.remove(Integer.valueOf(day.day));
				}
				manager.onSyncFinished();
			}
		}
	}
}
