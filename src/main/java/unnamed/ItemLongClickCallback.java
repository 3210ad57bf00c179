/*
 * Contract for a long click on an AdapterView item; the boolean reports whether the click was
 * consumed.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

public interface ItemLongClickCallback {
    boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l);
}
