package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.ToggleButton;

import de.norrirel.cyclecalendar.database.CycleDay;

/**
 * Base for one section of the day dialog. findView returns null until a subclass has called
 * inflateView.
 */
public abstract class DayEntryEditor {

    private CycleDayDialogFragment host;

    private View contentView;

    protected CycleDay day;

    protected DayEntryEditor(CycleDayDialogFragment dialogFragment, CycleDay cycleDay) {
        this.host = dialogFragment;
        this.day = cycleDay;
    }

    public abstract void loadData();

    public abstract boolean save();

    /**
     * Removes the entry and stores that itself (the host does not save the day afterwards). Pages
     * without a delete button keep this default, which removes nothing.
     */
    public boolean delete() {
        return false;
    }

    /**
     * Stores the edited day at the end of a page's delete(), marked for the next sync.
     */
    protected boolean storeDay() {
        day.needsSync = true;
        CycleRepository.getInstance(getContext()).saveDays(day);
        return true;
    }

    /**
     * By default every entry is valid.
     */
    public boolean isValid() {
        return true;
    }

    protected void inflateView(int viewId) {
        // Inflated without a parent, so the layout_ params of the XML root are not applied.
        this.contentView = LayoutInflater.from(getContext()).inflate(viewId, null, false);
    }

    public View getContentView() {
        return this.contentView;
    }

    public View findView(int viewId) {
        return this.contentView == null ? null : this.contentView.findViewById(viewId);
    }

    protected ToggleButton findToggleButton(int viewId) {
        return (ToggleButton) findView(viewId);
    }

    protected RadioButton findRadioButton(int viewId) {
        return (RadioButton) findView(viewId);
    }

    protected final String getString(int resId, Object... formats) {
        return getContext().getString(resId, formats);
    }

    protected void onOptionChanged(int optionId) {
    }

    /**
     * Every view and string helper depends on the host's context.
     */
    protected Context getContext() {
        return this.host.getContext();
    }
}
