/*
 * Holds dimension resource ids that supply default sizes for the circle, line and title page
 * indicators; the actual sizes are read through the resources, not from these ints.
 */
package unnamed;

/**
 * Dimension resource ids of the page indicator defaults.
 */
public final class IndicatorDimenIds {

	/**
	 * Circle indicator: dot radius and outline stroke width.
	 */
	public static final int default_circle_indicator_radius = 0x7f0c0063;
	public static final int default_circle_indicator_stroke_width = 0x7f0c0064;

	/**
	 * Line indicator: gap between segments, segment width and stroke width.
	 */
	public static final int default_line_indicator_gap_width = 0x7f0c0065;
	public static final int default_line_indicator_line_width = 0x7f0c0066;
	public static final int default_line_indicator_stroke_width = 0x7f0c0067;

	/**
	 * Title indicator: paddings, footer heights and text size.
	 */
	public static final int default_title_indicator_clip_padding = 0x7f0c0068;
	public static final int default_title_indicator_footer_indicator_height = 0x7f0c0069;
	public static final int default_title_indicator_footer_indicator_underline_padding = 0x7f0c006a;
	public static final int default_title_indicator_footer_line_height = 0x7f0c006b;
	public static final int default_title_indicator_footer_padding = 0x7f0c006c;
	public static final int default_title_indicator_text_size = 0x7f0c006d;
	public static final int default_title_indicator_title_padding = 0x7f0c006e;
	public static final int default_title_indicator_top_padding = 0x7f0c006f;

}
