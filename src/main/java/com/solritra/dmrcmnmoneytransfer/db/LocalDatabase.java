/*
 * Keeps the bank list in a local SQLite file at schema version 1. onCreate makes the bank table,
 * insertBankList adds rows, deleteAll empties a table and query reads rows back.
 */
package com.solritra.dmrcmnmoneytransfer.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.norvalia.HelperLib.DbConstants;
import com.solritra.dmrcmnmoneytransfer.model.Bank;

import java.util.ArrayList;

/** The money transfer's own database: the banks that beneficiaries can have, kept between visits. */
public class LocalDatabase extends SQLiteOpenHelper {
    public LocalDatabase(Context context) {
        super(context, "dmrcmn.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // These column names must match the keys used in insertBankList; the table name comes from
        // DbConstants.
        db.execSQL("CREATE TABLE " + DbConstants.TABLE_BANK_LIST + " (BankID INTEGER, BankName TEXT, IFSCStatus TEXT, ACC_VER INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void deleteAll(String table) {
        // A null where clause removes every row.
        getWritableDatabase().delete(table, null, null);
    }

    public void insertBankList(String table, ArrayList<Bank> banks) {
        // Rows are only added; nothing removes earlier rows or checks for duplicates, so reloading
        // the list means calling deleteAll first.
        SQLiteDatabase db = getWritableDatabase();
        for (Bank bank : banks) {
            ContentValues values = new ContentValues();
            values.put("BankID", bank.getBankId());
            values.put("BankName", bank.getBankName());
            values.put("IFSCStatus", bank.getMasterIfsc());
            values.put("ACC_VER", bank.getAccountVerify());
            db.insert(table, null, values);
        }
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String orderBy) {
        // Passes no grouping or having clause; the caller owns the returned cursor and must close
        // it.
        return getReadableDatabase().query(table, columns, selection, selectionArgs, null, null, orderBy);
    }
}
