/*
 * Abstract base for a day-entry editor page that lists Questions and saves them as one DataType
 * record. Subclasses supply the questions and decide, through isDeleteMode, whether the current
 * answers mean the record should be removed. The constructor copies the questions. loadData shows
 * a label-sorted array over those same copies through a ChoiceAdapter, so answers set in the list
 * land in items. saveOrDelete then writes or deletes the record through an ORMLite DAO.
 */
package unnamed;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.tjerkw.slideexpandable.library.ActionSlideExpandableListView;

import de.norrirel.cyclecalendar.NorriRelApplication;
import de.norrirel.cyclecalendar.R;
import de.norrirel.cyclecalendar.database.CycleDay;
import de.norrirel.cyclecalendar.database.DataType;
import de.norrirel.cyclecalendar.database.DatabaseHelper;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public abstract class BaseEditorFragment <T extends DataType> extends DayEntryEditor implements View.OnFocusChangeListener, ActionSlideExpandableListView.OnActionClickListener {

    protected final static String TAG = BaseEditorFragment.class.getSimpleName();
    /**
     * Owned by this page; the adapter's sorted array holds the same objects, so subclasses read
     * the user's answers here.
     */
    final protected Question[] items;

    public BaseEditorFragment(CycleDayDialogFragment parent, CycleDay day) {
        super(parent, day);
        // copy() keeps only type, label and order, so every item starts with default answers
        // whatever createItems returned.
        this.items = copyItems(createItems());
    }

    protected abstract boolean isDeleteMode();

    protected abstract Question[] createItems();

    @Override
    public void loadData() {
        inflateView(R.layout.fragment_multivalue_entry_editor);
        ActionSlideExpandableListView list = (ActionSlideExpandableListView) findView(R.id.highlightListView);

        // The list is made as tall as the screen height in pixels minus 300 dp, as converted by
        // dpToPx.
        int padding = 300;
        int metrheight = getContext().getResources().getDisplayMetrics().heightPixels;
        int height = metrheight - NorriRelApplication.dpToPx(padding);

        list.getLayoutParams().height = height;
        list.setItemActionListener(this, R.id.expandable_toggle_button, R.id.item_action_secondary, R.id.item_action_tertiary);
        // The adapter gets a sorted array of the same Question objects, so sorting does not change
        // the order of items.
        list.setAdapter(new ChoiceAdapter(sortedCopy(this.getContext(), this.items)), R.id.row_toggle, R.id.expandable);
    }

    /**
     * Clears every answer, so save() finds the page in delete mode and removes the stored entry;
     * then stores the day, which drops its link to that entry.
     */
    @Override
    public boolean delete() {
        for (Question item : items) {
            item.intensity = ReminderLevel.None;
            item.testResult = PregnancyTestResult.unknown;
            item.boolAnswer = null;
            item.intAnswer = null;
            item.textAnswer = null;
        }
        // The && short-circuits, so the day is stored only when save succeeds.
        return save() && storeDay();
    }

    private Question[] copyItems(Question[] items) {
        Question[] newItems = new Question[items.length];
        for (int i=0; i<items.length; i++) {
            newItems[i] = items[i].copy();
        };
        return newItems;
    }

    /**
     * Arrays.asList writes through to cloned, so sorting the list sorts that array while items
     * keeps its own order.
     */
    private Question[] sortedCopy(Context context, Question[] items) {
        Question[] cloned = items.clone();
        List<Question> asList = Arrays.asList(cloned);
        Collections.sort(asList,  new LabelComparator(context));
        return cloned;
    }

    /**
     * In delete mode a null record means there is nothing to remove, and that counts as success;
     * otherwise the record is created or updated. Each branch releases the helper it acquired,
     * both after the DAO call and in the catch, so getHelper and releaseHelper stay paired. A
     * caught failure is logged and returns false.
     */
    protected boolean saveOrDelete(T data) {
        if (isDeleteMode()) {
            if (data != null) {
                try {
                    DatabaseHelper databaseHelper = OpenHelperManager.getHelper(getContext(), DatabaseHelper.class);
                    // The DAO is looked up by the record's runtime class, so one method serves
                    // every DataType subclass.
                    Dao dao = databaseHelper.getDao(data.getClass());
                    dao.delete(data);
                    OpenHelperManager.releaseHelper();
                } catch (SQLException | IllegalStateException e) {
                    Log.e(TAG, "database bug", e);
                    OpenHelperManager.releaseHelper();
                    return false;
                }
            }
        } else {
            try {
                DatabaseHelper databaseHelper = OpenHelperManager.getHelper(getContext(), DatabaseHelper.class);
                Dao dao = databaseHelper.getDao(data.getClass());
                dao.createOrUpdate(data);
                OpenHelperManager.releaseHelper();
            } catch (SQLException | IllegalStateException e) {
                Log.e(TAG, "database bug", e);
                OpenHelperManager.releaseHelper();
                return false;
            }
        }
        return true;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Selecting all on focus makes the first keystroke replace the old answer; on focus loss
        // the keyboard is hidden for that field's window.
        if (hasFocus) {
            ((EditText)v).selectAll();
        } else {
            InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

}
