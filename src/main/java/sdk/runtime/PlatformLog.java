/*
 * Buffers tagged log lines in memory and hands them to a background looper thread, which appends
 * them to hourly files under logSavePath and prunes that directory. The log method adds a
 * timestamped line only when the logfile property is "true". Once the buffer reaches 5120
 * characters, or on every line when write-now is set, the whole text is posted to LogWorker as
 * message 1. The worker calls writeToFile, which counts bytes, runs checkLogSpace and appends to a
 * yyyy-MM-dd-HH.log file. Message 2 carries a Throwable to CrashHandler.writeException, which
 * writes a _exception.trace file. Settings are read once from system properties when the class
 * loads.
 */
package sdk.runtime;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;

public class PlatformLog {
    private static final boolean logEnabled;// 日志总开关
    private static final boolean logFileEnabled;//文件开关
    private static final boolean writeNow;//强制输出文件
    /**
     * Directory quota in KB; checkLogSpace deletes the oldest files while the directory total
     * exceeds cacheSizeKb * 1024 bytes.
     */
    private static long cacheSizeKb;
    private static String logSavePath;//log文件目录


    //***************计算是否需要清理*****************//
    //自上次检测后累计写入
    private static long writtenBytes = 0;
    //上次检测时间
    private static long lastCheckTime = 0L;


    /**
     * Built during class initialisation, so its thread starts the first time PlatformLog is used.
     * Its Handler only exists once that thread runs, and posts made before then are refused.
     */
    private static final LogWorker worker = new LogWorker();
    /**
     * Guarded by synchronized (logBuffer) in sendLog, so appending and draining happen as one
     * step.
     */
    private static final StringBuffer logBuffer=new StringBuffer();
    private static CrashHandler exceptionHandler;
    /**
     * SimpleDateFormat is not thread-safe. This format is used only on the worker thread, while
     * timeFormat is locked because caller threads also use it.
     */
    private static final SimpleDateFormat fileNameFormat = new SimpleDateFormat("yyyy-MM-dd-HH");
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    static {
        // getSystemProperty yields null if reflection fails, and "true".equals(null) is false, so
        // logging stays off in that case.
        logEnabled = "true".equals(getSystemProperty("persist.xbh.app_log.enable"));
        logFileEnabled= "true".equals(getSystemProperty("persist.xbh.app_logfile.enable"));
        // 读取异常日志捕捉开关（未使用）
        getSystemProperty("persist.xbh.app_catch.enable");
        // 是否开启强制写入日志文件
        writeNow = "true".equals(getSystemProperty("persist.xbh.write_logfile_now"));
        // 日志配额,在5kb--100mb之间才自效
        long fileCacheSize;
        // Unset or empty means 5 * 1024 = 5120 KB. A non-numeric value makes Long.parseLong throw
        // inside the static initialiser, which fails class loading.
        String cacheSize = getSystemProperty("persist.xbh.logfile_cache.size");
        if (TextUtils.isEmpty(cacheSize)) {
            fileCacheSize = 5 * 1024;
        } else {
            fileCacheSize = Long.parseLong(cacheSize);
        }
        // Accepted range is 5..102400 KB. For example, "2" or "200000" fall back to 5120, while
        // "2048" is used as is.
        if (fileCacheSize < 5 || fileCacheSize > 1024 * 100) {
            cacheSizeKb = 5 * 1024;
        } else {
            cacheSizeKb = fileCacheSize;
        }
    }

    /**
     * 将缓存内容写入文件
     *
     * @param msg
     */
    static void writeLog(String msg) {
       // Called only from the worker's Handler for message 1, so all file writes of log text
       // happen on that one thread.
       writeToFile(msg);
    }

    private static void appendToBuffer(String tag, String msg) {
        String timeFormat;
        // Locks the shared formatter because appendToBuffer runs on any caller thread and
        // writeException formats on the worker thread.
        synchronized (PlatformLog.timeFormat) {
            timeFormat = PlatformLog.timeFormat.format(new Date());
        }
        logBuffer.append(timeFormat).append(" ").append(tag).append(": ").append(msg).append("\n");
    }

    /**
     * Adds the default-charset byte length to the running writtenBytes total, which isCheckDue
     * reads and resets. Null or empty text adds nothing.
     */
    private static long countBytes(String text) {
        if (!TextUtils.isEmpty(text)) {
            byte[] bytes = text.getBytes();
            if (bytes != null) {
                writtenBytes = writtenBytes + bytes.length;
            }
        }
        return writtenBytes;
    }

    /**
     * Returns true when writing may go ahead. It returns false when free space is at most 200 MB
     * or when an exception occurs. When no check is due, or no path is set, it returns true at
     * once without touching the disk.
     */
    private static boolean checkLogSpace() {
        if (!isCheckDue() || TextUtils.isEmpty(logSavePath)) {
            return true;
        }
        File crashDir = new File(logSavePath);
        if (!crashDir.exists()) {
            Log.e("XBH-SDK-PlatformLogUtil", "[checkSpace]: logSavePath:" + logSavePath + " is not exist");
            return true;
        }
        try {
            // A plain file at the log path is removed so that writeToFile's mkdir can create the
            // directory in its place.
            if (crashDir.isFile()) {
                crashDir.delete();
                return true;
            }
            // 文件修整
            File[] sourceArray = crashDir.listFiles();
            // Each pass deletes entries, so the directory is listed again before the next pass:
            // directories go first, then badly named files, files of 20 MB or more, the count
            // trim, and files older than seven days.
            deleteDirectories(sourceArray);
            sourceArray = crashDir.listFiles();
            deleteMismatchedFiles(sourceArray);
            sourceArray = crashDir.listFiles();
            deleteOversizedFiles(sourceArray);
            sourceArray = crashDir.listFiles();
            trimFileCount(sourceArray);
            sourceArray = crashDir.listFiles();
            deleteExpiredFiles(sourceArray);
            sourceArray = crashDir.listFiles();
            // 再次文件修整
            LinkedList<File> sourceList = sortByModifiedTime(sourceArray);
            //注意这里的getFileSize, 如果对象不是目录会返回文件本身大小
            long dirSize = getFileSize(crashDir);
            String sizeInfo = "[checkSpace]: logStorageSize:" + cacheSizeKb + "KB  getFileSizes:" + dirSize + "B";
            // The list runs newest first, so removeLast deletes the oldest. Example: with a 5120
            // KB quota (5,242,880 bytes) and six 1 MB files (6,291,456 bytes), deleting one leaves
            // exactly 5,242,880 bytes, which is not greater, so the loop stops.
            while (dirSize > cacheSizeKb * 1024 && !sourceList.isEmpty()) {
                File tmpFile = sourceList.removeLast();
                if (tmpFile == null || !tmpFile.exists()) {
                    continue;
                }
                long fileLength = tmpFile.length();
                if (tmpFile.delete()) {
                    dirSize -= fileLength;
                    String dirSizeInfo = "[checkSpace]: dirSize:" + dirSize;
                }
            }
            // 磁盘空间紧缺时的死动作
            double directoryFreeSpaceMB = getFreeSpaceMb(logSavePath);
            // Below 200 whole MB free, every file in the directory is deleted. At exactly 200
            // nothing is deleted, yet the return below is still false.
            if (directoryFreeSpaceMB < 200) { // 内存不足，紧急清理日志
                String infoMemory = "[checkSpace]: crash dir size directoryFreeSpaceMB: " + directoryFreeSpaceMB;
                clearLogDir();
            }
            return !(directoryFreeSpaceMB <= 200.0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    public static void log(String tag, String msg) {
        sendLog(tag, msg);
    }

    /**
     * File.delete cannot remove a non-empty directory. Subdirectories are normally gone by now
     * because of deleteDirectories.
     */
    private static void clearLogDir() {
        File logDir = new File(logSavePath);
        if (logDir.exists() && logDir.isDirectory()) {
            File[] listFiles = logDir.listFiles();
            if (listFiles != null) {
                for (File file : listFiles) {
                    file.delete();
                }
            }
        }
    }

    // 删除大尺寸文件
    private static void deleteOversizedFiles(File[] sourceArray) {
        if (sourceArray != null) {
            for (File file : sourceArray) {
                if (file == null || !file.exists()) {
                    continue;
                }
                long fileLength = file.length();
                // The threshold is 20,971,520 bytes. A file that reaches it is deleted whole, not
                // truncated.
                if (fileLength >= 20 * 1024 * 1024) {
                    deleteRecursively(file);
                }
            }
        }
    }

    // 删除过量文件
    private static void trimFileCount(File[] sourceArray) {
        // Trimming only starts at 100 or more entries and then keeps the 50 newest. For example,
        // 120 entries gives count 70, and 70 of the oldest are removed from the end.
        if (sourceArray != null && sourceArray.length >= 100 && sourceArray != null) {
            LinkedList<File> sourceList = sortByModifiedTime(sourceArray);
            if (sourceList != null) {
                int count = sourceList.size() - 50;
                for (int i = count; i > 0; i--) {
                    deleteRecursively(sourceList.removeLast());
                }
            }
        }
    }

    // 删除过期文件
    private static void deleteExpiredFiles(File[] sourceArray) {
        if (sourceArray != null) {
            ArrayList<File> delArrayList = new ArrayList<File>();
            if (sourceArray != null) {
                for (File file : sourceArray) {
                    if (file == null || !file.exists()) {
                        continue;
                    }
                    if (!file.isFile()) {
                        continue;
                    }
                    long lastModified = file.lastModified();
                    // A zero lastModified means the time could not be read, so such files are kept
                    // rather than treated as ancient.
                    if (lastModified == 0L) {
                        continue;
                    }
                    // 大于7天以上的文件
                    if (Math.abs(System.currentTimeMillis() - lastModified) > 7 * 24 * 60 * 60 * 1000) {
                        delArrayList.add(file);
                    }
                }
            }
            // Deletion waits until the scan ends, so the loop above only reads.
            for (File file : delArrayList) {
                file.delete();
            }
        }
    }

    // 递归删除文件
    private static void deleteRecursively(File fileOrDirectory) {
        if (fileOrDirectory == null || !fileOrDirectory.exists()) {
            return;
        }
        // Children are deleted first because File.delete fails on a non-empty directory.
        if (fileOrDirectory.isDirectory()) {
            File[] files = fileOrDirectory.listFiles();
            if (files != null) {
                for (File child : files) {
                    deleteRecursively(child);
                }
            }
        }
        fileOrDirectory.delete();
    }

    // 删除目录
    private static void deleteDirectories(File[] sourceArray) {
        if (sourceArray == null) {
            return;
        }
        for (File file : sourceArray) {
            if (file == null || !file.exists()) {
                continue;
            }
            if (file.isDirectory()) {
                deleteRecursively(file);
            }
        }
    }

    // 删除非日志文件
    private static void deleteMismatchedFiles(File[] sourceArray) {
        if (sourceArray != null) {
            for (File file : sourceArray) {
                if (file == null || !file.exists()) {
                    continue;
                }
                String fileName = file.getName();
                if (TextUtils.isEmpty(fileName)) {
                    deleteRecursively(file);
                } else if (fileName.endsWith(".log") || fileName.endsWith("_exception.trace")) {
                    String name = "";
                    if (fileName.endsWith(".log")) {
                        // replaceAll takes a regex, so each "." here matches any character.
                        name = fileName.replaceAll(".log", "");
                    } else {
                        name = fileName.replaceAll("_exception.trace", "");
                    }
                    String info = "delMismatchFormLogFile: name:" + name + " matches:" + name.matches("^\\d{4}-\\d{2}-\\d{2}-\\d{2}");
                    if (!name.matches("^\\d{4}-\\d{2}-\\d{2}-\\d{2}")) {
                        deleteRecursively(file);
                    }
                } else {
                    deleteRecursively(file);
                }
            }
        }
    }

    // 读取系统变量
    private static String getSystemProperty(String key) {
        String value = null;
        try {
            // Reads the hidden android.os.SystemProperties.get through reflection. Any failure is
            // printed and returns null.
            Class<?> SystemProperties = Class.forName("android.os.SystemProperties");
            Method get = SystemProperties.getMethod("get", String.class);
            value = (String) get.invoke(null, key);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return value;
    }

    // 获取剩余空间
    private static double getFreeSpaceMb(String path) {
        double freeSpace = -1;
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists()) {
                // Free bytes are divided in long arithmetic, so the result is whole MB, rounded
                // down. The method returns -1 when the path is empty or missing.
                freeSpace = file.getFreeSpace() / 1024 / 1024;
            }
        }
        return freeSpace;
    }

    // 获取文件已用空间
    private static long getFileSize(File path) throws Exception {
        long size = 0;
        if (path != null) {
            if (path.isDirectory()) {
                File[] files = path.listFiles();
                // listFiles can return null. The NullPointerException that follows reaches
                // checkLogSpace's catch, which returns false.
                for (File file : files) {
                    if (file == null || !file.exists()) {
                        continue;
                    }
                    size += file.length();
                }
            } else {
                size = path.length();
            }
        }
        return size;
    }

    // 按修改日期排序,从新到旧
    private static LinkedList<File> sortByModifiedTime(File[] sourceArray) {
        LinkedList<File> sourceList = new LinkedList<>();
        if (sourceArray == null) {
            return sourceList;
        }
        for (File file : sourceArray) {
            if (!sourceList.isEmpty()) {
                long time = System.currentTimeMillis();
                long lm = file.lastModified();
                Iterator<File> itSourceList = sourceList.iterator();
                int index = 0;
                boolean added = false;
                while (itSourceList.hasNext()) {
                    File tmpFile = itSourceList.next();
                    long tmpLm = tmpFile.lastModified();
                    if (Math.abs(time - lm) < Math.abs(time - tmpLm)) {
                        sourceList.add(index, file);
                        added = true;
                        break;
                    }
                    index++;
                }
                if (!added) {
                    sourceList.addLast(file);
                }
            } else {
                sourceList.addLast(file);
            }
        }
        return sourceList;
    }

    private static boolean shouldFlush() {
        // 5 * 1024 = 5120 characters of buffered text. With writeNow set, every line is flushed on
        // its own.
        return logBuffer.length() >= 5 * 1024 || writeNow;
    }

    // 是否该检查了
    private static boolean isCheckDue() {
        long now = System.currentTimeMillis();
        // Skips the check only within 60 s of the last one and while under 1 MB (1,048,576 bytes)
        // has been written. The first call, with lastCheckTime at 0, is always due. Example: 2 MB
        // written 10 s after a check makes a check due.
        if (lastCheckTime > 0 && Math.abs(now - lastCheckTime) < 60 * 1000) {
            if (writtenBytes < 1024 * 1024) {
                return false;
            }
        }
        // Resetting here means the byte count and the timer both start again from each check that
        // runs.
        writtenBytes = 0;
        lastCheckTime = now;
        return true;
    }

    private static void sendLog(String tag, String msg) {
        if (logFileEnabled) {
            synchronized (logBuffer) {
                appendToBuffer(tag, msg);
                if (shouldFlush()) {
                    // The text is copied and the buffer cleared under the same lock, so no line is
                    // lost or sent twice. If postBundle refuses the message, the cleared text is
                    // not written.
                    String copy = logBuffer.toString();
                    logBuffer.delete(0, logBuffer.length());
                    Bundle bundle = new Bundle();
                    bundle.putString("msg", copy);
                    worker.postBundle(1, bundle);
                }
            }
        }
    }

    private static void writeToFile(String text) {
        // Bytes are counted before the check so this write can itself trigger a due check.
        countBytes(text);
        // 存储空间检查
        if (!checkLogSpace()) {
            return;
        }
        BufferedWriter bufferedWriter = null;
        if (!TextUtils.isEmpty(logSavePath)) {
            try {
                File fileDir = new File(logSavePath);
                if (!fileDir.exists()) {
                    // mkdir creates only the last path element, and its result is not checked. A
                    // failure shows up as an IOException from FileWriter.
                    fileDir.mkdir();
                }
                String timeStr = fileNameFormat.format(new Date());
                // One file per hour, opened in append mode, so later flushes in the same hour
                // extend it.
                String fileName = logSavePath + File.separator + timeStr + ".log";
                File file = new File(fileName);
                bufferedWriter = new BufferedWriter(new FileWriter(file, true));
                bufferedWriter.write(text);
                bufferedWriter.newLine();
                bufferedWriter.flush();
            } catch (IOException ex) {
                ex.printStackTrace();
            } finally {
                if (bufferedWriter != null) {
                    try {
                        bufferedWriter.close();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
    }

    //****************************日志后台写处理*****************************//
    private static class LogWorker implements Runnable {
        private Thread thread;
        /**
         * Stays null until run creates it on the worker thread, which makes postBundle return
         * false.
         */
        private Handler handler;

        private LogWorker() {
            thread = new Thread(this);
            thread.start();
        }

        private boolean postBundle(int what, Bundle bundle) {
            // 后台线程的Handler可能尚未创建
            if (bundle == null || handler == null) {
                return false;
            }
            Message message = handler.obtainMessage();
            message.what = what;
            message.setData(bundle);
            return handler.sendMessage(message);
        }

        @Override
        public void run() {
            // The looper must be prepared before a Handler is bound to Looper.myLooper().
            // Looper.loop then blocks, keeping this thread alive to serve messages.
            Looper.prepare();
            if (handler == null) {
                handler = new Handler(Looper.myLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        Bundle data = msg.getData();

                        switch (msg.what) {
                            case 1: {
                                // Defaults to "" when the message has no "msg" key, and
                                // writeToFile ignores empty text for byte counting.
                                String message = data.getString("msg", "");
                                writeLog(message);
                                break;
                            }
                            case 2: {
                                // Exception messages are only written when exceptionHandler is
                                // set. Otherwise message 2 is ignored.
                                if (exceptionHandler != null) {
                                    Bundle bundle = msg.getData();
                                    if (bundle != null) {
                                        Throwable throwable = (Throwable) bundle.getSerializable("throwableMsg");
                                        exceptionHandler.writeException(throwable);
                                    }
                                }
                                break;
                            }
                        }

                    }
                };
            }
            Looper.loop();
        }
    }

    /**
     * Sends uncaught throwables to the worker thread as message 2, so file I/O happens there and
     * not on the failing thread.
     */
    private static class CrashHandler implements Thread.UncaughtExceptionHandler {

        @Override
        public void uncaughtException(Thread t, Throwable e) {
            if (e == null) {
                return;
            }

            Bundle bundle = new Bundle();
            bundle.putSerializable("throwableMsg", e);
            worker.postBundle(2, bundle);
        }

        private void writeException(Throwable e) {
            if (e == null) {
                return;
            }
            // getMessage can be null, and countBytes then adds nothing.
            countBytes(e.getMessage());
            if (!checkLogSpace()) {
                return;
            }
            if (!TextUtils.isEmpty(logSavePath)) {
                File fileDir = new File(logSavePath);
                if (!fileDir.exists()) {
                    fileDir.mkdir();
                }
                String timeStr = fileNameFormat.format(new Date());
                // The NNNN-NN-NN-NN_exception.trace name passes deleteMismatchedFiles, so trace
                // files are kept by pruning.
                String fileName = timeStr + "_exception.trace";
                String pathWithName = logSavePath + File.separator + fileName;
                File file = new File(pathWithName);
                PrintWriter printWriter = null;
                try {
                    printWriter = new PrintWriter(new BufferedWriter(new FileWriter(file, true)));
                    String time;
                    synchronized (timeFormat) {
                        time = timeFormat.format(new Date());
                    }
                    printWriter.println(time);
                    e.printStackTrace(printWriter);
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    if (printWriter != null) {
                        printWriter.close();
                    }
                }
            }
        }
    }
}
