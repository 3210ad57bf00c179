/*
 * Draws day-indexed points, lines, bar markers, icons and labels held in four collections that
 * static setters replace; recalculate then fits the x and y ranges to that data. xOf and yOf turn
 * data values into pixels from those ranges, the padding, a 16 dp margin and the day width. onDraw
 * paints the grid, bars, lines, icons and labels in that order. In scroll mode without fit-to-view
 * a horizontal drag moves scrollOffset, which xOf subtracts; recalculating or switching modes
 * resets it to zero.
 */
package de.norrirel.cyclecalendar.views.graph;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import unnamed.GraphDataObserver;
import unnamed.GraphErrorTask;
import unnamed.GraphLabel;
import unnamed.GraphLine;
import unnamed.GraphMarker;
import unnamed.GraphPoint;
import unnamed.IntPoint;
import unnamed.LineGraphDataSource;

/**
 * Line graph of one cycle: x is the day position in the cycle (1..n), y the temperature in °C.
 * Lines, icons, labels and bars come from a {@link LineGraphDataSource}; a {@link GraphDataObserver}
 * hands them over and asks for a redraw whenever the source changes.
 */
public class LineGraph extends View {
	private static final String LOG_TAG = LineGraph.class.getSimpleName();

	/** Width of one day in scroll mode, in dp. */
	private static final float DAY_WIDTH_DP = 36f;

	private LineGraphDataSource dataSource;
	private GraphDataObserver observer;

	private ArrayList<GraphLine> lines = new ArrayList<>();
	private SparseArray<ArrayList<IntPoint>> pointGroups = new SparseArray<>();
	private SparseArray<ArrayList<GraphLabel>> labels = new SparseArray<>();
	private SparseArray<GraphMarker> markers = new SparseArray<>();

	private boolean fitToView = true;
	private boolean scrollMode = false;

	/**
	 * These data ranges are used by xOf and yOf until recalculate runs.
	 */
	private float minX = 1f, maxX = 1f, minY = 36f, maxY = 37.5f;
	private float scrollOffset = 0f;
	private float lastTouchX;

	private final float density;
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint barPaint = new Paint();
	private final Paint gridPaint = new Paint();

	public LineGraph(Context context) {
		this(context, null);
	}

	public LineGraph(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = context.getResources().getDisplayMetrics().density;
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(2f * density);
		fillPaint.setStyle(Paint.Style.FILL);
		textPaint.setTextSize(10f * density);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setColor(Color.DKGRAY);
		gridPaint.setColor(Color.LTGRAY);
		gridPaint.setStrokeWidth(1f);
	}

	public static String getLogTag() {
		return LOG_TAG;
	}

	public static void setLines(LineGraph graph, ArrayList<GraphLine> lines) {
		graph.lines = lines;
	}

	public static LineGraphDataSource getDataSource(LineGraph graph) {
		return graph.dataSource;
	}

	public static void setPointGroups(LineGraph graph, SparseArray<ArrayList<IntPoint>> pointGroups) {
		graph.pointGroups = pointGroups;
	}

	public static void setLabels(LineGraph graph, SparseArray<ArrayList<GraphLabel>> labels) {
		graph.labels = labels;
	}

	public static void setMarkers(LineGraph graph, SparseArray<GraphMarker> markers) {
		graph.markers = markers;
	}

	/**
	 * Derives the x and y ranges from the data: x covers every labelled day and every point, y every
	 * temperature with a margin of 0.1 °C.
	 */
	public static void recalculate(LineGraph graph) {
		try {
			// Sentinels make the first value seen become both bounds.
			float x0 = Float.MAX_VALUE, x1 = -Float.MAX_VALUE, y0 = Float.MAX_VALUE, y1 = -Float.MAX_VALUE;
			for (int i = 0; i < graph.labels.size(); i++) {
				x0 = Math.min(x0, graph.labels.keyAt(i));
				x1 = Math.max(x1, graph.labels.keyAt(i));
			}
			for (GraphLine line : graph.lines) {
				for (GraphPoint p : line.getPoints()) {
					x0 = Math.min(x0, p.getX());
					x1 = Math.max(x1, p.getX());
					y0 = Math.min(y0, p.getY());
					y1 = Math.max(y1, p.getY());
				}
			}
			// With no labels and no points x0 stays above x1, so the range becomes day 1 alone.
			if (x0 > x1) {
				x0 = x1 = 1f;
			}
			// Without points the default band of 36 to 37.5 °C is used.
			if (y0 > y1) {
				y0 = 36f;
				y1 = 37.5f;
			}
			graph.minX = x0;
			// maxX stays at least one day beyond minX, so the day count in dayWidth is never below
			// 2.
			graph.maxX = Math.max(x1, x0 + 1f);
			graph.minY = y0 - 0.1f;
			// The span is at least 0.5 °C: a single 36.5 gives 36.4 to 36.9, while points from
			// 36.2 to 36.9 give 36.1 to 37.0.
			graph.maxY = Math.max(y1 + 0.1f, graph.minY + 0.5f);
			graph.scrollOffset = 0f;
		} catch (RuntimeException e) {
			Log.e(LOG_TAG, "recalculating failed", e);
			new GraphErrorTask(graph, graph.getContext());
		}
	}

	public void redraw() {
		invalidate();
	}

	/**
	 * Unregisters from the previous source, registers with the new one and loads its data once.
	 */
	public void setAdapter(LineGraphDataSource source) {
		// Only one source is observed at a time.
		if (dataSource != null && observer != null) {
			dataSource.unregisterObserver(observer);
		}
		dataSource = source;
		if (source != null) {
			observer = new GraphDataObserver(this);
			source.registerObserver(observer);
			// Runs the change handling at once, so the graph shows the new source's data without
			// waiting for its first change.
			observer.onChanged();
		}
	}

	public void setFitToView(boolean fitToView) {
		this.fitToView = fitToView;
		scrollOffset = 0f;
		invalidate();
	}

	public void setScrollMode(boolean scrollMode) {
		this.scrollMode = scrollMode;
		scrollOffset = 0f;
		invalidate();
	}

	private float margin() {
		return 16f * density;
	}

	private float dayWidth() {
		// This is the width between the margins. For example, 1080 px at density 3 with no padding
		// gives 1080 − 96 = 984 px, which over 28 days is about 35.1 px each.
		float width = getWidth() - getPaddingLeft() - getPaddingRight() - 2f * margin();
		float days = maxX - minX + 1f;
		if (fitToView || !scrollMode) {
			return width / days;
		}
		// Only scroll mode without fit keeps each day at least 36 dp wide, which is 108 px at
		// density 3, so the content can outgrow the view.
		return Math.max(DAY_WIDTH_DP * density, width / days);
	}

	private float xOf(float x) {
		// The added half day centres each day in its slot, so minX lands half a day width to the
		// right of the margin.
		return getPaddingLeft() + margin() + (x - minX + 0.5f) * dayWidth() - scrollOffset;
	}

	private float plotTop() {
		return getPaddingTop() + 12f * density;
	}

	private float plotBottom() {
		// below the plot: a row for the Knaus-Ogino markers, the day numbers and the dates
		return getHeight() - getPaddingBottom() - 3f * 14f * density;
	}

	private float yOf(float y) {
		float top = plotTop(), bottom = plotBottom();
		// The mapping is inverted because canvas y grows downwards: minY maps to plotBottom and
		// maxY to plotTop.
		return bottom - (y - minY) / (maxY - minY) * (bottom - top);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!scrollMode || fitToView) {
			return super.onTouchEvent(event);
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				lastTouchX = event.getX();
				// Keeps a scrolling parent from taking over the drag.
				getParent().requestDisallowInterceptTouchEvent(true);
				return true;
			case MotionEvent.ACTION_MOVE:
				float content = (maxX - minX + 1f) * dayWidth() + 2f * margin();
				// The largest offset is the content width minus the inner width. For example, 28
				// days × 108 px + 96 px = 3120 px in a 1080 px view allows 2040 px.
				float max = Math.max(0f, content - (getWidth() - getPaddingLeft() - getPaddingRight()));
				// Moving the finger left raises the offset, which stays clamped to 0..max.
				scrollOffset = Math.max(0f, Math.min(max, scrollOffset + lastTouchX - event.getX()));
				lastTouchX = event.getX();
				invalidate();
				return true;
			default:
				return super.onTouchEvent(event);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		try {
			// The day width is computed once and passed down.
			draw(canvas, dayWidth());
		} catch (RuntimeException e) {
			Log.e(LOG_TAG, "drawing failed", e);
			new GraphErrorTask(this, getContext());
		}
	}

	private void draw(Canvas canvas, float dayWidth) {
		float top = plotTop(), bottom = plotBottom();
		float rowHeight = 14f * density;

		// horizontal grid every 0.1 °C
		for (int t = (int) Math.ceil(minY * 10f); t <= maxY * 10f; t++) {
			// Stepping over integer tenths avoids accumulating float error in the grid positions.
			float y = yOf(t / 10f);
			canvas.drawLine(getPaddingLeft(), y, getWidth() - getPaddingRight(), y, gridPaint);
		}

		// cervix bars: value 0..4 gives a fifth to the full plot height
		for (int i = 0; i < markers.size(); i++) {
			GraphMarker marker = markers.valueAt(i);
			float x = xOf(markers.keyAt(i));
			// A marker value of 0 gives 1/15 of the plot height, and a value of 4 gives one third.
			float height = (marker.getValue() + 1f) / 5f * (bottom - top) / 3f;
			// The marker's index is used directly as its colour.
			barPaint.setColor(marker.getIndex());
			canvas.drawRect(x - dayWidth / 3f, bottom - height, x + dayWidth / 3f, bottom, barPaint);
		}

		// lines: filled ones as an area down to the axis, the others as an outline
		for (GraphLine line : lines) {
			if (!line.isVisible() || line.getPointCount() == 0) {
				continue;
			}
			Path path = new Path();
			for (int i = 0; i < line.getPointCount(); i++) {
				GraphPoint p = line.getPoint(i);
				if (i == 0) {
					path.moveTo(xOf(p.getX()), yOf(p.getY()));
				} else {
					path.lineTo(xOf(p.getX()), yOf(p.getY()));
				}
			}
			if (line.isFilled()) {
				Path area = new Path(path);
				// Closes the line down to plotBottom under its last and first points.
				area.lineTo(xOf(line.getPoint(line.getPointCount() - 1).getX()), bottom);
				area.lineTo(xOf(line.getPoint(0).getX()), bottom);
				area.close();
				fillPaint.setColor(line.getIndex());
				// This is set after setColor, because setColor also sets the alpha from the
				// colour.
				fillPaint.setAlpha(0x80);
				canvas.drawPath(area, fillPaint);
			}
			linePaint.setColor(line.getIndex());
			canvas.drawPath(path, linePaint);
			for (GraphPoint p : line.getPoints()) {
				float x = xOf(p.getX()), y = yOf(p.getY());
				if (p.hasDrawable()) {
					drawIcon(canvas, p.getDrawableId(), x, y);
				} else {
					// Each plain point is a filled disc of 4 dp radius with an outline of the same
					// radius drawn over it.
					pointPaint.setStyle(Paint.Style.FILL);
					pointPaint.setColor(p.getColor());
					canvas.drawCircle(x, y, 4f * density, pointPaint);
					pointPaint.setStyle(Paint.Style.STROKE);
					pointPaint.setColor(p.getBorderColor());
					canvas.drawCircle(x, y, 4f * density, pointPaint);
				}
			}
		}

		// icons: row -1 is the marker row under the plot, row 0 stands alone in the middle
		for (int i = 0; i < pointGroups.size(); i++) {
			float x = xOf(pointGroups.keyAt(i));
			for (IntPoint point : pointGroups.valueAt(i)) {
				// Any negative x puts the icon in the row under the plot; all others go to the
				// vertical middle.
				float y = point.x < 0 ? bottom + rowHeight / 2f : (top + bottom) / 2f;
				drawIcon(canvas, point.y, x, y);
			}
		}

		// labels: -1 the cycle-day row, +1 the date row, 0 the value above its point; where the days
		// are too narrow for the dates only every n-th day row label is drawn
		int step = (int) Math.ceil(textPaint.measureText("00.00.") / dayWidth);
		// step is the number of days per drawn row label. For example, a 30 px sample date over 12
		// px days gives 3, so days 1, 4, 7 and so on get one.
		for (int i = 0; i < labels.size(); i++) {
			float x = xOf(labels.keyAt(i));
			for (GraphLabel label : labels.valueAt(i)) {
				textPaint.setColor(label.color);
				float y;
				// Value labels at position 0 are always drawn; row labels are skipped on days
				// whose offset from day 1 is not a multiple of step.
				if (label.position != 0 && (labels.keyAt(i) - 1) % step != 0) {
					continue;
				} else if (label.position < 0) {
					y = bottom + rowHeight * 2f;
				} else if (label.position > 0) {
					y = bottom + rowHeight * 3f;
				} else {
					// The textSize field serves as the data y here, with the text sitting 8 dp
					// above it.
					y = yOf(label.textSize) - 8f * density;
				}
				canvas.drawText(label.text, x, y, textPaint);
			}
		}
	}

	private void drawIcon(Canvas canvas, int drawableId, float x, float y) {
		// The icon is looked up on every draw call and drawn as a 16 dp square centred on the
		// point.
		Drawable icon = getResources().getDrawable(drawableId);
		int half = (int) (8f * density);
		icon.setBounds((int) x - half, (int) y - half, (int) x + half, (int) y + half);
		icon.draw(canvas);
	}
}
