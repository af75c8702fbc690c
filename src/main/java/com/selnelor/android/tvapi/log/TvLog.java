/*
 * Formats log lines as "[method:line] message", taking the caller's method name and line number
 * from the current stack trace. Once HitvManager.peekInstance returns an instance, each public
 * method compares its fixed Android level with a threshold that is read lazily through
 * SourceStatus. Before that, the threshold check is skipped. logError writes through
 * android.util.Log.e wrapped in ANSI red codes.
 */
package com.selnelor.android.tvapi.log;

import android.text.TextUtils;
import android.util.Log;

import com.selnelor.android.tvapi.HitvManager;
import com.selnelor.android.tvapi.impl.SourceStatus;

public class TvLog {
	// 8 means the level has not been read yet
	private static int logLevel = 8;

    // stack index 5 is the caller of the public log method
    private static void appendMethodName(StringBuilder origition) {
        origition.append(Thread.currentThread().getStackTrace()[5].getMethodName());
    }

    private static void appendLineNumber(StringBuilder origition) {
        origition.append(Thread.currentThread().getStackTrace()[5].getLineNumber());
    }

    private static String buildMessage(String msg) {

        // An empty or null msg becomes "Empty Msg", so the text after the caller prefix is never
        // blank.
        msg = TextUtils.isEmpty(msg) ? "Empty Msg" : msg;

        StringBuilder caller = new StringBuilder();
        caller.append("[");
        appendMethodName(caller);
        caller.append(":");
        appendLineNumber(caller);
        caller.append("] ");

        return caller.append(msg).toString();
    }

    private static int getLogLevel() {
        // The read happens on the first call only, because any value outside VERBOSE..ERROR (2 to
        // 6), including 8 itself, is clamped to VERBOSE, so logLevel never returns to 8. For
        // example, a read of 4 (INFO) lets logError pass (6 >= 4) but fails logInfo's check (3 >=
        // 4).
        if(logLevel == 8){
            logLevel = SourceStatus.getStatus();
        }
        if(logLevel > Log.ERROR || logLevel < Log.VERBOSE){
            logLevel = Log.VERBOSE;
        }

        return logLevel;
    }

    public static void logInfo(String tag, String msg) {
        TextUtils.isEmpty(tag);
        // Checking for an instance first means getLogLevel, and its HitvManager.getInstance call
        // through SourceStatus, is reached only after peekInstance has returned one.
        HitvManager hitv= HitvManager.peekInstance();
        if(hitv != null){
            if(Log.DEBUG >= getLogLevel()){
                buildMessage(msg);
            }
        }else{
            buildMessage(msg);
        }
    }

    public static void logError(String tag, String msg) {
        // An empty or null tag is replaced by "Empty Msg" before it reaches Log.e.
        tag = TextUtils.isEmpty(tag) ? "Empty Msg" : tag;

        // ANSI escape 31 turns the text red and 0 resets it, so the colour does not spill into
        // later output.
        String logOut = "\033[31m" + buildMessage(msg) + "\033[0m";//red
        HitvManager hitv= HitvManager.peekInstance();
        if(hitv != null){
            if(Log.ERROR >= getLogLevel()){
                Log.e(tag, logOut);
            }
        }else{
            Log.e(tag, logOut);
        }
    }

    public static void logDebug(String tag, String msg) {
        TextUtils.isEmpty(tag);
        HitvManager hitv= HitvManager.peekInstance();
        if(hitv != null){
            // The INFO threshold applies here, so this passes for any stored level from 2 to 4.
            if(Log.INFO >= getLogLevel()){
                String logOut = "\033[36m" + buildMessage(msg) + "\033[0m";//cyan
            }
        }else{
            String logOut = "\033[36m" + buildMessage(msg) + "\033[0m";//cyan
        }
    }
}
