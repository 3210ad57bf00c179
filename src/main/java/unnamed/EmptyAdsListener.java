package unnamed;

public class EmptyAdsListener extends awy implements axj {

    /**
     * Ignores these events; AdsForwardingListener overrides it to pass them on.
     */
    @Override
    public void a(String name, String data) {
    }
}
