/*
 * Three tracking methods; COUNT holds how many there are.
 */
package unnamed;

public enum TrackingMethod {
    Symptothermal, KnausOgino, Temperature;

    public static int COUNT = values().length;
}
