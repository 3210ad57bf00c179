/*
 * Reloads the cycles cursor into its adapter each time the observed content changes.
 */
package unnamed;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;

class CursorObserver extends ContentObserver {
    final DateCursorAdapter owner;
    final Context context;

    CursorObserver(DateCursorAdapter owner, Handler handler, Context context) {
        super(handler);
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void onChange(boolean selfChange) {
        // changeCursor closes the previous cursor, so nothing may keep using it after this call.
        owner.changeCursor(CycleDataSource.queryCycles(context));
        owner.notifyDataSetChanged();
    }
}
