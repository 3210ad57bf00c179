package unnamed;

import android.content.Context;
import android.support.v7.app.AlertDialog;

/**
 * Hands AppCrashReportDialog the builder for ACRA's crash dialog.
 */
public interface DialogBuilderProvider {
    AlertDialog.Builder createBuilder(Context context);
}
