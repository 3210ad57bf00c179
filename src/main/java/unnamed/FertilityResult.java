/*
 * Carries the outcome of FertilityAnalyzer.analyze: the state, whether cervix and temperature were
 * tracked, and both ovulation indexes. -1 means no ovulation was found, and a temperature
 * ovulation of 0 can also mean no temperature search ran.
 */
package unnamed;

public final class FertilityResult extends FertilityHolder {
    public final boolean cervixTracked;
    public final int cervixOvulationDay;
    public final int ovulationDay;
    public final boolean temperatureTracked;

    public FertilityResult(FertilityState fertility, boolean cervixTracked, boolean temperatureTracked, int ovulationDay, int cervixOvulationDay) {
        super(fertility);
        this.cervixTracked = cervixTracked;
        this.temperatureTracked = temperatureTracked;
        this.ovulationDay = ovulationDay;
        this.cervixOvulationDay = cervixOvulationDay;
    }
}
