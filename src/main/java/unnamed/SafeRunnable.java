/*
 * run wraps execute so that an Exception it throws is logged through Logger2 instead of escaping:
 * a message, a fixed version line and the stack trace rendered to a string. Errors are not caught.
 * If rendering the trace fails, it goes to standard error only while IolSession reports enabled.
 */
package unnamed;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * A safe version of Runnable that catches all unexpected Exceptions.
 */
abstract class SafeRunnable implements Runnable {
    abstract void execute();

    @Override
    public void run() {
        try {
            execute();
        } catch (Exception ex) {
            Logger2.error("An unexpected Exception has been thrown. Please report the following stacktrace to INFOnline.\n");
            Logger2.error("INFOnline library version 1.1.4(18)\n");
            try {
                StringWriter sw = new StringWriter();
                PrintWriter pw = new PrintWriter(sw);
                ex.printStackTrace(pw);
                pw.close();
                Logger2.error(sw.toString());
            } catch (Exception p) {
                if (IolSession.isEnabled()) {
                    ex.printStackTrace();
                }
            }
        }
    }
}
