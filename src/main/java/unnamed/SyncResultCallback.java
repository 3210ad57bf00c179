/*
 * Receives the result of the wearable data put issued by NorriRelSettings and only logs under the
 * "Wear" tag whether the reminder settings reached the data layer; nothing else happens on
 * failure.
 */
package unnamed;

import android.util.Log;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.DataApi;

class SyncResultCallback implements ResultCallback<DataApi.DataItemResult> {
  final NorriRelSettings owner;

  SyncResultCallback(NorriRelSettings owner) {
    this.owner = owner;
  }

  @Override
  public void onResult(DataApi.DataItemResult result) {
    if(result.getStatus().isSuccess())
      Log.d("Wear", "New reminder settings transmitted.");
    else
      Log.d("Wear", "Could not update reminder settings.");
  }
}
