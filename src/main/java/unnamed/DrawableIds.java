/*
 * Collects integer drawable resource ids as static constants: a background, sign-in button icon
 * and text drawables in dark and light variants, a services icon and a notification icon. Callers
 * pass these ints where a drawable resource id is expected, and this class only stores the
 * numbers. Every field but the last carries its value in its declaration.
 */
package unnamed;

/**
 * Drawable resource ids.
 */
public final class DrawableIds {
    public static final int bg_cyclecalendar = 2130837573;
    public static final int common_full_open_on_phone = 2130837620;
    /**
     * Each sign-in button group has an unsuffixed id followed by disabled, focused, normal and
     * pressed ids, in that order for both sign-in groups and both themes.
     */
    public static final int common_google_signin_btn_icon_dark = 2130837621;
    public static final int common_google_signin_btn_icon_dark_disabled = 2130837622;
    public static final int common_google_signin_btn_icon_dark_focused = 2130837623;
    public static final int common_google_signin_btn_icon_dark_normal = 2130837624;
    public static final int common_google_signin_btn_icon_dark_pressed = 2130837625;
    public static final int common_google_signin_btn_icon_light = 2130837626;
    public static final int common_google_signin_btn_icon_light_disabled = 2130837627;
    public static final int common_google_signin_btn_icon_light_focused = 2130837628;
    public static final int common_google_signin_btn_icon_light_normal = 2130837629;
    public static final int common_google_signin_btn_icon_light_pressed = 2130837630;
    public static final int common_google_signin_btn_text_dark = 2130837631;
    public static final int common_google_signin_btn_text_dark_disabled = 2130837632;
    public static final int common_google_signin_btn_text_dark_focused = 2130837633;
    public static final int common_google_signin_btn_text_dark_normal = 2130837634;
    public static final int common_google_signin_btn_text_dark_pressed = 2130837635;
    public static final int common_google_signin_btn_text_light = 2130837636;
    public static final int common_google_signin_btn_text_light_disabled = 2130837637;
    public static final int common_google_signin_btn_text_light_focused = 2130837638;
    public static final int common_google_signin_btn_text_light_normal = 2130837639;
    public static final int common_google_signin_btn_text_light_pressed = 2130837640;
    public static final int common_ic_googleplayservices = 2130837641;
    public static final int common_plus_signin_btn_icon_dark = 2130837642;
    public static final int common_plus_signin_btn_icon_dark_disabled = 2130837643;
    public static final int common_plus_signin_btn_icon_dark_focused = 2130837644;
    public static final int common_plus_signin_btn_icon_dark_normal = 2130837645;
    public static final int common_plus_signin_btn_icon_dark_pressed = 2130837646;
    public static final int common_plus_signin_btn_icon_light = 2130837647;
    public static final int common_plus_signin_btn_icon_light_disabled = 2130837648;
    public static final int common_plus_signin_btn_icon_light_focused = 2130837649;
    public static final int common_plus_signin_btn_icon_light_normal = 2130837650;
    public static final int common_plus_signin_btn_icon_light_pressed = 2130837651;
    public static final int common_plus_signin_btn_text_dark = 2130837652;
    public static final int common_plus_signin_btn_text_dark_disabled = 2130837653;
    public static final int common_plus_signin_btn_text_dark_focused = 2130837654;
    public static final int common_plus_signin_btn_text_dark_normal = 2130837655;
    public static final int common_plus_signin_btn_text_dark_pressed = 2130837656;
    public static final int common_plus_signin_btn_text_light = 2130837657;
    public static final int common_plus_signin_btn_text_light_disabled = 2130837658;
    public static final int common_plus_signin_btn_text_light_focused = 2130837659;
    public static final int common_plus_signin_btn_text_light_normal = 2130837660;
    public static final int common_plus_signin_btn_text_light_pressed = 2130837661;
    /**
     * This field is assigned in the static block rather than in its declaration, so it is not a
     * compile-time constant. Other classes load it from here at run time instead of having the
     * number copied into their own code.
     */
    public static final int ic_public_notification_icon;

    static {
        // The block runs once when the class is initialized, before any read of the field
        // completes, so every reader sees the assigned id.
        ic_public_notification_icon = 2130837797;
    }
}
