/*
 * Opens the GlobalGymSoftware SQLite database at version 1 and creates one table,
 * observation_table, which holds per-message rows with SIM, contact and status text columns. Each
 * read runs onCreate first, which makes sure that table exists and is harmless to repeat because
 * of IF NOT EXISTS. It then returns an open Cursor for the caller to close. The count and sum
 * queries narrow the rows to one SIM by mapping the labels SIM1 and SIM2 to the values 1 and 2.
 */
package in.welnevia.global.gym.software.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Map;

public class Database extends SQLiteOpenHelper {

    private static final String DB_NAME = "GlobalGymSoftware";
    public static String profile_table = "profile_table";
    public static String message_table = "observation_table";


    public Database(Context context) {
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + message_table + " (id INTEGER PRIMARY KEY AUTOINCREMENT, simId TEXT, message TEXT, contacts TEXT, total_contacts TEXT, sent_status TEXT, sync_status TEXT, time_sent TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public Cursor getAllData(String tableName) {
        SQLiteDatabase db = this.getWritableDatabase();
        onCreate(db);
        return db.rawQuery("SELECT * FROM " + tableName, null);
    }

    public Cursor getCount(String tableName, String simId) {
        // Any simId other than SIM1 or SIM2 leaves out the WHERE clause and counts every row; a
        // null simId throws from equals.
        String sql = "SELECT  count(*) FROM " + tableName + " ";
        if (simId.equals("SIM1"))
            sql += "WHERE simId = 1";
        else if (simId.equals("SIM2"))
            sql += "WHERE simId = 2";

        SQLiteDatabase db = this.getWritableDatabase();
        onCreate(db);
        return db.rawQuery(sql, null);
    }

    public Cursor getContactCount(String tableName, String simId) {
        // total_contacts is TEXT, so SQLite converts each value to a number before summing; with
        // no matching rows, sum returns NULL rather than 0.
        String sql = "SELECT  sum(total_contacts) FROM " + tableName + " ";
        if (simId.equals("SIM1"))
            sql += "WHERE simId = 1";
        else if (simId.equals("SIM2"))
            sql += "WHERE simId = 2";

        SQLiteDatabase db = this.getWritableDatabase();
        onCreate(db);
        return db.rawQuery(sql, null);
    }

    public boolean insertData(String tableName, Map<String, String> data) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();

        for (String key : data.keySet()) {
            cv.put(key, data.get(key));
        }

        try {
            // true only means that no exception escaped; the row id that insert returns, which is
            // -1 on failure, is not read.
            db.insert(tableName, null, cv);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

}
