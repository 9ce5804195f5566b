package dev.selradex.sophisticatedtab.client.prefs;

/**
 * Where {@link PreferenceSaveScheduler} reports save outcomes: recoveries, warnings and the
 * sustained-failure error. {@link BackpackTabPreferences} supplies one that logs.
 */
public interface PreferenceDiagnostics {

    /** Reports nothing. */
    PreferenceDiagnostics NOOP = new PreferenceDiagnostics() {
        @Override
        public void info(String message) {
        }

        @Override
        public void warn(String message, Throwable cause) {
        }

        @Override
        public void error(String message, Throwable cause) {
        }
    };

    void info(String message);

    /** {@code cause} may be null. */
    void warn(String message, Throwable cause);

    /** {@code cause} may be null. */
    void error(String message, Throwable cause);
}
