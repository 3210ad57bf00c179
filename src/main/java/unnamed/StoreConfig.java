package unnamed;

/**
 * Storefront chosen at compile time; this build uses the Play Store.
 */
public final class StoreConfig
{
	/**
	 * Storefront used on this platform.
	 */
	public static final StoreLink store = StoreLink.PlayStore;
}
