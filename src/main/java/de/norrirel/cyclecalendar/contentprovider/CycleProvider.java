/*
 * Exposes cycle data read-only through a content provider. The URI matcher picks day ranges,
 * statistics or the cycle list, and query builds a cursor for each from the CycleRepository
 * singleton. Day queries accept only two fixed selection strings: one with numeric from and to
 * bounds, and one with a cycle start whose end the repository works out. getType returns a MIME
 * type for each match, and every write operation throws.
 */
package de.norrirel.cyclecalendar.contentprovider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import unnamed.CalendarCursor;
import unnamed.CycleContract;
import unnamed.CycleDayRecord;
import unnamed.CycleRepository;
import unnamed.CycleStatsCursor2;
import unnamed.CycleUriMatcher;
import unnamed.DaySparseArray;

public class CycleProvider extends ContentProvider implements CycleContract {
	
	/**
	 * Match codes 1, 2 and 3 stand for days, stats and cycles in both query and getType.
	 */
	private static final UriMatcher	uriMatcher	= new CycleUriMatcher(UriMatcher.NO_MATCH);
	
	@Override
	public boolean onCreate(){
		return true;
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.content.ContentProvider#query(android.net.Uri, java.lang.String[], java.lang.String,
	 * java.lang.String[], java.lang.String)
	 */
	@Override
	public Cursor query(final Uri uri, final String[] projection, final String selection, final String[] selectionArgs,
			final String sortOrder){
		final CycleRepository repo = CycleRepository.getInstance(getContext());
		Cursor c;
		switch (uriMatcher.match(uri)) {
		case 1:
			if (selectionArgs == null) throw new IllegalArgumentException("Wrong argument count");
			final int from;
			final int to;
			int cycle;
			// The selection must equal the literal "from=?&to?" and come with two numeric
			// arguments; "10","20" gives a cursor over days 10 to 20 from the day cache, while
			// "20","10" is rejected.
			if ("from=?&to?".equals(selection) && selectionArgs.length == 2) {
				try {
					from = Integer.parseInt(selectionArgs[0]);
				} catch (final NumberFormatException e) {
					throw new IllegalArgumentException("From is no integer", e);
				}
				try {
					to = Integer.parseInt(selectionArgs[1]);
				} catch (final NumberFormatException e) {
					throw new IllegalArgumentException("To is no integer", e);
				}
				if (to < from) throw new IllegalArgumentException("from > to!");
				final DaySparseArray<CycleDayRecord> cache = repo.getDayCache();
				c = new CalendarCursor(cache, from, to, projection);
			} else
				if ("cycle=?".equals(selection) && selectionArgs.length == 1) {
					try {
						cycle = Integer.parseInt(selectionArgs[0]);
					} catch (final NumberFormatException e) {
						throw new IllegalArgumentException("cycle is no integer", e);
					}
					// The cycle number itself is the start of the range; getCycleEnd returning -1
					// marks a cycle the repository does not know.
					from = cycle;
					to = repo.getCycleEnd(cycle);
					
					if (to == -1) throw new IllegalArgumentException("Unknown cycle requested");
					final DaySparseArray<CycleDayRecord> cache = repo.getDayCache();
					c = new CalendarCursor(cache, from, to, projection);
				} else {
					throw new IllegalArgumentException("Unsupported selection");
				}
			break;
		case 2:
			c = new CycleStatsCursor2(projection);
			break;
		case 3:
			c = repo.queryCycles(projection);
			break;
		default:
			throw new IllegalArgumentException("unknown uri: " + uri);
		}
		return c;
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.content.ContentProvider#getType(android.net.Uri)
	 */
	@Override
	public String getType(final Uri uri){
		String type;
		switch (uriMatcher.match(uri)) {
		case 1:
			type = "vnd.android.cursor.dir/vnd.de.norrirel.cyclecalendar.day";
			break;
		case 2:
			type = "vnd.android.cursor.item/vnd.de.norrirel.cyclecalendar.stats";
			break;
		case 3:
			type = "vnd.android.cursor.dir/vnd.de.norrirel.cyclecalendar.cycle";
			break;
		default:
			throw new IllegalArgumentException("unknown uri " + uri);
		}
		return type;
	}
	
	@Override
	public Uri insert(final Uri uri, final ContentValues values){
		// The provider is read-only, so insert, delete and update all throw.
		throw new UnsupportedOperationException();
	}
	
	@Override
	public int delete(final Uri uri, final String selection, final String[] selectionArgs){
		throw new UnsupportedOperationException();
	}
	
	@Override
	public int update(final Uri uri, final ContentValues values, final String selection, final String[] selectionArgs){
		throw new UnsupportedOperationException();
	}
	
}
