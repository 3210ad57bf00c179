// Stand-in for Google Play services' com.google.android.gms.appinvite.AppInvite:
// reporting an install or a conversion succeeds; nothing is uploaded.
package com.google.android.gms.appinvite;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public final class AppInvite {
    public static final Api<Void> API = new Api<>("AppInvite.API");

    public static final AppInviteApi AppInviteApi = new AppInviteApi() {
        @Override
        public PendingResult<Status> updateInvitationOnInstall(GoogleApiClient client, String invitationId) {
            // The client and the invitation id are ignored, and the status is always success,
            // where Play services could report a failure.
            return new PendingResult<>(new Status(CommonStatusCodes.SUCCESS));
        }

        @Override
        public PendingResult<Status> convertInvitation(GoogleApiClient client, String invitationId) {
            return new PendingResult<>(new Status(CommonStatusCodes.SUCCESS));
        }
    };

    private AppInvite() {
    }
}
