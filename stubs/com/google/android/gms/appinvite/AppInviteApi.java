// Stand-in for Google Play services' com.google.android.gms.appinvite.AppInviteApi.
package com.google.android.gms.appinvite;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public interface AppInviteApi {
    PendingResult<Status> updateInvitationOnInstall(GoogleApiClient client, String invitationId);

    PendingResult<Status> convertInvitation(GoogleApiClient client, String invitationId);
}
