/*
 * Fertility map for a CycleDayRecord built from a CycleDay alone, pre-filled with Infertile for
 * three tracking methods; the int argument only sets the initial capacity.
 */
package unnamed;

import java.util.HashMap;

class DefaultFertilityMap extends HashMap<TrackingMethod, FertilityState> {
    final CycleDayRecord owner;

    DefaultFertilityMap(CycleDayRecord owner, int i) {
        super(i);
        this.owner = owner;
        put(TrackingMethod.Symptothermal, FertilityState.Infertile);
        put(TrackingMethod.KnausOgino, FertilityState.Infertile);
        put(TrackingMethod.Temperature, FertilityState.Infertile);
    }
}
