/*
 * Main calendar screen. It inflates the layout, binds the mode spinner and calendar view, and
 * attaches a CalendarAdapter to both. The spinner switches the adapter's tracking method. A tap
 * opens the day dialog through CycleRepository, while a long press opens DayDialogFragment, but
 * only for days up to today. onResume invalidates the adapter so it rebuilds from current data,
 * and the Callback2 completion scrolls the calendar to today.
 */
package de.norrirel.cyclecalendar.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import de.norrirel.cyclecalendar.R;
import de.norrirel.cyclecalendar.views.calendar.CalendarView;

import unnamed.AdBannerController;
import unnamed.Callback2;
import unnamed.CalendarAdapter;
import unnamed.CycleRepository;
import unnamed.DayDialogFragment;
import unnamed.ItemClickCallback;
import unnamed.ItemLongClickCallback;
import unnamed.TrackingMethod;

/**
 * The fragment for the main calendar view.
 */
public final class CalendarFragment extends Fragment implements
		AdapterView.OnItemSelectedListener, Callback2, ItemClickCallback, ItemLongClickCallback {

	/**
	 * The mode spinner to switch between symptothermal and Knaus/Ogino mode.
	 */
	@Bind(R.id.mode)
	Spinner mMode;

	/**
	 * The calendar view.
	 */
	@Bind(R.id.CalendarGridView)
	CalendarView mCalendar;

	/**
	 * The calendar data adapter.
	 */
	private CalendarAdapter calendarAdapter;

	/**
	 * The adapter must exist before the spinner's selection is set, because that selection comes
	 * from its current method. Index 1 means Knaus-Ogino and 0 means Symptothermal, the same
	 * mapping onItemSelected uses.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		try {
			View ret = inflater.inflate(R.layout.fragment_new_calendar, container, false);
			ButterKnife.bind(this, ret);
			calendarAdapter = new CalendarAdapter(ret.getContext());
			ArrayAdapter<CharSequence> modeAdapter = ArrayAdapter.createFromResource(
					ret.getContext(), R.array.mode_array, android.R.layout.simple_list_item_1);
			mMode.setAdapter(modeAdapter);
			mMode.setSelection(calendarAdapter.getCycleMethod() == TrackingMethod.KnausOgino ? 1 : 0);
			mMode.setOnItemSelectedListener(this);
			mCalendar = (CalendarView) ret.findViewById(R.id.CalendarGridView);
			mCalendar.setOnDayClickListener(this);
			mCalendar.setOnDayLongClickListener(this);
			mCalendar.setAdapter(calendarAdapter);
			new AdBannerController(ret, R.id.adView);
			return ret;
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException("Rethrowing unknown bug:", e);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> set, View view, int day, long id) {
		// The clicked position is passed on as the day.
		CycleRepository.showDayDialog(this, day);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Invalidates the adapter after super.onResume() so the calendar is rebuilt from current data.
		calendarAdapter.notifyDataSetInvalidated();
	}

	@Override
	public void onItemSelected(AdapterView<?> parentView, View view,
	                           int position, long id) {
		// Position 1 selects Knaus-Ogino and every other position selects Symptothermal.
		calendarAdapter.setCycleMethod(position == 1 ? TrackingMethod.KnausOgino : TrackingMethod.Symptothermal);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parentView) {
	}

	/**
	 * Positions are compared against CycleRepository.getUtcToday(). If today is day n, a long
	 * press on n opens the dialog and a long press on n+1 only shows the error toast.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
								   long id) {
		if (position > CycleRepository.getUtcToday()) {
			Toast.makeText(getActivity(), R.string.error_too_new,
					Toast.LENGTH_SHORT).show();
		} else {
			DayDialogFragment.newInstance(position).showOverlay(getFragmentManager());
		}
		// Returns true in both branches, so the long press is always consumed.
		return true;
	}

	@Override
	public void onComplete() {
		// Callback2 completion: brings today's date into view.
		mCalendar.scrollToToday();
	}
}
