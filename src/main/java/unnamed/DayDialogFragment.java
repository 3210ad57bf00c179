package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;

import de.norrirel.cyclecalendar.R;
import de.norrirel.cyclecalendar.database.CycleDay;

public class DayDialogFragment
	extends DialogFragment
	implements AdapterView.OnItemClickListener, DismissListener, TrackablePage {

	private DayActionsView content;
	private int day;
	private Runnable callback;
	private DialogInterface.OnCancelListener cancelListener;

	/**
	 * The day goes into the arguments bundle, which onCreate reads back, and also directly into the
	 * field.
	 */
	public static DayDialogFragment newInstance(int day) {
		DayDialogFragment result = new DayDialogFragment();
		Bundle args = new Bundle();
		args.putInt("day", day);
		result.setArguments(args);
		result.day = day;
		return result;
	}

	/**
	 * The callback is set after showOverlay. onCreateDialog copies it into the content view only when it builds
	 * the dialog, so a later change will not reach the view.
	 */
	public static void showDialog(AppCompatActivity dialogHost, int day, int input) {
		DayDialogFragment dialog = newInstance(day);
		dialog.showOverlay(dialogHost.getSupportFragmentManager());
		dialog.setCallback(new ShowInputTask(null, false, false, dialog, dialogHost, input));
	}

	public static DayDialogFragment createFor(FragmentActivity page, int day) {
		DayDialogFragment dialog = DayDialogFragment.newInstance(day);
		dialog.showOverlay(page.getSupportFragmentManager());
		return dialog;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		day = getArguments().getInt("day");
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = new Dialog(getActivity(), R.style.DialogTheme);
		// The window feature must be requested before setContentView, or the framework throws.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		content = new DayActionsView(dialog, day, this);
		dialog.setContentView(content);
		content.pendingAction = callback;

		// Applied after the content is set, so the dialog fills the screen.
		dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		return dialog;
	}

	public void showOverlay(FragmentManager fm) {
		super.show(fm, "overlay");
		Tracker.trackPage(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// content is assigned only in onCreateDialog, so this depends on c having run first.
		content.updateButtons();
	}

	@Override
	public final String getIvwPage() {
		return "nm_zyk_aa_1-1-2-2-2-1-2-5";
	}

	@Override
	public String getPageLevel1() {
		return "entry";
	}

	@Override
	public String getPageLevel2() {
		return null;
	}

	@Override
	public String getPageLevel3() {
		return null;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
		// The clicked view's id serves as the input code. The activity is cast, so it must be an
		// AppCompatActivity.
		showInputDialog((AppCompatActivity) getActivity(), view.getId());
	}

	void showInputDialog(AppCompatActivity activity, int input) {
		CycleDay day = CycleRepository.getInstance(activity).getDay(this.day);
		CycleDayDialogFragment dialog = CycleDayDialogFragment.newInstance(input, day);
		// When the input dialog closes, onDismissed refreshes the buttons.
		dialog.setDismissListener(this);
		// The tag includes the input, so each input kind gets its own tag.
		dialog.show(activity, "Input" + input);
	}

	@Override
	public void onDismissed() {
		content.updateButtons();
	}

	public void setCallback(Runnable callback) {
		this.callback = callback;
	}

	/**
	 * Returns this so calls can be chained.
	 */
	public DayDialogFragment setCancelCallback(DialogInterface.OnCancelListener callback) {
		cancelListener = callback;
		return this;
	}

	@Override
	public void onCancel(DialogInterface dialogInterface) {
		super.onCancel(dialogInterface);
		// The cancel listener is optional. Without one, only the base handling runs.
		if (cancelListener != null)
			cancelListener.onCancel(dialogInterface);
	}
}
