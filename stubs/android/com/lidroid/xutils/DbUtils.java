// Stands in for xUtils 2 (com.lidroid.xutils.DbUtils, not served): beans stored in an SQLite file. A bean class is a
// table named after the class ('.' as '_'), its instance fields are the columns, and an int/long field "id" or "_id"
// is the autoincrement key (set on save; 0 means "not saved yet").
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DbUtils {
    private static final Map<String, DbUtils> OPEN = new HashMap<>();
    private final Context context;
    private final String dbName;
    private final SQLiteDatabase db;
    private final Set<Class<?>> tables = new HashSet<>();

    private DbUtils(Context context, String dbName) {
        this.context = context;
        this.dbName = dbName;
        db = context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
    }

    public static synchronized DbUtils create(Context context, String dbName) {
        DbUtils dbUtils = OPEN.get(dbName);
        if (dbUtils == null) {
            Context app = context.getApplicationContext();
            dbUtils = new DbUtils(app != null ? app : context, dbName);
            OPEN.put(dbName, dbUtils);
        }
        return dbUtils;
    }

    public void save(Object entity) throws DbException {
        try {
            table(entity.getClass());
            Field id = idField(entity.getClass());
            long rowId = db.insertOrThrow(tableName(entity.getClass()), null, values(entity, id == null || !isAuto(id)));
            if (id != null && isAuto(id)) {
                if (id.getType() == int.class || id.getType() == Integer.class) id.set(entity, (int) rowId);
                else id.set(entity, rowId);
            }
        } catch (SQLException | IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    /** A bean with a key already set replaces its row; one without is inserted. */
    public void saveOrUpdate(Object entity) throws DbException {
        Field id = idField(entity.getClass());
        try {
            Object key = id == null ? null : id.get(entity);
            if (id == null || (isAuto(id) && (key == null || ((Number) key).longValue() == 0))) {
                save(entity);
                return;
            }
            table(entity.getClass());
            db.replaceOrThrow(tableName(entity.getClass()), null, values(entity, true));
        } catch (SQLException | IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    public <T> T findFirst(Selector selector) throws DbException {
        List<T> list = query(selector, "1");
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Gives an empty list when nothing matches, even for a table that did not exist yet, because
     * query creates it. xUtils 2 returns null when the table does not exist.
     */
    public <T> List<T> findAll(Selector selector) throws DbException {
        return query(selector, null);
    }

    public void delete(Object entity) throws DbException {
        Field id = idField(entity.getClass());
        try {
            if (id == null) throw new IllegalArgumentException("no id field in " + entity.getClass());
            table(entity.getClass());
            db.delete(tableName(entity.getClass()), '"' + id.getName() + "\"=?", new String[]{String.valueOf(id.get(entity))});
        } catch (SQLException | IllegalAccessException | IllegalArgumentException e) {
            throw new DbException(e);
        }
    }

    public void delete(Class<?> entityType, WhereBuilder where) throws DbException {
        try {
            table(entityType);
            db.delete(tableName(entityType), where.getSql(), where.getArgs());
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    public void dropTable(Class<?> entityType) throws DbException {
        try {
            db.execSQL("DROP TABLE IF EXISTS \"" + tableName(entityType) + '"');
            synchronized (tables) {
                tables.remove(entityType);
            }
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    /** Removes the whole database file. */
    public void dropDb() throws DbException {
        synchronized (DbUtils.class) {
            OPEN.remove(dbName);
        }
        try {
            db.close();
            context.deleteDatabase(dbName);
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    private <T> List<T> query(Selector selector, String limit) throws DbException {
        Class<?> type = selector.getEntityType();
        List<T> list = new ArrayList<>();
        WhereBuilder where = selector.getWhere();
        String sql = where.getSql();
        try {
            table(type);
            try (Cursor c = db.query(tableName(type), null, sql.isEmpty() ? null : sql, where.getArgs(), null, null,
                    selector.getOrderBy(), limit)) {
                while (c.moveToNext()) {
                    @SuppressWarnings("unchecked") T bean = (T) read(type, c);
                    list.add(bean);
                }
            }
            return list;
        } catch (SQLException | ReflectiveOperationException e) {
            throw new DbException(e);
        }
    }

    private Object read(Class<?> type, Cursor c) throws ReflectiveOperationException {
        java.lang.reflect.Constructor<?> ctor = type.getDeclaredConstructor();
        ctor.setAccessible(true);
        Object bean = ctor.newInstance();
        for (Field f : fields(type)) {
            int i = c.getColumnIndex(f.getName());
            if (i < 0 || c.isNull(i)) continue;
            // Fields of any other type, such as java.util.Date, which xUtils 2 stores through its
            // column converters, keep their default values here. values() still writes such fields
            // as their toString text.
            Class<?> t = f.getType();
            if (t == int.class || t == Integer.class) f.set(bean, c.getInt(i));
            else if (t == long.class || t == Long.class) f.set(bean, c.getLong(i));
            else if (t == boolean.class || t == Boolean.class) f.set(bean, c.getInt(i) != 0);
            else if (t == double.class || t == Double.class) f.set(bean, c.getDouble(i));
            else if (t == float.class || t == Float.class) f.set(bean, c.getFloat(i));
            else if (t == short.class || t == Short.class) f.set(bean, c.getShort(i));
            else if (t == byte[].class) f.set(bean, c.getBlob(i));
            else if (t == String.class) f.set(bean, c.getString(i));
        }
        return bean;
    }

    private ContentValues values(Object entity, boolean withId) throws IllegalAccessException {
        ContentValues v = new ContentValues();
        Field id = idField(entity.getClass());
        for (Field f : fields(entity.getClass())) {
            if (f.equals(id) && !withId) continue;
            Object o = f.get(entity);
            String k = f.getName();
            if (o == null) v.putNull(k);
            else if (o instanceof Boolean) v.put(k, (Boolean) o ? 1 : 0);
            else if (o instanceof Long || o instanceof Integer || o instanceof Short) v.put(k, ((Number) o).longValue());
            else if (o instanceof Double || o instanceof Float) v.put(k, ((Number) o).doubleValue());
            else if (o instanceof byte[]) v.put(k, (byte[]) o);
            else v.put(k, o.toString());
        }
        return v;
    }

    private void table(Class<?> type) {
        synchronized (tables) {
            if (tables.contains(type)) return;
            Field id = idField(type);
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(tableName(type)).append("\" (");
            boolean first = true;
            for (Field f : fields(type)) {
                if (!first) sql.append(", ");
                first = false;
                sql.append('"').append(f.getName()).append("\" ").append(sqlType(f.getType()));
                if (f.equals(id)) sql.append(isAuto(id) ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
            }
            db.execSQL(sql.append(')').toString());
            tables.add(type);
        }
    }

    private static String sqlType(Class<?> t) {
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == boolean.class
                || t == Boolean.class || t == short.class || t == Short.class) return "INTEGER";
        if (t == double.class || t == Double.class || t == float.class || t == Float.class) return "REAL";
        return t == byte[].class ? "BLOB" : "TEXT";
    }

    private static String tableName(Class<?> type) {
        return type.getName().replace('.', '_');
    }

    private static Field idField(Class<?> type) {
        for (Field f : fields(type)) {
            if (f.getName().equals("id") || f.getName().equals("_id")) return f;
        }
        return null;
    }

    private static boolean isAuto(Field id) {
        Class<?> t = id.getType();
        return t == int.class || t == Integer.class || t == long.class || t == Long.class;
    }

    private static List<Field> fields(Class<?> type) {
        List<Field> list = new ArrayList<>();
        for (Class<?> k = type; k != null && k != Object.class; k = k.getSuperclass()) {
            for (Field f : k.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()) continue;
                f.setAccessible(true);
                list.add(f);
            }
        }
        return list;
    }
}
