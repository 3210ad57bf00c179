/*
 * Fills the seven-column calendar's cache with the forecast state of each day in a window around
 * today, read from CycleDataSource. A registered ContentObserver rebuilds the cache when the days
 * content changes. Besides the cells, it builds the header text for the current cycle, maps the
 * scroll position to a day position and packs the cache into a data item for wearable devices.
 * buildCache also loads the cycle summary that getCycleDay and updateHeader read, so both rely on
 * the constructor having run it.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;

import de.norrirel.cyclecalendar.NorriRelApplication;
import de.norrirel.cyclecalendar.R;

public class ForecastAdapter extends CalendarAdapter2 {
	/**
	 * Loaded on each cache build; getCycleDay counts its start as day 0 of the cycle.
	 */
	private CycleSummary cycle;
	private ForecastObserver observer;

	public ForecastAdapter(Context context) {
		this(context, true);
	}

	/**
	 * With registerObserver false the cache is built once and never refreshed; sendForecast uses
	 * this for a one-off snapshot.
	 */
	private ForecastAdapter(Context context, boolean registerObserver) {
		super(context);
		buildCache();
		if (registerObserver) {
			ContentResolver contentResolver = context.getContentResolver();
			// new Handler() binds change callbacks to the looper of the constructing thread, so
			// the observing constructor needs a thread with a looper.
			observer = new ForecastObserver(this, new Handler());
			// true also reports changes to URIs below daysUri.
			contentResolver.registerContentObserver(
				CycleContract.daysUri, true,
				observer);
		}
	}

	/**
	 * Lets the resolver drop the observer, which otherwise keeps a reference to this adapter.
	 */
	public void unregisterObserver() {
		context.getContentResolver().unregisterContentObserver(observer);
	}

	@Override
	protected int getColumnCount() {
		// Seven columns give todayPosition 154 and 307 items in the base class.
		return 7;
	}

	/**
	 * Synchronized so two rebuilds cannot interleave their clear and put calls on dayStates.
	 */
	@Override
	protected synchronized void buildCache() {

		cycle = CycleDataSource.readSummary(context);

		final int today = CycleRepository.today();

		// Cleared first so days outside the new window, or no longer returned, lose their old
		// state.
		dayStates.clear();

		// The window runs today ± todayPosition days, e.g. today 1000 reads days 846 to 1154,
		// which covers the 307 shown positions (today - 153 to today + 153).
		final int firstDay = today - todayPosition;
		final int lastDay = today + todayPosition;
		try {
			for (CycleDayRecord day : CycleDataSource.readDays(context, firstDay, lastDay)) {
				DayState state = DayState.Nothing;
				// A recorded menstruation counts only when its level is neither None nor No and it
				// is not marked invalid; this check comes first, so it wins over prognosis and
				// fertility.
				if (day.menstruation != ReminderLevel.None
					&& !day.menstruationInvalid
					&& (day.menstruation != ReminderLevel.No)) {
					// This was a real measured menstruation
					state = DayState.Menstruation;
				} else if (day.menstruationPrognostic) {
					// Menstruation predicted
					state = (day.menstruation == ReminderLevel.No)
						? DayState.NoMenstruation
						: DayState.PredictedMenstruation;
				} else {
					// No menstruation predicted, check for fertility
					FertilityState fertility = day.fertilityByMethod.get(TrackingMethod.KnausOgino);
					// Only the KnausOgino result is read; any other fertility value keeps Nothing.
					switch (fertility) {
						case Fertile:
						case HighFertility:
							state = DayState.Fertile;
							break;
						case Ovulation:
							state = DayState.Ovulation;
							break;
					}
				}

				// Days missing from the result get no entry and read as no state.
				dayStates.put(day.dayNumber, state);
			}
		} catch (Exception e) {
			// Any failure ends the loop and keeps only the states put so far in the cleared cache.
			Log.e(TAG, "Error while building cache", e);
		}
	}

	/**
	 * Days since the cycle start, 0 on the start day; needs cycle loaded by buildCache.
	 */
	public int getCycleDay() {
		int start = cycle.start;
		int current = CycleRepository.today();
		int day = current - start;
		return day;
	}

	public void updateHeader(TextView header) {
		int cycleDay = getCycleDay();
		int menstruationLength = NorriRelApplication.getMenstruationLength();
		int today = CycleRepository.today();

		Resources resources = context.getResources();
		// Past the cycle length: if today's record has level No, one remaining day is shown;
		// otherwise the day count wraps by the cycle length, e.g. length 28 and cycle day 30 show
		// day (30 % 28) + 1 = 3.
		if (cycleDay >= CycleStatistics.cycleLength) {
			CycleDayRecord day = CycleDataSource.getDay(context, today);

			boolean isPredicted = (day.menstruation == ReminderLevel.No);

			if (isPredicted) {
				header.setText(resources.getQuantityString(
                    R.plurals.template_forecast_header_remaining_days,
					1, 1));
			} else {
				header.setText(resources.getString(
					R.string.template_forecast_header_cycle,
					(cycleDay % ((int) CycleStatistics.cycleLength)) + 1,
					menstruationLength));
			}
		} else if (cycleDay < menstruationLength) {
			// Within the menstruation, cycle day 2 with length 5 shows 3 and 5.
			header.setText(resources.getString(
				R.string.template_forecast_header_cycle,
				cycleDay + 1, menstruationLength));
		} else {
			// Days left until the start plus the longest cycle, never below 0: start 100, longest
			// 30 and today 120 leave 10.
			int remaining = Math.max(cycle.start + CycleStatistics.getStatistics().longestCycle - today, 0);
			header.setText(resources.getQuantityString(
                R.plurals.template_forecast_header_remaining_days,
				remaining, remaining));
		}
	}

	/**
	 * Maps the first visible item to the middle column's position: with 7 columns it adds 154 -
	 * 150 - 1 = 3, so first visible 10 gives 13, the centre of positions 10 to 16. When nothing is
	 * visible or the layout manager is null, it returns todayPosition - 1, today's cell.
	 */
	public int getVisiblePosition(RecyclerView calendar) {
		int visiblePosition = -1;

		try {
			visiblePosition = ((LinearLayoutManager) calendar.getLayoutManager()).findFirstVisibleItemPosition();
		} catch (NullPointerException e) {
			// Ignored.
		}
		if (visiblePosition != -1)
			visiblePosition = visiblePosition
				+ todayPosition - pastDays - 1;
		else
			visiblePosition = todayPosition - 1;

		return visiblePosition;
	}

	public PutDataRequest createForecastRequest() {
		// Three bytes per cached day, in ascending day-number order: the day number's high byte,
		// its low byte, then the state's ordinal. Only the low 16 bits of the day number are kept,
		// e.g. 0x12345 is sent as 0x23, 0x45.
		byte[] message = new byte[dayStates.size() * 3];
		for (int i = 0; i < dayStates.size(); i++) {
			int key = dayStates.keyAt(i);
			message[i * 3] = (byte) ((key >> 8) & 0xff);
			message[i * 3 + 1] = (byte) (key & 0xff);
			message[i * 3 + 2] = (byte) dayStates.valueAt(i).ordinal();
		}

		// The raw byte array becomes the data of the item at path /forecast.
		final PutDataRequest request = PutDataMapRequest.create("/forecast").asPutDataRequest();
		request.setData(message);
		return request;
	}
	
	/**
	 * Builds a fresh adapter without an observer, whose constructor fills the cache synchronously,
	 * and puts its encoded states as a data item through the given client.
	 */
	public static void sendForecast(GoogleApiClient gapiClient) {
		ForecastAdapter adapter = new ForecastAdapter(gapiClient.getContext(), false);
		final PutDataRequest request = adapter.createForecastRequest();
		Wearable.DataApi.putDataItem(gapiClient, request);
	}
}
