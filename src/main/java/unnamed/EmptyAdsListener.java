/*
 * Base ad listener that adds a do-nothing app-event callback, so subclasses override only the
 * callbacks they use.
 */
package unnamed;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.AppEventListener;

public class EmptyAdsListener extends AdListener implements AppEventListener {

    @Override
    public void onAppEvent(String name, String data) {
    }
}
