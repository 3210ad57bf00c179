package unnamed;

import android.view.View;

import de.norrirel.cyclecalendar.R;
import de.norrirel.cyclecalendar.database.CycleDay;
import de.norrirel.cyclecalendar.database.DatabaseHelper;
import de.norrirel.cyclecalendar.database.OptionalData;

/**
 * Editor page for the tests: the pregnancy test is stored on the day, the ovulation test and who
 * did it in the day's OptionalData. An unknown result is stored as null.
 */
public final class PregnancyTestPage extends BaseEditorFragment<OptionalData> {

	/**
	 * The order must match the indices used in loadData, save and isDeleteMode.
	 */
	private static final Question[] testItems = {
			new Question(QuestionType.test, R.string.pregnancy_test, 0),
			new Question(QuestionType.test, R.string.ovulation_test, 1),
			new Question(QuestionType.bool, R.string.ovulation_test_by_gynecologist, 2),
			new Question(QuestionType.bool, R.string.ovulation_test_by_user, 3) };

	public PregnancyTestPage(CycleDayDialogFragment parent, CycleDay day) {
		super(parent, day);
	}

	@Override
	public void loadData() {
		super.loadData();
		if (day.pregnancyTest != null) {
			items[0].testResult = day.pregnancyTest;
		}
		if (day.extension != null) {
			if (day.extension.ovulationTest != null) {
				items[1].testResult = day.extension.ovulationTest;
			}
			items[2].boolAnswer = day.extension.ovulationTestDoneByGynecologist;
			items[3].boolAnswer = day.extension.ovulationTestDoneByUser;
		}
	}

	@Override
	protected Question[] createItems() {
		return testItems;
	}

	@Override
	public boolean save() {
		day.pregnancyTest = resultOf(items[0]);
		if (day.extension == null) {
			day.extension = new OptionalData(day.day);
		}
		day.extension.ovulationTest = resultOf(items[1]);
		day.extension.ovulationTestDoneByGynecologist = items[2].boolAnswer;
		day.extension.ovulationTestDoneByUser = items[3].boolAnswer;
		// Stores the extension, or deletes it when neither a note nor an ovulation test is left.
		DatabaseHelper.updateExtensions(day, getContext());
		return true;
	}

	private static PregnancyTestResult resultOf(Question question) {
		return question.testResult == PregnancyTestResult.unknown ? null : question.testResult;
	}

	@Override
	protected boolean isDeleteMode() {
		return resultOf(items[0]) == null && resultOf(items[1]) == null
				&& items[2].boolAnswer == null && items[3].boolAnswer == null;
	}

	/**
	 * Selection changes need no handling here; answers are read from items on save.
	 */
	@Override
	public void onClick(View selectedView, View expandedView, int answerIndex) {
	}
}
