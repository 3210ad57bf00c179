/*
 * Gson adapter that writes a PregnancyTestResult as its int code and reads it back by matching
 * that code against the enum values. The raw TypeAdapter overrides cast their argument and forward
 * to writeResult and readResult.
 */
package unnamed;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class PregnancyTestResultAdapter extends TypeAdapter {

    @Override
    public void write(JsonWriter out, Object value) throws IOException {
        writeResult(out, (PregnancyTestResult) value);
    }

    @Override
    public Object read(JsonReader in) {
        return readResult(in);
    }

    /**
     * null becomes JSON null; otherwise the code is written, so negative becomes 2.
     */
    public void writeResult(JsonWriter out, PregnancyTestResult value) throws IOException {
        if (value == null)
            out.nullValue();
        else
            out.value(value.getValue());
    }

    public PregnancyTestResult readResult(JsonReader in) {
        try {
            // A null token is read back as null, code 0 as unknown, the reverse of writeResult.
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            } else {
                int val = in.nextInt();
                if (val == 0) return PregnancyTestResult.unknown;
                // Other codes are looked up by value, so 3 gives undetermined; a code with no
                // match, such as 7, ends in an IOException that wraps an IllegalArgumentException.
                for (PregnancyTestResult test : PregnancyTestResult.values()) {
                    if (test.value == val)
                        return test;
                }
                throw new IOException(new IllegalArgumentException());
            }
        } catch (Throwable $ex) {
            // The checked IOException escapes unchecked because readResult() declares no exceptions.
            throw sneakyThrow($ex);
        }

    }

    /**
     * Rethrows the throwable unchanged while the compiler treats it as unchecked; it never
     * returns, and the RuntimeException return type only lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        //noinspection unchecked
        throw (T) throwable;
    }
}
