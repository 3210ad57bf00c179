/*
 * Sends a schema.org ViewAction start and end for one screen. Both calls build the action from the
 * same stored title and URIs, so the two reports describe the same view, and the start and end
 * callback classes log the results. The started flag makes endIndexing do nothing unless
 * startIndexing ran since the last end.
 */
package unnamed;

import android.net.Uri;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Reports a schema.org ViewAction start and end for one screen. setData must run before
 * startIndexing.
 */
public class AppIndexingHelper {
  private final GoogleApiClient client;

  private boolean started;

  private boolean dataSet = false;
  /**
   * Package-visible so both callbacks can put it in their log lines.
   */
  String title;
  private Uri webUrl;
  private Uri appUri;

  public AppIndexingHelper(GoogleApiClient client) {
    this.client = client;
  }

  public AppIndexingHelper setData(AppIndexable appIndexable) {
    dataSet = true;
    this.title = appIndexable.getIndexTitle();
    this.webUrl = appIndexable.getIndexWebUrl();
    this.appUri = appIndexable.getIndexAppUri();
    return this;
  }

  /**
   * Throws IllegalStateException if setData was never called.
   */
  public void startIndexing() {
    if (!dataSet) {
      throw new IllegalStateException("You must call AppIndexingData#setData() first!");
    }

    // Set before the API call, so endIndexing still sends an end even if the start result later
    // reports failure.
    started = true;

    Action action = Action.newAction("http://schema.org/ViewAction", title, webUrl, appUri);

    AppIndex.AppIndexApi.start(client, action).setResultCallback(new AppIndexingStartCallback(this));
  }

  public void endIndexing() {
    if (started) {
      Action action = Action.newAction("http://schema.org/ViewAction", title, webUrl, appUri);

      AppIndex.AppIndexApi.end(client, action).setResultCallback(new AppIndexingEndCallback(this));
      // Cleared after sending, so a second endIndexing in a row sends nothing.
      started = false;
    }
  }
}
