/*
 * Logs the result of the view-start report sent by AppIndexingHelper.startIndexing: debug on
 * success, error with the status otherwise. The title comes from the helper when the result
 * arrives.
 */
package unnamed;

import android.util.Log;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

class AppIndexingStartCallback implements ResultCallback<Status> {
  final AppIndexingHelper owner;

  AppIndexingStartCallback(AppIndexingHelper owner) {
    this.owner = owner;
  }

  @Override public void onResult(Status status) {
    if (status.isSuccess()) {
      Log.d("AppIndexing", "App Indexing API: Recorded '" + owner.title + "' view successfully.");
    } else {
      Log.e("AppIndexing", "App Indexing API: There was an error recording the view." + status);
    }
  }
}
