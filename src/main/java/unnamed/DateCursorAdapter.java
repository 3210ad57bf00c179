/*
 * Spinner adapter that lists stored cycles by their start date. It loads the cycles cursor at
 * construction and registers a CursorObserver on the cycles URI, which swaps in a fresh cursor on
 * each change; the owner must call unregisterObserver to stop those updates. Drop-down views are
 * inflated through a theme helper, so they follow the theme the spinner sets.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Handler;
import android.support.v7.widget.ThemedSpinnerAdapter;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import de.norrirel.cyclecalendar.R;

public class DateCursorAdapter extends CursorAdapter implements ThemedSpinnerAdapter {
    private static final String TAG = DateCursorAdapter.class.getSimpleName();
    private final ThemedSpinnerAdapter.Helper themeContext;
    private int startColumn;
    private final CursorObserver observer;

    public DateCursorAdapter(Context context) {
        // Automatic requery is off; refreshing is left to the observer registered below.
        super(context, CycleDataSource.queryCycles(context), false);
        themeContext = new ThemedSpinnerAdapter.Helper(context);
        // The index is looked up once; cursors swapped in later by the observer come from the same
        // query and are read with this index.
        startColumn = getCursor().getColumnIndex("start");
        // Passing true also reports changes to URIs below the cycles URI, and the new Handler runs
        // the callbacks on the looper of the thread that builds this adapter.
        context.getContentResolver().registerContentObserver(
                CycleContract.cyclesUri,
                true,
                observer = new CursorObserver(this, new Handler(), context));
    }

    public void unregisterObserver() {
        // Until this is called, the content resolver keeps the observer, and through it this
        // adapter, registered.
        mContext.getContentResolver().unregisterContentObserver(observer);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // The helper's inflater applies the drop-down theme set through setDropDownViewTheme.
        LayoutInflater inflater = themeContext.getDropDownViewInflater();
        View view = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        ((TextView)view.findViewById(android.R.id.text1)).setTextColor(context.getResources().getColor(R.color.abc_primary_text_material_dark));
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // the start column holds UTC days since the epoch
        int start = cursor.getInt(startColumn);
        // Days are converted to epoch milliseconds. For example, a start of 2 becomes 172,800,000
        // ms, which is then formatted in the device's date format, in UTC.
        java.text.DateFormat dateFormat = DateFormat.getDateFormat(context);
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        String dateText = dateFormat.format(new Date(TimeUnit.DAYS.toMillis(start)));
        ((TextView)view).setText(context.getString(R.string.date_expression, dateText));
    }

    @Override
    public void setDropDownViewTheme(Resources.Theme theme) {
        // Both theme methods only delegate to the helper.
        themeContext.setDropDownViewTheme(theme);
    }

    @Override
    public Resources.Theme getDropDownViewTheme() {
        return themeContext.getDropDownViewTheme();
    }
}
