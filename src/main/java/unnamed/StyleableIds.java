/*
 * Holds attribute id arrays for three styleable groups and, for each group, index constants into
 * its array. Each index names the position of one attribute's id, so AdsView_unitId = 11 points at
 * the twelfth entry of AdsView. Arrays and indices must change together: reordering an array
 * without renumbering its indices reads the wrong attribute.
 */
package unnamed;

public final class StyleableIds {

    public static final int[] AdsAttrs;
    public static final int AdsAttrs_adSize = 0;
    public static final int AdsAttrs_adSizes = 1;
    public static final int AdsAttrs_adUnitId = 2;

    public static final int[] AdsView;
    public static final int AdsView_allowCustomSize;
    public static final int AdsView_allowLargeSize;
    public static final int AdsView_allowMaxiSize;
    public static final int AdsView_allowMediumSize;
    public static final int AdsView_allowMiniSize;
    public static final int AdsView_autoLoad;
    public static final int AdsView_customHeight;
    public static final int AdsView_customLayout;
    public static final int AdsView_customWidth;
    public static final int AdsView_position;
    public static final int AdsView_testBanner;
    public static final int AdsView_unitId;

    public static final int[] LoadingImageView;
    /**
     * These indices run opposite to declaration order, so imageAspectRatioAdjust is the first
     * entry of the array.
     */
    public static final int LoadingImageView_circleCrop = 2;
    public static final int LoadingImageView_imageAspectRatio = 1;
    public static final int LoadingImageView_imageAspectRatioAdjust = 0;

    static {
        AdsView_allowCustomSize = 0;
        AdsView_allowLargeSize = 1;
        AdsView_allowMaxiSize = 2;
        AdsView_allowMediumSize = 3;
        AdsView_allowMiniSize = 4;
        AdsView_autoLoad = 5;
        AdsView_customHeight = 6;
        AdsView_customLayout = 7;
        AdsView_customWidth = 8;
        AdsView_position = 9;
        AdsView_testBanner = 10;
        AdsView_unitId = 11;

        AdsAttrs = new int[]{0x7f010033, 0x7f010034, 0x7f010035};
        // Twelve ids in the order the twelve AdsView_ indices expect, 0 through 11.
        AdsView = new int[]{0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006, 0x7f010008, 0x7f010009, 0x7f01000a, 0x7f010011, 0x7f010014, 0x7f010016};
        LoadingImageView = new int[]{0x7f010072, 0x7f010073, 0x7f010074};
    }
}
