// Stand-in for LitePal's org.litepal.tablemanager.Connector: opens the app's one SQLite database
// (on the application context) and creates an entity's table on first use.
package org.litepal.tablemanager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

import org.litepal.crud.DataSupport;

public class Connector {
    private static SQLiteOpenHelper helper;
    private static Context helperContext;
    private static final Set<String> createdTables = new HashSet<String>();

    public static SQLiteDatabase getDatabase() {
        // One database per running application (a test run starts a fresh application each time).
        // The application is looked up before taking the lock: that look-up may wait for an application
        // being created, whose onCreate opens the database too.
        Context context = applicationContext();
        synchronized (Connector.class) {
            return open(context);
        }
    }

    private static SQLiteDatabase open(Context context) {
        if (helper == null || helperContext != context) {
            helperContext = context;
            createdTables.clear();
            helper = new SQLiteOpenHelper(context, "litepal.db", null, 1) {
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

    /** Returns the database after making sure the table of modelClass exists. */
    public static SQLiteDatabase getDatabase(Class<?> modelClass) {
        Context context = applicationContext();
        synchronized (Connector.class) {
            return createTable(open(context), modelClass);
        }
    }

    private static SQLiteDatabase createTable(SQLiteDatabase db, Class<?> modelClass) {
        String table = modelClass.getSimpleName();
        if (!createdTables.contains(table)) {
            // An existing table keeps its columns here, so a field added later gets none, unlike
            // LitePal, which alters tables when the version rises.
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table
                    + " (id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field field : DataSupport.columnFields(modelClass)) {
                Class<?> type = field.getType();
                String sqlType = (type == String.class) ? "TEXT"
                        : (type == float.class || type == double.class) ? "REAL" : "INTEGER";
                sql.append(", ").append(field.getName()).append(' ').append(sqlType);
            }
            db.execSQL(sql.append(')').toString());
            createdTables.add(table);
        }
        return db;
    }

    // No litepal.xml or LitePal.initialize in the app, so the context is the running application.
    private static Context applicationContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException("no application context", e);
        }
    }
}
