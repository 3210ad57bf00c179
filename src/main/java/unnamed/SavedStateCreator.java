package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.viewpagerindicator.CirclePageIndicator.SavedState;

/**
 * Creates {@link SavedState} instances of the CirclePageIndicator from parcels.
 */
public final class SavedStateCreator implements Parcelable.Creator<SavedState> {

	/**
	 * Rebuilds one saved indicator state from the parcel it was written to.
	 */
	@Override
	public SavedState createFromParcel(Parcel in) {
		return new SavedState(in);
	}

	@Override
	public SavedState[] newArray(int size) {
		// Slots start null; the platform fills them using createFromParcel.
		return new SavedState[size];
	}
}
