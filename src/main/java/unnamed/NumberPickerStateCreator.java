/*
 * Parcelable creator that rebuilds NumericUnitPickerPreference.SavedState from a Parcel and
 * allocates typed arrays for it. Both Parcelable.Creator methods delegate to the public helpers
 * below.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import de.norrirel.cyclecalendar.views.NumericUnitPickerPreference;

public final class NumberPickerStateCreator implements Parcelable.Creator<NumericUnitPickerPreference.SavedState> {
	public NumberPickerStateCreator() {
	}
	
	@Override
	public NumericUnitPickerPreference.SavedState createFromParcel(Parcel inParcel) {
		return this.createSavedState(inParcel);
	}
	
	@Override
	public NumericUnitPickerPreference.SavedState[] newArray(int inSize) {
		return this.newSavedStateArray(inSize);
	}
	
	public NumericUnitPickerPreference.SavedState createSavedState(Parcel source) {
		return new NumericUnitPickerPreference.SavedState(source);
	}
	
	public NumericUnitPickerPreference.SavedState[] newSavedStateArray(int size) {
		return new NumericUnitPickerPreference.SavedState[size];
	}
}
