// Stand-in for LitePal's org.litepal.crud.DataSupport: entities map to one SQLite table each
// (Connector), one column per declared non-static field, read and written by field reflection.
// Conditions are LitePal's {"col = ?", arg...}: the first string is the WHERE clause, the rest its
// parameters.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.litepal.tablemanager.Connector;

public class DataSupport {
    /** Row id, 0 until saved. */
    protected long baseObjId;

    public long getBaseObjId() {
        return baseObjId;
    }

    public boolean save() {
        SQLiteDatabase db = Connector.getDatabase(getClass());
        ContentValues values = new ContentValues();
        try {
            for (Field field : columnFields(getClass())) {
                Object value = field.get(this);
                if (value == null) {
                    values.putNull(field.getName());
                } else if (value instanceof Boolean) {
                    values.put(field.getName(), ((Boolean) value) ? 1 : 0);
                } else if (value instanceof Float || value instanceof Double) {
                    values.put(field.getName(), ((Number) value).doubleValue());
                } else if (value instanceof Number) {
                    values.put(field.getName(), ((Number) value).longValue());
                } else {
                    values.put(field.getName(), value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        String table = getClass().getSimpleName();
        if (baseObjId > 0) {
            return db.update(table, values, "id = ?", new String[]{String.valueOf(baseObjId)}) > 0;
        }
        long id = db.insert(table, null, values);
        if (id == -1) {
            return false;
        }
        setId(this, id);
        return true;
    }

    public static void saveAll(Collection<? extends DataSupport> collection) {
        SQLiteDatabase db = Connector.getDatabase();
        db.beginTransaction();
        try {
            for (DataSupport model : collection) {
                model.save();
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public static ClusterQuery where(String... conditions) {
        return new ClusterQuery().where(conditions);
    }

    public static ClusterQuery order(String column) {
        return new ClusterQuery().order(column);
    }

    public static <T> List<T> findAll(Class<T> modelClass) {
        return query(modelClass, null, null);
    }

    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return Connector.getDatabase(modelClass).delete(modelClass.getSimpleName(),
                clause(conditions), args(conditions));
    }

    public static int updateAll(Class<?> modelClass, ContentValues values, String... conditions) {
        return Connector.getDatabase(modelClass).update(modelClass.getSimpleName(), values,
                clause(conditions), args(conditions));
    }

    static <T> List<T> query(Class<T> modelClass, String[] conditions, String orderBy) {
        Cursor cursor = Connector.getDatabase(modelClass).query(modelClass.getSimpleName(), null,
                clause(conditions), args(conditions), null, null, orderBy);
        List<T> list = new ArrayList<T>();
        try {
            Constructor<T> constructor = modelClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            List<Field> fields = columnFields(modelClass);
            while (cursor.moveToNext()) {
                T model = constructor.newInstance();
                for (Field field : fields) {
                    int column = cursor.getColumnIndex(field.getName());
                    if (column < 0 || (cursor.isNull(column) && !field.getType().isPrimitive())) {
                        field.set(model, null);
                        continue;
                    }
                    Class<?> type = field.getType();
                    // A char field is written by save but matches no branch below, so it reads
                    // back as its default value, while LitePal reads char columns back.
                    if (type == String.class) {
                        field.set(model, cursor.getString(column));
                    } else if (type == int.class || type == Integer.class) {
                        field.set(model, cursor.getInt(column));
                    } else if (type == long.class || type == Long.class) {
                        field.set(model, cursor.getLong(column));
                    } else if (type == short.class || type == Short.class) {
                        field.set(model, cursor.getShort(column));
                    } else if (type == boolean.class || type == Boolean.class) {
                        field.set(model, cursor.getInt(column) != 0);
                    } else if (type == float.class || type == Float.class) {
                        field.set(model, cursor.getFloat(column));
                    } else if (type == double.class || type == Double.class) {
                        field.set(model, cursor.getDouble(column));
                    }
                }
                setId(model, cursor.getLong(cursor.getColumnIndex("id")));
                list.add(model);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            cursor.close();
        }
        return list;
    }

    /** The stored fields: declared, non-static, non-transient, of simple types; an "id" field is the row id. */
    public static List<Field> columnFields(Class<?> modelClass) {
        List<Field> fields = new ArrayList<Field>();
        for (Class<?> c = modelClass; c != DataSupport.class && c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                Class<?> type = field.getType();
                // Unlike LitePal, which also stores java.util.Date fields, any field that is not a
                // primitive, a String, a boxed number or a Boolean is left out of the table.
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.getName().equalsIgnoreCase("id")
                        || !(type.isPrimitive() || type == String.class || Number.class.isAssignableFrom(type)
                        || type == Boolean.class)) {
                    continue;
                }
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static void setId(Object model, long id) {
        ((DataSupport) model).baseObjId = id;
        for (Class<?> c = model.getClass(); c != DataSupport.class; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField("id");
                field.setAccessible(true);
                if (field.getType() == long.class) {
                    field.setLong(model, id);
                } else if (field.getType() == int.class) {
                    field.setInt(model, (int) id);
                }
                return;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
    }

    private static String clause(String[] conditions) {
        return (conditions == null || conditions.length == 0) ? null : conditions[0];
    }

    /**
     * Unlike LitePal, which throws when the number of arguments differs from the number of ? marks
     * in the clause, the arguments go to SQLite unchecked.
     */
    private static String[] args(String[] conditions) {
        return (conditions == null || conditions.length < 2) ? null
                : Arrays.copyOfRange(conditions, 1, conditions.length);
    }
}
