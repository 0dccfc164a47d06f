// Stand-in for LitePal's Connector (org.litepal ORM library): opens the app's SQLite database.
package org.litepal.tablemanager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.litepal.LitePalApplication;

import java.io.InputStream;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Connector {

    private static Context openedFor;
    private static SQLiteOpenHelper helper;

    /** Opens (creating if needed) the database named by assets/litepal.xml, "yconion" by default. */
    public static synchronized SQLiteDatabase getDatabase() {
        Context context = LitePalApplication.getContext();
        if (helper == null || context != openedFor) {
            openedFor = context;
            // The version here is fixed at 1 and onCreate and onUpgrade do nothing, unlike
            // LitePal, which takes the version from litepal.xml and builds or upgrades tables in
            // them.
            helper = new SQLiteOpenHelper(context, dbName(context), null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return helper.getWritableDatabase();
    }

    private static String dbName(Context context) {
        String name = "yconion";
        try (InputStream in = context.getAssets().open("litepal.xml")) {
            Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
            Matcher m = Pattern.compile("<dbname\\s+value\\s*=\\s*\"([^\"]+)\"").matcher(scanner.hasNext() ? scanner.next() : "");
            if (m.find()) name = m.group(1);
        } catch (Exception ignored) {
        }
        return name.endsWith(".db") ? name : name + ".db";
    }
}
