/*
 * Stand-in for afinal's FinalDb, written for this app: a small bean-to-table mapper over
 * android.database.sqlite. One table per bean class (named by @Table, created when the class is
 * first used), one column per non-static field, keyed on the field "id": an int/Integer id is
 * given by the database when it is null or 0 on save and written back into the bean; a String id
 * is stored as set. Every value the mapper writes or looks up is a bound parameter; the where and
 * order-by strings that callers pass are used as given.
 */
package net.tsz.afinal;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import net.tsz.afinal.annotation.sqlite.Table;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FinalDb {

    private static final String ID = "id";

    private static final Map<String, FinalDb> INSTANCES = new HashMap<>();
    private static final Map<Class<?>, TableInfo> TABLES = new HashMap<>();

    private final String dbName;
    private final Set<String> createdTables = new HashSet<>();
    private Context context;
    private SQLiteDatabase db;

    private FinalDb(String dbName) {
        this.dbName = dbName;
    }

    /**
     * One FinalDb per database name. A call with another (application) context than the last one
     * closes the old handle and opens the database again through the new context.
     */
    public static synchronized FinalDb create(Context context, String dbName) {
        Context app = context.getApplicationContext();
        if (app == null) {
            app = context;
        }
        FinalDb finalDb = INSTANCES.get(dbName);
        if (finalDb == null) {
            finalDb = new FinalDb(dbName);
            INSTANCES.put(dbName, finalDb);
        }
        finalDb.open(app);
        return finalDb;
    }

    private synchronized void open(Context app) {
        if (app == context && db != null && db.isOpen()) {
            return;
        }
        if (db != null && db.isOpen()) {
            db.close();
        }
        db = app.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
        context = app;
        createdTables.clear();
    }

    /** Inserts the bean; a generated id is written back into it. */
    public void save(Object bean) {
        TableInfo table = tableOf(bean.getClass());
        SQLiteDatabase database = handle(table);
        Object id = table.get(table.id, bean);
        boolean generate = table.numericId && (id == null || ((Number) id).longValue() == 0);
        if (!table.numericId && id == null) {
            throw new IllegalArgumentException("String id not set on " + bean);
        }
        List<Field> fields = new ArrayList<>();
        for (Field field : table.columns) {
            if (!(generate && field == table.id)) {
                fields.add(field);
            }
        }
        StringBuilder sql = new StringBuilder("INSERT INTO ").append(quote(table.name)).append(" (");
        StringBuilder marks = new StringBuilder();
        for (int i = 0; i < fields.size(); i++) {
            sql.append(i == 0 ? "" : ", ").append(quote(fields.get(i).getName()));
            marks.append(i == 0 ? "?" : ", ?");
        }
        sql.append(") VALUES (").append(marks).append(')');
        SQLiteStatement statement = database.compileStatement(sql.toString());
        try {
            for (int i = 0; i < fields.size(); i++) {
                bind(statement, i + 1, table.get(fields.get(i), bean));
            }
            long rowId = statement.executeInsert();
            // The generated id is always written back here, whereas afinal's own save leaves the
            // bean's id unset and offers saveBindId for that.
            if (generate) {
                table.setId(bean, rowId);
            }
        } finally {
            statement.close();
        }
    }

    /** Writes every column of the row with the bean's id. */
    public void update(Object bean) {
        TableInfo table = tableOf(bean.getClass());
        Object id = requireId(table, bean);
        SQLiteDatabase database = handle(table);
        List<Field> fields = new ArrayList<>(table.columns);
        fields.remove(table.id);
        StringBuilder sql = new StringBuilder("UPDATE ").append(quote(table.name)).append(" SET ");
        for (int i = 0; i < fields.size(); i++) {
            sql.append(i == 0 ? "" : ", ").append(quote(fields.get(i).getName())).append(" = ?");
        }
        sql.append(" WHERE ").append(quote(ID)).append(" = ?");
        SQLiteStatement statement = database.compileStatement(sql.toString());
        try {
            for (int i = 0; i < fields.size(); i++) {
                bind(statement, i + 1, table.get(fields.get(i), bean));
            }
            bind(statement, fields.size() + 1, id);
            statement.executeUpdateDelete();
        } finally {
            statement.close();
        }
    }

    /** Deletes the row with the bean's id. */
    public void delete(Object bean) {
        TableInfo table = tableOf(bean.getClass());
        Object id = requireId(table, bean);
        SQLiteDatabase database = handle(table);
        SQLiteStatement statement = database.compileStatement(
                "DELETE FROM " + quote(table.name) + " WHERE " + quote(ID) + " = ?");
        try {
            bind(statement, 1, id);
            statement.executeUpdateDelete();
        } finally {
            statement.close();
        }
    }

    /** The row with this id, or null. */
    public <T> T findById(Object id, Class<T> type) {
        if (id == null) {
            return null;
        }
        TableInfo table = tableOf(type);
        List<T> list = query(type, table, "SELECT * FROM " + quote(table.name) + " WHERE "
                + quote(ID) + " = ? LIMIT 1", new String[] {String.valueOf(id)});
        return list.isEmpty() ? null : list.get(0);
    }

    public <T> List<T> findAll(Class<T> type) {
        return findAll(type, null);
    }

    /** All rows, ordered by the given ORDER BY clause (used as given) when not empty. */
    public <T> List<T> findAll(Class<T> type, String orderBy) {
        TableInfo table = tableOf(type);
        String sql = "SELECT * FROM " + quote(table.name);
        if (orderBy != null && !orderBy.isEmpty()) {
            sql += " ORDER BY " + orderBy;
        }
        return query(type, table, sql, null);
    }

    /** The rows matching the given WHERE clause (used as given); all rows when it is empty. */
    public <T> List<T> findAllByWhere(Class<T> type, String where) {
        TableInfo table = tableOf(type);
        String sql = "SELECT * FROM " + quote(table.name);
        if (where != null && !where.isEmpty()) {
            sql += " WHERE " + where;
        }
        return query(type, table, sql, null);
    }

    private <T> List<T> query(Class<T> type, TableInfo table, String sql, String[] args) {
        Cursor cursor = handle(table).rawQuery(sql, args);
        try {
            List<T> list = new ArrayList<>();
            while (cursor.moveToNext()) {
                list.add(table.read(type, cursor));
            }
            return list;
        } finally {
            cursor.close();
        }
    }

    /** The open database, with the table created if this handle has not made it yet. */
    private synchronized SQLiteDatabase handle(TableInfo table) {
        if (!createdTables.contains(table.name)) {
            db.execSQL(table.createSql());
            createdTables.add(table.name);
        }
        return db;
    }

    private static Object requireId(TableInfo table, Object bean) {
        Object id = table.get(table.id, bean);
        if (id == null) {
            throw new IllegalArgumentException("id not set on " + bean);
        }
        return id;
    }

    private static void bind(SQLiteStatement statement, int index, Object value) {
        if (value == null) {
            statement.bindNull(index);
        } else if (value instanceof String) {
            statement.bindString(index, (String) value);
        } else {
            statement.bindLong(index, ((Number) value).longValue());
        }
    }

    private static String quote(String identifier) {
        return '"' + identifier.replace("\"", "\"\"") + '"';
    }

    private static synchronized TableInfo tableOf(Class<?> type) {
        TableInfo table = TABLES.get(type);
        if (table == null) {
            table = new TableInfo(type);
            TABLES.put(type, table);
        }
        return table;
    }

    /** How one bean class maps to its table. */
    private static final class TableInfo {
        final String name;
        final List<Field> columns = new ArrayList<>();
        final Field id;
        final boolean numericId;

        TableInfo(Class<?> type) {
            Table annotation = type.getAnnotation(Table.class);
            name = annotation != null ? annotation.name() : type.getName().replace('.', '_');
            Field idField = null;
            for (Field field : type.getDeclaredFields()) {
                // Only String, int/Integer and Date fields become columns in this stub; afinal
                // also maps other basic types such as long, double, float and boolean, which are
                // skipped here without any error, so their values are never stored or read.
                if (Modifier.isStatic(field.getModifiers()) || sqlType(field.getType()) == null) {
                    continue;
                }
                field.setAccessible(true);
                // The key is only a field named exactly id, and every column takes its field's
                // name; afinal also honours @Id, @Property and @Transient on fields and accepts
                // _id as the key, none of which this stub looks at.
                if (ID.equals(field.getName())) {
                    idField = field;
                } else {
                    columns.add(field);
                }
            }
            if (idField == null) {
                throw new IllegalArgumentException(type.getName() + " has no int, Integer or String id field");
            }
            Class<?> idType = idField.getType();
            numericId = idType == int.class || idType == Integer.class;
            if (!numericId && idType != String.class) {
                throw new IllegalArgumentException(type.getName() + ": id must be int, Integer or String");
            }
            id = idField;
            columns.add(0, idField);
        }

        /** SQLite column type for a field type, or null for types that are not stored. */
        static String sqlType(Class<?> t) {
            if (t == String.class) {
                return "TEXT";
            }
            if (t == int.class || t == Integer.class || t == Date.class) {
                return "INTEGER";
            }
            return null;
        }

        String createSql() {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
                    .append(quote(name)).append(" (");
            for (int i = 0; i < columns.size(); i++) {
                Field field = columns.get(i);
                sql.append(i == 0 ? "" : ", ").append(quote(field.getName())).append(' ');
                if (field == id) {
                    sql.append(numericId ? "INTEGER PRIMARY KEY AUTOINCREMENT" : "TEXT PRIMARY KEY");
                } else {
                    sql.append(sqlType(field.getType()));
                }
            }
            return sql.append(')').toString();
        }

        /** The field's value as it is stored: Date as millis. */
        Object get(Field field, Object bean) {
            try {
                Object value = field.get(bean);
                if (value instanceof Date) {
                    return ((Date) value).getTime();
                }
                return value;
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }

        void setId(Object bean, long rowId) {
            try {
                id.set(bean, (int) rowId);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }

        <T> T read(Class<T> type, Cursor cursor) {
            try {
                T bean = type.getDeclaredConstructor().newInstance();
                for (Field field : columns) {
                    int i = cursor.getColumnIndex(field.getName());
                    if (i < 0) {
                        continue;
                    }
                    Class<?> t = field.getType();
                    if (cursor.isNull(i)) {
                        if (!t.isPrimitive()) {
                            field.set(bean, null);
                        }
                        continue;
                    }
                    Object value;
                    if (t == String.class) {
                        value = cursor.getString(i);
                    } else if (t == Date.class) {
                        value = new Date(cursor.getLong(i));
                    } else {
                        value = cursor.getInt(i);
                    }
                    field.set(bean, value);
                }
                return bean;
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot build " + type.getName(), e);
            }
        }
    }
}
