package unnamed;

import com.google.gson.JsonElement;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Gson delegation adapter
 */
class DelegatingTypeAdapter extends TypeAdapter {
	/**
	 * The cycle day type factory
	 */
	final CycleDayTypeAdapterFactory cycleDayTypeAdapterFactory;
	/**
	 * The delegate that converts between values and JSON trees
	 */
	final TypeAdapter delegate;
	/**
	 * The adapter that writes and reads the JSON trees
	 */
	final TypeAdapter extrasAdapter;

	/**
	 * Builds a new type adapter delegation wrapper
	 * @param parent The factory that adjusts the JSON trees
	 * @param delegate The delegate that converts between values and JSON trees
	 * @param extrasAdapter The adapter that writes and reads the JSON trees
	 */
	DelegatingTypeAdapter(CycleDayTypeAdapterFactory parent, TypeAdapter delegate, TypeAdapter extrasAdapter) {
		this.cycleDayTypeAdapterFactory = parent;
		this.delegate = delegate;
		this.extrasAdapter = extrasAdapter;
	}

	/* (non-Javadoc)
	 * @see TypeAdapter#write(JsonWriter, java.lang.Object)
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void write(JsonWriter out, Object value) throws IOException {
		// Writing goes value, then tree, then hook, then output; onWrite must see the whole tree
		// before anything is written.
		JsonElement json = delegate.toJsonTree(value);
		
		cycleDayTypeAdapterFactory.onWrite(value, json);
		
		extrasAdapter.write(out, json);
	}

	/* (non-Javadoc)
	 * @see TypeAdapter#read(JsonReader)
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Object read(JsonReader in) throws IOException {
		// Reading mirrors writing: the tree comes first, onRead edits it, and only the edited tree
		// becomes the value.
		JsonElement json = (JsonElement) extrasAdapter.read(in);
		
		cycleDayTypeAdapterFactory.onRead(json);
		
		return delegate.fromJsonTree(json);
	}
}
