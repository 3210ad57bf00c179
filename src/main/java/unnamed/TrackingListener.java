package unnamed;

import android.support.v4.view.ViewPager;

/**
 * Declares no members of its own; its whole contract comes from ViewPager.OnPageChangeListener.
 */
public interface TrackingListener extends ViewPager.OnPageChangeListener {

}
