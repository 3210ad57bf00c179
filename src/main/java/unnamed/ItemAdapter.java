package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import de.norrirel.cyclecalendar.R;

import java.util.ArrayList;

/**
 * Holds AccountAvatar items. The header and footer add extra positions after the items.
 */
class ItemAdapter extends ArrayAdapter {

	private boolean showHeader;
	private boolean showFooter;

	@Override
	public Object getItem( final int position ) {
		return getAccountAt( position );
	}

	public ItemAdapter( final Context context ) {
		// Capacity 3 is only the starting size, and the list grows as needed.
		super(context, R.layout.item_account_compact, new ArrayList(3));
	}

	public void setShowHeader( final boolean showHeader ) {
		this.showHeader = showHeader;
	}

	public void setShowFooter( final boolean showFooter ) {
		this.showFooter = showFooter;
	}

	@Override
	public View getView( final int position, final View convertView, final ViewGroup parent ) {
		View actionView = convertView;
		// Reuses recycled rows. The holder lives in the tag, so every row must be inflated here.
		if( null == convertView ) {
			final LayoutInflater inflater = LayoutInflater.from(getContext());
			actionView = inflater.inflate(R.layout.item_account_compact, parent, false);
			actionView.setTag(new AccountViewHolder(actionView));
		}
		( (AccountViewHolder) actionView.getTag() ).bind( getAccountAt( position ) );
		return actionView;
	}

	public AccountAvatar getAccountAt( final int position ) {
		// With n items, positions 0 to n-1 are accounts. A footer alone puts the norrirel entry at
		// n; a header alone puts the placeholder at n; both put norrirel at n and the placeholder
		// at n+1. For example, with n = 2 and both set, the count is 4.
		return this.showFooter && position == super.getCount() ? AccountAvatar.norrirelAccount(appResources()) : // norrirel account after the items
				!this.showFooter && this.showHeader && position == super.getCount() ? AccountAvatar.placeholder(appResources()) : // placeholder after the items
						this.showFooter && this.showHeader && position == super.getCount() + 1 ? AccountAvatar.placeholder(appResources()) : (AccountAvatar) super.getItem(position);
	}

	@Override
	public int getCount() {
		return super.getCount() + (this.showHeader ? 1 : 0) + (this.showFooter ? 1 : 0);
	}

	private Resources appResources() {
		return getContext().getResources();
	}
}
