/*
 * Maps the provider's days, stats and cycles paths to codes 1, 2 and 3. The constructor's code is
 * what UriMatcher returns for the root path.
 */
package unnamed;

import android.content.UriMatcher;

public final class CycleUriMatcher extends UriMatcher {

    public CycleUriMatcher(int code) {
        super(code);
        addURI("de.norrirel.cyclecalendar.data", "days", 1);
        addURI("de.norrirel.cyclecalendar.data", "stats", 2);
        addURI("de.norrirel.cyclecalendar.data", "cycles", 3);
    }
}
