/*
 * Sends all library logging through one replaceable LogSink. Each helper picks a sink level, and
 * helpers that take a throwable log Android's stack trace text for it.
 */
package log;

import android.util.Log;

/**
 * The library's log: every line goes to one LogSink, Android's log unless another is set.
 */
public class GnssLog {
    /**
     * Volatile, so a sink set by setSink on one thread is seen by logging calls on others; the
     * default maps each level to android.util.Log.
     */
    public static volatile LogSink sink = new LogSink() {
        public void d(String tag, String msg) {
            Log.d(tag, msg);
        }

        public void e(String tag, String msg) {
            Log.e(tag, msg);
        }

        public void i(String tag, String msg) {
            Log.i(tag, msg);
        }

        // s carries lines to be kept; the default logs them at info level with extra appended
        // after a space, so msg "up" with extra "w" gives "up w".
        public void s(String tag, String msg, String extra) {
            Log.i(tag, extra == null ? msg : msg + " " + extra);
        }

        public void w(String tag, String msg) {
            Log.w(tag, msg);
        }
    };

    public static void setSink(LogSink logSink) {
        sink = logSink;
    }

    public static void debug(String tag, String msg) {
        sink.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        sink.i(tag, msg);
    }

    /**
     * Alias of info; both go to sink.i.
     */
    public static void log(String tag, String msg) {
        sink.i(tag, msg);
    }

    // Lines that are kept, as upload status lines are, go through the sink's s.
    public static void write(String tag, String msg) {
        sink.s(tag, msg, null);
    }

    public static void warn(String tag, String msg) {
        sink.w(tag, msg);
    }

    /**
     * Only Boolean.TRUE routes through s with extra "w" so the line is kept; null or FALSE gives a
     * plain warning.
     */
    public static void warn(String tag, String msg, Boolean keep) {
        if (Boolean.TRUE.equals(keep)) {
            sink.s(tag, msg, "w");
        } else {
            sink.w(tag, msg);
        }
    }

    public static void warnException(String tag, Throwable t) {
        sink.w(tag, Log.getStackTraceString(t));
    }

    public static void error(String tag, String msg) {
        sink.e(tag, msg);
    }

    /**
     * The stack trace follows msg directly, with no separator between them.
     */
    public static void error(String tag, String msg, Throwable t) {
        sink.e(tag, msg + Log.getStackTraceString(t));
    }

    public static void error(String tag, Throwable t) {
        sink.e(tag, Log.getStackTraceString(t));
    }

    /**
     * Throwables passed without a tag are logged under "gnss"; the helpers below all reach error.
     */
    public static void error(Throwable t) {
        error("gnss", t);
    }

    public static void e(String tag, Throwable t) {
        error(tag, t);
    }

    public static void logThrowable(String tag, Throwable t) {
        error(tag, t);
    }

    public static void logException(Throwable t) {
        error("gnss", t);
    }

    public static void trace(Throwable t) {
        error("gnss", t);
    }
}
