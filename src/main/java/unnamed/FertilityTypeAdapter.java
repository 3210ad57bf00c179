package unnamed;

import java.io.IOException;

public class FertilityTypeAdapter extends JsonTypeAdapter {
    @Override
    public void write(JsonStreamWriter jsonWriter, Object o) throws IOException {
        writeState(jsonWriter, (FertilityState) o);
    }

    @Override
    public Object read(JsonStreamReader jsonReader) {
        return readState(jsonReader);
    }

    /**
     * A null state is written as JSON null, which reads back as Infertile, not as null.
     */
    public void writeState(JsonStreamWriter out, FertilityState level) throws IOException {
        if (level == null) {
            out.writeNull();
        } else {
            out.writeNumber(level.getLevel());
        }
    }

    public FertilityState readState(JsonStreamReader in) {
        try {
            if (in.peek() != JsonStreamToken.NULL) {
                int level = in.nextInt();
                for (FertilityState l : FertilityState.values()) {
                    if (l.level == level) {
                        return l;
                    }
                }
                // A level matching no state throws IOException; the catch rethrows it unchecked
                // because read declares no checked exceptions.
                throw new IOException(new IllegalArgumentException());
            } else {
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
