// Stand-in for Google Play services' com.google.android.gms.ads.doubleclick.PublisherAdRequest.
package com.google.android.gms.ads.doubleclick;

import com.google.android.gms.ads.mediation.NetworkExtras;

import java.util.ArrayList;
import java.util.List;

public final class PublisherAdRequest {
    private final List<NetworkExtras> extras;

    PublisherAdRequest(List<NetworkExtras> extras) {
        this.extras = extras;
    }

    public static final class Builder {
        private final List<NetworkExtras> extras = new ArrayList<>();

        public Builder addNetworkExtras(NetworkExtras networkExtras) {
            extras.add(networkExtras);
            return this;
        }

        public PublisherAdRequest build() {
            return new PublisherAdRequest(new ArrayList<>(extras));
        }
    }
}
