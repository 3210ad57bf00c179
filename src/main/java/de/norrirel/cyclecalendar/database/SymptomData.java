/*
 * Stores one record of symptom levels as an ORMLite table row that Gson can also read and write.
 * The record holds twenty symptom fields, all starting at None, plus an integer id. isEmpty and
 * merge treat each field the same way: a null value counts as None. isEmpty reports whether every
 * symptom is unset. merge copies in only the symptoms that another record actually sets.
 */
package de.norrirel.cyclecalendar.database;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import unnamed.ReminderLevel;

@DatabaseTable
public class SymptomData implements DataType {

	/**
	 * Each of the twenty symptom fields starts at None, so a freshly built record passes isEmpty.
	 * Each is stored as its own column and exposed to Gson in both directions.
	 */
	@DatabaseField
	@Expose
	public ReminderLevel acne = ReminderLevel.None;
	@DatabaseField
	@Expose
	public ReminderLevel backache = ReminderLevel.None;
	@DatabaseField
	@Expose
	public ReminderLevel chestPain = ReminderLevel.None;
	@DatabaseField
	@Expose
	public ReminderLevel flatulence = ReminderLevel.None;
	@DatabaseField
	@Expose
	public ReminderLevel headache = ReminderLevel.None;
	@DatabaseField
	@Expose
	public ReminderLevel illness = ReminderLevel.None;
	@DatabaseField
	@Expose
	public ReminderLevel indigestions = ReminderLevel.None;
	@DatabaseField
	@Expose
	public ReminderLevel migraine = ReminderLevel.None;
	@DatabaseField
	@Expose
	public ReminderLevel mouthOfUterusOpening = ReminderLevel.None;
	@DatabaseField
	@Expose
	public ReminderLevel mouthOfUterusProperty = ReminderLevel.None;
	@DatabaseField
	@Expose
	public ReminderLevel pain = ReminderLevel.None;
	@DatabaseField
	@Expose
	public ReminderLevel pms = ReminderLevel.None;
	@DatabaseField
	@Expose
	public ReminderLevel sickness = ReminderLevel.None;
	@DatabaseField
	@Expose
	public ReminderLevel sleepDeprivation = ReminderLevel.None;
	@DatabaseField
	@Expose
	public ReminderLevel stomachache = ReminderLevel.None;
	@DatabaseField
	@Expose
	public ReminderLevel sweatingAtNight = ReminderLevel.None;
	@DatabaseField
	@Expose
	public ReminderLevel urgeToUrinate = ReminderLevel.None;
	@DatabaseField
	@Expose
	public ReminderLevel vertigo = ReminderLevel.None;
	@DatabaseField
	@Expose
	public ReminderLevel myalgiaArthralgia = ReminderLevel.None;
	@DatabaseField
	@Expose
	public ReminderLevel menstrualCramps = ReminderLevel.None;

	/**
	 * Sets the primary key so the record can be matched to an existing row. All symptoms stay
	 * None.
	 */
	public SymptomData(int id) {
		_id = id;
	}

	/**
	 * No-argument constructor, which ORMLite needs to create instances when it reads rows. It
	 * leaves _id at 0.
	 */
	public SymptomData() {
	}

	/**
	 * Primary key column. Gson skips it when writing JSON but still fills it when reading, because
	 * only serialize is turned off.
	 */
	@DatabaseField(id = true)
	@Expose(serialize = false)
	private int _id;

	/**
	 * True only when all twenty fields are null or None. For example, a record whose only change
	 * is headache set to something other than None returns false.
	 */
	@Override
	public boolean isEmpty() {
		return (acne == null || acne == ReminderLevel.None)
				&& (backache == null || backache == ReminderLevel.None)
				&& (chestPain == null || chestPain == ReminderLevel.None)
				&& (flatulence == null || flatulence == ReminderLevel.None)
				&& (headache == null || headache == ReminderLevel.None)
				&& (illness == null || illness == ReminderLevel.None)
				&& (indigestions == null || indigestions == ReminderLevel.None)
				&& (migraine == null || migraine == ReminderLevel.None)
				&& (mouthOfUterusOpening == null || mouthOfUterusOpening == ReminderLevel.None)
				&& (mouthOfUterusProperty == null || mouthOfUterusProperty == ReminderLevel.None)
				&& (pain == null || pain == ReminderLevel.None)
				&& (pms == null || pms == ReminderLevel.None)
				&& (sickness == null || sickness == ReminderLevel.None)
				&& (sleepDeprivation == null || sleepDeprivation == ReminderLevel.None)
				&& (stomachache == null || stomachache == ReminderLevel.None)
				&& (sweatingAtNight == null || sweatingAtNight == ReminderLevel.None)
				&& (urgeToUrinate == null || urgeToUrinate == ReminderLevel.None)
				&& (vertigo == null || vertigo == ReminderLevel.None)
				&& (myalgiaArthralgia == null || myalgiaArthralgia == ReminderLevel.None)
				&& (menstrualCramps == null || menstrualCramps == ReminderLevel.None);
	}

	/**
	 * Overwrites a field only when the same field in s is neither null nor None. A None in s
	 * therefore never clears a value already set here. If this.migraine is set and s.migraine is
	 * None, migraine keeps its value. s must not be null, since its fields are read directly.
	 */
	public void merge(SymptomData s) {
		if (s.acne != null && s.acne != ReminderLevel.None) {
			acne = s.acne;
		}
		if (s.backache != null && s.backache != ReminderLevel.None) {
			backache = s.backache;
		}
		if (s.chestPain != null && s.chestPain != ReminderLevel.None) {
			chestPain = s.chestPain;
		}
		if (s.flatulence != null && s.flatulence != ReminderLevel.None) {
			flatulence = s.flatulence;
		}
		if (s.headache != null && s.headache != ReminderLevel.None) {
			headache = s.headache;
		}
		if (s.illness != null && s.illness != ReminderLevel.None) {
			illness = s.illness;
		}
		if (s.indigestions != null && s.indigestions != ReminderLevel.None) {
			indigestions = s.indigestions;
		}
		if (s.migraine != null && s.migraine != ReminderLevel.None) {
			migraine = s.migraine;
		}
		if (s.mouthOfUterusOpening != null && s.mouthOfUterusOpening != ReminderLevel.None) {
			mouthOfUterusOpening = s.mouthOfUterusOpening;
		}
		if (s.mouthOfUterusProperty != null
				&& s.mouthOfUterusProperty != ReminderLevel.None) {
			mouthOfUterusProperty = s.mouthOfUterusProperty;
		}
		if (s.pain != null && s.pain != ReminderLevel.None) {
			pain = s.pain;
		}
		if (s.pms != null && s.pms != ReminderLevel.None) {
			pms = s.pms;
		}
		if (s.sickness != null && s.sickness != ReminderLevel.None) {
			sickness = s.sickness;
		}
		if (s.sleepDeprivation != null && s.sleepDeprivation != ReminderLevel.None) {
			sleepDeprivation = s.sleepDeprivation;
		}
		if (s.stomachache != null && s.stomachache != ReminderLevel.None) {
			stomachache = s.stomachache;
		}
		if (s.sweatingAtNight != null && s.sweatingAtNight != ReminderLevel.None) {
			sweatingAtNight = s.sweatingAtNight;
		}
		if (s.urgeToUrinate != null && s.urgeToUrinate != ReminderLevel.None) {
			urgeToUrinate = s.urgeToUrinate;
		}
		if (s.vertigo != null && s.vertigo != ReminderLevel.None) {
			vertigo = s.vertigo;
		}
		if (s.myalgiaArthralgia != null && s.myalgiaArthralgia != ReminderLevel.None) {
			myalgiaArthralgia = s.myalgiaArthralgia;
		}
		if (s.menstrualCramps != null && s.menstrualCramps != ReminderLevel.None) {
			menstrualCramps = s.menstrualCramps;
		}
	}
}
