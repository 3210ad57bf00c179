package unnamed;

/**
 * Base class for injecting additional data into Gson serialization
 * @param <C> The class that is parsed as JSON
 */
public abstract class CycleDayTypeAdapterFactory<C> implements dzy {
	/**
	 * The type of the class C should be parsed
	 */
	private final Class<C> type;
	
	/**
	 * Creates a new Adapter for Gson for given class
	 * @param typeOf The class, this adapter takes care of
	 */
	public CycleDayTypeAdapterFactory(final Class<C> typeOf) {
		this.type = typeOf;
	}
	
	/**
	 * Returns an adapter only when the requested raw class is exactly C; subclasses and other
	 * types get null, which lets Gson try its other factories.
	 */
	@Override
	public final <T> dzx<T> a(final dyv gson, final eeb<T> type) {
		dzx<T> cast = null;
		
		if (type.a() == this.type) {
			@SuppressWarnings("unchecked")
			dzx<C> adapter = this.createAdapter(gson, (eeb<C>) type);
			@SuppressWarnings("unchecked")
			dzx<T> typeAdapter = (dzx<T>) adapter;
			
			cast = typeAdapter;
        }
        
        return cast;
	}

	/**
	 * Creates a type adapter for the given class within the Gson parsing environment
	 * @param gson The generator for JSON code
	 * @param type The type, this adapter should define a parser for
	 * @return The parser for C
	 */
	@SuppressWarnings("unchecked")
	private dzx<C> createAdapter(final dyv gson, final eeb<C> type) {
		// Passing this factory asks Gson for the adapter that comes after it, so the wrapper never
		// wraps itself.
		final dzx<C> delegateAdapter = gson.a(this, type);
		// JSON trees are read and written with Gson's own element adapter.
		final dzx<dzh> elementAdapter = gson.a(dzh.class);
		
		return new DelegatingTypeAdapter(this, delegateAdapter, elementAdapter);
	}
	
	/**
	 * Adds additional data to the JSON representation of C right before serialization
	 * @param value the value to encode to JSON
	 * @param json The JSON representation (incl. potential previously added values)
	 */
	protected void onWrite(C value, dzh json) {}
	/**
	 * Removes used addition data from the JSON representation of C right before deserialization
	 * @param json The JSON representation (incl. unsupported added values)
	 */
	protected void onRead(dzh json) {}
}
