/*
 * Runtime exception whose PrintWriter stack trace lists at most maxFrames frames, 15 by default,
 * and stops early after a run of frames outside the app's own package prefix.
 */
package unnamed;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * Runtime exception that prints a shortened stack trace.
 */
public class LimitedStackTraceException extends RuntimeException {
    private int maxFrames;

    public LimitedStackTraceException() {
        this(15);
    }

    public LimitedStackTraceException(final int maxFrames) {
        this.maxFrames = maxFrames;
    }

    @Override
    public void printStackTrace() {
        System.err.println("Hallo Hack 3");
        super.printStackTrace();
    }

    @Override
    public void printStackTrace(final PrintStream s) {
        s.append("Hallo Hack 1");
        super.printStackTrace(s);
    }

    @Override
    public void printStackTrace(final PrintWriter s) {
        // Only frame lines are written, without the exception header. fullCount counts consecutive
        // frames outside the prefix and resets on an app frame, and the fifth such frame in a row
        // ends the output before it is written. For example, one app frame followed by six library
        // frames prints the app frame and four library frames.
        final StackTraceElement[] stackTrace = this.getStackTrace();
        if (stackTrace != null) {
            int fullCount = 0;
            for (int i = 0; i < Math.min(stackTrace.length, maxFrames); i++) {
                if (!stackTrace[i].toString().startsWith("de.norrirel")) {
                    fullCount++;
                } else {
                    fullCount = 0;
                }
                if (fullCount > 4)
                    return;
                s.append("\tat ").append(stackTrace[i].toString()).append("\n");
            }
        }
    }
}
