/*
 * Stores email and password rows in a local SQLite table named users inside the haus database,
 * using SQLiteOpenHelper. Each public method opens the writable database, re-runs the
 * create-if-missing statement, does its work and closes the database, so callers need no setup
 * order. The schema version follows the device SDK level, so an OS update triggers onUpgrade.
 * onUpgrade only re-creates the table if it is missing and keeps the existing rows.
 */
package dalnevan.com.haus.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import java.util.ArrayList;

public class UserData extends SQLiteOpenHelper {
    /**
     * Because of IF NOT EXISTS, running this statement again does nothing once the table exists.
     */
    private final String CREATE_NOTIFICATIONS_TABLE = "CREATE TABLE IF NOT EXISTS users ( email VARCHAR(250),password VARCHAR(18));";
    private static final String DATABASE_NAME = "haus";

    private static final int DATABASE_VERSION = Build.VERSION.SDK_INT;
    private static final String TABLE_NAME = "users";

    public UserData(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    private void destroyTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_NOTIFICATIONS_TABLE);
    }

    private void syncTableExists(SQLiteDatabase db) {
        db.execSQL(CREATE_NOTIFICATIONS_TABLE);
        onCreate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }

    public void setUser(String email, String password) {
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        syncTableExists(sqLiteDatabase);
        ContentValues contentValues = new ContentValues();
        contentValues.put("email", email);
        contentValues.put("password", password);
        // Adds a new row on each call; an earlier row with the same email is not replaced.
        sqLiteDatabase.insert(TABLE_NAME, null, contentValues);
        sqLiteDatabase.close();
    }

    public void deleteUser() {
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        syncTableExists(sqLiteDatabase);
        // A null where clause deletes every row in the table.
        sqLiteDatabase.delete(TABLE_NAME, null, null);
        sqLiteDatabase.close();
    }

    public ArrayList<UserVO> getUser() {
        final ArrayList<UserVO> result = new ArrayList<>();
        String queryString;
        SQLiteDatabase db = getWritableDatabase();
        syncTableExists(db);
        queryString = "SELECT * FROM " + TABLE_NAME;

        Cursor cursor = db.rawQuery(queryString, null);

        // An empty table skips the read and returns an empty list.
        if (cursor.getCount() > 0) {
            if (cursor.moveToLast()) {
                do {
                    UserVO userVO = new UserVO();
                    // Columns are read by position: index 0 is email and index 1 is password,
                    // matching the order in the CREATE statement.
                    userVO.setEmail(cursor.getString(0));
                    userVO.setPassword(cursor.getString(1));
                    result.add(userVO);
                } while (cursor.moveToNext());
            }
        }
        db.close();
        cursor.close();
        return result;
    }
}
