package unnamed;

import java.io.IOException;

/**
 * Gson delegation adapter
 */
class DelegatingTypeAdapter extends dzx {
	/**
	 * The cycle day type factory
	 */
	final CycleDayTypeAdapterFactory cycleDayTypeAdapterFactory;
	/**
	 * The delegate that converts between values and JSON trees
	 */
	final dzx delegate;
	/**
	 * The adapter that writes and reads the JSON trees
	 */
	final dzx extrasAdapter;

	/**
	 * Builds a new type adapter delegation wrapper
	 * @param parent The factory that adjusts the JSON trees
	 * @param delegate The delegate that converts between values and JSON trees
	 * @param extrasAdapter The adapter that writes and reads the JSON trees
	 */
	DelegatingTypeAdapter(CycleDayTypeAdapterFactory parent, dzx delegate, dzx extrasAdapter) {
		this.cycleDayTypeAdapterFactory = parent;
		this.delegate = delegate;
		this.extrasAdapter = extrasAdapter;
	}

	/* (non-Javadoc)
	 * @see dzx#a(eef, java.lang.Object)
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void a(eef out, Object value) throws IOException {
		// Writing goes value, then tree, then hook, then output; onWrite must see the whole tree
		// before anything is written.
		dzh json = delegate.a(value);
		
		cycleDayTypeAdapterFactory.onWrite(value, json);
		
		extrasAdapter.a(out, json);
	}

	/* (non-Javadoc)
	 * @see dzx#b(eec)
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Object b(eec in) {
		// Reading mirrors writing: the tree comes first, onRead edits it, and only the edited tree
		// becomes the value.
		dzh json = (dzh) extrasAdapter.b(in);
		
		cycleDayTypeAdapterFactory.onRead(json);
		
		return delegate.a(json);
	}
}
