/*
 * Opens the SDK's SQLite database of pending orders through one helper shared by the whole
 * process; the table's autoincrement id keeps rows in save order, which OrderDbUtils sorts by.
 */
package com.eltator.gamesdk.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SDK数据库，保存待处理的订单
 */
public class MyDatabaseHelper extends SQLiteOpenHelper {

    public static final String TABLE_ORDER = "tw_order";
    private static MyDatabaseHelper sInstance;

    private MyDatabaseHelper(Context context) {
        super(context, "eltator_sdk.db", null, 1);
    }

    public static synchronized MyDatabaseHelper getInstance(Context context) {
        if (sInstance == null) {
            // The helper keeps the application context rather than the caller's, so a passed
            // Activity is never held by the static instance.
            sInstance = new MyDatabaseHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_ORDER + " (id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "order_id TEXT NOT NULL, pay_params TEXT, is_report_fail INTEGER NOT NULL DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
