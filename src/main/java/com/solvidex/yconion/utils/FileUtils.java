package com.solvidex.yconion.utils;

import com.solvidex.base.MyApplication;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads JSON files from the app's assets.
 */
public class FileUtils {

    public static final FileUtils INSTANCE = new FileUtils();

    private FileUtils() {
    }

    /**
     * Null when the asset is missing or is not a JSON object.
     */
    public JSONObject readJsonFromAsset(String fileName) {
        try {
            return new JSONObject(readAsset(fileName));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Null when the asset is missing or is not a JSON array.
     */
    public JSONArray readArrayFromAsset(String fileName) {
        try {
            return new JSONArray(readAsset(fileName));
        } catch (Exception e) {
            return null;
        }
    }

    private String readAsset(String fileName) throws IOException {
        try (InputStream in = MyApplication.getContext().getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
