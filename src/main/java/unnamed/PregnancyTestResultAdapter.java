package unnamed;

import java.io.IOException;

/**
 * Stores PregnancyTestResult by its integer value; null is written as a null token.
 */
public class PregnancyTestResultAdapter extends dzx {

    @Override
    public void a(eef out, Object value) throws IOException {
        write(out, (PregnancyTestResult) value);
    }

    @Override
    public Object b(eec in) {
        return read(in);
    }

    public void write(eef out, PregnancyTestResult value) throws IOException {
        if (value == null)
            out.f();
        else
            out.a(value.getValue());
    }

    public PregnancyTestResult read(eec in) {
        try {
            // A null token is read back as unknown, not as null.
            if (in.f() == eee.NULL) {
                return PregnancyTestResult.unknown;
            } else {
                int val = in.m();
                if (val == 0) return null;
                for (PregnancyTestResult test : PregnancyTestResult.values()) {
                    if (test.value == val)
                        return test;
                }
                // A number that matches no constant is an error, for example 7.
                throw new IOException(new IllegalArgumentException());
            }
        } catch (Throwable $ex) {
            // The checked IOException escapes unchecked because b() declares no exceptions.
            throw sneakyThrow($ex);
        }

    }

    /**
     * The unchecked cast is erased at runtime, so the throwable is thrown as is without being
     * wrapped.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        //noinspection unchecked
        throw (T) throwable;
    }
}
