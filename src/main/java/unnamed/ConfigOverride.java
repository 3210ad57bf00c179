package unnamed;

/**
 * Holds a configuration override for the IOL session. Nothing sets it, so Config keeps the
 * version the server sends.
 */
final class ConfigOverride {
	static volatile Object current;
}
