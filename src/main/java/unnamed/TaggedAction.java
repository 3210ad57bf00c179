package unnamed;

/**
 * A tag for keeping track of actions contained in a request.
 */
public abstract class TaggedAction<T> {

	/**
	 * Used as the request tag, so responses can be routed by action.
	 */
	public final T action;

	protected TaggedAction(T action) {
		this.action = action;
	}
}
