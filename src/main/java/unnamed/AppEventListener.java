package unnamed;

import de.norrirel.cyclecalendar.NorriRelApplication;

public class AppEventListener implements
        ResultCallback<NorriRelEvent> {

    final NorriRelApplication application;

    public AppEventListener(NorriRelApplication application) {
        this.application = application;
    }

    /**
     * Each result hands the event to container loading for the stored application.
     */
    @Override
    public void onResult(NorriRelEvent norriRelEvent) {
        NorriRelApplication.loadContainerFor(application, norriRelEvent);
    }

}
