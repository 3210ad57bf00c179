package unnamed;

import android.util.Log;

/**
 * Logs whether the reminder data was transmitted. Nothing is retried.
 */
class SyncResultCallback implements bru<dsz> {
  final NorriRelSettings owner;

  SyncResultCallback(NorriRelSettings owner) {
    this.owner = owner;
  }

  @Override
  public void a(dsz result) {
    if(result.a().e())
      Log.d("Wear", "New reminder settings transmitted.");
    else
      Log.d("Wear", "Could not update reminder settings.");
  }
}
