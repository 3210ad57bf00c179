package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.util.SparseArray;

import de.norrirel.cyclecalendar.NorriRelApplication;
import de.norrirel.cyclecalendar.database.CycleStats;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import de.norrirel.cyclecalendar.R;

/**
 * Manages all the data that is required to display a graph.
 *
 * Listens for database changes and updates the graph's data accordingly.
 */
public class CycleGraphObserver
		extends ContentObserver implements LineGraphDataSource
{
	private static final String LOG_TAG = CycleGraphObserver.class.getSimpleName();

	/**
	 * The actual graph data.
	 *
	 * This outer list is a list of lines, where each line, in turn,
	 * is a list of points and a style.
	 */
	private final ArrayList<GraphLine> graphRows;

	/**
	 * A list of the labels that should be displayed above/below or near the data points
	 */
	private final SparseArray<ArrayList<GraphLabel>> labels;

	/**
	 * Markers in the graph that should not be drawn as dots but as some kind of symbol.
	 */
	private final SparseArray<ArrayList<IntPoint>> markers;

	/**
	 * The bars to draw, one per day at most
	 */
	private final SparseArray<GraphMarker> bars;

	/**
	 * Required to notify our observers of state change.
	 */
	private final DataSetObservable observable;

	// Summary of the currently active cycle
	private CycleSummary2 cycle;

	// The context in which this object is used
	private final Context context;

	private final int baseColor;
	private final int highlightColor;
	private final int lineColor;

	/**
	 * Creates the graph's data source and registers it for database changes.
	 *
	 * @param context The context to use.
	 */
	public CycleGraphObserver(Context context)
	{
		// The Handler binds onChange to the looper of the thread that constructs this object, so
		// rebuild and observer notifications run on that thread.
		super(new Handler());

		graphRows = new ArrayList<>();
		markers = new SparseArray<>();
		labels = new SparseArray<>();
		bars = new SparseArray<>();

		observable = new SafeDataSetObservable();

		Resources resources = context.getResources();
		highlightColor = resources.getColor(R.color.material_blue_500);
		baseColor = resources.getColor(R.color.material_blue_100);
		lineColor = resources.getColor(R.color.line_details);

		this.context = context;

		// Register for chart updates
		ContentResolver resolver = context.getContentResolver();
		// Passing true also delivers changes to URIs below daysUri.
		resolver.registerContentObserver(CycleContract.daysUri, true, this);
	}

	@Override
	public boolean deliverSelfNotifications()
	{
		// Changes this observer triggers itself still cause a rebuild.
		return true;
	}

	@Override
	public void onChange(boolean selfChange)
	{
		rebuild();
	}

	/**
	 * Change the data source's currently active cycle.
	 * @param current The cycle's summary data.
	 */
	public void setCycle(CycleSummary2 current)
	{
		cycle = current;
		rebuild();
	}

	/**
	 * Clears and refills all four collections in place, and always notifies observers, even when
	 * there is no cycle to show.
	 */
	private void rebuild()
	{
		graphRows.clear();
		markers.clear();
		labels.clear();
		bars.clear();

		// A start of -42 is treated like a missing cycle, and observers still learn that the graph
		// is now empty.
		if (cycle == null || cycle.start == -42)
		{
			observable.notifyChanged();
			return;
		}

		boolean showIcons = !TrackingMethod.KnausOgino.equals(NorriRelApplication.getDataHelper().getMethod());
		final int statsLength;
		final int cycleEnd;
		if(cycle.isLast)
		{
			statsLength = (int) CycleStatistics.cycleLength;
		}
		else
		{
			CycleStats stats = CycleRepository.getInstance(context).getCycleFor(cycle.start);
			if(stats != null)
			{
				statsLength = stats.length;
			}
			else
			{
				statsLength = (int) CycleStatistics.cycleLength;
			}
		}
		// The newest cycle has no stored end, so the axis reaches at least today.
		if(cycle.isLast)
		{
			// The cycle ends on the latest of these days
			int maxLength = max(
					NorriRelApplication.getLastDay(),
					cycle.start + (int) CycleStatistics.cycleLength,
					CycleRepository.today()
			);

			cycleEnd = maxLength;
		}
		else
		{
			CycleStats stats = CycleRepository.getInstance(NorriRelApplication.getAppContext()).getCycleFor(cycle.start);
			if(stats != null)
			{
				cycleEnd = stats.getEnd();
			}
			else
			{
				cycleEnd = cycle.end;
			}
		}

		List<CycleDayRecord> days = CycleDataSource.readDays(context, cycle.start, cycleEnd);

		// Add the labels to the graph
		int maxLength = (cycleEnd - cycle.start);
		Calendar c = GregorianCalendar.getInstance(TimeZone.getTimeZone("UTC"));
		SimpleDateFormat labelFormat = new SimpleDateFormat("dd.MM.", Locale.getDefault());
		// Day numbers count whole UTC days since the epoch, so day 10 becomes 864,000,000 ms. Dates
		// are formatted in UTC, so each label shows its own day in every time zone.
		labelFormat.setTimeZone(c.getTimeZone());
		c.setTimeInMillis(TimeUnit.DAYS.toMillis(cycle.start));
		// Labels positions 1 to maxLength, where position 1 is cycle.start. With start 100 and end
		// 128 that gives positions 1 to 28.
		for (int i = 1; i <= maxLength; i++)
		{
			addLabel(i, new GraphLabel(-1, Integer.toString(i)));
			addLabel(i, new GraphLabel(1, labelFormat.format(c.getTime())));
			c.add(Calendar.DAY_OF_YEAR, 1);
		}

		// Calculate graph values
		ArrayList<GraphLine> filledLines = new ArrayList<>();
		ArrayList<GraphLine> outlineLines = new ArrayList<>();
		GraphLine currentLine = newRow();
		CycleDayRecord last = null;
		int day = 0;
		int peakDay = 0;
		// One-based position of the peak day, whose bar is highlighted: start 100 and peak 114
		// give 15.
		int peakBarValue = (cycle.peak - cycle.start + 1);

		if (!days.isEmpty())
		{
			Log.d("Graph", "Displaying data from " + days.get(0).dayNumber + " - " + days.get(days.size()-1).dayNumber + " -> " +
					(days.get(days.size()-1).dayNumber - days.get(0).dayNumber) + " vs. " + days.size());
		}

		for(CycleDayRecord record : days)
		{
			FertilityState fertility = record.fertilityByMethod.get(NorriRelApplication.getDataHelper().getEffectiveMethod());

			FertilityState koFertility = record.fertilityByMethod.get(TrackingMethod.KnausOgino);
			// Knaus-Ogino markers stop once a record is three or more days after the latest
			// ovulation day seen so far.
			if (koFertility != null
					&& (koFertility == FertilityState.Fertile || koFertility == FertilityState.Ovulation)
					&& (peakDay == 0 || record.dayNumber - peakDay < 3))
			{
				ArrayList<IntPoint> points = markers.get(record.dayNumber - cycle.start + 1);
				if (points == null)
				{
					points = new ArrayList<>(1);
				}
				if (koFertility == FertilityState.Ovulation)
				{
					peakDay = record.dayNumber;
				}
				int icon = koFertility == FertilityState.Fertile ? R.drawable.ic_fiber_manual_record_orange_24dp : R.drawable.ic_close_red_24dp;
				points.add(new IntPoint(-1, icon));
				// Storing an existing list again is harmless, because append acts like put when
				// the key is not the largest.
				markers.append(record.dayNumber - cycle.start + 1, points);
			}

			// set fertility icon only if icons are shown
			int fertilityIcon = -1;
			if (showIcons)
			{
				fertilityIcon = iconFor(fertility);
			}

			// override fertility icon if menstruation was recorded
			if (record.menstruation != null && record.menstruation != ReminderLevel.None && record.menstruation != ReminderLevel.No)
			{
				// Moderate and Maximal have their own icons. Any other recorded level uses
				// ic_mens2.
				switch (record.menstruation)
				{
					case Moderate:
						fertilityIcon = R.drawable.ic_mens3;
						break;
					case Maximal:
						fertilityIcon = R.drawable.ic_mens1;
						break;
					default:
						fertilityIcon = R.drawable.ic_mens2;
				}
			}

			// The first record is placed by its distance from cycle.start. Later records advance by
			// their gap in dayNumber, so with start 200, dayNumbers 200, 201 and 204 become
			// positions 1, 2 and 5.
			if (last == null)
			{
				day = record.dayNumber - cycle.start + 1;
			}
			else
			{
				day += (record.dayNumber - last.dayNumber);
			}

			// Only values above NotNoticed get a bar. A later bar on the same day replaces the
			// earlier one.
			if (record.cervixState != null && record.cervixState.getValue() > CervicalMucusQuality.NotNoticed.getValue())
			{
				addBar(day, record.cervixState.getValue() - 1, day == peakBarValue);
			}

			// Date of the record and temperature for chart
			c.setTimeInMillis(TimeUnit.DAYS.toMillis(record.dayNumber));
			// Temperatures are stored in hundredths, so 3655 becomes 36.55.
			float temp = (float) record.temperature / 100f;

			// Add labels for chart
			addLabel(day, new GraphLabel(-1, Integer.toString(day)));
			addLabel(day, new GraphLabel(1, labelFormat.format(c.getTime())));
			if(record.temperature > 0)
			{
				addLabel(day, new GraphLabel(0, Float.toString(temp), temp));
			}

			// The current line continues only with an unskipped positive reading whose validity
			// matches the previous record. Anything else closes the line.
			if (!record.wasSkipped &&
					(record.temperature > 0 && (last == null || last.temperatureInvalid == record.temperatureInvalid)))
			{
				currentLine.addPoint(day, (float) record.temperature / 100f, fertilityIcon);
			}
			else
			{
				// If the previous record was valid, the line is an outline. An empty line leaves
				// the icon as a standalone marker instead.
				if (last != null && !last.temperatureInvalid)
				{
					if (currentLine.getPointCount() > 0)
					{
						outlineLines.add(currentLine);
					}
					else if (fertilityIcon != -1)
					{
						ArrayList<IntPoint> points = markers.get(day);
						if (points == null)
						{
							points = new ArrayList<>(1);
							markers.put(day, points);
						}
						points.add(new IntPoint(0, fertilityIcon));
					}
				}
				else
				{
					// The filled line first takes this record's reading, so it reaches the next
					// point before it is closed.
					if (record.temperature > 0)
					{
						currentLine.addPoint(day, (float) record.temperature / 100f);
					}
					else if (fertilityIcon != -1)
					{
						ArrayList<IntPoint> points = markers.get(day);
						if (points == null)
						{
							points = new ArrayList<>(1);
							markers.put(day, points);
						}
						points.add(new IntPoint(0, fertilityIcon));
					}
					if (currentLine.getPointCount() > 0)
					{
						filledLines.add(currentLine);
					}
				}
				currentLine = newRow();
				// The new invalid line starts at the previous reading, placed at day - 1.
				if (record.temperatureInvalid && record.temperature > 0 && last != null && last.temperature > 0)
				{
					// can't start with only one point
					currentLine.addPoint(day - 1, (float) last.temperature / 100f, fertilityIcon);
				}
				if (record.temperature > 0)
				{
					currentLine.addPoint(day, (float) record.temperature / 100f, fertilityIcon);
				}
			}

			last = record;
		}
		// The line still open after the loop is filed by the last record's validity. Empty lines
		// are dropped below.
		if (last != null)
		{
			// handle last entry
			if (!last.temperatureInvalid)
			{
				outlineLines.add(currentLine);
			}
			else
			{
				filledLines.add(currentLine);
			}
		}

		// Filled lines enter graphRows before outline lines and are only added when they have
		// points.
		for (GraphLine line : filledLines)
		{
			line.setFilled(true);
			line.setIndex(Color.parseColor("#dddddd"));
			if (line.getPointCount() > 0)
			{
				graphRows.add(line);
			}
		}
		for (GraphLine line : outlineLines)
		{
			line.setFilled(false);
			line.setIndex(lineColor);
			if (line.getPointCount() > 0)
			{
				graphRows.add(line);
			}
		}

		observable.notifyChanged();
	}

	/**
	 * vars[0] throws ArrayIndexOutOfBoundsException when called without arguments.
	 */
	private int max(int... vars)
	{
		int max = vars[0];

		for(int i = 1; i < vars.length; i++)
		{
			if(vars[i] > max)
			{
				max = vars[i];
			}
		}

		return max;
	}

	private GraphLine newRow()
	{
		return new GraphLine(Color.parseColor("#81c076"), -1);
	}

	private void addLabel(int day, GraphLabel label)
	{
		ArrayList<GraphLabel> list = labels.get(day);
		if(list == null)
		{
			list = new ArrayList<>();
			labels.put(day, list);
		}
		list.add(label);
	}

	/**
	 * Only one bar is kept per day; put replaces any earlier bar.
	 */
	private void addBar(int day, int position, boolean highlight)
	{
		GraphMarker marker = new GraphMarker(position);
		marker.setIndex(highlight ? highlightColor : baseColor);
		bars.put(day, marker);
	}

	/** Returns the fertility icon for the corresponding fertility state */
	private int iconFor(FertilityState fertility)
	{
		int fertilityIcon = -1;
		if (fertility == null)
		{
			Log.w(LOG_TAG, "fertility was null!", new LimitedStackTraceException(5));
			fertility = FertilityState.Infertile;
		}
		switch (fertility)
		{
			case Fertile:
			case HighFertility:
				fertilityIcon = R.drawable.ic_fiber_manual_record_blue_24dp;
				break;
			case Ovulation:
				fertilityIcon = R.drawable.ic_check_circle_blue_24dp;
				break;
			case PossiblePregnancy:
				fertilityIcon = R.drawable.ic_pregnancy_24dp;
				break;
		}
		return fertilityIcon;
	}

	@Override
	public void registerObserver(DataSetObserver observer)
	{
		observable.registerObserver(observer);
	}

	@Override
	public void unregisterObserver(DataSetObserver observer)
	{
		observable.unregisterObserver(observer);
	}

	/**
	 * Returns the live list that rebuild clears and refills, not a copy.
	 */
	@Override
	public ArrayList<GraphLine> getLines()
	{
		return graphRows;
	}

	@Override
	public SparseArray<ArrayList<IntPoint>> getPointGroups()
	{
		return markers;
	}

	@Override
	public SparseArray<ArrayList<GraphLabel>> getLabels()
	{
		return labels;
	}

	/**
	 * Bars are shown only for the symptothermal method. Other methods get a new empty array.
	 */
	@Override
	public SparseArray<GraphMarker> getMarkers()
	{
		if (TrackingMethod.Symptothermal.equals(NorriRelApplication.getDataHelper().getMethod()))
		{
			return bars;
		}
		else
		{
			return new SparseArray<>(0);
		}
	}
}
