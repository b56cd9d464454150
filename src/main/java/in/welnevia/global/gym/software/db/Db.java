/*
 * Manages the global_gym_software SQLite database. onCreate sets up profile_table and a two-column
 * observation_table, and onUpgrade runs it again, which adds only the tables that are missing.
 * Other tables are built at run time by createTable from a list of column names and filled by
 * insertRecord, which matches values to those names by position. The read helpers run onCreate
 * before their SQL, and those that return a Cursor leave closing it to the caller.
 */
package in.welnevia.global.gym.software.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

public class Db extends SQLiteOpenHelper {

    private static String message_table = "observation_table";
    private static String profile_table = "profile_table";
    private static String DB_NAME = "global_gym_software";

    public Db(Context context) {
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + profile_table + "(id INTEGER PRIMARY KEY AUTOINCREMENT, proj_id TEXT, patient_number TEXT, patient_id TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + message_table + " (name TEXT, value TEXT)");
    }

    public void createTable(ArrayList<String> columns, String name) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Dropping first makes the new column list take effect; any rows the table held are lost.
        db.execSQL("DROP TABLE IF EXISTS " + name);
        Log.i("Constraints", "creating table called" + name);

        // Example: columns [id, name] and name t give CREATE TABLE IF NOT EXISTS t(id INTEGER
        // PRIMARY KEY AUTOINCREMENT,name TEXT); an empty list turns the opening bracket itself
        // into ')', which SQLite rejects.
        StringBuilder createTableSQL = new StringBuilder();
        createTableSQL.append("CREATE TABLE IF NOT EXISTS ");
        createTableSQL.append(name + "(");
        for (String column : columns) {
            if (column.equals("id")) {
                createTableSQL.append(column);
                createTableSQL.append(" ");
                createTableSQL.append("INTEGER" + " " + "PRIMARY KEY AUTOINCREMENT,");
            } else {
                createTableSQL.append(column);
                createTableSQL.append(" ");
                createTableSQL.append("TEXT");
                createTableSQL.append(",");
            }
        }
        // Every column ends in a comma; the last one is swapped for the closing bracket.
        createTableSQL.setCharAt(createTableSQL.length() - 1, ')');
        db.execSQL(createTableSQL.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
        onCreate(sqLiteDatabase);
    }

    public boolean insertRecord(String tableName, ArrayList<String> columns, ArrayList<ArrayList<String>> values) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            // One ContentValues serves every row and is never cleared, so a short row keeps the
            // later columns of the row before it: columns [a, b] with rows [x, y] then [z] insert
            // a=z, b=y for the second row.
            ContentValues cv = new ContentValues();

            for (ArrayList<String> value : values) {
                for (int i = 0; i < value.size(); i++) {
                    // A Java null is stored as the text "null", which the SampleDate filter in
                    // getCategoriesWhichHaveData relies on.
                    String record = (value.get(i)) != null ? value.get(i) : "null";
                    // Values past the end of columns are dropped.
                    if (i < columns.size())
                        cv.put(columns.get(i), record);
                }
                // Rows are inserted one by one without a transaction, so an exception part way
                // through leaves the earlier rows in place and returns false.
                db.insert(tableName, null, cv);
            }
            Log.i("KE", "insertRecord: " + tableName);
            return true;
        } catch (Exception e) {
            Log.i("EK", "insertRecord: " + e);
            return false;
        }
    }

    public Cursor getAllData(String tableName) {
        SQLiteDatabase db = this.getWritableDatabase();
        onCreate(db);
        return db.rawQuery("SELECT * FROM " + tableName, null);
    }


    public ArrayList<Integer> getSyncids() {
        return new ArrayList<>();
    }

    public void updateSyncedIds(int id) {
        ContentValues contentValues = new ContentValues();
    }

    public String[] getColumnNames(String tableName) {
        SQLiteDatabase db = this.getWritableDatabase();
        onCreate(db);
        // Column names come from the cursor itself, so even an empty table yields its full list.
        Cursor cursor = db.rawQuery("SELECT * FROM " + tableName + " LIMIT 1", null);

        return cursor.getColumnNames();
    }

    public Cursor getAllData(String tableName, String doc_id) {
        SQLiteDatabase db = this.getWritableDatabase();
        onCreate(db);
        return db.rawQuery("SELECT * FROM " + tableName + " WHERE observation_iid = ?", new String[]{String.valueOf(doc_id)});
    }

    public Cursor getAll(String tableName) {
        SQLiteDatabase db = this.getWritableDatabase();
        onCreate(db);
        return db.rawQuery("SELECT * FROM " + tableName, null);
    }

    public Cursor getLabResultData(String tableName, String profile) {
        SQLiteDatabase db = this.getWritableDatabase();
        onCreate(db);
        return db.rawQuery("SELECT * FROM " + tableName + " WHERE profile_code = ?", new String[]{String.valueOf(profile)});
    }

    public Cursor getAntibioticResultData(String tableName, String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        onCreate(db);
        return db.rawQuery("SELECT * FROM " + tableName + " WHERE RequestOrderMicroOrganismId = ?", new String[]{String.valueOf(id)});
    }

    public Cursor getCategoriesWhichHaveData(String tableName) {
        SQLiteDatabase db = this.getWritableDatabase();
        onCreate(db);
        // Counts, per profile_code, the rows whose SampleDate is not the text "null", then adds
        // two fixed rows, MicroCSF and MicroBC, each with result 4; UNION drops exact duplicate
        // rows.
        return db.rawQuery("SELECT DISTINCT profile_code, COUNT(* ) AS result FROM " + tableName +
                " WHERE SampleDate <> 'null' GROUP BY profile_code " +
                " UNION " +
                "SELECT 'MicroCSF' AS profile_code,  4 AS result  UNION  SELECT 'MicroBC' AS profile_code, 4 AS result", null);
    }

    public Cursor getRecordById(String tableName, int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        onCreate(db);
        return db.rawQuery("SELECT * FROM " + tableName + " WHERE id = '" + id + "'", null);
    }

    public void drop(String tableName) {
        SQLiteDatabase db = this.getWritableDatabase();
        onCreate(db);
        // onCreate runs before the drop, so dropping profile_table or observation_table leaves it
        // absent until the next helper call recreates it.
        db.execSQL("DROP TABLE IF EXISTS " + tableName);
    }

    public void delete(String tableName) {
        SQLiteDatabase db = this.getWritableDatabase();
        onCreate(db);
        // AUTOINCREMENT counters in sqlite_sequence are not reset, so new ids continue after the
        // old highest one.
        db.execSQL("DELETE FROM " + tableName);
    }

}
