/*
 * Converts ReminderLevel to and from JSON as its int value for Gson. Both a null level and None
 * are written as JSON null, and reading null gives None, so both come back as None. A number
 * matching no level throws, and so does a non-numeric token; the checked IOException escapes
 * unchecked.
 */
package unnamed;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class ReminderLevelTypeAdapter extends TypeAdapter {

    @Override
    public void write(JsonWriter jsonWriter, Object o) throws IOException {
        writeLevel(jsonWriter, (ReminderLevel) o);
    }

    @Override
    public Object read(JsonReader jsonReader) {
        return readLevel(jsonReader);
    }

    public void writeLevel(JsonWriter out, ReminderLevel level) throws IOException {
        if (level == null) {
            out.nullValue();
        } else if (level == ReminderLevel.None) {
            out.nullValue();
        } else {
            out.value(level.getValue());
        }
    }

    public ReminderLevel readLevel(JsonReader in) {
        try {
            if (in.peek() != JsonToken.NULL) {
                int level = in.nextInt();
                for (ReminderLevel l : ReminderLevel.values()) {
                    // Compares the value field, not the ordinal, so 4 reads as No and 0 as None.
                    if (l.value == level) {
                        return l;
                    }
                }
                throw new IOException(new IllegalArgumentException());
            } else {
                in.nextNull();
                return ReminderLevel.None;
            }
        } catch (Throwable throwable) {
            throw rethrowUnchecked(throwable);
        }
    }

    // Rethrows any throwable without having to declare it.
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
