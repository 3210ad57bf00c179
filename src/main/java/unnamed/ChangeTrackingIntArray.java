/*
 * Stores one int per TrackingMethod under the enum's ordinal and flags when a stored value is
 * replaced by a different one. The int-keyed get and put throw, so access goes through getValue
 * and setValue, and a missing key reads as -1. The flag is transient and stays set until
 * resetChanged.
 */
package unnamed;

import android.util.SparseIntArray;

import java.io.Serializable;

public class ChangeTrackingIntArray extends SparseIntArray implements Serializable {

    private transient boolean changed = false;

    public ChangeTrackingIntArray() {
        super(TrackingMethod.COUNT);
    }

    @Deprecated
    @Override
    public int get(int key) {
        throw new UnsupportedOperationException();
    }

    public int getValue(TrackingMethod key) {
        return super.get(key.ordinal(), -1);
    }

    @Deprecated
    @Override
    public void put(int key, int value) {
        throw new UnsupportedOperationException();
    }

    public void setValue(TrackingMethod key, int value) {
        // Setting a missing key never counts as a change: 3 then 3 keeps the flag false, while 3
        // then 5 sets it.
        changed |= (getValue(key) != -1) && (value != getValue(key));
        super.put(key.ordinal(), value);
    }

    public void resetChanged() {
        changed = false;
    }

    public boolean isChanged() {
        return changed;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (TrackingMethod m : TrackingMethod.values()) {
            if (sb.length() > 0) {
                sb.append("; ");
            }
            sb.append(getValue(m));
            sb.append(" (");
            sb.append(m.name());
            sb.append(")");
        }
        return sb.toString();
    }
}
