package unnamed;

/**
 * A simple two-dimensional integer point.
 */
public class IntPoint {
	/**
	 * Both coordinates are final, so a point never changes after construction.
	 */
	public final int x;
	public final int y;

	public IntPoint(int x, int y) {
		this.x = x;
		this.y = y;
	}
}
