/*
 * Holds a marker's float value, 0 unless given to the constructor, and an index set after
 * construction.
 */
package unnamed;

import android.graphics.Path;
import android.graphics.Region;

public class GraphMarker {

	private String label = null;
	private String subLabel = null;
	private int index;
	private float value;
	private Path path = null;
	private Region region = null;

	public GraphMarker() {
	}

	public GraphMarker(float value) {
		this.value = value;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public float getValue() {
		return value;
	}
}
