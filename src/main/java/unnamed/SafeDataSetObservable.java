/*
 * Sends both observer overrides through methods that swallow the IllegalStateException thrown by
 * the base Observable. It throws that when an observer is registered twice or when one that is
 * absent is unregistered. A null observer still throws IllegalArgumentException.
 */
package unnamed;

import android.database.DataSetObservable;
import android.database.DataSetObserver;

/**
 * DataSetObservable, das IllegalStateExceptions beim An- und Abmelden ignoriert.
 */
public class SafeDataSetObservable extends DataSetObservable {

    @Override
    public void registerObserver(DataSetObserver observer) {
        registerSafely(observer);
    }

    @Override
    public void unregisterObserver(DataSetObserver observer) {
        unregisterSafely(observer);
    }

    public void registerSafely(DataSetObserver observer) {
        try {
            super.registerObserver(observer);
        } catch (IllegalStateException e) {
            // ignore
        }
    }

    public void unregisterSafely(DataSetObserver observer) {
        try {
            super.unregisterObserver(observer);
        } catch (IllegalStateException e) {
            // ignore
        }
    }

}
