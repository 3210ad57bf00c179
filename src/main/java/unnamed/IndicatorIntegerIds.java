/*
 * Holds resource ids for on/off defaults of the circle, line, title and underline indicators, such
 * as centering, snapping, bold selection and fading.
 */
package unnamed;

/**
 * Resource ids of the page indicator defaults.
 */
public final class IndicatorIntegerIds {

	public static final int default_circle_indicator_centered = 0x7f0b000a;
	public static final int default_circle_indicator_snap = 0x7f0b000b;

	public static final int default_line_indicator_centered = 0x7f0b000d;

	public static final int default_title_indicator_selected_bold = 0x7f0b0010;

	public static final int default_underline_indicator_fades = 0x7f0b0011;

}
