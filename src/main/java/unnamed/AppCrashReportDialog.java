/*
 * Shows ACRA's crash dialog with the title, icon, text and buttons from ACRA's configuration,
 * using a builder from a static provider. setBuilderProvider must run before ACRA shows the
 * dialog, because onCreate calls the provider directly. Every outcome finishes the activity: the
 * positive button sends the report, the negative button cancels pending reports, and a dismissal
 * just closes it.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Bundle;

import org.acra.ACRA;
import org.acra.ACRAConfiguration;
import org.acra.BaseCrashReportDialog;

/**
 * ACRA's crash dialog (registered through @ReportsCrashes(reportDialogClass)), built with the
 * AlertDialog.Builder that the provider set by NorriRelApplication hands out. Yes sends the
 * report, no discards it.
 */
public class AppCrashReportDialog extends BaseCrashReportDialog implements DialogInterface.OnClickListener, DialogInterface.OnDismissListener {

	private static DialogBuilderProvider builderProvider;

	public static void setBuilderProvider(DialogBuilderProvider provider) {
		builderProvider = provider;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ACRAConfiguration config = ACRA.getConfig();
		builderProvider.createBuilder(this).setTitle(config.resDialogTitle()).setIcon(config.resDialogIcon())
			.setMessage(config.resDialogText())
			.setPositiveButton(config.resDialogPositiveButtonText(), this)
			.setNegativeButton(config.resDialogNegativeButtonText(), this)
			.setOnDismissListener(this).show();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			// The report is sent with no user comment and no e-mail attached.
			sendCrash(null, null);
		} else {
			cancelReports();
		}
		finish();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		finish();
	}
}
