/*
 * Forwards every seek bar event to TemperaturePage.updateTemperatureText, so the temperature label
 * follows the bar while it is dragged.
 */
package unnamed;

import android.widget.SeekBar;

class TemperatureSeekListener implements SeekBar.OnSeekBarChangeListener {
	/**
	 * Reads the page's package-private temperatureText on each event; loadData assigns it before
	 * attaching this listener.
	 */
	final TemperaturePage temperaturePage;

	TemperatureSeekListener(TemperaturePage temperaturePage) {
		this.temperaturePage = temperaturePage;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		temperaturePage.updateTemperatureText(temperaturePage.temperatureText, seekBar);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		temperaturePage.updateTemperatureText(temperaturePage.temperatureText, seekBar);
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		temperaturePage.updateTemperatureText(temperaturePage.temperatureText, seekBar);
	}
}
