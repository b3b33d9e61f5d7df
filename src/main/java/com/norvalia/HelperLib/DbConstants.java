/*
 * Name and schema version of the local SQLite file. DatabaseHelper passes both to
 * SQLiteOpenHelper, which decides from the version whether to create or upgrade.
 */
package com.norvalia.HelperLib;

/**
 * Name and version of the local database.
 */
public class DbConstants {
    public static final String DATABASE_NAME = "retailer.db";
    public static final int DATABASE_VERSION = 1;
    /** The money transfer's bank list (its LocalDatabase). */
    public static final String TABLE_BANK_LIST = "bank_list";
}
