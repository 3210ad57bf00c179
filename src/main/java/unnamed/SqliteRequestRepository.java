/*
 * Stores pending requests as rows of the requests table, opening and closing the shared database
 * on each call. The kind column holds 0 for a measure point, 1 for opt-out and 2 for opt-in, and
 * insert and fromCursor map between those numbers and RequestType.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * A sqlite database is looking after the local stored requests.
 *
 */
public class SqliteRequestRepository implements RequestRepository {
	private final SurveyDatabase helper;

	public SqliteRequestRepository(final SurveyDatabase dbHelper) {
		helper = dbHelper;
	}

	@Override
	public List<LocalRequest> getAll() {
		List<LocalRequest> list = new ArrayList<LocalRequest>();
		SQLiteDatabase db = helper.getWritableDatabase();
		String[] columns = new String[]{"_id", "kind", "postParams", "timestamp"};
		Cursor c = db.query("requests", columns, null, null, null, null, null);
		// On an empty table moveToFirst leaves the cursor after the last row, so the loop is
		// skipped and an empty list is returned.
		c.moveToFirst();
		while (!c.isAfterLast()) {
			list.add(fromCursor(c));
			c.moveToNext();
		}
		c.close();
		db.close();
		return list;
	}

	@Override
	public long insert(final LocalRequest request) {
		int kind = 0;
		ContentValues values = new ContentValues();
		// MEASUREPOINT has no case and keeps kind 0.
		switch (request.getType()) {
			case OPTIN:
				kind = 2;
				break;
			case OPTOUT:
				kind = 1;
				break;
		}
		// A sample time of 0 is replaced by the current time, since the column is not null.
		values.put("timestamp", request.getSampleTime() == 0 ? System.currentTimeMillis() : request.getSampleTime());
		values.put("kind", kind);
		values.put("postParams", request.getPayload());
		SQLiteDatabase db = helper.getWritableDatabase();
		db.insert("requests", null, values);
		db.close();
		return 0;
	}

	@Override
	public void delete(final long id) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.delete("requests", "_id = " + id, null);
		db.close();
	}

	private LocalRequest fromCursor(final Cursor cursor) {
		LocalRequest request = new LocalRequest();
		// Column 0 is _id, so the row id goes into the timestamp field, which delete later takes
		// as its id.
		request.setTimestamp(cursor.getLong(0));
		RequestType type = null;
		// A kind outside 0 to 2 leaves the type null.
		switch (cursor.getInt(1)) {
			case 0:
				type = RequestType.MEASUREPOINT;
				break;
			case 1:
				type = RequestType.OPTOUT;
				break;
			case 2:
				type = RequestType.OPTIN;
				break;
		}
		// Column 3 is the stored timestamp, read back as the sample time.
		request.setSampleTime(cursor.getLong(3));
		request.setType(type);
		request.setPayload(cursor.getString(2));
		return request;
	}
}
