/*
 * Copies files bundled in the app's assets onto the device file system. copyFilesFromAssets
 * normalizes its two paths, lists an asset directory and recurses into subdirectories, handing
 * each plain file to readInputStream, which streams it into a new file and closes both ends
 * through closeQuietly. Existing files are never overwritten, and I/O errors are printed rather
 * than thrown.
 */
package com.solvidex.yconion.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件操作相关类
 */
public class FileStorageHelper {
    private final static String SEPARATOR = File.separator;

    /**
     * 递归从asset的某个目录下复制所有文件（且不包含自己）到指定的目录
     *
     * @param context
     * @param assetDir Asset目录里的目录
     * @param dir      指定的目录
     */
    public static void copyFilesFromAssets(Context context, String assetDir,
                                           String dir) {
        if (TextUtils.isEmpty(dir)) {
            return;
        }
        // Trailing separators are dropped from both paths so the joins below never produce a
        // doubled separator; an empty or bare-separator assetDir stands for the asset root.
        if (dir.endsWith(SEPARATOR)) {
            dir = dir.substring(0, dir.length() - 1);
        }
        int indexOf;
        if (TextUtils.isEmpty(assetDir) || assetDir.equals(SEPARATOR)) {
            assetDir = "";
        } else if (assetDir.endsWith(SEPARATOR)) {
            assetDir = assetDir.substring(0, assetDir.length() - 1);
        }
        // assetName is the last path segment, e.g. assetDir "web/img" with dir "/data/x" gives
        // assetName "img" and targetPath "/data/x/img"; if that path already exists the whole copy
        // is skipped.
        String assetName = assetDir;
        if (assetDir.contains(SEPARATOR)) {
            indexOf = assetDir.lastIndexOf(SEPARATOR);
            assetName = assetDir.substring(indexOf + 1,
                    assetDir.length());
        }
        String targetPath = dir + "/" + assetName;
        if ((new File(targetPath)).exists()) {
            return;
        }
        AssetManager assetManager = context.getAssets();
        try {
            File file = new File(dir);
            if (!file.exists()) {
                // 如果文件夹不存在，则递归
                file.mkdirs();
            }
            String[] files = assetManager.list(assetDir);
            // A non-empty listing means assetDir is a directory; an empty one is treated as a
            // single file and written to dir/assetName.
            if (files.length > 0) {
                String assets = "";
                for (String fileName : files) {
                    if (!TextUtils.isEmpty(assetDir)) {
                        assets = assetDir + SEPARATOR + fileName;
                    } else {
                        assets = fileName;
                    }
                    String[] list = assetManager.list(assets);
                    // An entry whose own listing is non-empty is a subdirectory and is copied
                    // recursively into dir/fileName; anything else is opened as a file. An
                    // IOException from any entry leaves the loop, so the entries after it are not
                    // copied.
                    if (!TextUtils.isEmpty(assets) && list.length > 0) {
                        // 如果是目录
                        copyFilesFromAssets(context, assets,
                                dir + SEPARATOR + fileName);
                    } else {
                        // 如果是文件
                        InputStream inputStream = assetManager.open(assets);
                        readInputStream(dir + SEPARATOR + fileName, inputStream);
                    }
                }
            } else {
                // 如果是文件
                InputStream inputStream = assetManager.open(assetDir);
                readInputStream(dir + SEPARATOR + assetName, inputStream);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void readInputStream(String storageFile,
                                       InputStream inputStream) {
        File file = new File(storageFile);
        FileOutputStream fos = null;
        try {
            // An existing file is left as it is, but the input stream is still closed in the
            // finally block.
            if (!file.exists()) {
                fos = new FileOutputStream(file);
                int length = 0;
                // a zero-length buffer would never reach the end of the stream
                byte[] buffer = new byte[Math.max(inputStream.available(), 1)];
                while ((length = inputStream.read(buffer)) != -1) {
                    fos.write(buffer, 0, length);
                }
                fos.flush();
                fos.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            // On a read or write failure the partly written file is closed and deleted, so a later
            // call, which skips existing files, can write it again.
            if (fos != null) {
                closeQuietly(fos);
                file.delete();
            }
        } finally {
            closeQuietly(fos);
            closeQuietly(inputStream);
        }
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
