/*
 * Rebuilds the forecast cache on each content change and then tells the list to rebind, on the
 * handler passed in.
 */
package unnamed;

import android.database.ContentObserver;
import android.os.Handler;

class ForecastObserver extends ContentObserver {
	final ForecastAdapter forecast;

	ForecastObserver(ForecastAdapter forecast, Handler handler) {
		super(handler);
		this.forecast = forecast;
	}

	@Override
	public void onChange(boolean selfChange) {
		forecast.buildCache();
		forecast.notifyDataSetChanged();
	}
}
