/*
 * Holds the outcome of detectTemperatureShift: the shift day, the temperature ovulation day and
 * the baseline. shiftDay and ovulationDay stay -1 when no shift is found, and tracked is set to
 * true at construction.
 */
package unnamed;

public class TemperatureStats {
    final FertilityAnalyzer parent;
    public int baseline;
    public int ovulationDay;
    public int shiftDay;
    public boolean tracked;

    public TemperatureStats(FertilityAnalyzer fertilityAnalyzer) {
        this.parent = fertilityAnalyzer;
        this.tracked = true;
        this.ovulationDay = -1;
        this.shiftDay = -1;
    }

    public boolean hasShift() {
        return this.shiftDay != -1;
    }

    @Override
    public String toString() {
        return "TemperatureStats -- tracked: " + this.tracked + ", ovulationDay: " + this.ovulationDay;
    }
}
