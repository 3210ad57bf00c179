/*
 * Contract for reacting to a click on an item of an AdapterView.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

public interface ItemClickCallback {
    void onItemClick(AdapterView<?> parent, View view, int position, long id);
}
