// Stand-in for LitePal's internal CRUD handling (org.litepal ORM library): maps model fields to SQLite rows by reflection.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.annotation.Column;
import org.litepal.tablemanager.Connector;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * One table per model class, named by its lower-cased simple name, with an auto "id" column and a
 * column per non-static int/long/short/boolean/float/double/String field. A model field named id
 * mirrors the id column.
 */
public final class DataHandler {

    private static SQLiteDatabase checkedDb;
    private static final Set<String> checkedClasses = new HashSet<>();

    private DataHandler() {
    }

    public static synchronized <T> List<T> find(Class<T> modelClass, String[] conditions, String limit) {
        SQLiteDatabase db = db();
        String table = table(db, modelClass);
        List<Field> fields = fields(modelClass);
        Field idField = idField(modelClass);
        ArrayList<T> result = new ArrayList<>();
        try (Cursor cursor = db.query(quote(table), null, selection(conditions), args(conditions), null, null, "id", limit)) {
            while (cursor.moveToNext()) {
                T model = create(modelClass);
                long id = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
                ((LitePalSupport) model).baseObjId = id;
                if (idField != null) setId(idField, model, id);
                for (Field f : fields) {
                    int i = cursor.getColumnIndex(f.getName());
                    if (i >= 0) read(cursor, i, f, model);
                }
                result.add(model);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        return result;
    }

    public static synchronized int deleteAll(Class<?> modelClass, String... conditions) {
        SQLiteDatabase db = db();
        return db.delete(quote(table(db, modelClass)), selection(conditions), args(conditions));
    }

    static synchronized int delete(Class<?> modelClass, long id) {
        SQLiteDatabase db = db();
        return db.delete(quote(table(db, modelClass)), "id = ?", new String[]{String.valueOf(id)});
    }

    static synchronized void save(LitePalSupport model) throws IllegalAccessException {
        SQLiteDatabase db = db();
        Class<?> modelClass = model.getClass();
        String table = table(db, modelClass);
        boolean insert = model.baseObjId <= 0;
        ContentValues values = new ContentValues();
        for (Field f : fields(modelClass)) {
            Object v = f.get(model);
            String key = quote(f.getName());
            if (v == null) {
                if (!insert) values.putNull(key); // on insert the column default applies
            } else if (v instanceof Boolean) {
                values.put(key, (Boolean) v ? 1 : 0);
            } else if (v instanceof String) {
                values.put(key, (String) v);
            } else if (v instanceof Float || v instanceof Double) {
                values.put(key, ((Number) v).doubleValue());
            } else {
                values.put(key, ((Number) v).longValue());
            }
        }
        if (insert) {
            model.baseObjId = db.insertOrThrow(quote(table), "id", values);
            Field idField = idField(modelClass);
            if (idField != null) setId(idField, model, model.baseObjId);
        } else {
            db.update(quote(table), values, "id = ?", new String[]{String.valueOf(model.baseObjId)});
        }
    }

    private static SQLiteDatabase db() {
        SQLiteDatabase db = Connector.getDatabase();
        if (db != checkedDb) {
            checkedDb = db;
            checkedClasses.clear();
        }
        return db;
    }

    /** Creates the class's table on first use and adds columns for fields it lacks. */
    private static String table(SQLiteDatabase db, Class<?> modelClass) {
        String table = modelClass.getSimpleName().toLowerCase(Locale.ROOT);
        // Tables are created and widened lazily here, once per class per opened database, and
        // columns are only ever added, whereas LitePal builds tables from the mapping list in
        // litepal.xml when the database opens and upgrades them when its version rises.
        if (checkedClasses.add(modelClass.getName())) {
            List<Field> fields = fields(modelClass);
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + quote(table) + " (id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field f : fields) sql.append(", ").append(columnDef(f, true));
            db.execSQL(sql.append(")").toString());
            Set<String> present = new HashSet<>();
            try (Cursor cursor = db.rawQuery("PRAGMA table_info(" + quote(table) + ")", null)) {
                while (cursor.moveToNext()) present.add(cursor.getString(1).toLowerCase(Locale.ROOT));
            }
            for (Field f : fields) {
                if (!present.contains(f.getName().toLowerCase(Locale.ROOT))) {
                    db.execSQL("ALTER TABLE " + quote(table) + " ADD COLUMN " + columnDef(f, false));
                }
            }
        }
        return table;
    }

    private static String columnDef(Field f, boolean allowUnique) {
        Column column = f.getAnnotation(Column.class);
        String def = quote(f.getName()) + " " + sqlType(f.getType());
        if (column != null && column.unique() && allowUnique) def += " UNIQUE";
        if (column != null && !column.defaultValue().isEmpty()) def += " DEFAULT " + DatabaseUtils.sqlEscapeString(column.defaultValue());
        return def;
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class) return "TEXT";
        if (type == float.class || type == double.class) return "REAL";
        if (type == int.class || type == long.class || type == short.class || type == boolean.class) return "INTEGER";
        // Only primitive int, long, short, boolean, float, double and String fields get a column
        // in this stub, so boxed numbers, Date, byte[] and fields that point to other models are
        // silently not stored, unlike LitePal, which maps those types and keeps associations
        // between models.
        return null;
    }

    /** Stored fields of the class and its superclasses below LitePalSupport, without the id field. */
    private static List<Field> fields(Class<?> modelClass) {
        List<Field> result = new ArrayList<>();
        for (Class<?> c = modelClass; c != null && c != LitePalSupport.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                Column column = f.getAnnotation(Column.class);
                if (Modifier.isStatic(f.getModifiers()) || f.isSynthetic() || sqlType(f.getType()) == null
                        || (column != null && column.ignore()) || isId(f)) continue;
                f.setAccessible(true);
                result.add(f);
            }
        }
        return result;
    }

    private static boolean isId(Field f) {
        return f.getName().equalsIgnoreCase("id") && (f.getType() == int.class || f.getType() == long.class);
    }

    private static Field idField(Class<?> modelClass) {
        for (Class<?> c = modelClass; c != null && c != LitePalSupport.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers()) && isId(f)) {
                    f.setAccessible(true);
                    return f;
                }
            }
        }
        return null;
    }

    private static void setId(Field f, Object model, long id) throws IllegalAccessException {
        if (f.getType() == int.class) f.setInt(model, (int) id);
        else f.setLong(model, id);
    }

    private static void read(Cursor cursor, int i, Field f, Object model) throws IllegalAccessException {
        Class<?> type = f.getType();
        if (type == String.class) f.set(model, cursor.getString(i));
        else if (type == int.class) f.setInt(model, cursor.getInt(i));
        else if (type == long.class) f.setLong(model, cursor.getLong(i));
        else if (type == short.class) f.setShort(model, cursor.getShort(i));
        else if (type == boolean.class) f.setBoolean(model, cursor.getInt(i) != 0);
        else if (type == float.class) f.setFloat(model, cursor.getFloat(i));
        else if (type == double.class) f.setDouble(model, cursor.getDouble(i));
    }

    /** Builds a model through its constructor with the fewest parameters, passing default values. */
    private static <T> T create(Class<T> modelClass) throws ReflectiveOperationException {
        Constructor<?> best = null;
        for (Constructor<?> c : modelClass.getDeclaredConstructors()) {
            if (best == null || c.getParameterCount() < best.getParameterCount()) best = c;
        }
        Class<?>[] types = best.getParameterTypes();
        Object[] params = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            params[i] = types[i].isPrimitive() ? Array.get(Array.newInstance(types[i], 1), 0) : null;
        }
        best.setAccessible(true);
        return modelClass.cast(best.newInstance(params));
    }

    private static String selection(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    private static String[] args(String[] conditions) {
        return conditions == null || conditions.length < 2 ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    private static String quote(String name) {
        return "\"" + name + "\"";
    }
}
