/*
 * Picks the notification implementation for the running API level once per process, in a static
 * initializer. getExtras forwards to that implementation. The other helpers copy actions onto a
 * builder and choose a StyleApplier overload by the style's runtime type.
 */
package unnamed;

import android.app.Notification;
import android.os.Build;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * Forward compatibility wrapper for classes included in the Android SDKs. New versions of methods are called if available.
 */
public class NotificationCompatImpl {

	static final NotificationImpl impl;

	static {
		// Checks run from the newest level down, so the first match wins; for example, API 19
		// fails the 21 and 20 checks and gets NotificationImplApi19. Below GINGERBREAD, the base
		// implementation is used.
		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP )
			impl = new NotificationImplApi21();
		else if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH )
			impl = new NotificationImplApi20();
		else if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT )
			impl = new NotificationImplApi19();
		else if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN )
			impl = new NotificationImplApi16();
		else if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH )
			impl = new NotificationImplApi14();
		else if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB )
			impl = new NotificationImplApi11();
		else if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD )
			impl = new NotificationImplApi9();
		else impl = new NotificationImplBase();
	}

	/**
	 * Adds actions in list order; an empty list adds nothing.
	 */
	static void addAllToBuilder( final FeedbackCallback builder, final ArrayList<NotificationAction> actions ) {
		for( final NotificationAction action : actions )
			builder.addAction( action );
	}

	static void addStyleToBuilder( final NotificationBuilder2 builder, final BaseBuilder style ) {
		// A null style, or one of a type not listed, leaves the builder unchanged; ImageCacheEntry
		// also passes its image, resource id and extras.
		if( null != style )
			if( style instanceof TextBuilder ) {
				final TextBuilder textStyle = (TextBuilder) style;
				StyleApplier.apply( builder, textStyle.title, textStyle.subtitle, textStyle.summary, textStyle.text);
			} else if( style instanceof BigPictureBuilder ) {
				final BigPictureBuilder bigPictureStyle = (BigPictureBuilder) style;
				StyleApplier.apply( builder, bigPictureStyle.title, bigPictureStyle.subtitle, bigPictureStyle.summary, bigPictureStyle.bigPicture);
			} else if( style instanceof ImageCacheEntry ) {
				final ImageCacheEntry imageStyle = (ImageCacheEntry) style;
				StyleApplier.apply( builder, imageStyle.title, imageStyle.subtitle, imageStyle.summary, imageStyle.image, imageStyle.imageRes, imageStyle.extra);
			}
	}

	public static Bundle getExtras( final Notification notification ) {
		return impl.getExtras( notification );
	}
}
