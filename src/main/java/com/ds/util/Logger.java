/*
 * Each log call prints to logcat on the caller's thread and, if a log folder is set, queues one
 * task that appends the line to that day's file. Every public method ends in write, except record,
 * which writes into a sub folder. The folder and the time are read at the call, so a queued line
 * keeps its call's folder and timestamp even if logDir changes before it is written.
 */
package com.ds.util;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * App log. Every line goes to logcat; once LogCollector.init has named a log folder, it is also
 * appended to a daily file there (the folder that DEVICE_GET_LOG zips and uploads).
 */
public class Logger {

    public static final String TAG = "DsLauncher";
    /**
     * Null or empty means logcat only.
     */
    public static String logDir;
    /**
     * One thread keeps file lines in call order and keeps two writes off the same file at once; as
     * a daemon it does not keep the process alive.
     */
    private static final ExecutorService writer = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "logger-file");
        t.setDaemon(true);
        return t;
    });

    public static void debug(String msg) { write(Log.DEBUG, TAG, msg, null); }
    public static void debug(String tag, String msg) { write(Log.DEBUG, tag, msg, null); }
    public static void info(String msg) { write(Log.INFO, TAG, msg, null); }
    public static void info(String tag, String msg) { write(Log.INFO, tag, msg, null); }
    public static void warn(String msg) { write(Log.WARN, TAG, msg, null); }
    public static void warn(String tag, String msg) { write(Log.WARN, tag, msg, null); }
    public static void error(String msg) { write(Log.ERROR, TAG, msg, null); }
    public static void error(Throwable t) { write(Log.ERROR, TAG, String.valueOf(t), t); }
    public static void error(String tag, String msg) { write(Log.ERROR, tag, msg, null); }
    public static void error(String msg, Throwable t) { write(Log.ERROR, TAG, msg, t); }
    public static void log(String msg) { write(Log.INFO, TAG, msg, null); }
    public static void log(String tag, String msg) { write(Log.INFO, tag, msg, null); }
    public static void log(String tag, String msg, Throwable t) { write(Log.ERROR, tag, msg, t); }
    public static void w(String tag, String msg) { write(Log.WARN, tag, msg, null); }
    public static void v(String msg) { write(Log.VERBOSE, TAG, msg, null); }
    public static void e(String msg) { write(Log.ERROR, TAG, msg, null); }
    public static void verbose(String msg) { write(Log.VERBOSE, TAG, msg, null); }
    public static void severe(String msg) { write(Log.ERROR, TAG, msg, null); }
    public static void print(String tag, String msg) { write(Log.INFO, tag, msg, null); }
    public static void exception(String tag, String msg, Throwable t) { write(Log.ERROR, tag, msg, t); }

    public static void logDebug(String msg) { debug(msg); }
    public static void logDebug(String tag, String msg) { debug(tag, msg); }
    public static void logInfo(String msg) { info(msg); }
    public static void logInfo(String tag, String msg) { info(tag, msg); }
    public static void logWarn(String msg) { warn(msg); }
    public static void logError(String msg) { error(msg); }
    public static void logError(String tag, String msg, Throwable t) { write(Log.ERROR, tag, msg, t); }
    public static void logVerbose(String msg) { verbose(msg); }
    public static void logTrace(String msg) { write(Log.VERBOSE, TAG, msg, null); }
    public static void logNotice(String tag, String msg) { info(tag, msg); }
    public static void logCritical(String tag, String msg) { write(Log.ERROR, tag, msg, null); }
    public static void logCritical(String tag, String msg, Throwable t) { write(Log.ERROR, tag, msg, t); }

    /**
     * Logs to a separate channel: a file in the sub folder dir of the log folder.
     */
    public static void record(String dir, String msg) {
        // The sub folder name also serves as the logcat tag and as the tag in the file line.
        Log.i(dir, String.valueOf(msg));
        append(dir, Log.INFO, dir, msg, null);
    }

    private static void write(int level, String tag, String msg, Throwable t) {
        // Logcat gets the message and stack trace as one text; the file gets them as two separate
        // writes.
        String text = t == null ? String.valueOf(msg) : msg + "\n" + Log.getStackTraceString(t);
        Log.println(level, tag, text);
        append(null, level, tag, msg, t);
    }

    private static void append(String subDir, int level, String tag, String msg, Throwable t) {
        final String dir = logDir;
        if (TextUtils.isEmpty(dir)) return;
        final Date now = new Date();
        writer.execute(() -> {
            File folder = subDir == null ? new File(dir) : new File(dir, subDir);
            // If the folder can't be made, the line is dropped; write errors below are swallowed
            // too, so file logging never throws to the caller.
            if (!folder.exists() && !folder.mkdirs()) return;
            // One file per day, named yyyy-MM-dd.log and appended to.
            String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now);
            String time = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(now);
            try (FileWriter fw = new FileWriter(new File(folder, day + ".log"), true)) {
                // The level picks a letter from the string: VERBOSE 2 gives V, DEBUG 3 D, INFO 4
                // I, WARN 5 W, ERROR 6 E, 7 and up A, and 0 or 1 give ?. A WARN line reads
                // 12:00:00.000 W/tag: msg.
                fw.write(time + " " + "??VDIWEA".charAt(Math.min(level, 7)) + "/" + tag + ": " + msg + "\n");
                if (t != null) fw.write(Log.getStackTraceString(t) + "\n");
            } catch (Exception ignored) {
            }
        });
    }
}
