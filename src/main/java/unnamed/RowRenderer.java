/*
 * Lets each list row build or reuse its own view.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

interface RowRenderer
{
	View render(View v, ViewGroup parent);
}
