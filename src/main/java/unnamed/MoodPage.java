/*
 * Edits a day's mood answers, fifteen intensities and one yes/no question, and keeps them in the
 * day's MoodData record. loadData lets the base class set up the page, then copies the stored
 * record into the questions by fixed index. save creates the record if it is absent, copies the
 * answers back with copyToMood and hands it to saveOrDelete, which relies on isDeleteMode. The
 * order of moodItems, loadData and copyToMood must stay in step.
 */
package unnamed;

import android.view.View;

import de.norrirel.cyclecalendar.R;
import de.norrirel.cyclecalendar.database.CycleDay;
import de.norrirel.cyclecalendar.database.MoodData;

public final class MoodPage extends BaseEditorFragment<MoodData> {

	/**
	 * Indices 0 to 14 hold intensity questions and index 15 holds sleeplessness, the only question
	 * answered through boolAnswer; the fixed bound of 15 in isDeleteMode depends on this layout.
	 */
	private static final Question[] moodItems = {
			new Question(QuestionType.intensity, R.string.annoyed, R.string.helpTextMood),
			new Question(QuestionType.intensity, R.string.calm, R.string.helpTextMood),
			new Question(QuestionType.intensity, R.string.excitement, R.string.helpTextMood),
			new Question(QuestionType.intensity, R.string.frustrated, R.string.helpTextMood),
			new Question(QuestionType.intensity, R.string.happy, R.string.helpTextMood),
			new Question(QuestionType.intensity, R.string.libido, R.string.helpTextMood),
			new Question(QuestionType.intensity, R.string.lively, R.string.helpTextMood),
			new Question(QuestionType.intensity, R.string.lustForSaltyFood, R.string.helpTextMood),
			new Question(QuestionType.intensity, R.string.lustForSweetFood, R.string.helpTextMood),
			new Question(QuestionType.intensity, R.string.moody, R.string.helpTextMood),
			new Question(QuestionType.intensity, R.string.sad, R.string.helpTextMood),
			new Question(QuestionType.intensity, R.string.stress, R.string.helpTextMood),
			new Question(QuestionType.intensity, R.string.tearful, R.string.helpTextMood),
			new Question(QuestionType.intensity, R.string.tiredness, R.string.helpTextMood),
			new Question(QuestionType.intensity, R.string.unrest, R.string.helpTextMood),
			new Question(QuestionType.bool, R.string.sleeplessness, R.string.helpTextMood) };

	public MoodPage(CycleDayDialogFragment parent, CycleDay day) {
		super(parent, day);
	}

	@Override
	public void loadData() {
		super.loadData();
		// Without a stored record the questions keep whatever values they already hold.
		if (day.mood != null) {
			items[0].intensity = day.mood.annoyed;
			items[1].intensity = day.mood.calm;
			items[2].intensity = day.mood.excitement;
			items[3].intensity = day.mood.frustrated;
			items[4].intensity = day.mood.happy;
			items[5].intensity = day.mood.libido;
			items[6].intensity = day.mood.lively;
			items[7].intensity = day.mood.lustForSaltyFood;
			items[8].intensity = day.mood.lustForSweetFood;
			items[9].intensity = day.mood.moody;
			items[10].intensity = day.mood.sad;
			items[11].intensity = day.mood.stress;
			items[12].intensity = day.mood.tearful;
			items[13].intensity = day.mood.tiredness;
			items[14].intensity = day.mood.unrest;
			items[15].boolAnswer = day.mood.sleeplessness;
		}
	}

	@Override
	protected Question[] createItems() {
		// Returns the same static array on every call, so any change to its order shifts every
		// index used below.
		return moodItems;
	}

	@Override
	public boolean save() {
		if (day.mood == null) {
			// The record is created even for an empty page; whether it is kept or removed is left
			// to saveOrDelete.
			day.mood = new MoodData(day.day);
		}
		copyToMood();
		saveOrDelete(day.mood);
		return true;
	}

	@Override
	protected boolean isDeleteMode() {
		// An answered sleeplessness question, true or false, makes the page non-empty at once.
		// Otherwise the loop checks the intensities, e.g. all None except calm at Minimal stops at
		// index 1 and returns false.
		boolean empty = items[15].boolAnswer == null;
		if (empty) {
			for (int i = 0; i < 15; i++) {
				empty = items[i].intensity == null || items[i].intensity == ReminderLevel.None;
				if (!empty)
					break;
			}
		}
		return empty;
	}

	/**
	 * Copies every answer, nulls included, so clearing a question on the page also clears it in
	 * the record.
	 */
	private void copyToMood() {
		day.mood.annoyed = items[0].intensity;
		day.mood.calm = items[1].intensity;
		day.mood.excitement = items[2].intensity;
		day.mood.frustrated = items[3].intensity;
		day.mood.happy = items[4].intensity;
		day.mood.libido = items[5].intensity;
		day.mood.lively = items[6].intensity;
		day.mood.lustForSaltyFood = items[7].intensity;
		day.mood.lustForSweetFood = items[8].intensity;
		day.mood.moody = items[9].intensity;
		day.mood.sad = items[10].intensity;
		day.mood.stress = items[11].intensity;
		day.mood.tearful = items[12].intensity;
		day.mood.tiredness = items[13].intensity;
		day.mood.unrest = items[14].intensity;
		day.mood.sleeplessness = items[15].boolAnswer;
	}

	@Override
	public void onClick(View selectedView, View expandedView, int answerIndex) {
	}
}
