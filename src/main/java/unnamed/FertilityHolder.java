/*
 * Base holder for a single FertilityState, extended by FertilityResult.
 */
package unnamed;

public class FertilityHolder {
    public final FertilityState fertility;

    public FertilityHolder(FertilityState fertility) {
        this.fertility = fertility;
    }
}
