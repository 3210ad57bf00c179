/*
 * One row of the credits list, which builds or refills its own view, reusing the given view when
 * it is not null.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

interface ListItem {
    public View getView(View view, ViewGroup parent);
}
