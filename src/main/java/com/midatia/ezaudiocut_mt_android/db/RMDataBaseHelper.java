/*
 * Owns the SQLite database file that holds the audio and clip tables and hands out one shared
 * ORMLite helper. createDBifNeed builds the file and both tables when the file is absent, and
 * getInstance creates the helper lazily. Both first fill the static DATABASE_PATH that the
 * constructor reads.
 */
package com.midatia.ezaudiocut_mt_android.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

import java.io.File;
import java.sql.SQLException;

public class RMDataBaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "ezaudiocutmt.db";
    public static final int DATABASE_VERSION = 1;

    private static String DATABASE_PATH;

    private static volatile RMDataBaseHelper instance;

    public RMDataBaseHelper(Context context) {
        // Passes the absolute path as the database name. DATABASE_PATH must be set first, because
        // a null name makes the Android helper open an in-memory database.
        super(context, DATABASE_PATH, null, DATABASE_VERSION);

    }

    public static void createDBifNeed(Context context) {
        if (DATABASE_PATH == null) {
            DATABASE_PATH = context.getDatabasePath(DATABASE_NAME).getAbsolutePath();
        }

        File dbFile = new File(DATABASE_PATH);
        if (!dbFile.exists()) {
            SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
            RMDataBaseHelper dbHelper = new RMDataBaseHelper(context);
            // The one-argument onCreate from OrmLiteSqliteOpenHelper wraps db in a connection
            // source and calls the two-argument onCreate below, which creates both tables.
            dbHelper.onCreate(db);
            db.close();
        }
    }

    public static RMDataBaseHelper getInstance(Context context) {

        // Reassigned on every call, but only the first call builds the helper, so later paths do
        // not change which database is open.
        DATABASE_PATH = context.getDatabasePath(DATABASE_NAME).getAbsolutePath();

        if (instance == null) {
            // Double-checked locking on the volatile field keeps concurrent first calls from
            // building two helpers.
            synchronized (RMDataBaseHelper.class) {
                if (instance == null) {
                    instance = new RMDataBaseHelper(context);
                }
            }
        }
        return instance;
    }



    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
        try {
            // If this throws, the clip table is not created either, because both calls share one
            // try block.
            TableUtils.createTable(connectionSource, RMAudioListModel.class);
            TableUtils.createTable(connectionSource, RMClipListModel.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    }
}
