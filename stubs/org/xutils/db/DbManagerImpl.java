// A small working replacement of xUtils' DbManager on Android's SQLite: one table per @Table bean.
package org.xutils.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.xutils.DbManager;
import org.xutils.common.util.IOUtil;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;
import org.xutils.ex.DbException;
import org.xutils.x;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class DbManagerImpl implements DbManager {
    private final SQLiteDatabase database;
    private final Set<Class<?>> createdTables = new HashSet<>();

    private DbManagerImpl(DaoConfig config) {
        database = x.app().openOrCreateDatabase(config.getDbName(), Context.MODE_PRIVATE, null);
        if (config.getDbOpenListener() != null) {
            config.getDbOpenListener().onDbOpened(this);
        }
        int oldVersion = database.getVersion();
        // Acts only when the stored version is lower and keeps existing tables when no upgrade
        // listener is set, unlike xUtils, which handles any version change and drops all tables if
        // it has no listener.
        if (oldVersion < config.getDbVersion()) {
            if (oldVersion != 0 && config.getDbUpgradeListener() != null) {
                config.getDbUpgradeListener().onUpgrade(this, oldVersion, config.getDbVersion());
            }
            database.setVersion(config.getDbVersion());
        }
    }

    private static final Map<String, DbManagerImpl> open = new HashMap<>();

    /** One manager a database: callers that ask at the same time share one connection. */
    public static synchronized DbManager getInstance(DaoConfig config) {
        String path = x.app().getDatabasePath(config.getDbName()).getPath();
        DbManagerImpl db = open.get(path);
        if (db == null || !db.database.isOpen()) {
            db = new DbManagerImpl(config);
            open.put(path, db);
        }
        return db;
    }

    @Override
    public SQLiteDatabase getDatabase() {
        return database;
    }

    @Override
    public void addColumn(Class<?> entityType, String column) throws DbException {
        Field field = null;
        for (Field f : columns(entityType)) {
            if (f.getAnnotation(Column.class).name().equals(column)) {
                field = f;
            }
        }
        String type = field == null ? "" : " " + sqlType(field);
        exec("ALTER TABLE \"" + tableName(entityType) + "\" ADD COLUMN \"" + column + "\"" + type);
    }

    @Override
    public void saveOrUpdate(Object entity) throws DbException {
        String table = table(entity.getClass());
        StringBuilder names = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        List<Object> values = new ArrayList<>();
        try {
            for (Field field : columns(entity.getClass())) {
                Object value = field.get(entity);
                names.append(values.isEmpty() ? "\"" : ", \"").append(field.getAnnotation(Column.class).name()).append('"');
                marks.append(values.isEmpty() ? "?" : ", ?");
                values.add(value instanceof Boolean ? ((Boolean) value ? 1 : 0) : value);
            }
            database.execSQL("INSERT OR REPLACE INTO \"" + table + "\" (" + names + ") VALUES (" + marks + ")", values.toArray());
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    @Override
    public <T> T findById(Class<T> entityType, Object idValue) throws DbException {
        Cursor cursor = query("SELECT * FROM \"" + table(entityType) + "\" WHERE \"" + idColumn(entityType) + "\" = ?",
                new String[]{String.valueOf(idValue)});
        List<T> list = read(entityType, cursor);
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public void deleteById(Class<?> entityType, Object idValue) throws DbException {
        try {
            database.delete("\"" + table(entityType) + "\"", "\"" + idColumn(entityType) + "\" = ?",
                    new String[]{String.valueOf(idValue)});
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    @Override
    public Cursor execQuery(String sql) throws DbException {
        return query(sql, null);
    }

    @Override
    public <T> Selector<T> selector(Class<T> entityType) throws DbException {
        return new Selector<>(this, entityType, table(entityType));
    }

    Cursor query(String sql, String[] args) throws DbException {
        try {
            return database.rawQuery(sql, args);
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    <T> List<T> read(Class<T> entityType, Cursor cursor) throws DbException {
        List<T> list = new ArrayList<>();
        try {
            Constructor<T> constructor = entityType.getDeclaredConstructor();
            constructor.setAccessible(true);
            List<Field> fields = columns(entityType);
            while (cursor.moveToNext()) {
                T entity = constructor.newInstance();
                for (Field field : fields) {
                    int index = cursor.getColumnIndex(field.getAnnotation(Column.class).name());
                    if (index < 0 || cursor.isNull(index)) {
                        continue;
                    }
                    Class<?> type = field.getType();
                    if (type == int.class || type == Integer.class) {
                        field.set(entity, cursor.getInt(index));
                    } else if (type == long.class || type == Long.class) {
                        field.set(entity, cursor.getLong(index));
                    } else if (type == boolean.class) {
                        field.set(entity, cursor.getInt(index) != 0);
                    } else {
                        // Any other field type is read as text, while xUtils converts further
                        // types such as double, Date and byte arrays through its column
                        // converters.
                        field.set(entity, cursor.getString(index));
                    }
                }
                list.add(entity);
            }
        } catch (Exception e) {
            throw new DbException(e);
        } finally {
            IOUtil.closeQuietly(cursor);
        }
        return list;
    }

    private synchronized String table(Class<?> entityType) throws DbException {
        String name = tableName(entityType);
        if (!createdTables.contains(entityType)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(name).append("\" (");
            List<Field> fields = columns(entityType);
            for (int i = 0; i < fields.size(); i++) {
                Column column = fields.get(i).getAnnotation(Column.class);
                sql.append(i == 0 ? "" : ", ").append('"').append(column.name()).append("\" ")
                        .append(sqlType(fields.get(i))).append(column.isId() ? " PRIMARY KEY" : "");
            }
            exec(sql.append(")").toString());
            createdTables.add(entityType);
        }
        return name;
    }

    private void exec(String sql) throws DbException {
        try {
            database.execSQL(sql);
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    private static String tableName(Class<?> entityType) throws DbException {
        Table table = entityType.getAnnotation(Table.class);
        if (table == null) {
            throw new DbException("no @Table on " + entityType.getName());
        }
        return table.name();
    }

    private static String idColumn(Class<?> entityType) throws DbException {
        for (Field field : columns(entityType)) {
            if (field.getAnnotation(Column.class).isId()) {
                return field.getAnnotation(Column.class).name();
            }
        }
        throw new DbException("no id column in " + entityType.getName());
    }

    private static String sqlType(Field field) {
        // Every field that is not a String becomes INTEGER here, whereas xUtils gives doubles REAL
        // and byte arrays BLOB.
        return field.getType() == String.class ? "TEXT" : "INTEGER";
    }

    private static List<Field> columns(Class<?> entityType) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = entityType; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.getAnnotation(Column.class) != null) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }
}
