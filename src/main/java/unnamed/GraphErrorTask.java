/*
 * Shows a long toast with the graph database error message, using the context the task was built
 * with; the constructor itself calls post, so creating the task is enough.
 */
package unnamed;

import android.content.Context;
import android.widget.Toast;

import de.norrirel.cyclecalendar.views.graph.LineGraph;
import de.norrirel.cyclecalendar.R;

public class GraphErrorTask
	extends BackgroundTask<Context> {

	final LineGraph graph;

	public GraphErrorTask(LineGraph graph, Context value) {
		super(value);
		this.graph = graph;
		post();
	}

	@Override
	protected void onResult(Context context) {
		Toast.makeText(context, R.string.error_msg_db_graph, Toast.LENGTH_LONG)
			.show();
	}
}
