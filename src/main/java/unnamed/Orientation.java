/*
 * Maps each orientation to a fixed int code, zero meaning Unknown.
 */
package unnamed;

public enum Orientation {

	Unknown(0), Portrait(1), Landscape(2), Square(3);

	private final int code;

	private Orientation(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}

}
