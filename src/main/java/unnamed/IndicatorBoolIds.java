/*
 * Holds int constants naming default settings of the circle, title and underline page indicators;
 * each is a resource id to resolve, not the setting itself.
 */
package unnamed;

/**
 * Resource ids of the page indicator defaults.
 */
public final class IndicatorBoolIds {

	public static final int default_circle_indicator_orientation = 0x7f0e0009;

	public static final int default_title_indicator_footer_indicator_style = 0x7f0e000f;
	public static final int default_title_indicator_line_position = 0x7f0e0010;

	public static final int default_underline_indicator_fade_delay = 0x7f0e0011;
	public static final int default_underline_indicator_fade_length = 0x7f0e0012;

}
