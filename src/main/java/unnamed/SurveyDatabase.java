/*
 * Singleton SQLiteOpenHelper for the library's database file. Its only table, requests, holds
 * queued requests with an autoincrement _id, a kind number, a timestamp and the POST parameters
 * text.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Local database for storing Measurepoint and Optin/Optout requests.
 *
 */
public class SurveyDatabase extends SQLiteOpenHelper {
	/**
	 * Created on the first getInstance call and then returned for every later Context.
	 */
	private static SurveyDatabase instance;

	public static SurveyDatabase getInstance(final Context context) {
		if (instance == null) {
			instance = new SurveyDatabase(context);
		}
		return instance;
	}

	private SurveyDatabase(final Context context) {
		// Schema version 1; onCreate runs only when the database file does not exist yet.
		super(context, "examplesurvey_survey_lib.db", null, 1);
	}

	@Override
	public void onCreate(final SQLiteDatabase db) {
		String sql = "CREATE TABLE requests" +
				" (_id integer primary key autoincrement, kind integer not null, timestamp integer not null, " +
				"postParams text not null);";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {

	}


}
