/*
 * Supplies a new support AlertDialog.Builder for the given context on each call, always with the
 * same fixed theme resource id.
 */
package unnamed;

import android.content.Context;
import android.support.v7.app.AlertDialog;

import de.norrirel.cyclecalendar.NorriRelApplication;

public class DialogFactoryModule implements DialogBuilderProvider {

    final NorriRelApplication application;

    public DialogFactoryModule(NorriRelApplication application) {
        this.application = application;
    }

    @Override
    public AlertDialog.Builder createBuilder(final Context context) {
        return new AlertDialog.Builder(context, 2131558701);
    }

}
