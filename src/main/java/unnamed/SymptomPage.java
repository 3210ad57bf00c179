/*
 * Edits a day's symptom answers as a list of twenty questions and keeps them in the day's
 * SymptomData record. loadData lets the base class set up the page, then copies each stored field
 * into the question at its fixed index. save creates the record if it is absent, copies the
 * answers back by the same indices and passes the record to saveOrDelete, which uses isDeleteMode
 * to detect an empty page. The array order, loadData and copyToSymptom must stay in step.
 */
package unnamed;

import android.view.View;

import de.norrirel.cyclecalendar.R;
import de.norrirel.cyclecalendar.database.CycleDay;
import de.norrirel.cyclecalendar.database.SymptomData;

public final class SymptomPage extends BaseEditorFragment<SymptomData> {

	/**
	 * Eighteen entries are plain intensity questions. The two at indices 8 and 9 use the cervix
	 * opening and character types, but their answers are still kept in the intensity field.
	 */
	private static final Question[] symptomItems = {
			new Question(QuestionType.intensity, R.string.acne, R.string.helpTextMood),
			new Question(QuestionType.intensity, R.string.backache, R.string.helpTextMood),
			new Question(QuestionType.intensity, R.string.chestpain, R.string.helpTextMood),
			new Question(QuestionType.intensity, R.string.flatulence, R.string.helpTextMood),
			new Question(QuestionType.intensity, R.string.headache, R.string.helpTextMood),
			new Question(QuestionType.intensity, R.string.illness, R.string.helpTextMood),
			new Question(QuestionType.intensity, R.string.indigestions, R.string.helpTextMood),
			new Question(QuestionType.intensity, R.string.migraine, R.string.helpTextMood),
			new Question(QuestionType.cervixStoma, R.string.mouthOfUterusOpening, R.string.helpTextMood),
			new Question(QuestionType.cervixCharacter, R.string.mouthOfUterusProperty, R.string.helpTextMood),
			new Question(QuestionType.intensity, R.string.pain, R.string.helpTextMood),
			new Question(QuestionType.intensity, R.string.pms, R.string.helpTextMood),
			new Question(QuestionType.intensity, R.string.sickness, R.string.helpTextMood),
			new Question(QuestionType.intensity, R.string.sleepDeprivation, R.string.helpTextMood),
			new Question(QuestionType.intensity, R.string.stomachache, R.string.helpTextMood),
			new Question(QuestionType.intensity, R.string.sweatingAtNight, R.string.helpTextMood),
			new Question(QuestionType.intensity, R.string.urgeToUrinate, R.string.helpTextMood),
			new Question(QuestionType.intensity, R.string.vertigo, R.string.helpTextMood),
			new Question(QuestionType.intensity, R.string.myalgiaArthralgia, R.string.helpTextMood),
			new Question(QuestionType.intensity, R.string.menstrualCramps, R.string.helpTextMood), };

	public SymptomPage(CycleDayDialogFragment parent, CycleDay day) {
		super(parent, day);
	}

	@Override
	protected Question[] createItems() {
		// Returns the same static array on every call, so adding, removing or reordering an entry
		// shifts the index of every later field mapping.
		return symptomItems;
	}

	@Override
	public void loadData() {
		super.loadData();
		// Without a stored record the questions keep whatever values they already hold.
		if (day.symptom != null) {
			items[0].intensity = day.symptom.acne;
			items[1].intensity = day.symptom.backache;
			items[2].intensity = day.symptom.chestPain;
			items[3].intensity = day.symptom.flatulence;
			items[4].intensity = day.symptom.headache;
			items[5].intensity = day.symptom.illness;
			items[6].intensity = day.symptom.indigestions;
			items[7].intensity = day.symptom.migraine;
			// The two cervix fields sit between migraine and pain, matching their place in the
			// array.
			items[8].intensity = day.symptom.mouthOfUterusOpening;
			items[9].intensity = day.symptom.mouthOfUterusProperty;
			items[10].intensity = day.symptom.pain;
			items[11].intensity = day.symptom.pms;
			items[12].intensity = day.symptom.sickness;
			items[13].intensity = day.symptom.sleepDeprivation;
			items[14].intensity = day.symptom.stomachache;
			items[15].intensity = day.symptom.sweatingAtNight;
			items[16].intensity = day.symptom.urgeToUrinate;
			items[17].intensity = day.symptom.vertigo;
			items[18].intensity = day.symptom.myalgiaArthralgia;
			items[19].intensity = day.symptom.menstrualCramps;
		}
	}

	/**
	 * Writes every answer, nulls included, so an answer cleared on the page also clears the stored
	 * field.
	 */
	private void copyToSymptom() {
		day.symptom.acne = items[0].intensity;
		day.symptom.backache = items[1].intensity;
		day.symptom.chestPain = items[2].intensity;
		day.symptom.flatulence = items[3].intensity;
		day.symptom.headache = items[4].intensity;
		day.symptom.illness = items[5].intensity;
		day.symptom.indigestions = items[6].intensity;
		day.symptom.migraine = items[7].intensity;
		day.symptom.mouthOfUterusOpening = items[8].intensity;
		day.symptom.mouthOfUterusProperty = items[9].intensity;
		day.symptom.pain = items[10].intensity;
		day.symptom.pms = items[11].intensity;
		day.symptom.sickness = items[12].intensity;
		day.symptom.sleepDeprivation = items[13].intensity;
		day.symptom.stomachache = items[14].intensity;
		day.symptom.sweatingAtNight = items[15].intensity;
		day.symptom.urgeToUrinate = items[16].intensity;
		day.symptom.vertigo = items[17].intensity;
		day.symptom.myalgiaArthralgia = items[18].intensity;
		day.symptom.menstrualCramps = items[19].intensity;
	}

	@Override
	protected boolean isDeleteMode() {
		// The page counts as empty only when every answer is null or None, the cervix questions
		// included; e.g. a single headache answer of Minimal returns false at index 4.
		for (Question item : items) {
			if (item.intensity != null && item.intensity != ReminderLevel.None)
				return false;
		}
		return true;
	}

	@Override
	public boolean save() {
		// The record is created even for an empty page; whether it is kept or removed is left to
		// saveOrDelete.
		if (day.symptom == null) {
			day.symptom = new SymptomData(day.day);
		}
		copyToSymptom();
		saveOrDelete(day.symptom);
		return true;
	}

	@Override
	public void onClick(View v, View oldSelection, int newSelection) {
	}
}
