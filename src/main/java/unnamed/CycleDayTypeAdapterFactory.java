package unnamed;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

/**
 * Base class for injecting additional data into Gson serialization
 * @param <C> The class that is parsed as JSON
 */
public abstract class CycleDayTypeAdapterFactory<C> implements TypeAdapterFactory {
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
	public final <T> TypeAdapter<T> create(final Gson gson, final TypeToken<T> type) {
		TypeAdapter<T> cast = null;
		
		if (type.getRawType() == this.type) {
			@SuppressWarnings("unchecked")
			TypeAdapter<C> adapter = this.createAdapter(gson, (TypeToken<C>) type);
			@SuppressWarnings("unchecked")
			TypeAdapter<T> typeAdapter = (TypeAdapter<T>) adapter;
			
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
	private TypeAdapter<C> createAdapter(final Gson gson, final TypeToken<C> type) {
		// Passing this factory asks Gson for the adapter that comes after it, so the wrapper never
		// wraps itself.
		final TypeAdapter<C> delegateAdapter = gson.getDelegateAdapter(this, type);
		// JSON trees are read and written with Gson's own element adapter.
		final TypeAdapter<JsonElement> elementAdapter = gson.getAdapter(JsonElement.class);
		
		return new DelegatingTypeAdapter(this, delegateAdapter, elementAdapter);
	}
	
	/**
	 * Adds additional data to the JSON representation of C right before serialization
	 * @param value the value to encode to JSON
	 * @param json The JSON representation (incl. potential previously added values)
	 */
	protected void onWrite(C value, JsonElement json) {}
	/**
	 * Removes used addition data from the JSON representation of C right before deserialization
	 * @param json The JSON representation (incl. unsupported added values)
	 */
	protected void onRead(JsonElement json) {}
}
