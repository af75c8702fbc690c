package com.ds.util;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Sets the log folder for Logger and catches uncaught exceptions: the crash is written to a file
 * in that folder, handed to the callback, and then passed on to the previous handler.
 */
public class LogCollector {

    public interface Callback {
        void onLog(String msg, Throwable t, String zipFilePath);
    }

    public static void init(String logDir, Callback callback) {
        Logger.logDir = logDir;
        new File(logDir).mkdirs();
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, t) -> {
            String msg = "crash in thread " + thread.getName() + ": " + t;
            String name = "crash_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".log";
            File file = new File(logDir, name);
            try (FileWriter fw = new FileWriter(file)) {
                fw.write(msg + "\n" + Log.getStackTraceString(t));
            } catch (Exception e) {
                Log.e("LogCollector", "write crash log error:" + e);
            }
            if (callback != null) {
                try {
                    callback.onLog(msg, t, file.getAbsolutePath());
                } catch (Throwable e) {
                    Log.e("LogCollector", "crash callback error:" + e);
                }
            }
            if (previous != null) previous.uncaughtException(thread, t);
        });
    }
}
