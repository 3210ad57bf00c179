/*
 * Collects integer color resource ids as static constants, grouped by the resources they name:
 * text colors for the sign-in buttons in dark and light themes, numbered gray, green and pink
 * palette entries, notification colors and a selected-option color. Code elsewhere passes these
 * ints where a color resource id is expected, and nothing here resolves them to actual colors.
 * Every field but one carries its value in its declaration.
 */
package unnamed;

/**
 * Color resource ids.
 */
public final class ColorIds {
    /**
     * Each sign-in button theme has one unsuffixed id plus one id per state: default, disabled,
     * focused and pressed.
     */
    public static final int common_action_bar_splitter = 2131689507;
    public static final int common_google_signin_btn_text_dark = 2131689620;
    public static final int common_google_signin_btn_text_dark_default = 2131689508;
    public static final int common_google_signin_btn_text_dark_disabled = 2131689509;
    public static final int common_google_signin_btn_text_dark_focused = 2131689510;
    public static final int common_google_signin_btn_text_dark_pressed = 2131689511;
    public static final int common_google_signin_btn_text_light = 2131689621;
    public static final int common_google_signin_btn_text_light_default = 2131689512;
    public static final int common_google_signin_btn_text_light_disabled = 2131689513;
    public static final int common_google_signin_btn_text_light_focused = 2131689514;
    public static final int common_google_signin_btn_text_light_pressed = 2131689515;
    public static final int common_plus_signin_btn_text_dark = 2131689622;
    public static final int common_plus_signin_btn_text_dark_default = 2131689516;
    public static final int common_plus_signin_btn_text_dark_disabled = 2131689517;
    public static final int common_plus_signin_btn_text_dark_focused = 2131689518;
    public static final int common_plus_signin_btn_text_dark_pressed = 2131689519;
    public static final int common_plus_signin_btn_text_light = 2131689623;
    public static final int common_plus_signin_btn_text_light_default = 2131689520;
    public static final int common_plus_signin_btn_text_light_disabled = 2131689521;
    public static final int common_plus_signin_btn_text_light_focused = 2131689522;
    public static final int common_plus_signin_btn_text_light_pressed = 2131689523;
    public static final int gray1 = 2131689550;
    public static final int gray2 = 2131689551;
    public static final int gray3 = 2131689552;
    public static final int gray4 = 2131689553;
    public static final int green1 = 2131689554;
    public static final int green2 = 2131689555;
    public static final int green3 = 2131689556;
    public static final int green4 = 2131689557;
    public static final int green5 = 2131689558;
    public static final int notification_private_color = 2131689575;
    /**
     * This field is assigned in the static block rather than in its declaration, so it is not a
     * compile-time constant. Callers read it from this class at run time instead of having the
     * number copied into their own code, unlike the other fields.
     */
    public static final int notification_public_color;
    public static final int notification_text_color = 2131689472;
    public static final int pink1 = 2131689577;
    public static final int pink2 = 2131689578;
    public static final int pink_accent = 2131689579;
    public static final int pink_day_ripple = 2131689580;
    public static final int selected_option = 2131689595;

    static {
        notification_public_color = 2131689576;
    }
}
