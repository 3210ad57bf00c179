/*
 * Copies view ids from the app's generated R.id class into constants of the same names, so code in
 * this package can use them without naming that class.
 */
package unnamed;

/**
 * View ids.
 */
public final class ViewIds {
    /**
     * Each field holds exactly the value of the R.id field it names, and this class adds no ids of
     * its own.
     */
    public static final int action0 = de.norrirel.cyclecalendar.R.id.action0;
    public static final int action1 = de.norrirel.cyclecalendar.R.id.action1;
    public static final int action2 = de.norrirel.cyclecalendar.R.id.action2;
    public static final int action3 = de.norrirel.cyclecalendar.R.id.action3;
    public static final int action4 = de.norrirel.cyclecalendar.R.id.action4;
    public static final int adjust_height = de.norrirel.cyclecalendar.R.id.adjust_height;
    public static final int adjust_width = de.norrirel.cyclecalendar.R.id.adjust_width;
    public static final int auto = de.norrirel.cyclecalendar.R.id.auto;
    public static final int big_text = de.norrirel.cyclecalendar.R.id.big_text;
    public static final int dark = de.norrirel.cyclecalendar.R.id.dark;
    public static final int icon_only = de.norrirel.cyclecalendar.R.id.icon_only;
    public static final int light = de.norrirel.cyclecalendar.R.id.light;
    public static final int none = de.norrirel.cyclecalendar.R.id.none;
    public static final int standard = de.norrirel.cyclecalendar.R.id.standard;
    public static final int title = de.norrirel.cyclecalendar.R.id.title;
    public static final int wide = de.norrirel.cyclecalendar.R.id.wide;
}
