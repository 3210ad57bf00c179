/*
 * Dialog fragment that edits one aspect of a stored cycle day, chosen by an int type passed in
 * through newInstance. onCreate reads the type and the day from the arguments. onCreateDialog maps
 * the type to one DayEntryEditor and a tracking name, loads the editor, wires its buttons to
 * onClick and starts app indexing. When a button's delete or save succeeds, the entry is tracked,
 * saveDay may store the day with follow-up actions, and the dialog closes. onStop and onCancel
 * notify the optional DismissListener once, and onStop also ends the indexing and the measurement
 * session that onStart began.
 */
package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import de.norrirel.cyclecalendar.NorriRelApplication;
import de.norrirel.cyclecalendar.NotificationHelper;
import de.norrirel.cyclecalendar.R;
import de.norrirel.cyclecalendar.database.CycleDay;

import java.util.HashMap;
import java.util.Map;

/**
 * Dialog fragment that shows a DayEntryEditor for editing.
 */
public final class CycleDayDialogFragment extends DialogFragment implements View.OnClickListener, AppIndexable, TrackablePage {
    /**
     * Read from the arguments; also used as the dialog's title and index-title string resource,
     * and as the key for choosing the editor.
     */
    private int type;

    /**
     * Set in onCreateDialog; it feeds page level 2, the indexing URI and the saved-entry event.
     */
    private String trackingName;
    private DismissListener dismissListener;
    /**
     * Package-visible so that TemperatureInvalidListener can flag and save this same day.
     */
    CycleDay cycleDay;
    private AppIndexingHelper analyticsHelper;
    private DayEntryEditor contentView;

    /**
     * Only builds the arguments, and the day must be Serializable; show the fragment with
     * show(AppCompatActivity, String), because the FragmentManager overload throws.
     */
    public static CycleDayDialogFragment newInstance(int type, CycleDay day) {
        CycleDayDialogFragment f = new CycleDayDialogFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putSerializable("day", day);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getArguments().getInt("type");
        cycleDay = (CycleDay) getArguments().get("day");
        // Without a day, dismiss() is called right away and cycleDay stays null.
        if (cycleDay == null) {
            // without day nothing is possible
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Each known type picks exactly one editor class and tracking name; for example, the
        // temperature type builds a TemperaturePage tracked as temperature, and saveDay later uses
        // the same type to clear the temperature notification.
        switch (type) {
            case 2131230961:
                contentView = new BleedingPage(this, cycleDay);
                trackingName = "menstruation";
                break;
            case 2131230962:
                contentView = new CervixEditor(this, cycleDay);
                trackingName = "cervical";
                break;
            case 2131230964:
                contentView = new InfluenceDataEditor(this, cycleDay);
                trackingName = "influences";
                break;
            case 2131230965:
                contentView = new MoodPage(this, cycleDay);
                trackingName = "moods";
                break;
            case 2131230966:
                contentView = new NotePage(this, cycleDay);
                trackingName = "notes";
                break;
            case 2131230967:
                contentView = new SexPage(this, cycleDay);
                trackingName = "sex";
                break;
            case 2131230968:
                contentView = new SymptomPage(this, cycleDay);
                trackingName = "symptoms";
                break;
            case 2131230969:
                contentView = new TemperaturePage(this, cycleDay);
                trackingName = "temperature";
                break;
            case 2131230970:
                contentView = new PregnancyTestPage(this, cycleDay);
                trackingName = "tests";
                break;
            // For an unknown type, dismiss() is called and the default dialog from super is returned, so
            // no editor or indexing helper is set up.
            default:
                trackingName = "unknown";
                dismiss();
                return super.onCreateDialog(savedInstanceState);
        }
        // The page is tracked only on a first creation, not when the dialog is rebuilt from saved
        // state, so a configuration change does not count twice.
        if (savedInstanceState == null)
            Tracker.trackPage(this);
        // Data is loaded before the buttons are looked up and before the view is handed to the
        // dialog.
        contentView.loadData();

        // Both buttons are optional in an editor's layout, and only those found get this fragment
        // as their click handler.
        View btnDelete = contentView.findView(R.id.btnDelete);
        if (btnDelete != null)
            btnDelete.setOnClickListener(this);
        View btnCancel = contentView.findView(R.id.btnCancel);
        if (btnCancel != null)
            btnCancel.setOnClickListener(this);

        // Indexing starts here and ends in onStop; getIndexTitle and getIndexAppUri supply its
        // data.
        analyticsHelper = new AppIndexingHelper(NorriRelApplication.getGoogleApiClient());
        analyticsHelper.setData(this);
        analyticsHelper.startIndexing();
        // The dialog has no built-in buttons, so every action comes from the editor's own buttons.
        return new AlertDialog.Builder(getContext(), 2131558701)
                .setTitle(type)
                .setView(contentView.getContentView())
                .create();
    }

    /**
     * The only supported way to show the dialog: the dialog is shown through the activity, and the
     * page is tracked once the editor has been chosen.
     */
    public void show(final AppCompatActivity activity, final String tag) {
        super.show(activity.getSupportFragmentManager(), tag);
    }

    /**
     * Blocks the transaction overload so that every show goes through show(AppCompatActivity, String).
     */
    @Override
    public void show(FragmentManager transaction, String tag) {
        throw new IllegalAccessError();
    }


    @Override
    public void onClick(View v) {
        // ok gates all follow-up work: a failed delete or save, or a click from any other view,
        // leaves the dialog open with nothing tracked or stored.
        boolean preventSave = false;
        boolean ok = false;
        switch (v.getId()) {
            case R.id.btnDelete:
                // Delete skips saveDay, and the editor's delete result alone decides success.
                ok = contentView.delete();
                preventSave = true;
                break;
            case R.id.btnCancel:
                // The button with id btnCancel saves through the editor, and after success saveDay
                // stores the day.
                ok = contentView.save();
                break;
        }

        if (ok) {
            trackEntry();

            if (!preventSave) {
                saveDay();
            }

            // Exceptions from dismiss() are swallowed, because the fragment may already be detached at
            // this point.
            try {
                dismiss();
            } catch (NullPointerException | IllegalStateException e) {
                // ignore
            }
        }
    }

    /**
     * Marks the day for sync before writing it, then runs one follow-up chosen by type: an
     * influence entry may offer to invalidate the temperature, and temperature and cervix entries
     * clear their pending notification.
     */
    private void saveDay() {
        CycleRepository repository = CycleRepository.getInstance(getActivity());
        cycleDay.needsSync = true;
        repository.saveDays(new CycleDay[]{cycleDay});
        // With an influence entered and the temperature still valid, the user is asked, and
        // confirming flags and saves the day again in TemperatureInvalidListener; an already
        // invalid temperature gets only a toast.
        if (type == 2131230964 && cycleDay.hasInfluence()) {
            if (!cycleDay.temperatureInvalid) {
                final TemperatureInvalidListener listener = new TemperatureInvalidListener(this);
                new AlertDialog.Builder(getContext(), 2131558701)
                        .setTitle(2131230850)
                        .setMessage(2131230849)
                        .setPositiveButton(2131231184, listener)
                        .setNegativeButton(2131230996, listener)
                        .show();
            } else {
                Toast.makeText(getActivity(), "Temperatur wurde bereits als ungültig markiert.", Toast.LENGTH_SHORT).show();
            }
        } else if (type == 2131230969) {
            NotificationHelper.removeTemperatureNotification(getActivity());
        } else if (type == 2131230962) {
            NotificationHelper.removeCervixNotification(getActivity());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (TrackingSettings.isIvwTrackingEnabled())
            IolSession.onActivityStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cleared after firing, so that onCancel and onStop together notify it only once.
        if (dismissListener != null) {
            dismissListener.onDismissed();
            dismissListener = null;
        }
        if (TrackingSettings.isIvwTrackingEnabled())
            IolSession.onActivityStop();
        // analyticsHelper is set only in onCreateDialog() after a known type.
        if (analyticsHelper != null)
            analyticsHelper.endIndexing();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Whichever of onCancel or onStop runs first notifies the listener.
        if (dismissListener != null) {
            dismissListener.onDismissed();
            dismissListener = null;
        }
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public String getIndexTitle() {
        // The type doubles as a string resource id for the title, and it has no format arguments.
        return NorriRelApplication.getLocalizedString(type, new Object[0]);
    }

    @Override
    public Uri getIndexWebUrl() {
        // No web counterpart is given for indexing.
        return null;
    }

    /**
     * trackingName is set in onCreateDialog(); before that the URI ends with the text null.
     */
    @Override
    public Uri getIndexAppUri() {
        return Uri.parse("android-app://de.norrirel.cyclecalendar/de.norrirel.cyclecalendar/enter/today/" + trackingName);
    }

    @Override
    public final String getIvwPage() {
        // A fixed page code, the same for every entry type.
        return "nm_zyk_aa_1-1-2-2-2-1-2-5";
    }

    @Override
    public String getPageLevel1() {
        return "entry";
    }

    @Override
    public String getPageLevel2() {
        // Page levels come out as entry followed by the tracking name, for example entry and
        // temperature for the temperature editor.
        return trackingName;
    }

    @Override
    public String getPageLevel3() {
        return null;
    }

    /**
     * The event uses the tracking name with cervical renamed to cervix, so the cervix editor
     * reports cervix here while page level 2 stays cervical. Only a positive pregnancy test also
     * tracks the names of the user's ambition and calculation method.
     */
    private void trackEntry() {
        Tracker.trackEvent(TrackingEvent.entrySaved(trackingName.replace("cervical", "cervix")));
        if (type == 2131230970 && cycleDay.pregnancyTest == PregnancyTestResult.positive) {
            Map<TrackingParam, String> params = new HashMap<>(1);
            params.put(
                    TrackingParam.userIntention,
                    NorriRelApplication.getDataHelper().getAmbition().name());
            params.put(
                    TrackingParam.userCalculationMethod,
                    NorriRelApplication.getDataHelper().getMethod().name());
            Tracker.trackEvent(TrackingEvent.ratingSelectPregnant, params);
        }
    }
}
