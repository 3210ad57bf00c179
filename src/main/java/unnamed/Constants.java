/*
 * Holds UNSET_VERSION, an Integer constant that is null, so unboxing it throws
 * NullPointerException.
 */
package unnamed;

final class Constants {

    static final Integer UNSET_VERSION = null;

}
