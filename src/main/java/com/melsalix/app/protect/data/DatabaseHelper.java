/*
 * Keeps one SQLite database with a single "protect" table of saved apps, and reads it back either
 * as bare package names or as AppInfo objects. getInstance hands out one shared helper, created
 * under a static lock. getApps builds a ColumnIndexes from its cursor and passes it to each
 * AppInfo constructor, which reads package and label through those indexes. The table is created
 * at version 1, and onUpgrade does nothing.
 */
package com.melsalix.app.protect.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.melsalix.app.protect.model.AppInfo;

import java.util.ArrayList;

public final class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Monitor held by getInstance while it checks and creates the singleton.
     */
    public static final Object lock = new Object();

    private static DatabaseHelper instance;

    /**
     * Only the context passed on the first call is used; later calls return the same helper
     * whatever context they pass.
     */
    public static DatabaseHelper getInstance(Context context) {
        synchronized (lock) {
            if (instance == null) {
                instance = new DatabaseHelper(context);
            }
            return instance;
        }
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db,
            int oldVersion, int newVersion) {
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        // _id INTEGER PRIMARY KEY makes _id an alias of the SQLite rowid. appCls is created but
        // neither read method queries it.
        db.execSQL("CREATE TABLE " 
                + "protect" + " ("
                + "appCls TEXT"
                + ", _id INTEGER PRIMARY KEY"  
                + ", appName TEXT"
                + ", appPackage TEXT"
                + ", appIcon BLOB"
                + ")");
    }

    private DatabaseHelper(Context context) {
        // Opens the file "database" at version 1; onCreate runs only when that file does not yet
        // exist.
        super(context, "database", null, 1);
    }
    
    /**
     * Returns null, not an empty list, when the table has no rows or the query throws; the
     * exception is printed and swallowed.
     */
    public final ArrayList<String> getPackageNames() {
        ArrayList<String> results = null;
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.
                    query("protect",
                        new String[] {
                            "appPackage"
                        }, 
                        null, null, null, null, null);

            int count;
            // count is assigned inside the condition only when the cursor is non-null. The loop
            // then adds exactly count names; for example, three rows give three adds.
            if (cursor != null && (count = cursor.getCount()) > 0) {
                results = new ArrayList<String>(count);
                // The cursor is positioned on the first row, and each pass reads the row and then
                // advances with moveToNext.
                cursor.moveToFirst();
                
                for (int i = 0; i < count; i++) {
                    results.add(cursor.getString(
                        cursor.getColumnIndexOrThrow(
                                "appPackage")));
                    cursor.moveToNext();
                }
            }
            
            cursor.close();
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        return results;
    }
    
    /**
     * Returns an empty list when there are no rows and lets database errors propagate. Packages
     * starting with "com.melsalix.app" are left out.
     */
    public final ArrayList<AppInfo> getApps() {
        ArrayList<AppInfo> results = new ArrayList<AppInfo>();
        
        SQLiteDatabase db = this.getReadableDatabase();
        
        Cursor cursor = db.
                query("protect",
                    new String[] {
                        "appPackage", "appName", "appIcon"
                    }, 
                    null, null, null, null, null);
        int count;
        if (cursor != null) {
            count = cursor.getCount();
            cursor.moveToFirst();
            
            // Column positions are looked up once per cursor and reused for every AppInfo built
            // from it.
            ColumnIndexes ci = new ColumnIndexes(cursor);
            for (int i = 0; i < count; i++) {
                AppInfo info = new AppInfo(
                        cursor, ci);
                // packageName and label are read again by column name, overwriting the values the
                // constructor already took from the same row.
                info.packageName = cursor.getString(
                        cursor.getColumnIndexOrThrow(
                                "appPackage"));
                info.label = cursor.getString(
                        cursor.getColumnIndexOrThrow(
                                "appName"));
                cursor.getBlob(
                        cursor.getColumnIndexOrThrow(
                                "appIcon"));
                // The cursor advances before the filter, so rows that are left out still move it
                // forward.
                cursor.moveToNext();
                if (!info.packageName.startsWith("com.melsalix.app")) {
                    results.add(info);
                }
            }

            cursor.close();
        }
        
        return results;
    }
    
    /**
     * Holds column positions from getColumnIndex, which gives -1 when the cursor lacks a column.
     * Being a non-static inner class, it needs an enclosing DatabaseHelper to be created.
     */
    public final class ColumnIndexes {
        public int packageColumn;
        public int nameColumn;
        
        public ColumnIndexes(Cursor c) {
            packageColumn = c.getColumnIndex("appPackage");
            nameColumn = c.getColumnIndex("appName");
        }
    }
}
