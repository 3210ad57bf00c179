/*
 * Converts FertilityState to and from JSON as its integer level for Gson. A null state is written
 * as JSON null, and reading JSON null yields Infertile, so a written null comes back as Infertile.
 * An integer that matches no state throws, and so does a token that is not a number; checked
 * IOExceptions escape unchecked.
 */
package unnamed;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class FertilityTypeAdapter extends TypeAdapter {
    @Override
    public void write(JsonWriter jsonWriter, Object o) throws IOException {
        writeState(jsonWriter, (FertilityState) o);
    }

    @Override
    public Object read(JsonReader jsonReader) {
        return readState(jsonReader);
    }

    public void writeState(JsonWriter out, FertilityState level) throws IOException {
        if (level == null) {
            out.nullValue();
        } else {
            out.value(level.getLevel());
        }
    }

    public FertilityState readState(JsonReader in) {
        try {
            if (in.peek() != JsonToken.NULL) {
                int level = in.nextInt();
                for (FertilityState l : FertilityState.values()) {
                    // Linear scan over all states; the first whose level field equals the read
                    // number is returned.
                    if (l.level == level) {
                        return l;
                    }
                }
                throw new IOException(new IllegalArgumentException());
            } else {
                in.nextNull();
                return FertilityState.Infertile;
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
