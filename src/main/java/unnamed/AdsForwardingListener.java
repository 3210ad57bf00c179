package unnamed;

import android.view.View;

import de.dalteno.ads.AdsView;

/**
 * Relays each event first to adsView's own listener, then to the global one. A null listener is
 * skipped.
 */
public class AdsForwardingListener extends EmptyAdsListener {

    final AdsView adsView;
    private axp placeholderView;
    private View contentView;

    public AdsForwardingListener(
            final AdsView adsView,
            final axp placeholderView,
            final View contentView) {
        this.adsView = adsView;
        this.placeholderView = placeholderView;
        this.contentView = contentView;
    }

    @Override
    public void c() {
        if (AdsView.listenerOf(this.adsView) != null) {
            AdsView.listenerOf(this.adsView).c();
        }
        if (AdsView.readGlobalListener() != null) {
            AdsView.readGlobalListener().c();
        }
    }

    @Override
    public void a(final int error) {
        // The placeholder is hidden before any listener hears about the error.
        this.placeholderView.setVisibility(View.GONE);

        if (AdsView.listenerOf(this.adsView) != null) {
            AdsView.listenerOf(this.adsView).a(error);
        }
        if (AdsView.readGlobalListener() != null) {
            AdsView.readGlobalListener().a(error);
        }
    }

    @Override
    public void d() {
        if (AdsView.listenerOf(this.adsView) != null) {
            AdsView.listenerOf(this.adsView).d();
        }
        if (AdsView.readGlobalListener() != null) {
            AdsView.readGlobalListener().d();
        }
    }

    @Override
    public void b() {
        if (AdsView.listenerOf(this.adsView) != null) {
            AdsView.listenerOf(this.adsView).b();
        }
        if (AdsView.readGlobalListener() != null) {
            AdsView.readGlobalListener().b();
        }
    }

    @Override
    public void a() {
        // The content view is made visible before listeners are told.
        this.contentView.setVisibility(View.VISIBLE);

        if (AdsView.listenerOf(this.adsView) != null) {
            AdsView.listenerOf(this.adsView).a();
        }
        if (AdsView.readGlobalListener() != null) {
            AdsView.readGlobalListener().a();
        }
    }

    @Override
    public void a(final String name, final String data) {
        if (AdsView.listenerOf(this.adsView) != null) {
            AdsView.listenerOf(this.adsView).a(name, data);
        }
        if (AdsView.readGlobalListener() != null) {
            AdsView.readGlobalListener().a(name, data);
        }
    }
}
