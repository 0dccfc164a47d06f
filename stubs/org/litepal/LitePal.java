// Stand-in for LitePal's LitePal entry class (org.litepal ORM library): setup, database access and static queries.
package org.litepal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.crud.DataHandler;
import org.litepal.tablemanager.Connector;

import java.util.List;

public class LitePal {

    public static void initialize(Context context) {
        LitePalApplication.sContext = context;
    }

    public static SQLiteDatabase getDatabase() {
        return Connector.getDatabase();
    }

    /** conditions[0] is an SQL condition with ? placeholders, the rest are its arguments. */
    public static FluentQuery where(String... conditions) {
        FluentQuery query = new FluentQuery();
        query.conditions = conditions;
        return query;
    }

    public static FluentQuery limit(int value) {
        FluentQuery query = new FluentQuery();
        query.limit = String.valueOf(value);
        return query;
    }

    public static <T> List<T> findAll(Class<T> modelClass) {
        return DataHandler.find(modelClass, null, null);
    }

    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return DataHandler.deleteAll(modelClass, conditions);
    }
}
