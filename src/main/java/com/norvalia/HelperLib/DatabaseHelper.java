/*
 * SQLite helper: onCreate runs every statement in DbTables.CREATE, then seeds the state table from
 * the states string array. The query and insert helpers open the database on demand. Queries
 * return a cursor that the caller must close. Table and column names are joined in as given, while
 * values are bound as parameters.
 */
package com.norvalia.HelperLib;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.torravan.R;

import java.util.Map;

/**
 * The local database: the mobile numbers that have signed in, the states (from the states array),
 * and the service and member lists loaded at start. Values always go in as parameters.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    public static String mobileTable = DbTables.MOBILE_TABLE;
    public static String stateTable = DbTables.STATE_TABLE;
    public static final String STATE_TABLE = DbTables.STATE_TABLE;
    /**
     * Kept so that onCreate can read the states resource. onCreate runs when the database is first
     * opened, not when this helper is constructed.
     */
    private final Context context;

    public DatabaseHelper(Context context) {
        super(context, DbConstants.DATABASE_NAME, null, DbConstants.DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String sql : DbTables.CREATE) {
            db.execSQL(sql);
        }
        String[] states = context.getResources().getStringArray(R.array.states);
        // Ids are 1-based and follow array order, so an array of three states gives StateId 1, 2
        // and 3.
        for (int i = 0; i < states.length; i++) {
            ContentValues values = new ContentValues();
            values.put("StateId", String.valueOf(i + 1));
            values.put("StateName", states[i]);
            db.insert(DbTables.STATE_TABLE, null, values);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public Cursor queryByColumn(String table, String column, String value) {
        // The column name is joined into the clause while the value is bound to '?', so the column
        // must be one of the table's real names.
        return getReadableDatabase().query(table, null, column + " = ?", new String[]{value}, null, null, null);
    }

    public Cursor queryAll(String table) {
        return getReadableDatabase().query(table, null, null, null, null, null, null);
    }

    public void insertRecord(String table, String mobileNumber, String flag) {
        ContentValues values = new ContentValues();
        values.put("MobileNumber", mobileNumber);
        values.put("Flag", flag);
        // insert returns -1 on failure, and that result is not passed back to the caller.
        getWritableDatabase().insert(table, null, values);
    }

    /** Adds one row; the keys are the table's column names. */
    public void insertRow(String table, Map<String, String> row) {
        ContentValues values = new ContentValues();
        for (Map.Entry<String, String> field : row.entrySet()) {
            // Each map entry becomes one column value, so every key must be a column of the target
            // table.
            values.put(field.getKey(), field.getValue());
        }
        getWritableDatabase().insert(table, null, values);
    }

    public void clearTable(String table) {
        // A null where clause deletes every row but keeps the table.
        getWritableDatabase().delete(table, null, null);
    }
}
