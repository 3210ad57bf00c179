package de.norrirel.cyclecalendar.database;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import unnamed.CervicalMucusQuality;
import unnamed.CycleDayRecord;
import unnamed.FertilityState;
import unnamed.ReminderLevel;
import unnamed.PregnancyTestResult;

/**
 * Master data container for each single day of an entered cycle
 * 
 */
@DatabaseTable
public class CycleDay implements DataType, Comparable<CycleDay> {
	/**
	 * Day of the database. An integer containing the number of days since
	 * 1.1.1970 (GMT)
	 */
	@DatabaseField(id = true)
	@Expose
	public int day;

	/**
	 * Cervix state
	 */
	@DatabaseField
	@Expose
	public CervicalMucusQuality cervix;

	/**
	 * Bleeding intensity
	 */
	@DatabaseField
	@Expose
	public ReminderLevel bleeding;

	/**
	 * True if the bleeding is marked as spotting (intermenstrual bleeding)
	 */
	@DatabaseField
	@Expose
	public boolean bleedingInvalid;

	/**
	 * Basal temperature, 100*degree (e.g. 3612 = 36.12 degree)
	 */
	@DatabaseField
	@Expose
	public int temperature;
	
	/**
	 * Whether the temperature is marked as invalid
	 */
	@DatabaseField
	@Expose
	public boolean temperatureInvalid;

	/**
	 * True if the user had sex on this day, false otherwise
	 */
	@DatabaseField
	@Expose
	public Boolean sex;

	/**
	 * Pregnancy test executed this day.
	 */
	@DatabaseField
	@Expose
	public PregnancyTestResult pregnancyTest;
	
	/**
	 * Reference to {@link SymptomData}.
	 */
	@DatabaseField(foreign = true, foreignAutoRefresh = true)
	@Expose
	public SymptomData symptom;

	/**
	 * Reference to {@link MoodData}.
	 */
	@DatabaseField(foreign = true, foreignAutoRefresh = true)
	@Expose
	public MoodData mood;

	/**
	 * Reference to {@link OptionalData}.
	 */
	@DatabaseField(foreign = true, foreignAutoRefresh = true)
	@Expose
	public OptionalData extension;

	/**
	 * Reference to {@link InfluenceData}.
	 */
	@DatabaseField(foreign = true, foreignAutoRefresh = true)
	@Expose
	public InfluenceData influence;
	
	@DatabaseField
	@Expose(serialize = false)
	public long modified;
	
	@DatabaseField
	@Expose
	public long time;
	
	public transient boolean isMerged;

	/**
	 * Assigned cycle statistics object, which is fitting to this day
	 */
	@DatabaseField(foreign = true, foreignAutoRefresh = true)
	public CycleStats cycle;
	
	/**
	 * Unique ID of this day
	 */
	@DatabaseField
	@Expose(serialize = false)
	public UUID uuid;
	
	/**
	 * Whether data in this day needs to be synced or not
	 */
	@DatabaseField
	public boolean needsSync;

	/**
	 * Body weight
	 */
	@DatabaseField
	@Expose
	public float weight;
	
	/**
	 * The fertility state of the day.
	 */
	@DatabaseField
	@Expose
	public FertilityState fertility;
	
	// transient stuff below

	/**
	 * True if the bleeding changed on this entry
	 */
	public transient boolean bleedingChanged;

	final public boolean wasSkipped;
	public CycleDay() {
		this(System.currentTimeMillis());
	}

	/**
	 * Truncates to whole UTC days since the epoch: 86,400,000 ms gives day 1, 86,399,999 gives day
	 * 0.
	 */
	public CycleDay(long currentTime) {
		this((int) TimeUnit.MILLISECONDS.toDays(currentTime));
	}

	/**
	 * Fields not set here keep Java defaults: temperature 0 (read as no temperature by isEmpty),
	 * fertility and sex null.
	 */
	public CycleDay(int day) {
		this.bleeding = ReminderLevel.None;
		this.cervix = CervicalMucusQuality.Unknown;
		this.wasSkipped = false;
		this.day = day;
	}
	
	/**
	 * Placeholder for a day with no entry; toString prints a marker instead of values.
	 */
	private CycleDay(boolean dummy, int day) {
		this.wasSkipped = dummy;
		this.day = day;
		this.cervix = CervicalMucusQuality.Unknown;
		this.bleeding = ReminderLevel.None;
	}

	public CycleDay(ReminderLevel bleeding, CervicalMucusQuality cervixState, int temperature, boolean temerpatureInvalid, int day) {
		this.bleeding = bleeding;
		this.cervix = cervixState;
		this.temperature = temperature;
		this.temperatureInvalid = temerpatureInvalid;
		this.wasSkipped = false;
		this.day = day;
	}

	public static CycleDay createSkippedDay(int day) {
		return new CycleDay(true, day);
	}
	
	public boolean hasCervix() {
		return cervix != null && cervix.isMediumOrBetter();
	}

	@Override
	public String toString() {
		// Arguments are picked by position; a temperature of 3612 prints as "36.12".
		return wasSkipped
				? "<< day not entered >>" 
				: String.format(Locale.US, "temp=%3$5.2fC bleeding=%1$-8s cervix=%2$s", bleeding, cervix, temperature / 100f);
	}

	@Override
	public int compareTo(CycleDay another) {
		// Orders by day only; compares instead of subtracting, so no int overflow can occur.
		return day < another.day ? -1 : (day == another.day ? 0 : 1);
	}

	/**
	 * @return True if a day has bleeding *AND* it is not marked as spotting
	 */
	public boolean hasBleeding() {
		// Unlike CalendarCacheEntry's private check, spotting does not count as bleeding here.
		return bleeding != null && bleeding != ReminderLevel.None && !bleedingInvalid;
	}
	
	/**
	 * @return True if a column in the influence row should be displayed
	 */
	public boolean hasInfluence() {
		// Needs a non-empty influence and at least one set flag, alcohol above None or a positive
		// cigarette count.
		return influence != null && !influence.isEmpty() && (
				Boolean.TRUE.equals(influence.party)
				|| Boolean.TRUE.equals(influence.thermometerChanged)
				|| Boolean.TRUE.equals(influence.traveled)
				|| Boolean.TRUE.equals(influence.thermometerChanged)
				|| Boolean.TRUE.equals(influence.deviatingMeasurementTime)
				|| (influence.alcohol != null && influence.alcohol.getValue() > ReminderLevel.None.getValue())
				|| (influence.numberOfCigarettes != null && influence.numberOfCigarettes > 0)
				);
	}

	/**
	 * Side effect: empty optional, influence, mood and symptom entries are replaced by null even
	 * when the day itself is not empty.
	 */
	@Override
	public boolean isEmpty() {
		boolean containsOptional = extension == null || extension.isEmpty();
		boolean containsInfluence = influence == null || influence.isEmpty();
		boolean containsMood = mood == null || mood.isEmpty();
		boolean containsSymptom = symptom == null || symptom.isEmpty();
		boolean hasBleeding = bleeding == null || bleeding == ReminderLevel.None;
		boolean hasCervix = cervix == null || cervix == CervicalMucusQuality.Unknown;
		boolean hasPregnancyTest = pregnancyTest != null;
		boolean hasSex = Boolean.TRUE.equals(sex);
		boolean hasTemperature = temperature != 0;
		
		// empty sub-entries are set to null
		if (containsOptional) {
			extension = null;
		}
		if (containsInfluence) {
			influence = null;
		}
		if (containsMood) {
			mood = null;
		}
		if (containsSymptom) {
			symptom = null;
		}
		
		// Empty means no bleeding, Unknown or null cervix, no pregnancy test, sex not true and
		// temperature 0, besides empty sub-entries.
		boolean isEmpty = containsOptional && containsInfluence && containsMood && containsSymptom && hasBleeding && 
				hasCervix && !hasPregnancyTest && !hasSex && !hasTemperature;
		
		return isEmpty;
	}

	public CycleDayRecord toSimpleDay() {
		return new CycleDayRecord(this);
	}
}
