/*
 * Holds one line's points in ascending x order, along with its index, visibility, fill flag and
 * the colors new points take. A new point gets either the line's colors or a drawable id. Every
 * add goes through insertPoint, which keeps the order.
 */
package unnamed;

import android.graphics.Color;
import android.util.Log;

import java.util.ArrayList;

public class GraphLine {

	/**
	 * getPoints returns this list itself, so changes made through it skip the ordering that
	 * insertPoint keeps.
	 */
	private ArrayList<GraphPoint> points = new ArrayList<GraphPoint>();
	private int index;

	private boolean visible = true;
	private boolean filled = false;
	private int color = Color.WHITE;
	private int fillColor = Color.GRAY;
	private int drawableId = 0;

	public GraphLine() {
	}

	public GraphLine(int color, int fillColor) {
		this.color = color;
		this.fillColor = fillColor;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public ArrayList<GraphPoint> getPoints() {
		return this.points;
	}

	public void addPoint(float x, float y) {
		GraphPoint point;
		// Without a line drawable the point takes the line's color and fill color; otherwise it
		// carries the drawable with default colors.
		if (drawableId == 0) {
			Log.v("Line", String.format(
				"Adding point at (%5.2f, %5.2f) with colors 0x%08x, 0x%08x",
				x, y, color, fillColor));
			point = new GraphPoint(x, y, color, fillColor);
		} else {
			Log.v("Line", String.format(
				"Adding point at (%5.2f, %5.2f) with drawable 0x%08x",
				x, y, drawableId));
			point = new GraphPoint(x, y, drawableId);
		}
		insertPoint(point);
	}

	/**
	 * icon is a drawable id, or -1 (or 0) for a point in the line's own style.
	 */
	public void addPoint(float x, float y, int icon) {
		// Only positive ids count as drawables.
		if (icon > 0)
			addDrawablePoint(x, y, icon);
		else
			addPoint(x, y);
	}

	public void addDrawablePoint(float x, float y, int drawableId) {
		Log.v("Line", String.format(
			"Adding point at (%5.2f, %5.2f) with drawable 0x%08x",
			x, y, drawableId));
		GraphPoint point = new GraphPoint(x, y, drawableId);
		insertPoint(point);
	}

	/**
	 * Inserts the point and keeps array sorted
	 *
	 * @param point the point to insert
	 */
	public void insertPoint(GraphPoint point) {
		// Inserts before the first point with a strictly greater x, so an equal x goes after the
		// existing ones: x values 1, 3, 3, 5 with a new 3 put it at index 3. The linear scan makes
		// each insert cost up to the point count.
		for (int i = 0; i < points.size(); i++) {
			GraphPoint p = points.get(i);
			if (point.getX() < p.getX()) {
				points.add(i, point);
				return;
			}
		}

		// Empty list, or x not smaller than any existing point: append at the end.
		points.add(point);
	}

	public GraphPoint getPoint(int position) {
		return points.get(position);
	}

	public int getPointCount() {
		return points.size();
	}

	public boolean isVisible() {
		return visible;
	}

	public void setFilled(boolean filled) {
		this.filled = filled;
	}

	public boolean isFilled() {
		return filled;
	}
}
