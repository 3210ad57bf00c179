package unnamed;

import android.net.Uri;

/**
 * Reports a schema.org ViewAction start and end for one screen. setData2 must run before
 * startIndexing.
 */
public class AppIndexingHelper {
  private final GoogleApiClientHolder client;

  private boolean started;

  private boolean dataSet = false;
  String title;
  private Uri webUrl;
  private Uri appUri;

  public AppIndexingHelper(GoogleApiClientHolder client) {
    this.client = client;
  }

  public AppIndexingHelper setData2(AppIndexable appIndexable) {
    dataSet = true;
    this.title = appIndexable.getTitle();
    this.webUrl = appIndexable.getWebUrl();
    this.appUri = appIndexable.getAppUri();
    return this;
  }

  /**
   * Throws IllegalStateException if setData2 was never called.
   */
  public void startIndexing() {
    if (!dataSet) {
      throw new IllegalStateException("You must call AppIndexingData#setData() first!");
    }

    started = true;

    bmd action = bmd.a("http://schema.org/ViewAction", title, webUrl, appUri);

    bmg.c.a(client, action).a(new AppIndexingStartCallback(this));
  }

  /**
   * Does nothing unless startIndexing ran. It rebuilds the action from the stored data, so the end
   * matches the start.
   */
  public void endIndexing() {
    if (started) {
      bmd action = bmd.a("http://schema.org/ViewAction", title, webUrl, appUri);

      bmg.c.b(client, action).a(new AppIndexingEndCallback(this));
      started = false;
    }
  }
}
