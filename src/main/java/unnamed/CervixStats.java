/*
 * Holds the outcome of FertilityAnalyzer.analyzeCervix: whether any cervix value was recorded, and
 * the index of the detected ovulation day, where -1 means none was found.
 */
package unnamed;

public class CervixStats {
    final FertilityAnalyzer parent;
    public FertilityState fertility;
    public int ovulationDay;
    public boolean tracked;

    public CervixStats(FertilityAnalyzer fertilityAnalyzer) {
        this.parent = fertilityAnalyzer;
        this.ovulationDay = -1;
    }

    public boolean hasOvulation() {
        return this.ovulationDay != -1;
    }

    @Override
    public String toString() {
        return "CervixStats -- tracked: " + this.tracked + ", ovulationDay: " + this.ovulationDay + ", fertility" + this.fertility;
    }
}
