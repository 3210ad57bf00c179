package unnamed;

import java.io.IOException;

public class ReminderLevelTypeAdapter extends JsonTypeAdapter {

    @Override
    public void write(JsonStreamWriter jsonWriter, Object o) throws IOException {
        writeLevel(jsonWriter, (ReminderLevel) o);
    }

    @Override
    public Object read(JsonStreamReader jsonReader) {
        return readLevel(jsonReader);
    }

    /**
     * None and null are both written as JSON null, and JSON null reads back as None, so a null
     * level is not preserved.
     */
    public void writeLevel(JsonStreamWriter out, ReminderLevel level) throws IOException {
        if (level == null) {
            out.writeNull();
        } else if (level == ReminderLevel.None) {
            out.writeNull();
        } else {
            out.writeNumber(level.getValue());
        }
    }

    public ReminderLevel readLevel(JsonStreamReader in) {
        try {
            if (in.peek() != JsonStreamToken.NULL) {
                int level = in.nextInt();
                for (ReminderLevel l : ReminderLevel.values()) {
                    if (l.value == level) {
                        return l;
                    }
                }
                // A number matching no level's value throws IOException, rethrown unchecked since
                // read declares no checked exceptions.
                throw new IOException(new IllegalArgumentException());
            } else {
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
