/*
 * Derives the fertility state of one day from cervical mucus and temperature entries, where the
 * day is given by its index in a DaySparseArray of records. analyze builds CervixStats, scanning
 * for a cervix peak only when trackTemperature is set. It then searches for a temperature shift,
 * using the cervix ovulation day to offset the thresholds, and combines both into a
 * FertilityResult. cervix is replaced on every call, but temperature only when the shift search
 * runs, and both stay readable after the call. All day positions here are array indexes, not day
 * numbers.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class FertilityAnalyzer {

    public CervixStats cervix;
    public TemperatureStats temperature;
    public final boolean trackTemperature;

    public FertilityAnalyzer(boolean trackTemperature) {
        this.trackTemperature = trackTemperature;
    }

    /**
     * i is an index into array, and valueAt(i) must exist. The day record itself is used only for
     * the early-cycle cervix check.
     */
    public FertilityResult analyze(DaySparseArray<CycleDayRecord> array, int i) {
        boolean isPregnant;
        FertilityState fertility;
        FertilityState state = FertilityState.Infertile;
        CycleDayRecord dayRecord = array.valueAt(i);
        if (this.trackTemperature) {
            this.cervix = analyzeCervix(array, i);
        } else {
            this.cervix = new CervixStats(this);
        }
        // Indexes 0 to 5 without fertile mucus are Infertile with no temperature search.
        // temperature then keeps its value from an earlier call, or null on the first call, which
        // the result handles below.
        if (i < 6 && !dayRecord.hasFertileCervix()) {
            fertility = FertilityState.Infertile;
        } else {
            this.temperature = detectTemperatureShift(array, i, this.cervix);
            // Before the shift day the phase comes from the temperature ovulation day, and from
            // the shift day on the day is Infertile. With no shift at all the state stays
            // Infertile.
            if (!this.temperature.hasShift() || i < this.temperature.shiftDay) {
                if (this.temperature.hasShift() && i < array.size()) {
                    fertility = phaseOf(i);
                } else {
                    fertility = state;
                }
            } else {
                fertility = FertilityState.Infertile;
            }
        }
        // Fifteen or more indexes after a cervix ovulation, the result becomes PossiblePregnancy,
        // overriding every other state. Example: ovulation at 12 and i 27 gives a distance of 15.
        if (!this.cervix.hasOvulation() || i - this.cervix.ovulationDay < 15) {
            isPregnant = false;
        } else {
            isPregnant = true;
        }
        // Without TemperatureStats the result reports temperature as untracked with ovulation day
        // 0, unlike the -1 a completed search leaves when it finds no shift.
        return new FertilityResult(isPregnant ? FertilityState.PossiblePregnancy : fertility,
            this.cervix.tracked, this.temperature != null && this.temperature.tracked,
            this.temperature != null ? this.temperature.ovulationDay : 0, this.cervix.ovulationDay);
    }

    // Looks for three readings above the baseline of the preceding six days.
    TemperatureStats detectTemperatureShift(DaySparseArray<CycleDayRecord> dayRecords, int day,
        CervixStats cervixStats) {
        int offset;
        int firstRise;
        int rise;
        TemperatureStats result = new TemperatureStats(this);
        // Fewer than three records cannot hold a window, so the result comes back with shiftDay
        // -1.
        if (dayRecords.size() >= 3) {
            // Slides a three-record window over the whole array. The first window that qualifies
            // sets shiftDay, and later windows cannot replace it, though the loop still runs to
            // the end.
            for (int index = 0; index <= dayRecords.size() - 3; index++) {
                List<Integer> temperatures = new ArrayList<>(3);
                int invalidReadings = 0;
                // Skipped days, invalid readings and zero temperatures count as missing, and a
                // window is considered only with at most one missing reading.
                for (int i = 0; i < 3; i++) {
                    if (dayRecords.valueAt(index + i).wasSkipped) {
                        invalidReadings++;
                    } else {
                        CycleDayRecord dayRecord = dayRecords.valueAt(index + i);
                        if (dayRecord.temperatureInvalid || dayRecord.temperature == 0) {
                            invalidReadings++;
                        } else {
                            temperatures.add(dayRecord.temperature);
                        }
                    }
                }
                if (invalidReadings < 2) {
                    // The baseline comes from the six records ending just before the window. It is
                    // -1 unless index - 1 is at least 6 and five of those records are usable, and
                    // a -1 baseline never yields a shift.
                    int baselineTemperature = baselineTemperature(dayRecords, index - 1);
                    // A cervix ovulation later than the baseline day lowers the bar by its
                    // distance and moves the result. Example: index 10 with cervix ovulation 12
                    // gives offset 3, so shiftDay becomes 15 and ovulationDay 12.
                    if (cervixStats.hasOvulation() && cervixStats.ovulationDay > index - 1) {
                        offset = cervixStats.ovulationDay - (index - 1);
                    } else {
                        offset = 0;
                    }
                    // With one missing reading, the two remaining readings must be at least 5 and
                    // 20 above the baseline, after adding the offset.
                    if (temperatures.size() != 3) {
                        if (invalidReadings == 1 && baselineTemperature != -1) {
                            rise = temperatures.get(0) - baselineTemperature + offset;
                            firstRise = rise;
                        } else {
                            firstRise = 0;
                        }
                        if (firstRise >= 5
                            && temperatures.get(1) - baselineTemperature + offset >= 20
                            && result.shiftDay == -1) {
                            result.shiftDay = index + 2 + offset;
                            result.ovulationDay = (index - 1) + offset;
                            result.baseline = baselineTemperature;
                        }
                    } else if (baselineTemperature != -1) {
                        rise = temperatures.get(0) - baselineTemperature + offset;
                        firstRise = rise;
                        if (firstRise >= 5
                            && temperatures.get(1) - baselineTemperature + offset >= 0
                            && temperatures.get(2) - baselineTemperature + offset >= 20
                            && result.shiftDay == -1) {
                            result.shiftDay = index + 2 + offset;
                            result.ovulationDay = (index - 1) + offset;
                            result.baseline = baselineTemperature;
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Returns the highest usable reading among the six records at indexes day down to day - 5. It
     * returns -1 when day is below 6 or when fewer than five of them are usable. Example: readings
     * 10, 12, 0, 11, 13 and 9 give five usable values and return 13.
     */
    private int baselineTemperature(DaySparseArray<CycleDayRecord> dayRecords, int day) {
        int temperature = -1;
        int high = 0;
        if (day >= 6) {
            for (int i = 0; i < 6; i++) {
                CycleDayRecord dayRecord = dayRecords.valueAt(day - i);
                if (!dayRecord.wasSkipped && !dayRecord.temperatureInvalid && dayRecord.temperature > 0) {
                    high++;
                    temperature = Math.max(temperature, dayRecord.temperature);
                }
            }
        }
        if (high < 5) {
            return -1;
        }
        return temperature;
    }

    CervixStats analyzeCervix(DaySparseArray<CycleDayRecord> dayRecords, int day) {
        CervicalMucusQuality previous = CervicalMucusQuality.Unknown;
        CervicalMucusQuality peak = CervicalMucusQuality.Unknown;
        CervixStats result = new CervixStats(this);
        int previousIndex = 0;
        // Walks all records in order, comparing each non-skipped one with the previous non-skipped
        // one; skipped records are ignored entirely.
        for (int index = 0; index < dayRecords.size(); index++) {
            CycleDayRecord dayRecord = dayRecords.valueAt(index);
            if (!dayRecord.wasSkipped) {
                // tracked becomes true once any non-skipped record has a cervix value other than
                // Unknown, even a non-fertile one.
                if (dayRecord.cervixState != CervicalMucusQuality.Unknown) {
                    result.tracked = true;
                }
                CervicalMucusQuality current = CervicalMucusQuality.Unknown;
                // Only a fertile cervix value takes part in the comparison; a non-fertile entry
                // counts as Unknown.
                if (dayRecord.hasFertileCervix()) {
                    current = dayRecord.cervixState;
                }
                // A drop in cervix value marks the previous tracked day as ovulation.
                if (current.getValue() < previous.getValue()
                        && (!result.hasOvulation() || previous.getValue() >= peak.getValue())) {
                    // A later drop replaces an earlier ovulation only when the value it drops from
                    // is at least the earlier peak, so the last drop from the highest value wins.
                    result.ovulationDay = previousIndex;
                    peak = previous;
                }
                previousIndex = index;
                previous = current;
            }
        }
        return result;
    }

    /**
     * Example with ovulationDay 12: index 12 is Ovulation, indexes 8 to 11 and any index after 12
     * but before the shift are Fertile, and 7 or lower is Infertile.
     */
    private FertilityState phaseOf(int i) {
        return i == this.temperature.ovulationDay ? FertilityState.Ovulation :
                i - this.temperature.ovulationDay > -5 ? FertilityState.Fertile : FertilityState.Infertile;
    }
}
