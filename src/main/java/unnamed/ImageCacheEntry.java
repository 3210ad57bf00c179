package unnamed;

import android.graphics.Bitmap;
import android.support.v4.app.NotificationCompat;

/**
 * Holder for two bitmaps and a flag
 */
public class ImageCacheEntry extends NotificationCompat.Style {
	/**
	 * The first bitmap
	 */
	Bitmap primary;
	/**
	 * The second bitmap
	 */
	Bitmap secondary;
	/**
	 * Boxed, so it can be null as well as true or false.
	 */
	Boolean unusedMarker;
}
