/*
 * Gated wrapper around android.util.Log. Every call goes through a LogPrinter method, which prints
 * only when isDebug is true and the priority is at or above LogPrinter.level. Untagged overloads
 * use TAG and tagged ones use the given tag. The F variants run String.format, and the
 * StringBuilder variants join their args into a reused builder.
 */
package com.cylerex.adsilence.util;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

@SuppressWarnings("ALL")
public final class Logger {
    public static final String TAG = "TS/lib";
    /**
     * Starts false, so nothing prints until enable(true, ...) or a direct assignment.
     */
    public static boolean isDebug = false;

    static {
        // Replaces LogPrinter's DEBUG default with WARN once Logger is initialised, so by default
        // only WARN and ERROR pass the level check.
        setLevel(Log.WARN);
    }

    public static void setLevel(int logLevel) {
        LogPrinter.level = logLevel;
    }

    /**
     * Sets both gates at once. For example, enable(true, Log.DEBUG) lets d, i, w and e through but
     * not v, because Log.VERBOSE (2) is below DEBUG (3).
     */
    public static void enable(boolean isDebuggable, int logLevel) {
        isDebug = isDebuggable;
        LogPrinter.level = logLevel;
    }

    public static void v(String msg) {
        LogPrinter.printLine(Log.VERBOSE, msg);
    }

    public static void vF(@NonNull String format, Object... args) {
        LogPrinter.printFormatted(Log.VERBOSE, format, args);
    }

    /**
     * Passing a builder lets callers reuse one buffer. Its old contents are cleared before the
     * args are appended, and with null a new builder is made.
     */
    public static void v(final @Nullable StringBuilder sb, Object... args) {
        LogPrinter.printBuilder(Log.VERBOSE, TAG, sb, args);
    }

    public static void d(String msg) {
        LogPrinter.printLine(Log.DEBUG, msg);
    }

    public static void dF(String format, Object... args) {
        LogPrinter.printFormatted(Log.DEBUG, format, args);
    }

    public static void d(final StringBuilder sb, Object... args) {
        LogPrinter.printBuilder(Log.DEBUG, TAG, sb, args);
    }

    public static void i(String msg) {
        LogPrinter.printLine(Log.INFO, msg);
    }

    public static void iF(String format, Object... args) {
        LogPrinter.printFormatted(Log.INFO, format, args);
    }

    public static void i(final StringBuilder sb, Object... args) {
        LogPrinter.printBuilder(Log.INFO, TAG, sb, args);
    }

    public static void w(String msg) {
        LogPrinter.printLine(Log.WARN, msg);
    }

    public static void wF(String format, Object... args) {
        LogPrinter.printFormatted(Log.WARN, format, args);
    }

    public static void w(final StringBuilder sb, Object... args) {
        LogPrinter.printBuilder(Log.WARN, TAG, sb, args);
    }

    public static void e(String msg) {
        LogPrinter.printLine(Log.ERROR, msg);
    }

    public static void eF(String format, Object... args) {
        LogPrinter.printFormatted(Log.ERROR, format, args);
    }

    public static void e(final StringBuilder sb, Object... args) {
        LogPrinter.printBuilder(Log.ERROR, TAG, sb, args);
    }

    public static void v(String tag, String msg) {
        LogPrinter.printMessage(Log.VERBOSE, tag, msg);
    }

    public static void v(String tag, final StringBuilder sb, Object... args) {
        LogPrinter.printBuilder(Log.VERBOSE, tag, sb, args);
    }

    public static void vF(String tag, String format, Object... args) {
        LogPrinter.printFormattedMessage(Log.VERBOSE, tag, format, args);
    }

    public static void d(String tag, String msg) {
        LogPrinter.printMessage(Log.DEBUG, tag, msg);
    }

    public static void d(String tag, final StringBuilder sb, Object... args) {
        LogPrinter.printBuilder(Log.DEBUG, tag, sb, args);
    }

    public static void dF(String tag, String format, Object... args) {
        LogPrinter.printFormattedMessage(Log.DEBUG, tag, format, args);
    }

    public static void d(String tag, String msg, Throwable tr) {
        // The stack trace goes after a newline through Log.getStackTraceString, so the message and
        // the trace arrive as a single Log entry.
        LogPrinter.printMessage(Log.DEBUG, tag, msg + '\n' + Log.getStackTraceString(tr));
    }

    public static void i(String tag, String msg) {
        LogPrinter.printMessage(Log.INFO, tag, msg);
    }

    public static void i(String tag, final StringBuilder sb, Object... args) {
        LogPrinter.printBuilder(Log.INFO, tag, sb, args);
    }

    public static void iF(String tag, String format, Object... args) {
        LogPrinter.printFormattedMessage(Log.INFO, tag, format, args);
    }

    public static void w(String tag, String msg) {
        LogPrinter.printMessage(Log.WARN, tag, msg);
    }

    public static void w(String tag, final StringBuilder sb, Object... args) {
        LogPrinter.printBuilder(Log.WARN, tag, sb, args);
    }

    public static void w(String tag, String msg, Throwable tr) {
        LogPrinter.printMessage(Log.WARN, tag, msg + '\n' + Log.getStackTraceString(tr));
    }

    public static void wF(String tag, String format, Object... args) {
        LogPrinter.printFormattedMessage(Log.WARN, tag, format, args);
    }

    public static void e(String tag, String msg) {
        LogPrinter.printMessage(Log.ERROR, tag, msg);
    }

    public static void e(String tag, final StringBuilder sb, Object... args) {
        LogPrinter.printBuilder(Log.ERROR, tag, sb, args);
    }

    public static void eF(String tag, String format, Object... args) {
        LogPrinter.printFormattedMessage(Log.ERROR, tag, format, args);
    }

    public static void e(String msg, Throwable tr) {
        LogPrinter.printLine(Log.ERROR, msg + '\n' + Log.getStackTraceString(tr));
    }

    public static void e(String tag, String msg, Throwable tr) {
        LogPrinter.printMessage(Log.ERROR, tag, msg + '\n' + Log.getStackTraceString(tr));
    }

    public static final class LogPrinter {
        /**
         * Lowest priority that prints. Log priorities rise from VERBOSE (2) to ASSERT (7).
         */
        public static int level = Log.DEBUG;

        public static void printBuilder(int priority, @NonNull String tag, final @Nullable StringBuilder sb, Object... message) {
            // The gate is checked before the builder is touched, so a suppressed call leaves sb
            // unchanged.
            if (!isDebug || priority < level) return;
            StringBuilder builder = sb;
            if (builder == null) {
                builder = new StringBuilder(16);
            } else {
                // Clears the caller's builder instead of allocating a new one, so after the call
                // it holds exactly the printed text.
                builder.setLength(0);
            }
            // Args are appended with no separator: ("id=", 5) prints id=5.
            for (Object msg : message) {
                builder.append(msg);
            }
            Log.println(priority, tag, builder.toString());
        }

        public static void printLine(int priority, String message) {
            // Null or empty messages are dropped, whereas printBuilder prints whatever its args
            // produce.
            if (!isDebug || priority < level || TextUtils.isEmpty(message)) return;
            Log.println(priority, TAG, message);
        }

        public static void printFormatted(int priority, String format, Object[] message) {
            if (!isDebug || priority < level || TextUtils.isEmpty(format)) return;
            // String.format uses the default locale and throws if the args do not match the
            // format.
            Log.println(priority, TAG, String.format(format, message));
        }

        public static void printMessage(int priority, String tag, String message) {
            if (!isDebug || priority < level || TextUtils.isEmpty(message)) return;
            Log.println(priority, tag, message);
        }

        public static void printFormattedMessage(int priority, String tag, String format, Object[] message) {
            if (!isDebug || priority < level || TextUtils.isEmpty(format)) return;
            Log.println(priority, tag, String.format(format, message));
        }

    }

}
