package unnamed;

import java.io.IOException;
import java.util.UUID;

/**
 * Custom Gson Adapter for the StoredDay class, reading only
 */
public class StoredDayAdapter extends dzx {
	/* (non-Javadoc)
	 * @see dzx#a(eef, java.lang.Object)
	 */
	@Override
	public void a(eef out, Object value) throws IOException {
		write(out, (StoredDay) value);
	}

	/* (non-Javadoc)
	 * @see dzx#b(eec)
	 */
	@Override
	public Object b(eec in) {
		return read(in);
	}

	public void write(eef out, StoredDay value) throws IOException {
		// Writing is not supported; every write throws an IOException wrapping
		// UnsupportedOperationException.
		throw new IOException(new UnsupportedOperationException());
	}

	public StoredDay read(eec in) {
		// Values are read by position: a day number (null becomes 0), a required uuid, then a
		// second uuid or null.
		in.a();

		final int day;
		if (eee.NULL.equals(in.f())) {
			day = 0;
			in.n();
		} else {
			day = in.m();
		}
		
		final UUID uuid = UUID.fromString(in.h());
		
		final UUID secondUuid;
		if (in.f() == eee.NULL ) {
			secondUuid = null;
			in.n();
		} else {
			secondUuid = UUID.fromString(in.h());
		}

		in.b();

		return new StoredDay(day, uuid, secondUuid);
	}
}
