package de.norrirel.cyclecalendar.wear;

import android.support.v7.widget.RecyclerView;

/**
 * Keeps the overview in step with the forecast strip: the texts follow the middle day, and the
 * strip snaps to whole days when it comes to rest.
 */
public class ForecastScrollListener extends RecyclerView.OnScrollListener {
	private final Main main;

	public ForecastScrollListener(Main main) {
		this.main = main;
	}

	@Override
	public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
		if (newState == RecyclerView.SCROLL_STATE_IDLE) {
			main.scrollToToday();
		}
	}

	@Override
	public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
		main.refreshCalendar();
	}
}
