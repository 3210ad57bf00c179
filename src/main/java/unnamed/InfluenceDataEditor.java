/*
 * Edits the influence answers for one day through six questions in a fixed order. loadData copies
 * the day's InfluenceData into the question items and sizes the list to show every row. save
 * copies the answers back, creating the record if needed, and passes it to the base class's
 * saveOrDelete. isDeleteMode reports when every answer is empty. The position of each question in
 * ITEMS links the array to both copy methods.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;

import com.tjerkw.slideexpandable.library.ActionSlideExpandableListView;

import de.norrirel.cyclecalendar.database.CycleDay;
import de.norrirel.cyclecalendar.database.InfluenceData;
import de.norrirel.cyclecalendar.R;

public final class InfluenceDataEditor extends BaseEditorFragment<InfluenceData> {

    /**
     * The order is fixed: index 0 is an intensity, 1 a count, and 2 to 5 are yes/no answers.
     * loadData, writeToInfluence and isDeleteMode all address items by these indices.
     */
    private static final Question[] ITEMS = {
            new Question(QuestionType.intensity, R.string.DrinkAlcohol, R.string.spinnerDefaultText),
            new Question(QuestionType.count, R.string.SmokeSigaretts, R.string.n_a),
            new Question(QuestionType.bool, R.string.ThermometerPlaceChanged, R.string.spinnerDefaultText),
            new Question(QuestionType.bool, R.string.MeasuredLaterDuration, R.string.spinnerDefaultText),
            new Question(QuestionType.bool, R.string.ChangeLifeStyle, R.string.spinnerDefaultText),
            new Question(QuestionType.bool, R.string.INeDidTravel, R.string.spinnerDefaultText)
    };

    public InfluenceDataEditor(CycleDayDialogFragment dialogFragment, CycleDay cycleDay) {
        super(dialogFragment, cycleDay);
    }

    @Override
    protected Question[] createItems() {
        return ITEMS;
    }

    @Override
    public void onClick(View sender, View resultContainer, int position) {
    }

    @Override
    protected boolean isDeleteMode() {

        // A day counts as empty when there is no intensity or only None, no count, and no yes/no
        // answer. Example: a cigarette count of 3 alone makes this false, the loop never runs, and
        // the record is kept.
        boolean isDelete = (items[0].intensity == null || items[0].intensity == ReminderLevel.None) && items[1].intAnswer == null;

        // The loop stops at the first answered question, which sets isDelete to false.
        for (int idx = 2; idx <= 5 && isDelete; idx++) {
            Question item = items[idx];
            isDelete = item.boolAnswer == null;
        }

        return isDelete;
    }

    @Override
    public void loadData() {

        super.loadData();
        // A day without influence data leaves the items as super.loadData set them.
        if (day.influence != null) {
            items[0].intensity = day.influence.alcohol;
            items[1].intAnswer = day.influence.numberOfCigarettes;
            items[2].boolAnswer = day.influence.thermometerChanged;
            items[3].boolAnswer = day.influence.deviatingMeasurementTime;
            items[4].boolAnswer = day.influence.party;
            items[5].boolAnswer = day.influence.traveled;
        }

        ActionSlideExpandableListView infLayout = (ActionSlideExpandableListView) findView(R.id.confirmListView);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) infLayout.getLayoutParams();
        layoutParams.weight = 0f;
        // Weight 0 and a height of one Q_and_A row per question show all six rows without
        // scrolling; for example, a 48px row gives 288px.
        layoutParams.height = getContext().getResources().getDimensionPixelSize(R.dimen.Q_and_A) * ITEMS.length;
        infLayout.setLayoutParams(layoutParams);
    }

    @Override
    public boolean save() {

        // The record is created on the first save even when every answer is empty, and it is then
        // passed to saveOrDelete.
        if (day.influence == null) {
            day.influence = new InfluenceData(day.day);
        }

        writeToInfluence();
        saveOrDelete(day.influence);
        return true;
    }

    private void writeToInfluence() {

        day.influence.alcohol = items[0].intensity;
        day.influence.numberOfCigarettes = items[1].intAnswer;
        day.influence.thermometerChanged = items[2].boolAnswer;
        day.influence.deviatingMeasurementTime = items[3].boolAnswer;
        day.influence.party = items[4].boolAnswer;
        day.influence.traveled = items[5].boolAnswer;
    }
}
