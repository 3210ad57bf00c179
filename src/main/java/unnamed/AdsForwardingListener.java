/*
 * Relays ad lifecycle callbacks from an ad view to two optional receivers: first the listener set
 * on the AdsView, then the global AdsView listener, skipping whichever is null. Before relaying, a
 * failed load hides the placeholder ad view and a successful load makes the content view visible.
 * Opened, closed, left-application and app-event callbacks only forward.
 */
package unnamed;

import android.view.View;

import com.google.android.gms.ads.doubleclick.PublisherAdView;

import de.dalteno.ads.AdsView;

public class AdsForwardingListener extends EmptyAdsListener {

    final AdsView adsView;
    /**
     * Set to GONE when loading fails, so it no longer takes layout space.
     */
    private PublisherAdView placeholderView;
    /**
     * Made visible here only once an ad has loaded.
     */
    private View contentView;

    public AdsForwardingListener(
            final AdsView adsView,
            final PublisherAdView placeholderView,
            final View contentView) {
        this.adsView = adsView;
        this.placeholderView = placeholderView;
        this.contentView = contentView;
    }

    @Override
    public void onAdOpened() {
        // The per-view listener is looked up again at call time rather than cached, and it is
        // always served before the global one.
        if (this.adsView.getListener() != null) {
            this.adsView.getListener().onAdOpened();
        }
        if (AdsView.getGlobalListener() != null) {
            AdsView.getGlobalListener().onAdOpened();
        }
    }

    @Override
    public void onAdFailedToLoad(final int error) {
        // Hidden before any listener runs, so a listener that inspects the layout already sees the
        // placeholder gone.
        this.placeholderView.setVisibility(View.GONE);

        if (this.adsView.getListener() != null) {
            this.adsView.getListener().onAdFailedToLoad(error);
        }
        if (AdsView.getGlobalListener() != null) {
            AdsView.getGlobalListener().onAdFailedToLoad(error);
        }
    }

    @Override
    public void onAdClosed() {
        if (this.adsView.getListener() != null) {
            this.adsView.getListener().onAdClosed();
        }
        if (AdsView.getGlobalListener() != null) {
            AdsView.getGlobalListener().onAdClosed();
        }
    }

    @Override
    public void onAdLeftApplication() {
        if (this.adsView.getListener() != null) {
            this.adsView.getListener().onAdLeftApplication();
        }
        if (AdsView.getGlobalListener() != null) {
            AdsView.getGlobalListener().onAdLeftApplication();
        }
    }

    @Override
    public void onAdLoaded() {
        // Shown before listeners are notified, in the same order as the failure path.
        this.contentView.setVisibility(View.VISIBLE);

        if (this.adsView.getListener() != null) {
            this.adsView.getListener().onAdLoaded();
        }
        if (AdsView.getGlobalListener() != null) {
            AdsView.getGlobalListener().onAdLoaded();
        }
    }

    @Override
    public void onAppEvent(final String name, final String data) {
        if (this.adsView.getListener() != null) {
            this.adsView.getListener().onAppEvent(name, data);
        }
        if (AdsView.getGlobalListener() != null) {
            AdsView.getGlobalListener().onAppEvent(name, data);
        }
    }
}
