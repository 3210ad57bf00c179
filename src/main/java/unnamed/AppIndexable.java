/*
 * Supplies the title, web URL and app URI that AppIndexingHelper reports for a screen.
 */
package unnamed;

import android.net.Uri;

public interface AppIndexable {
  String getIndexTitle();

  Uri getIndexWebUrl();

  Uri getIndexAppUri();
}
