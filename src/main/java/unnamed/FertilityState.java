/*
 * Fertility states for a day, each carrying a numeric level from 0 to 6 in declaration order.
 */
package unnamed;

public enum FertilityState {
    Infertile(0),
    PotentialFertility(1),
    Fertile(2),
    HighFertility(3),
    Ovulation(4),
    BeginOfInfertility(5),
    PossiblePregnancy(6);

    int level;
    FertilityState(int level) {
        this.level=level;
    }

    public int getLevel() {
        return level;
    }
}
