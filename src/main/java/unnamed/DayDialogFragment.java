package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;

public class DayDialogFragment
	extends cx
	implements AdapterView.OnItemClickListener, DismissListener, TrackablePage {

	private DayActionsView content;
	private int day;
	private Runnable callback;
	private DialogInterface.OnCancelListener cancelListener;

	/**
	 * The day goes into the arguments bundle, which a_ reads back, and also directly into the
	 * field.
	 */
	public static DayDialogFragment newInstance(int day) {
		DayDialogFragment result = new DayDialogFragment();
		Bundle args = new Bundle();
		args.putInt("day", day);
		result.g(args);
		result.day = day;
		return result;
	}

	/**
	 * The callback is set after showOverlay. c copies it into the content view only when it builds
	 * the dialog, so a later change will not reach the view.
	 */
	public static void showDialog(we dialogHost, int day, int input) {
		DayDialogFragment dialog = newInstance(day);
		dialog.showOverlay(dialogHost.f());
		dialog.setCallback(new ShowInputTask(null, false, false, dialog, dialogHost, input));
	}

	public static DayDialogFragment createFor(db page, int day) {
		DayDialogFragment dialog = DayDialogFragment.newInstance(day);
		dialog.showOverlay(page.f());
		return dialog;
	}

	@Override
	public void a_(Bundle savedInstanceState) {
		super.a_(savedInstanceState);
		day = i().getInt("day");
	}

	@Override
	public Dialog c(Bundle savedInstanceState) {
		Dialog dialog = new Dialog(l(), R.style.DialogTheme);
		// The window feature must be requested before setContentView, or the framework throws.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		content = new DayActionsView(dialog, day, this);
		dialog.setContentView(content);
		content.pendingAction = callback;

		// Applied after the content is set, so the dialog fills the screen.
		dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		return dialog;
	}

	public void showOverlay(di fm) {
		super.a(fm, "overlay");
		Tracker.trackPage(this);
	}

	@Override
	public void v() {
		super.v();
		// content is assigned only in c, so this depends on c having run first.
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
		// The clicked view's id serves as the input code. The activity is cast, so it must be a
		// we.
		showInputDialog((we) l(), view.getId());
	}

	void showInputDialog(we activity, int input) {
		CycleDayRecord day = CycleRepository.getInstance(activity).getDay(this.day);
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
