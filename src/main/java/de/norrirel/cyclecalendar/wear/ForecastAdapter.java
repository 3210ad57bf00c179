package de.norrirel.cyclecalendar.wear;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataApi;

import de.norrirel.cyclecalendar.R;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import unnamed.DayState;

/**
 * The watch's forecast strip, modelled on the phone's ForecastAdapter: one item per day, visibleDays
 * at a time, today in the middle slot after scrolling to pastDays. The day states come from the
 * phone's /forecast item (cached as forecast.bin), the cycle from its /stats.
 */
public class ForecastAdapter extends RecyclerView.Adapter<ForecastAdapter.DayHolder> implements DataApi.DataListener {

	/** Days the list shows at once; the middle one is the selected day. */
	public final int visibleDays = 7;
	/** Position of the first visible day when today is in the middle. */
	static final int pastDays = 150;

	private final Context context;
	private final SparseArray<DayState> dayStates = new SparseArray<DayState>();
	private ForecastListener forecastListener;
	private View.OnClickListener clickListener;

	public ForecastAdapter(Context context) {
		this.context = context;
		reload();
	}

	public void setForecastListener(ForecastListener listener) {
		this.forecastListener = listener;
	}

	public void setOnItemClickListener(View.OnClickListener listener) {
		this.clickListener = listener;
	}

	/** Reads the cached forecast again and shows it. */
	public void reload() {
		File f = new File(context.getCacheDir(), "forecast.bin");
		byte[] data = new byte[(int) f.length()];
		FileInputStream in = null;
		try {
			in = new FileInputStream(f);
			new DataInputStream(in).readFully(data);
		} catch (IOException e) {
			Log.d("ForecastAdapter", "No forecast yet");
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException ignoredEx) {
				}
			}
		}
		update(data);
	}

	/** Three bytes per day: the day number's low 16 bits, high byte first, then the DayState ordinal. */
	private void update(byte[] data) {
		dayStates.clear();
		DayState[] states = DayState.values();
		for (int i = 0; i + 2 < data.length; i += 3) {
			int day = ((data[i] & 0xff) << 8) + (data[i + 1] & 0xff);
			int state = data[i + 2] & 0xff;
			dayStates.put(day, state < states.length ? states[state] : DayState.Nothing);
		}
		notifyDataSetChanged();
		if (forecastListener != null) {
			forecastListener.onForecastChanged();
		}
	}

	@Override
	public void onDataChanged(DataEventBuffer dataEvents) {
		for (DataEvent event : dataEvents) {
			if (event.getType() == DataEvent.TYPE_CHANGED
					&& "/forecast".equals(event.getDataItem().getUri().getPath())) {
				update(event.getDataItem().getData());
			}
		}
	}

	private int dayAt(int position) {
		return WearSettings.today() - pastDays - (visibleDays - 1) / 2 + position;
	}

	private DayState stateOf(int day) {
		DayState state = dayStates.get(day & 0xffff);
		return state == null ? DayState.Nothing : state;
	}

	private SharedPreferences stats() {
		return WearSettings.getPreferences(context);
	}

	public int getCycleLength() {
		return stats().getInt("cycleLength", 28);
	}

	/** Day of the current cycle, 1 on its first day; 0 before the phone sent stats. */
	public int getCycleDay() {
		int next = stats().getInt("nextMenstruationDate", 0);
		if (next == 0) {
			return 0;
		}
		return WearSettings.today() - (next - getCycleLength()) + 1;
	}

	public int getCenterPosition(RecyclerView list) {
		return ((ForecastLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition() + (visibleDays - 1) / 2;
	}

	/** The state of the day at the position, in the texts of the phone's forecast. */
	public void updateFertileText(TextView view, int position) {
		switch (stateOf(dayAt(position))) {
			case Fertile:
				view.setText(R.string.forecast_fertile);
				break;
			case Ovulation:
				view.setText(R.string.forecast_ovulation);
				break;
			case Menstruation:
				view.setText(R.string.forecast_menstruation);
				break;
			case PredictedMenstruation:
				view.setText(R.string.forecast_predicted_menstruation);
				break;
			default:
				view.setText(R.string.forecast_nothing);
				break;
		}
	}

	/** Days until the next menstruation. */
	public void updateNextText(TextView view) {
		int next = stats().getInt("nextMenstruationDate", 0);
		int remaining = next == 0 ? 0 : Math.max(next - WearSettings.today(), 0);
		Resources resources = context.getResources();
		view.setText(resources.getQuantityString(R.plurals.template_forecast_header_remaining_days, remaining, remaining));
	}

	@Override
	public int getItemCount() {
		return 2 * pastDays + visibleDays;
	}

	@Override
	public DayHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		TextView view = new TextView(parent.getContext());
		int width = parent.getWidth() > 0 ? parent.getWidth()
				: parent.getResources().getDisplayMetrics().widthPixels;
		view.setLayoutParams(new RecyclerView.LayoutParams(width / visibleDays, ViewGroup.LayoutParams.MATCH_PARENT));
		view.setGravity(Gravity.CENTER);
		view.setTextColor(Color.WHITE);
		view.setOnClickListener(clickListener);
		return new DayHolder(view);
	}

	@Override
	public void onBindViewHolder(DayHolder holder, int position) {
		int day = dayAt(position);
		SimpleDateFormat dateFormat = new SimpleDateFormat("E\nd", Locale.getDefault());
		dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		holder.text.setText(dateFormat.format(TimeUnit.DAYS.toMillis(day)).replace(".\n", "\n"));
		int color;
		switch (stateOf(day)) {
			case Fertile:
				color = R.color.green3;
				break;
			case Ovulation:
				color = R.color.green5;
				break;
			case Menstruation:
			case PredictedMenstruation:
				color = R.color.menstrual;
				break;
			default:
				color = android.R.color.transparent;
				break;
		}
		holder.text.setBackgroundColor(context.getResources().getColor(color));
	}

	static class DayHolder extends RecyclerView.ViewHolder {
		final TextView text;

		DayHolder(TextView view) {
			super(view);
			text = view;
		}
	}
}
