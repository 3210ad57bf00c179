package unnamed;

/**
 * A plain paragraph row with the base 16sp style.
 */
class TextRow
		extends InfoRow
{
	final InfoListAdapter parentAdapter;

	/**
	 * Creates a row of the given adapter that shows the given text resource.
	 */
	public TextRow(InfoListAdapter adapter, int textResId) { super(adapter, textResId); parentAdapter = adapter; }
}
