/*
 * Refreshes a LineGraph from its data source: on each change it copies lines, point groups, labels
 * and markers into the graph, then recalculates and redraws; invalidation is handled the same way.
 */
package unnamed;

import android.database.DataSetObserver;
import android.util.Log;

import de.norrirel.cyclecalendar.views.graph.LineGraph;

public class GraphDataObserver extends DataSetObserver {
	final LineGraph graph;

	public GraphDataObserver(LineGraph graph) {
		this.graph = graph;
	}

	@Override
	public void onChanged() {
		Log.d(LineGraph.getLogTag(), "Updating graph...");
		LineGraph.setLines(graph, LineGraph.getDataSource(graph).getLines());
		LineGraph.setPointGroups(graph, LineGraph.getDataSource(graph).getPointGroups());
		LineGraph.setLabels(graph, LineGraph.getDataSource(graph).getLabels());
		LineGraph.setMarkers(graph, LineGraph.getDataSource(graph).getMarkers());
		LineGraph.recalculate(graph);
		graph.redraw();
	}

	@Override
	public void onInvalidated() {
		this.onChanged();
	}
}
