/*
 * Holds four fixed AdSize constants, built once when the class loads, and ALL_SIZES, which lists
 * them in declaration order so callers can pass the whole set at once.
 */
package unnamed;

import com.google.android.gms.ads.AdSize;

public final class AdSizes {

    public static final AdSize BANNER_320_50;
    public static final AdSize BANNER_320_75;
    public static final AdSize BANNER_320_150;
    public static final AdSize RECTANGLE_300_250;
    public static final AdSize[] ALL_SIZES;

    static {
        BANNER_320_50 = create(320, 50);
        BANNER_320_75 = create(320, 75);
        BANNER_320_150 = create(320, 150);
        RECTANGLE_300_250 = create(300, 250);
        ALL_SIZES = new AdSize[]{BANNER_320_50, BANNER_320_75, BANNER_320_150, RECTANGLE_300_250};
    }

    /**
     * Every call builds a new AdSize, so a size made here is a separate object from the shared
     * constants.
     */
    public static AdSize create(final int width, final int height) {
        return new AdSize(width, height);
    }
}
