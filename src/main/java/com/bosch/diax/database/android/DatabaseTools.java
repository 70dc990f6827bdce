package com.bosch.diax.database.android;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Where the DiaX vehicle databases live on the device, and opening one of them.
 */
public final class DatabaseTools {

    private static final String DATABASE_FOLDER = "diax";

    private DatabaseTools() {
    }

    /**
     * The folder holding the DiaX database files (created when missing).
     */
    public static File getDatabaseFolder(Context context) {
        File folder = new File(context.getFilesDir(), DATABASE_FOLDER);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folder;
    }

    /**
     * Opens the database file of that name from the DiaX database folder, read only.
     */
    public static SQLiteDatabase openDatabase(Context context, String name) throws IOException {
        File file = new File(getDatabaseFolder(context), name);
        if (!file.exists()) {
            copyShippedDatabase(context, name, file);
        }
        if (!file.exists()) {
            throw new IOException("DiaX database not found: " + file.getPath());
        }
        try {
            return SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        } catch (SQLiteException e) {
            throw new IOException("Could not open DiaX database " + file.getPath(), e);
        }
    }

    /**
     * Databases that ship with the app (the OBD-II database obd2db.sqlite) are copied from the
     * assets into the folder on first use; the others are downloaded.
     */
    private static void copyShippedDatabase(Context context, String name, File file) throws IOException {
        InputStream in;
        try {
            in = context.getAssets().open(name);
        } catch (IOException e) {
            return;
        }
        boolean copied = false;
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
            copied = true;
        } finally {
            if (!copied) {
                file.delete();
            }
            in.close();
        }
    }
}
