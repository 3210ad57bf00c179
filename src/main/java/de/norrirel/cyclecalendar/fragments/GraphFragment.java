/*
 * Cycle graph screen. It binds its views, feeds a CycleGraphObserver to the graph and fills the
 * cycle spinner from a DateCursorAdapter. It also watches cyclesUri through a
 * GraphContentObserver. Choosing a cycle loads that cursor row as a CycleSummary2 into the graph.
 * Choosing a window toggles between scroll and fit modes. updateInfo builds the ovulation, peak
 * and fertile-window text and hands it to GraphTextTask. It is triggered by cycle selection,
 * onResume, four cycle statistics preference keys and the static updateFragment. Listeners added
 * in onResume and onCreateView are removed in onPause and onDestroyView.
 */
package de.norrirel.cyclecalendar.fragments;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import de.norrirel.cyclecalendar.NorriRelApplication;
import de.norrirel.cyclecalendar.R;
import de.norrirel.cyclecalendar.views.graph.LineGraph;

import java.text.DateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import unnamed.AdBannerController;
import unnamed.Callback2;
import unnamed.CycleContract;
import unnamed.CycleGraphObserver;
import unnamed.CycleStatistics;
import unnamed.CycleSummary2;
import unnamed.DateCursorAdapter;
import unnamed.GraphContentObserver;
import unnamed.GraphTextTask;
import unnamed.GraphVisibilityTask;
import unnamed.ThemedDropDownAdapter;
import unnamed.TrackingMethod;

/**
 * Cycle graph fragment of the main view
 */
public class GraphFragment extends Fragment implements
		SharedPreferences.OnSharedPreferenceChangeListener,
		AdapterView.OnItemSelectedListener, Callback2 {

	/**
	 * Cycle selector spinner.
	 */
	@Bind(R.id.cycle_spinner)
	Spinner mCycleSpinner;

	/**
	 * Cycle window spinner.
	 */
	@Bind(R.id.cycle_window)
	Spinner mCycleWindow;

	/**
	 * Graph for the cycle data.
	 */
	@Bind(R.id.GraphDrawingArea)
	LineGraph mGraph;

	/**
	 * Fragment legend linear layout.
	 */
	@Bind(R.id.legend)
	public LinearLayout mLegend;

	/**
	 * Fragment statistics text view.
	 */
	@Bind(R.id.text1)
	public TextView mStats;

	/**
	 * Fragment cervix hint text view.
	 */
	@Bind(R.id.text2)
	TextView mCervixHint;

	/**
	 * Adapter providing the graph data.
	 */
	private CycleGraphObserver graphAdapter;

	/**
	 * Cursor adapter for the cycle spinner.
	 */
	private DateCursorAdapter cycleAdapter;

	/**
	 * Observer of cyclesUri, registered with each view and unregistered when it is destroyed.
	 */
	private GraphContentObserver contentObserver;

	/**
	 * Compared against cycleAdapter.getCount() in updateInfo. If the adapter has no more rows than
	 * this index, the text is not rebuilt.
	 */
	private int selectedCyclePosition = 0;

	/**
	 * Lets outside callers run the private updateInfo on a given fragment.
	 */
	public static void updateFragment(GraphFragment fragment) {
		fragment.updateInfo();
	}

	@Override
	public View onCreateView(
			LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_new_graph, container,
				false);
		ButterKnife.bind(this, rootView);
		// The graph adapter is kept in graphAdapter so onResume and onItemSelected can give it a
		// cycle.
		mGraph.setAdapter(graphAdapter = new CycleGraphObserver(rootView.
				getContext()));
		mGraph.setFitToView(true);
		CharSequence[] modeList = rootView.getContext().getResources().
				getTextArray(R.array.cycle_window_array);
		ThemedDropDownAdapter windowAdapter =
				new ThemedDropDownAdapter(getContext(), modeList);
		mCycleWindow.setAdapter(windowAdapter);
		// Index 1 is a fit-to-view position under onItemSelected's mapping, matching
		// setFitToView(true) above.
		mCycleWindow.setSelection(1);
		mCycleWindow.setOnItemSelectedListener(this);
		cycleAdapter = new DateCursorAdapter(getActivity());
		mCycleSpinner.setAdapter(cycleAdapter);
		mCycleSpinner.setOnItemSelectedListener(this);
		// Starts with CycleStatistics.cycleCount. updateInfo later uses the spinner's count
		// instead.
		mStats.setText(getString(R.string.graph_stats, CycleStatistics.
				cycleCount, CycleStatistics.longestCycle,
				CycleStatistics.shortestCycle));
		// The second argument true also reports changes to URIs below cyclesUri. The Handler is
		// created on the thread calling onCreateView, so observer callbacks are posted there.
		getActivity().getContentResolver().
				registerContentObserver(
						CycleContract.cyclesUri, true,
						contentObserver = new GraphContentObserver(this, new Handler()));
		new AdBannerController(rootView, 2131755235);
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		NorriRelApplication.getPreferences().
				registerOnSharedPreferenceChangeListener(this);
		// getSelectedItemPosition is -1 when nothing is selected. In that case no cursor row is
		// read. The preference listener registered here is removed again in onPause().
		if (mCycleSpinner.getSelectedItemPosition() >= 0) {
			graphAdapter.setCycle(new CycleSummary2((Cursor) cycleAdapter.
					getItem(mCycleSpinner.getSelectedItemPosition())));
		}
		updateInfo();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with the registration in onResume, so preference changes are ignored while paused.
		NorriRelApplication.getPreferences().
				unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The view's observers are removed with it, so none of them reaches the views unbound below.
		getActivity().getContentResolver().unregisterContentObserver(contentObserver);
		getActivity().getContentResolver().unregisterContentObserver(graphAdapter);
		cycleAdapter.unregisterObserver();
		// Runs last, after the observers that could reach the views have been removed.
		ButterKnife.unbind(this);
	}

	@Override
	public void onItemSelected(
			AdapterView<?> parentView,
			View view,
			int position,
			long id) {
		// Both spinners share this listener, and the view id tells them apart.
		if (parentView.getId() == R.id.cycle_spinner) {
			// The cursor row at the chosen position becomes the graph's cycle before the text is
			// rebuilt.
			graphAdapter.setCycle(new CycleSummary2((Cursor) cycleAdapter.
					getItem(position)));
			updateInfo();
			if (position != selectedCyclePosition) {
				selectedCyclePosition = position;
			}
		} else if (parentView.getId() == R.id.cycle_window) {
			// Position 0 turns on scrolling without fitting. Any other position fits the graph
			// without scrolling.
			mGraph.setScrollMode(position == 0);
			mGraph.setFitToView(position != 0);
		}
	}

	/**
	 * Builds the statistics text for the selected cycle. GraphVisibilityTask is always started
	 * first. The text is built only outside Knaus-Ogino mode, when the adapter exists and holds
	 * more rows than selectedCyclePosition, when the fragment is attached, and when the spinner
	 * has a selection.
	 */
	private void updateInfo() {
		String fertileStart, fertileEnd, ovulation;
		if (getActivity() == null) {
			Log.w("Graph", "Cannot update info");
		}
		fertileStart = fertileEnd = null;
		boolean kno = TrackingMethod.KnausOgino.
				equals(NorriRelApplication.getDataHelper().getMethod());

		// Days from the start of the fertile window to the ovulation.
		int visibleDate = 4;

		// Created before any early return, with 4 for Knaus-Ogino and 0 otherwise, so it also runs
		// when no text is built.
		new GraphVisibilityTask(this, kno ? 4 : 0);

		if (kno || cycleAdapter == null || cycleAdapter.getCount() <= selectedCyclePosition) {
			return;
		}

		if (getActivity() == null) {
			return;
		}

		Object selectedItem = mCycleSpinner.getSelectedItem();
		if (selectedItem == null) {
			Log.w("Graph", "No selected cycle skip rendering");
			return;
		}

		Log.i("Graph", "Updating info");
		CycleSummary2 summary = new CycleSummary2((Cursor) selectedItem);
		DateFormat dateFormat =
				android.text.format.DateFormat.getDateFormat(getActivity());
		// Day numbers are turned into UTC midnights, so formatting in UTC keeps the shown date
		// from shifting by the local offset.
		dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

		String peakStart = null;
		// peak and the ovulation day are UTC day numbers since the epoch. Day 1 becomes 86,400,000 ms.
		// Zero or less means no date, and the late text is shown.
		if (summary.peak > 0) {
			peakStart = dateFormat.format(new Date(
					TimeUnit.DAYS.toMillis(summary.peak)));
		}
		// The ovulation value depends on the current tracking method.
		int ovulationDay = summary.ovulation.getValue(
				NorriRelApplication.getDataHelper().getMethod());
		if (ovulationDay > 0) {
			ovulation = dateFormat.format(new Date(
					TimeUnit.DAYS.toMillis(ovulationDay)));
			// With ovulationDay 100, the fertile window runs from day 96 (100 - 4) to day 102 (100
			// + 2). Both ends are set only here, so a missing ovulation also gives the late
			// fertile text.
			fertileStart = dateFormat.format(new Date(
					TimeUnit.DAYS.toMillis(ovulationDay - visibleDate)));
			fertileEnd = dateFormat.format(new Date(
					TimeUnit.DAYS.toMillis(ovulationDay + 2)));
		} else {
			ovulation = null;
		}

		// Lines are ovulation, then the peak in Symptothermal mode, then the fertile window, a
		// blank line and the cycle counts.
		StringBuilder statsBuilder = new StringBuilder();
		if (ovulation != null) {
			statsBuilder.append(getString(
					R.string.graph_stats_ovulation_early, ovulation));
		} else {
			statsBuilder.append(getString(
					R.string.graph_stats_ovulation_late));
		}
		/*
		 the following parts are only valid in symptothermal mode
		 */
		if (TrackingMethod.Symptothermal.
				equals(NorriRelApplication.getDataHelper().getMethod())) {
			// The cervix hint is shown only alongside the peak line.
			mCervixHint.setVisibility(View.VISIBLE);
			statsBuilder.append("\n");
			if (peakStart != null) {
				statsBuilder.append(getString(
						R.string.graph_stats_peak_early, peakStart));
			} else {
				statsBuilder.append(getString(R.string.graph_stats_peak_late));
			}
		} else {
			mCervixHint.setVisibility(View.GONE);
		}
		statsBuilder.append("\n");
		if (fertileStart != null && fertileEnd != null) {
			statsBuilder.append(getString(
					R.string.graph_stats_fertile_early,
					fertileStart, fertileEnd));
		} else {
			statsBuilder.append(getString(R.string.graph_stats_fertile_late));
		}

		// Uses the spinner's row count as the number of cycles, together with the stored longest
		// and shortest lengths.
		statsBuilder.
				append("\n\n").
				append(getString(R.string.graph_stats,
						mCycleSpinner.getCount(),
						CycleStatistics.longestCycle,
						CycleStatistics.shortestCycle));
		// The finished text goes to GraphTextTask rather than being set on mStats here.
		new GraphTextTask(this, statsBuilder.toString());
	}

	@Override
	public void onNothingSelected(AdapterView<?> parentView) {
	}

	@Override
	public void onSharedPreferenceChanged(
			SharedPreferences sharedPreferences,
			String key) {
		// Only these four cycle statistics keys refresh the text, and only while getActivity() is non-null.
		if (("CurrentShortestCycleLength".equals(key) ||
				"CurrentLongestCycleLength".equals(key) ||
				"CurrentAverageCycleLength".equals(key) ||
				"CurrentNumberOfCycles".equals(key)) &&
				getActivity() != null) {
			updateInfo();
		}
	}

	@Override
	public void onComplete() {
		// Callback2 completion: selects the first cycle, which triggers onItemSelected.
		mCycleSpinner.setSelection(0);
	}
}
