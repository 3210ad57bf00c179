/*
 * Receives a ContainerHolder from a Tag Manager result callback and passes it, with the
 * application given at construction, to the application's static loadContainerFor.
 */
package unnamed;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.tagmanager.ContainerHolder;

import de.norrirel.cyclecalendar.NorriRelApplication;

public class AppEventListener implements
        ResultCallback<ContainerHolder> {

    final NorriRelApplication application;

    public AppEventListener(NorriRelApplication application) {
        this.application = application;
    }

    @Override
    public void onResult(ContainerHolder norriRelEvent) {
        NorriRelApplication.loadContainerFor(application, norriRelEvent);
    }

}
