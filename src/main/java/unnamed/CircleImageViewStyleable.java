package unnamed;

/**
 * Attribute ids and attribute indices of the CircleImageView styleable.
 */
public final class CircleImageViewStyleable {

	/**
	 * Order matters: each index constant below selects the attribute at that position.
	 */
	public static final int[] CircleImageView = { 0x7f010040, 0x7f010041, 0x7f010042, };
	public static final int CircleImageView_border_color = 1;
	public static final int CircleImageView_border_overlay = 2;
	public static final int CircleImageView_border_width = 0;
}
