/*
 * Wraps a ListAdapter of PreferenceActivity.Header items. Headers whose id is general or app
 * become disabled separator rows. Every other header is drawn by the wrapped adapter. Counts,
 * observers and emptiness are passed straight through to the wrapped adapter.
 */
package unnamed;

import android.annotation.TargetApi;
import android.database.DataSetObserver;
import android.preference.PreferenceActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import de.norrirel.cyclecalendar.R;

/**
 * Every item of the wrapped adapter must be a Header, or the casts in getHeader throw.
 */
@TargetApi(11)
public class HeaderListAdapter implements ListAdapter
{
    final ListAdapter wrapped;

    public HeaderListAdapter(ListAdapter wrapped)
    {
        this.wrapped = wrapped;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position)
    {
        PreferenceActivity.Header header = getHeader(position);
        // Uses the same id test as getItemViewType, so separator rows are exactly the disabled
        // ones.
        return header.id != R.id.general && header.id != R.id.app;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer)
    {
        wrapped.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer)
    {
        wrapped.unregisterDataSetObserver(observer);
    }

    @Override
    public int getCount() {
        return wrapped.getCount();
    }

    public PreferenceActivity.Header getHeader(int position) {
        return (PreferenceActivity.Header) wrapped.getItem(position);
    }

    @Override
    public Object getItem(int position) {
        return getHeader(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it stays tied to the position only while the wrapped list
        // keeps its order.
        return position;
    }

    @Override
    public boolean hasStableIds()
    {
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View resultView;
        // Type 0 is a separator. The list only passes back a recycled view of the same type, so a
        // non-null convertView here is a TextView made by this branch.
        if (this.getItemViewType(position) == 0)
        {
            if (convertView == null) {
                resultView = new TextView(parent.getContext(), null, android.R.attr.listSeparatorTextViewStyle);
            } else {
                resultView = convertView;
            }

            ((TextView) resultView).setText(getHeader(position).titleRes);
        }
        else {
            resultView = wrapped.getView(position, convertView, parent);
        }
        return resultView;
    }

    @Override
    public int getItemViewType(int position)
    {
        PreferenceActivity.Header header = getHeader(position);
        // Returns 0 for the general and app ids and 1 for all others, matching the two types
        // counted by getViewTypeCount.
        return header.id != R.id.general && header.id != R.id.app ? 1 : 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public boolean isEmpty() {
        return wrapped.isEmpty();
    }
}
