/*
 * Contract for filling a context menu for a given view.
 */
package unnamed;

import android.view.ContextMenu;
import android.view.View;

public interface ContextMenuCallback {
    void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo);
}
