/*
 * Opens the app's local SQLite database through SQLiteOpenHelper and creates the file on first
 * use. createDataBase forces that open and rethrows a SQLite failure as an IOException. onCreate
 * and onUpgrade do nothing, so no tables are made here.
 */
package com.tordafen.DB;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;

/**
 * 本地数据库
 */
public class LocalDBHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "x2smart.db";
    private static final int DB_VERSION = 1;

    public LocalDBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * 打开数据库，不存在时创建数据库文件
     */
    public void createDataBase() throws IOException {
        try {
            // getWritableDatabase creates the file when it is absent, calling onCreate at that
            // point; the returned handle is not kept.
            getWritableDatabase();
        } catch (SQLiteException e) {
            throw new IOException("create database " + DB_NAME + " failed", e);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
