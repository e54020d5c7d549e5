/*
 * Installs a prebuilt SQLite file from the app's assets into the app's database directory and
 * opens it directly by path. prepareDatabase copies the asset when the file is missing, or when no
 * preference flag records a copy for the current app version code, so each new version code
 * triggers a fresh copy. openDatabase must follow prepareDatabase; it keeps the opened handle in
 * database, which close() releases along with the helper's own connection. onCreate and onUpgrade
 * do nothing, so the schema comes wholly from the asset.
 */
package isoft.studios.ncert.books;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public  class DatabaseHelper extends SQLiteOpenHelper{

    /**
     * The database directory with a trailing slash. It is static, so each new helper overwrites
     * it.
     */
    private static String dbPath;

    SQLiteDatabase database;

    private Context context;

    private File dbFile;

    public SharedPreferences preferences = null;


    @SuppressLint("SdCardPath")
    public DatabaseHelper(Context context){

        super(context, "ncert.sqlite", null, 10);

        dbPath = context.getDatabasePath("ncert.sqlite").getParent() + "/";
        this.context = context;
        this.preferences = this.context.getSharedPreferences("databasse",Context.MODE_WORLD_READABLE);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }
    /**
     * Returns 0 when the package lookup fails.
     */
    public static int getVersionCode(Context context) {
        PackageManager pm = context.getPackageManager();
        int versionCode=0;
        try {
            PackageInfo pInfo = pm.getPackageInfo(context.getPackageName(), 0);
            versionCode = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {

        }
        return versionCode;
    }

    /**
     * Streams the asset in 1024-byte chunks over any existing file. The version flag is written
     * only after the streams close without error, so a failed copy is retried on the next
     * prepareDatabase.
     */
    private void copyDatabase() throws IOException {

        InputStream input = this.context.getAssets().open("ncert.sqlite");

        String outputFileName = dbPath + "ncert.sqlite";

        OutputStream output = new FileOutputStream(outputFileName);

        byte[] buffer = new byte[1024];
        int length;

        try {
            while ((length = input.read(buffer)) > 0) {
                output.write(buffer, 0, length);
            }

            output.flush();
        } finally {
            output.close();
            input.close();
        }
        
        // The key joins the prefix with the version code, e.g. code 7 gives "dbversion7".
        preferences.edit().putBoolean("dbversion"+getVersionCode(this.context),true).commit();

    }

    private boolean doesDatabaseExist() {

        try {
            dbFile = this.context.getDatabasePath("ncert.sqlite");
        } catch (SQLiteException e) {

            /*NOTE:
            * Impossible to obtain a database path
            * */
        }
        return dbFile.exists();
    }

    public void prepareDatabase() {

        boolean dbExist = doesDatabaseExist();

        // Copies when either the flag for this version code is absent or the file is gone.
        if (!preferences.getBoolean("dbversion"+getVersionCode(this.context),false) || !dbExist) {

            // Opening the helper's database first creates the file and its directory, so the copy
            // below has a path to write to. It is closed again so that no handle stays open on the
            // file while the copy rewrites it.
            getReadableDatabase().close();

            try {
                copyDatabase();
            } catch (IOException e) {

                // The IOException is rethrown as an Error, which aborts the caller rather than
                // leaving a partial database in use.
                throw new Error("ErrorCopyingDataBase");

            }
        }
    }

    public boolean openDatabase ( )    {

        // Opens the copied file itself rather than the helper's own database, with localized
        // collators turned off.
        database = SQLiteDatabase.openDatabase(dbPath + "ncert.sqlite", null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
        
        return database != null;

    }

    @Override
    public synchronized void close() {

        // database stays null if openDatabase was never called, so only the helper's connection is
        // closed then.
        if (database != null)

            database.close();

        super.close();

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
