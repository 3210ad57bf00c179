/*
 * Wraps NotificationCompat.Builder so callers pass resource ids instead of strings and colour
 * values. Each setter returns this, so calls can be chained. The wearable extender collects the
 * background separately and is attached only in show, so setBackground may come in any order
 * before show. show posts the built notification under the given id, and posting again with the
 * same id replaces the earlier notification.
 */
package de.norrirel.cyclecalendar.wear;

import android.app.PendingIntent;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

/**
 * The watch's notification builder: NotificationCompat.Builder with texts and colours given as
 * resources, the background as a wearable extension.
 */
public class NotificationBuilder {
	private final Context context;
	private final NotificationCompat.Builder builder;
	private final NotificationCompat.WearableExtender extender = new NotificationCompat.WearableExtender();

	public NotificationBuilder(Context context) {
		this.context = context;
		this.builder = new NotificationCompat.Builder(context);
	}

	/**
	 * A string resource formatted with the args, or a plurals resource whose quantity is the first
	 * arg.
	 */
	private String resolveString(int res, Object... args) {
		Resources resources = context.getResources();
		// The resource type decides the lookup: for a plurals resource the first arg picks the
		// quantity form and all args fill the format, so args (3) selects the form for three and
		// inserts 3. With no args this throws, since args[0] is read; a first arg that is not a
		// Number throws ClassCastException.
		if ("plurals".equals(resources.getResourceTypeName(res))) {
			return resources.getQuantityString(res, ((Number) args[0]).intValue(), args);
		}
		return resources.getString(res, args);
	}

	public NotificationBuilder setTitle(int res, Object... args) {
		builder.setContentTitle(resolveString(res, args));
		return this;
	}

	public NotificationBuilder setMessage(int res, Object... args) {
		String message = resolveString(res, args);
		builder.setContentText(message);
		// The content text is the collapsed one-line form, and BigTextStyle shows the whole
		// message when the notification is expanded.
		builder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));
		return this;
	}

	public NotificationBuilder setSmallIcon(int icon) {
		builder.setSmallIcon(icon);
		return this;
	}

	public NotificationBuilder setColor(int colorRes) {
		builder.setColor(context.getResources().getColor(colorRes));
		return this;
	}

	public NotificationBuilder setBackground(int drawableRes) {
		extender.setBackground(BitmapFactory.decodeResource(context.getResources(), drawableRes));
		return this;
	}

	public NotificationBuilder setDeleteIntent(PendingIntent intent) {
		builder.setDeleteIntent(intent);
		return this;
	}

	public NotificationBuilder setCategory(String category) {
		builder.setCategory(category);
		return this;
	}

	public NotificationBuilder setPriority(int priority) {
		builder.setPriority(priority);
		return this;
	}

	public NotificationBuilder setAutoCancel(boolean autoCancel) {
		builder.setAutoCancel(autoCancel);
		return this;
	}

	public NotificationBuilder setMakeSound(boolean makeSound) {
		// True turns on both the default sound and vibration; false clears all defaults, so
		// neither plays.
		builder.setDefaults(makeSound ? NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE : 0);
		return this;
	}

	public NotificationBuilder addAction(int icon, int title, PendingIntent intent) {
		builder.addAction(icon, context.getString(title), intent);
		return this;
	}

	public void show(int id) {
		// Applying the extender only here means a background set after the other calls still
		// reaches the notification.
		builder.extend(extender);
		NotificationManagerCompat.from(context).notify(id, builder.build());
	}
}
