/*
 * Stand-in for com.tjerkw.slideexpandable.library.ActionSlideExpandableListView (the "slide expandable
 * list" library), written from the project's callers: a ListView whose rows carry a toggle button that
 * shows or hides the row's expandable part, and action buttons whose clicks go to one listener.
 * Only the members the project calls are here.
 */
package com.tjerkw.slideexpandable.library;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

public class ActionSlideExpandableListView extends ListView {

	/** Receives clicks on the action buttons of a row. */
	public interface OnActionClickListener {
		void onClick(View itemView, View clickedView, int position);
	}

	private OnActionClickListener listener;
	private int[] buttonIds;
	private int expandedPosition = -1;

	public ActionSlideExpandableListView(Context context) {
		super(context);
	}

	public ActionSlideExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ActionSlideExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setItemActionListener(OnActionClickListener listener, int... buttonIds) {
		this.listener = listener;
		this.buttonIds = buttonIds;
	}

	/**
	 * Wraps the adapter: in each row the view toggleButtonId opens or closes the view expandableViewId
	 * (one row open at a time); the action buttons report to the listener.
	 */
	public void setAdapter(ListAdapter adapter, int toggleButtonId, int expandableViewId) {
		super.setAdapter(new ExpandableAdapter(adapter, toggleButtonId, expandableViewId));
	}

	private final class ExpandableAdapter implements WrapperListAdapter {
		private final ListAdapter wrapped;
		private final int toggleId;
		private final int expandableId;

		ExpandableAdapter(ListAdapter wrapped, int toggleId, int expandableId) {
			this.wrapped = wrapped;
			this.toggleId = toggleId;
			this.expandableId = expandableId;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final View row = wrapped.getView(position, convertView, parent);
			final View expandable = row.findViewById(expandableId);
			if (expandable != null)
				expandable.setVisibility(position == expandedPosition ? View.VISIBLE : View.GONE);
			View toggle = row.findViewById(toggleId);
			if (toggle != null) {
				toggle.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						expandedPosition = expandedPosition == position ? -1 : position;
						for (int i = 0; i < getChildCount(); i++) {
							View other = getChildAt(i).findViewById(expandableId);
							if (other != null)
								other.setVisibility(View.GONE);
						}
						if (expandable != null && expandedPosition == position)
							expandable.setVisibility(View.VISIBLE);
					}
				});
			}
			if (buttonIds != null) {
				for (int id : buttonIds) {
					View button = row.findViewById(id);
					if (button != null) {
						button.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								if (listener != null)
									listener.onClick(row, v, position);
							}
						});
					}
				}
			}
			return row;
		}

		@Override public ListAdapter getWrappedAdapter() { return wrapped; }
		@Override public boolean areAllItemsEnabled() { return wrapped.areAllItemsEnabled(); }
		@Override public boolean isEnabled(int position) { return wrapped.isEnabled(position); }
		@Override public void registerDataSetObserver(DataSetObserver observer) { wrapped.registerDataSetObserver(observer); }
		@Override public void unregisterDataSetObserver(DataSetObserver observer) { wrapped.unregisterDataSetObserver(observer); }
		@Override public int getCount() { return wrapped.getCount(); }
		@Override public Object getItem(int position) { return wrapped.getItem(position); }
		@Override public long getItemId(int position) { return wrapped.getItemId(position); }
		@Override public boolean hasStableIds() { return wrapped.hasStableIds(); }
		@Override public int getItemViewType(int position) { return wrapped.getItemViewType(position); }
		@Override public int getViewTypeCount() { return wrapped.getViewTypeCount(); }
		@Override public boolean isEmpty() { return wrapped.isEmpty(); }
	}
}
