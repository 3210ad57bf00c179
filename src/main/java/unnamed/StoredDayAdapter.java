/*
 * Reads a StoredDay from a three-element JSON array of day number, UUID string and optional second
 * UUID string; writing is not supported and always fails.
 */
package unnamed;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.UUID;

/**
 * Custom Gson Adapter for the StoredDay class, reading only
 */
public class StoredDayAdapter extends TypeAdapter {
	/* (non-Javadoc)
	 * @see TypeAdapter#write(JsonWriter, java.lang.Object)
	 */
	@Override
	public void write(JsonWriter out, Object value) throws IOException {
		writeDay(out, (StoredDay) value);
	}

	/* (non-Javadoc)
	 * @see TypeAdapter#read(JsonReader)
	 */
	@Override
	public Object read(JsonReader in) throws IOException {
		return readDay(in);
	}

	public void writeDay(JsonWriter out, StoredDay value) throws IOException {
		// Any attempt to serialize a StoredDay ends here with an IOException wrapping an
		// UnsupportedOperationException.
		throw new IOException(new UnsupportedOperationException());
	}

	public StoredDay readDay(JsonReader in) throws IOException {
		in.beginArray();

		final int day;
		// A null day number becomes 0, and the null token is consumed so the reader moves on to
		// the UUID.
		if (JsonToken.NULL.equals(in.peek())) {
			day = 0;
			in.skipValue();
		} else {
			day = in.nextInt();
		}
		
		// The second element must be a UUID string; a null here makes nextString throw.
		final UUID uuid = UUID.fromString(in.nextString());
		
		final UUID secondUuid;
		if (in.peek() == JsonToken.NULL ) {
			secondUuid = null;
			in.skipValue();
		} else {
			secondUuid = UUID.fromString(in.nextString());
		}

		// endArray fails if the array holds more than three elements.
		in.endArray();

		return new StoredDay(day, uuid, secondUuid);
	}
}
