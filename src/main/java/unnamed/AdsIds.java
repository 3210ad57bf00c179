/*
 * Holds five integer id constants, each set once in the static initializer and fixed afterwards.
 */
package unnamed;

public final class AdsIds {

    public static final int none;
    public static final int adjust_height;
    public static final int adjust_width;
    public static final int ads;
    public static final int ads_builder;

    static {
        none = 0x7f100022;
        adjust_height = 0x7f100044;
        adjust_width = 0x7f100045;
        ads = 0x7f100009;
        ads_builder = 0x7f10000a;
    }
}
