package unnamed;

import java.util.HashMap;

/**
 * Seeds Symptothermal, KnausOgino and Temperature as Infertile. Other methods have no entry until
 * put.
 */
class DefaultFertilityMap extends HashMap<FertilityMethod, FertilityState> {
    final CycleDayRecord owner;

    DefaultFertilityMap(CycleDayRecord owner, int i) {
        super(i);
        this.owner = owner;
        put(FertilityMethod.Symptothermal, FertilityState.Infertile);
        put(FertilityMethod.KnausOgino, FertilityState.Infertile);
        put(FertilityMethod.Temperature, FertilityState.Infertile);
    }
}
