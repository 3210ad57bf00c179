package de.norrirel.cyclecalendar.wear;

/**
 * Shows the overview again when the forecast has changed.
 */
public class ForecastListener {
	private final Main main;

	public ForecastListener(Main main) {
		this.main = main;
	}

	void onForecastChanged() {
		main.refreshCalendar();
	}
}
