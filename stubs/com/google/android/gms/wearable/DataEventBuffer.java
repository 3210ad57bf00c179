// Stand-in for Google Play services' com.google.android.gms.wearable.DataEventBuffer.
package com.google.android.gms.wearable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Lacks the library's getCount() and get(int); only iteration is offered.
 */
public class DataEventBuffer implements Iterable<DataEvent> {
    private List<DataEvent> events;

    DataEventBuffer(List<DataEvent> events) {
        this.events = events;
    }

    @Override
    public Iterator<DataEvent> iterator() {
        return events.iterator();
    }

    public void release() {
        events = new ArrayList<>();
    }
}
