/*
 * Builds a fixed list of heading and text rows for one info topic chosen by a key and serves them
 * to a list view. create is the only way in: the private constructor fills the rows and title for
 * a known key and throws for any other, which create turns into null. Each row draws itself, and
 * the view type keeps headings and text rows from receiving each other's recycled views.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import de.norrirel.cyclecalendar.R;

import java.security.InvalidKeyException;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the headings and texts of an info topic.
 */
public class InfoListAdapter
		extends BaseAdapter
{
	private List<RowRenderer> items;
	private int titleResId;
	private final String key;

	private InfoListAdapter(String key)
			throws InvalidKeyException
	{
		super();

		items = new ArrayList<>();

		// Several keys are aliases: read, influence, symptom and graph map to interpretation,
		// influences, symptoms and course, and key stores the canonical name so getKey is the same
		// for either spelling.
		switch (key)
		{
			case "phases":
				titleResId = R.string.phases;
				this.key = key;
				items.add(new HeadingRow(this, R.string.phases_1));
				items.add(new TextRow(this, R.string.phases_2));
				items.add(new HeadingRow(this, R.string.phases_3));
				items.add(new TextRow(this, R.string.phases_4));
				items.add(new HeadingRow(this, R.string.phases_5));
				items.add(new TextRow(this, R.string.phases_6));
				items.add(new HeadingRow(this, R.string.phases_7));
				items.add(new TextRow(this, R.string.phases_8));
				items.add(new HeadingRow(this, R.string.phases_9));
				items.add(new TextRow(this, R.string.phases_10));
				break;
			case "methods":
				titleResId = R.string.recognition;
				this.key = key;
				items.add(new TextRow(this, R.string.we_differentiate));
				items.add(new HeadingRow(this, R.string.method_1_heading));
				items.add(new TextRow(this, R.string.method_1));
				items.add(new HeadingRow(this, R.string.method_2_heading));
				items.add(new TextRow(this, R.string.method_2));
				break;
			case "interpretation":
			case "read":
				titleResId = R.string.read_your_course;
				this.key = "interpretation";
				items.add(new TextRow(this, R.string.read_your_course_paragraph_1));
				items.add(new HeadingRow(this, R.string.read_your_course_point_1_heading));
				items.add(new TextRow(this, R.string.read_your_course_point_1));
				items.add(new HeadingRow(this, R.string.read_your_course_point_2_heading));
				items.add(new TextRow(this, R.string.read_your_course_point_2));
				break;
			case "influences":
			case "influence":
				titleResId = R.string.influence;
				this.key = "influences";
				items.add(new HeadingRow(this, R.string.influence_point_1_heading));
				items.add(new TextRow(this, R.string.influence_point_1));
				items.add(new HeadingRow(this, R.string.influence_point_2_heading));
				items.add(new TextRow(this, R.string.influence_point_2));
				items.add(new HeadingRow(this, R.string.influence_point_3_heading));
				items.add(new TextRow(this, R.string.influence_point_3));
				items.add(new HeadingRow(this, R.string.influence_point_4_heading));
				items.add(new TextRow(this, R.string.influence_point_4));
				items.add(new HeadingRow(this, R.string.influence_point_5_heading));
				items.add(new TextRow(this, R.string.influence_point_5));
				break;
			case "symptoms":
			case "symptom":
				titleResId = R.string.symptoms;
				this.key = "symptoms";
				items.add(new HeadingRow(this, R.string.symptoms_heading_1));
				items.add(new TextRow(this, R.string.symptoms_1));
				items.add(new HeadingRow(this, R.string.symptoms_heading_2));
				items.add(new TextRow(this, R.string.symptoms_2));
				break;
			case "tests":
				titleResId = R.string.tests;
				this.key = "tests";
				items.add(new HeadingRow(this, R.string.tests_heading_1));
				items.add(new TextRow(this, R.string.tests_1));
				items.add(new HeadingRow(this, R.string.tests_heading_2));
				items.add(new TextRow(this, R.string.tests_2));
				break;
			case "course":
			case "graph":
				titleResId = R.string.cycle_curve;
				this.key = "course";
				items.add(new HeadingRow(this, R.string.cycle_curve_heading_1));
				items.add(new TextRow(this, R.string.cycle_curve_1));
				items.add(new HeadingRow(this, R.string.cycle_curve_heading_2));
				items.add(new TextRow(this, R.string.cycle_curve_2));
				items.add(new HeadingRow(this, R.string.cycle_curve_heading_3));
				items.add(new TextRow(this, R.string.cycle_curve_3));
				break;
			default:
				// Throwing here leaves no instance, and create returns null for such keys.
				throw new InvalidKeyException();
		}
	}

	public static InfoListAdapter create(String key)
	{
		InfoListAdapter instance = null;
		try
		{
			instance = new InfoListAdapter(key);
		}
		catch(InvalidKeyException e)
		{
			// unknown keys yield null
		}

		return instance;
	}

	@Override
	public boolean areAllItemsEnabled()
	{
		// No row is enabled, so selection and clicks are off for every row.
		return false;
	}

	@Override
	public boolean isEnabled(int position)
	{
		return false;
	}

	@Override
	public int getCount()
	{
		return items.size();
	}

	@Override
	public Object getItem(int position)
	{
		return items.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The row list is filled once in the constructor and never changed, so the position serves
		// as a stable id.
		return position;
	}

	@Override
	public int getViewTypeCount()
	{
		// Two types match getItemViewType: 0 for headings, 1 for everything else.
		return 2;
	}

	@Override
	public int getItemViewType(int position)
	{
		// The type decides which recycled view the list passes back, so a bold 18sp heading view
		// is never reused for 16sp body text.
		Object item = getItem(position);
		if(item instanceof HeadingRow)
		{
			return 0;
		}
		else
		{
			return 1;
		}
	}

	@Override
	public View getView(int position, View v, ViewGroup parent)
	{
		View result;

		// The row reuses v when given and only sets its text, so v must come from a row of the
		// same view type.
		result = items.get(position).render(v, parent);

		return result;
	}

	public int getTitleResId()
	{
		// String resource of the topic's title, set per key in the constructor.
		return titleResId;
	}

	public String getKey()
	{
		return key;
	}
}
