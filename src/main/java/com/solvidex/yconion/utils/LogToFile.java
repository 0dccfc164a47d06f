/*
 * Appends tagged log lines to one text file per day under a directory set by init. The v, d, i, w
 * and e methods pass a level letter to writeToFile. It builds the file name and line from the
 * current time, creates the directory if needed, and opens, appends to and closes the file on each
 * call. init must run first; until then each call only reports an error to logcat.
 */
package com.solvidex.yconion.utils;

import android.content.Context;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LogToFile {

    private static final boolean isSaveLog = true;
    private static final char VERBOSE = 'v';
    private static final char DEBUG = 'd';
    private static final char INFO = 'i';
    private static final char WARN = 'w';
    private static final char ERROR = 'e';
    private static String TAG = "LogToFile";
    private static String logPath;

    /**
     * SimpleDateFormat is not thread-safe; both formatters are used only inside the synchronized
     * writeToFile.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    private static SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    private static Date date = new Date();


    /**
     * Writes nothing.
     */
    public static void log(String tag, String msg) {
    }
    public static void v(String tag, String msg) {
        writeToFile(VERBOSE, tag, msg);
    }

    public static void d(String tag, String msg) {

        writeToFile(DEBUG, tag, msg);
    }

    public static void i(String tag, String msg) {
        writeToFile(INFO, tag, msg);
    }

    public static void w(String tag, String msg) {
        writeToFile(WARN, tag, msg);
    }

    public static void e(String tag, String msg) {
        writeToFile(ERROR, tag, msg);

    }

    /**
     * 根据tag, msg和等级，输出日志
     */
    private static synchronized void writeToFile(char type, String tag, String msg) {
        // Synchronized on the class, so concurrent callers neither interleave lines nor use a
        // formatter at the same time.
        if (logPath == null) {
            Log.e(TAG, "logPath == null ，未初始化LogToFile");
            return;
        }
        Date now = new Date();
        // The file name is log_ followed by the yyyy-MM-dd form of the current date.
        String fileName = logPath + "/log_" + dateFormat.format(now) + ".log";
        // Line layout: timestamp, level letter, tag and message separated by spaces, ending in a
        // newline.
        String log = dateFormat2.format(now) + " "
                + type + " " + tag + " " + msg + "\n";
        File pathFile = new File(logPath);
        if (!pathFile.exists()) {
            pathFile.mkdirs();
        }
        BufferedWriter bw = null;
        try {
            // Append mode lets a day's lines build up in the same file across calls and restarts.
            bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(
                    fileName, true)));
            bw.write(log);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bw != null) {
                try {
                    bw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    public static void init(Context context) {
        // Only sets the directory; nothing is created until the first write.
        logPath = getFilePath(context) + "/Logs";
    }

    /**
     * 获取日志保存路径
     */
    private static String getFilePath(Context context) {
        // Returns a fixed directory whatever the context.
        return "/sdcard/sampleVendorLog";
    }
}
