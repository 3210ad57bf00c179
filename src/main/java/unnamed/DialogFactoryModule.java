package unnamed;

import android.content.Context;

import de.norrirel.cyclecalendar.NorriRelApplication;

public class DialogFactoryModule implements DialogBuilderProvider {

    final NorriRelApplication application;

    public DialogFactoryModule(NorriRelApplication application) {
        this.application = application;
    }

    /**
     * Returns a new builder on every call, always with the same fixed second argument.
     */
    @Override
    public AlertDialogBuilder createBuilder(final Context context) {
        return new AlertDialogBuilder(context, 2131558701);
    }

}
