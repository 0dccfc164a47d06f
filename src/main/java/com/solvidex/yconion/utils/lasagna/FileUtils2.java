package com.solvidex.yconion.utils.lasagna;

/**
 * File-name helpers for the Word conversion.
 */
public class FileUtils2 {

    /** The last path part, extension kept: "/a/b/c.docx" gives "c.docx". */
    public static String getFileNameWithExt(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
