package unnamed;

import android.database.DataSetObserver;
import android.util.SparseArray;

import java.util.ArrayList;

/**
 * GraphDataObserver pulls all four collections again on every change.
 */
public interface LineGraphDataSource {

	/**
	 * Registers a {@link android.database.DataSetObserver} on the data source
	 * for updates.
	 */
	void registerObserver(DataSetObserver observer);

	/**
	 * Unregisters a {@link android.database.DataSetObserver} on the data source
	 * for updates.
	 */
	void unregisterObserver(DataSetObserver observer);

	ArrayList<GraphLine> getLines();

	/**
	 * The sparse arrays are keyed by int, so absent keys simply yield nothing.
	 */
	SparseArray<ArrayList<IntPoint>> getPointGroups();

	SparseArray<ArrayList<GraphLabel>> getLabels();

	SparseArray<GraphMarker> getMarkers();
}
