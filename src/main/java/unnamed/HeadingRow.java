package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.TextView;

class HeadingRow
		extends InfoRow
{
	final InfoListAdapter parentAdapter;

	/**
	 * Creates a heading row of the given adapter that shows the given text resource.
	 */
	public HeadingRow(InfoListAdapter adapter, int textResId) { super(adapter, textResId); parentAdapter = adapter; }

	/**
	 * Keeps the base padding but uses 18sp bold text. View type 0 keeps these views apart from
	 * text rows.
	 */
	@Override
	protected TextView createTextView(Context context)
	{
		TextView view = super.createTextView(context);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
		view.setTypeface(null, Typeface.BOLD);
		return view;
	}
}
