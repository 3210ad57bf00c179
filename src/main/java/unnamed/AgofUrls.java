/*
 * Builds the request URLs for the measurement service. buildParticipantUrl starts from a template
 * and fills in the URL-encoded app identifier from PreferenceStore. It then appends one
 * participantIdentifier parameter per identifier value, and adds a backURL only when some
 * installed activity can open the app's own back scheme.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Locale;

public class AgofUrls {
	public static String getMeasureUrl() {
		return "https://iam-agof-app.irquest.com/agof-qds/v2/measure";
	}

	public static String buildParticipantUrl(final Context context, final DeviceIdentifiers ids) {
		String url = "https://iam-agof-app.irquest.com/agof-qds/v2/participant?appIdentifier=<appidentifier>&libraryVersion=Android_1.2.0";
		try {
      url = url.replace("<appidentifier>", URLEncoder.encode(PreferenceStore.getString(context, "appIdentifier"), "UTF-8"));
      // Values are appended in the iteration order of the identifier map.
      for (final String s : ids.identifiers.values()) {
				url += "&participantIdentifier=" + s;
			}

			String clickBackAction = PreferenceStore.getString(context, "appIdentifier").toLowerCase(Locale.getDefault()) + "://back";
			if (canOpenUrl(clickBackAction, context)) {
				try {
					clickBackAction = URLEncoder.encode(clickBackAction, "utf-8");
				} catch (final UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				url += "&backURL=" + clickBackAction;
			}

      SurveyLog.debug(AgofUrls.class.getCanonicalName(), url);
		} catch (final UnsupportedEncodingException e) {
			// The helper throws the exception itself; the throw statement here only satisfies the
			// compiler's flow analysis.
			throw rethrowUnchecked(e);
		}
		return url;
	}

	private static boolean canOpenUrl(final String url, final Context context) {
		final Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		final List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(browserIntent, 0);

		// An empty list means no activity handles the URL, so no backURL is added.
		return list.size() > 0;
	}

	// Lets a checked exception propagate unchanged without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(final Throwable thrown) throws T {
		throw (T) thrown;
	}
}
