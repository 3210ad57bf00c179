/*
 * Base row that shows one string resource in a TextView; subclasses may restyle the view in
 * createTextView, while render reuses a given view and only rebinds the text.
 */
package unnamed;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.norrirel.cyclecalendar.R;

abstract class InfoRow
		implements RowRenderer
{
	final InfoListAdapter owner;
	protected int textResId;

	protected InfoRow(InfoListAdapter owner, int textResId)
	{
		this.owner = owner;
		this.textResId = textResId;
	}

	protected TextView createTextView(Context context)
	{
		TextView view = new TextView(context);
		int topPadding = (int) context.getResources().getDimension(R.dimen.spacing_normal);
		view.setPadding(topPadding, topPadding, topPadding, 0);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
		return view;
	}

	@Override
	public final View render(View v, ViewGroup parent)
	{
		TextView result;

		// A recycled view keeps its styling, so only the text changes; it is cast, so it must be a
		// TextView.
		if(v == null)
		{
			result = createTextView(parent.getContext());
		}
		else
		{
			result = (TextView) v;
		}

		bindText(result);

		return result;
	}

	public void bindText(TextView view)
	{
		view.setText(textResId);
	}
}
