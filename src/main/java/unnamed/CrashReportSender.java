/*
 * Sends ACRA crash reports through an email app. It builds a mailto intent addressed to the
 * configured report address, puts the stored crash id in the subject, adds a localized body text,
 * and attaches the saved stack trace as a stream.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import de.norrirel.cyclecalendar.NorriRelApplication;
import de.norrirel.cyclecalendar.R;
import de.norrirel.cyclecalendar.contentprovider.FileProvider;

import org.acra.ACRA;
import org.acra.collector.CrashReportData;
import org.acra.sender.ReportSender;

public class CrashReportSender implements ReportSender {
	private final Context context;

	public CrashReportSender(Context context) {
		super();
		this.context = context;
	}

	@Override
	public void send(Context context, CrashReportData report) {
		// With no stored crash id, the subject reads "(null)" because of string concatenation.
		String crashId = NorriRelApplication.getPreferences().getString("crashId", null);

		String subject = "Zykluskalender Crash Report ("+crashId+")";
		Intent intent = new Intent(Intent.ACTION_SENDTO);
		intent.setData(Uri.fromParts("mailto", ACRA.getConfig().mailTo(), null));
		// Starting an activity from a context that need not be an activity requires
		// FLAG_ACTIVITY_NEW_TASK.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, this.context.getString(R.string.error_mail_text));

		intent.putExtra(Intent.EXTRA_STREAM, FileProvider.saveStacktrace(report));

		this.context.startActivity(intent);
	}
}
