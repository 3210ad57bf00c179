package unnamed;

import com.squareup.okhttp.Response;

/**
 * Runs on the main thread after an avatar download, so the list redraws with the new bitmap.
 */
class AvatarNotifier implements Runnable {
    final AccountAvatar owner;
    final Response response;

    AvatarNotifier(AccountAvatar owner, Response response) {
        this.owner = owner;
        this.response = response;

    }

    @Override
    public void run() {
        // the request is tagged with the adapter that shows the avatar
        ((ItemAdapter) response.request().tag()).notifyDataSetChanged();
    }
}
