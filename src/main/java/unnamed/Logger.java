/*
 * Logging entry points whose bodies are empty, so every call through this class discards its
 * message.
 */
package unnamed;

final class Logger {
    static void logVerbose(String message) {
    }

    static void logWarning(String message) {
    }

    static void logInfo(String message) {
    }

    static void logDebug(String message) {
    }

    static void logTrace(String message) {
    }
}
