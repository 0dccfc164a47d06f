/*
 * Appends timestamped lines to a daily log file under a fixed directory, opening, appending and
 * closing the file on each call. init must run first to set the directory; until then each write
 * logs an error to Logcat and returns without writing. log sends the message to Logcat at error
 * level and also writes it to the file as an error line. v, d, i, w and e write only to the file,
 * and each marks its line with its level letter.
 */
package com.solvidex.yconion.myModel.utils;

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

    private static final boolean isSaveLog = false;
    private static final char VERBOSE = 'v';
    private static final char DEBUG = 'd';
    private static final char INFO = 'i';
    private static final char WARN = 'w';
    private static final char ERROR = 'e';
    /**
     * The day-only format names the file, so a new file starts each calendar day.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    private static SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    private static String TAG = "LogToFile";
    private static String logPath;
    private static Date date = new Date();

    public static void init(Context context) {
        String filePath = getFilePath(context);
        logPath = filePath + "/Logs";
    }

    //替代Log
    public static void log(String tag, String msg) {
        android.util.Log.e(tag, msg);
        e(tag, msg);
    }

    public static void v(String tag, String msg){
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

    private static void writeToFile(char type, String tag, String msg) {
        if (null == logPath) {
            android.util.Log.e(TAG, "logPath == null ，未初始化LogToFile");
            return;
        }
        // The file name carries the current day; each line holds the full date-time, the level
        // letter, the tag and the message.
        String fileName = logPath+"/log_"+dateFormat.format(new Date())+".log";
        String log = dateFormat2.format(new Date()) + " " + type + " " + tag + " " + msg + "\n";
        File dirs = new File(logPath);
        // Creates the directory tree on first use; if creation fails, the open below throws
        // FileNotFoundException, which is caught and printed.
        if (!dirs.exists()) {
            dirs.mkdirs();
        }
        FileOutputStream fos = null;
        BufferedWriter bw = null;
        try {
            // The true flag opens the file in append mode, so earlier lines in the day's file are
            // kept.
            fos = new FileOutputStream(fileName, true);
            bw = new BufferedWriter(new OutputStreamWriter(fos));
            bw.write(log);
        } catch (FileNotFoundException fnfe) {
            fnfe.printStackTrace();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        } finally {
            // Closing the writer flushes the buffered line and closes the underlying stream.
            if (bw != null) {
                try {
                    bw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    private static String getFilePath(Context context) {
        return "/sdcard/acmeLog";
    }

}
