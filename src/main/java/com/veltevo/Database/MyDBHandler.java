/*
 * Stores app data in one SQLite database through SQLiteOpenHelper: five tables are created
 * together in onCreate, and on a version change all are dropped and rebuilt, so stored rows are
 * lost. Each public method gets its own database handle through getWritableDatabase or
 * getReadableDatabase, so callers need nothing beyond the constructor. Writers build ContentValues
 * keyed by the column constants. Readers run SELECT * and copy rows into model objects by column
 * position, which ties them to the column order in the CREATE statements.
 */
package com.veltevo.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.veltevo.Models.BluetoothNameM;
import com.veltevo.Models.PreviousBluetoothM;

import java.util.ArrayList;
import java.util.List;

public class MyDBHandler extends SQLiteOpenHelper {

    //database version
    private static final int DATABASE_VERSION =1;
    /**
     * db name
     */
    private static final String DATABASE_NAME = "bluetoothInformation";
    // Table Names
    private static final String TABLE_BLUETOOTH = "bluetooth";
    /**
     * Holds the current name under an id the caller chooses: setBluetoothName inserts a row and
     * updateBluetoothName rewrites the row with that id.
     */
    private static final String TABLE_BLUETOOTH_NAME = "bluetoothNameTable";
    private static final String PREFERENCE_TABLE = "preferenceTable";
    /**
     * Same two-column shape as the current-name table but a separate table, so previous and
     * current names are stored and updated independently.
     */
    private static final String TABLE_PREVIOUS_BLUETOOTH_NAME = "previousBluetoothNameTable";
    /**
     * Location rows; its column names are written as literals here and in insertData instead of
     * through constants, so renaming one means changing both places.
     */
    private static final String TABLE_USER_INFORMATION = "userInformation";
    // Column names
    private static final String KEY_NAME = "name";
    private static final String KEY_ID = "id";
    private static final String KEY_ID_PREFERENCE = "id_pref";
    private static final String KEY_BLE_NAME_ID = "bluetooth_name_id";
    private static final String KEY_BLE_NAME = "bluetooth_name";
    private static final String KEY_PRE_BLE_NAME_ID = "previous_bluetooth_name_id";
    private static final String KEY_PRE_BLE_NAME = "previous_bluetooth_name";
    private static final String KEY_PREFERENCE_NAME = "preferenceName";
    private static final String KEY_VALUE_OF_PREFERENCE_NAME = "value";
    // Table Create Statements
    private static final String CREATE_BLUETOOTH_TABLE =
            "CREATE TABLE " + TABLE_BLUETOOTH + "(" + KEY_ID
                    + " INTEGER PRIMARY KEY," + KEY_NAME + " TEXT )";

    /**
     * Column order id, name, value matters: getAllPreferenceData reads the values at positions 0,
     * 1 and 2.
     */
    private static final String CREATE_PREFERENCE_TABLE = "CREATE TABLE " + PREFERENCE_TABLE
            + "(" + KEY_ID_PREFERENCE + " INTEGER PRIMARY KEY," + KEY_PREFERENCE_NAME
            + " TEXT," + KEY_VALUE_OF_PREFERENCE_NAME + " TEXT )";
    private static final String CREATE_BLUETOOTH_NAME_TABLE = "CREATE TABLE "
            + TABLE_BLUETOOTH_NAME + "(" + KEY_BLE_NAME_ID + " INTEGER PRIMARY KEY,"
            + KEY_BLE_NAME + " TEXT )";
    private static final String CREATE_PREVIOUS_BLUETOOTH_NAME_TABLE = "CREATE TABLE "
            + TABLE_PREVIOUS_BLUETOOTH_NAME + "(" + KEY_PRE_BLE_NAME_ID + " INTEGER PRIMARY KEY,"
            + KEY_PRE_BLE_NAME + " TEXT )";
    /**
     * No primary key, so repeated insertData calls with the same location id add separate rows.
     */
    private static final String CREATE_USER_INFORMATION_TABLE = "CREATE TABLE "
            + TABLE_USER_INFORMATION + "(loactionid TEXT,lat TEXT,log TEXT )";

    /**
     * The null CursorFactory selects the default cursors; the file is created or upgraded on the
     * first getWritableDatabase or getReadableDatabase call, not here.
     */
    public MyDBHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs once, when the database file is first created; a table added to this list reaches
        // existing installs only through onUpgrade, which needs DATABASE_VERSION to be raised.
        db.execSQL(CREATE_PREFERENCE_TABLE);
        db.execSQL(CREATE_BLUETOOTH_NAME_TABLE);
        db.execSQL(CREATE_BLUETOOTH_TABLE);
        db.execSQL(CREATE_PREVIOUS_BLUETOOTH_NAME_TABLE);
        db.execSQL(CREATE_USER_INFORMATION_TABLE);
    }
    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_BLUETOOTH);
        db.execSQL("DROP TABLE IF EXISTS " + PREFERENCE_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_BLUETOOTH_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PREVIOUS_BLUETOOTH_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_USER_INFORMATION);

        // Create tables again
        onCreate(db);
    }
    /**
     * set Preference
     */
    public boolean insertPreferenceData (int preferenceId,String preferenceName,String value) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(KEY_ID_PREFERENCE,preferenceId);
        contentValues.put(KEY_PREFERENCE_NAME,preferenceName);
        contentValues.put(KEY_VALUE_OF_PREFERENCE_NAME, value);
        // The id is the primary key, so inserting an id that already exists makes db.insert return
        // -1 instead of throwing; that result is not read and the method returns true in every
        // case.
        db.insert(PREFERENCE_TABLE, null, contentValues);
        return true;
    }
    /**
     * Set last bluetooth name
     */
    public boolean setBluetoothName (int bleNameId, String bleName) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        // The caller supplies the key, e.g. setBluetoothName(1, "X") creates row 1; a second call
        // with id 1 leaves the first row as it was, so later changes go through
        // updateBluetoothName.
        contentValues.put(KEY_BLE_NAME_ID,bleNameId);
        contentValues.put(KEY_BLE_NAME,bleName);
        db.insert(TABLE_BLUETOOTH_NAME, null, contentValues);
        return true;
    }
    /**
     * Returns every row of the current-name table as BluetoothNameM objects, or an empty list when
     * the table has no rows; it never returns null.
     */
    public List<BluetoothNameM> getBluetoothName() {
        List<BluetoothNameM> bluetoothNameMS = new ArrayList<BluetoothNameM>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_BLUETOOTH_NAME;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor != null) {
            // moveToFirst returns false on an empty result, which skips the do-while; without this
            // check the first getInt would read before the first row.
            if(cursor.moveToFirst()){
                do {
                    BluetoothNameM bluetoothNameM = new BluetoothNameM();
                    // Positions 0 and 1 follow the CREATE order: id, then name.
                    bluetoothNameM.setId(cursor.getInt(0));
                    bluetoothNameM.setBluetoothName(cursor.getString(1));
                    bluetoothNameMS.add(bluetoothNameM);
                } while (cursor.moveToNext());
            }
            // Releases the cursor only; the database stays open for the helper to reuse.
            cursor.close();
        }
        // return bluetooth name list
        return bluetoothNameMS;
    }
    /**
     * updating single bluetooth name
     */
    public int updateBluetoothName(int id,String bleName) {

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        // Only the name column is set, so the id is untouched; the where clause is built by
        // concatenation, e.g. id 3 gives bluetooth_name_id=3, and the returned count is 0 when no
        // row has that id and 1 when one does.
        values.put(KEY_BLE_NAME, bleName);
        // updating row
        return db.update(TABLE_BLUETOOTH_NAME, values, KEY_BLE_NAME_ID + "=" + id, null);
    }
    /**
     * Set single previous bluetooth name
     */
    public boolean setPreviousBluetoothName (int Id, String previousBluetoothName) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        // Same rule as setBluetoothName: a repeated id leaves the existing row in place, while
        // true is still returned.
        contentValues.put(KEY_PRE_BLE_NAME_ID,Id);
        contentValues.put(KEY_PRE_BLE_NAME,previousBluetoothName);
        db.insert(TABLE_PREVIOUS_BLUETOOTH_NAME, null, contentValues);
        return true;
    }
    /**
     * Reading all previous bluetooth name data
     * */
    public List<PreviousBluetoothM> getPreviousBluetoothName() {
        // Mirrors getBluetoothName over the previous-name table, filling PreviousBluetoothM
        // objects with id from position 0 and name from position 1.
        List<PreviousBluetoothM> previousBluetoothMS = new ArrayList<PreviousBluetoothM>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_PREVIOUS_BLUETOOTH_NAME;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor != null) {
            if(cursor.moveToFirst()){
                do {
                    PreviousBluetoothM previousBluetoothM = new PreviousBluetoothM();
                    previousBluetoothM.setId(cursor.getInt(0));
                    previousBluetoothM.setBluetoothName(cursor.getString(1));
                    previousBluetoothMS.add(previousBluetoothM);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        // return previous bluetooth name list
        return previousBluetoothMS;
    }
    /**
     * updating single previous bluetooth name
     */
    public int updatePreviousBluetoothName(int id,String bleName) {

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        // The returned row count is 0 when the id has no row yet; such a row has to be created
        // first with setPreviousBluetoothName.
        values.put(KEY_PRE_BLE_NAME, bleName);
        // updating row
        return db.update(TABLE_PREVIOUS_BLUETOOTH_NAME, values, KEY_PRE_BLE_NAME_ID + "=" + id, null);
    }
//=========================Get Preference data================================================//
    /**
     * Reading all preference data
     * */
    public List<PreferenceM> getAllPreferenceData() {
        // PreferenceM here is the class in this package, not one from the Models package.
        List<PreferenceM> preferenceMS = new ArrayList<PreferenceM>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + PREFERENCE_TABLE;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor != null) {
            if(cursor.moveToFirst()){
                do {
                    PreferenceM preferenceM = new PreferenceM();
                    // Positions 0, 1 and 2 map to id, name and value as laid out in
                    // CREATE_PREFERENCE_TABLE.
                    preferenceM.setPreferenceId(cursor.getInt(0));
                    preferenceM.setPreferenceName(cursor.getString(1));
                    preferenceM.setPreferenceValue(cursor.getString(2));
                    preferenceMS.add(preferenceM);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        // return preference list
        return preferenceMS;
    }

    // insert location data
    public boolean insertData (String locationId,String latitude,String longitude) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("loactionid", locationId);
        contentValues.put("lat", latitude);
        contentValues.put("log", longitude);
        // Unlike the other insert methods this reports the outcome: db.insert gives the new row
        // id, or -1 on failure, so true means a row was written.
        return db.insert("userInformation", null, contentValues) != -1;
    }
    /**
     * Adding new bluetooth name
     * */
    public void add(BluetoothNameModel dataModel) {
        // The id column is left out, so SQLite assigns the INTEGER PRIMARY KEY itself, normally
        // one more than the largest id present.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        // String.valueOf turns a null name into the text "null" instead of storing SQL NULL.
        values.put(KEY_NAME, String.valueOf(dataModel.getBleName())); // Bluetooth Name
        // Inserting Row
        db.insert(TABLE_BLUETOOTH, null, values);
        // The helper reopens the database on the next getWritableDatabase or getReadableDatabase
        // call.
        db.close(); // Closing database connection
    }

    /**
     * Reading all data
     * */
    public List<BluetoothNameModel> getAllData() {

        // Reads the table that add fills, so ids here are the ones SQLite assigned, not ones the
        // caller chose.
        List<BluetoothNameModel> bluetoothNameModels = new ArrayList<BluetoothNameModel>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_BLUETOOTH;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor != null) {
            if(cursor.moveToFirst()){
                do {
                    BluetoothNameModel bluetoothNameModel = new BluetoothNameModel();
                    bluetoothNameModel.setBleId(cursor.getInt(0));
                    bluetoothNameModel.setBleName(cursor.getString(1));
                    bluetoothNameModels.add(bluetoothNameModel);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        // return bluetooth name list
        return bluetoothNameModels;
    }
    /**
     * Delete all list data
     */
    public void deleteAllData(){
        SQLiteDatabase db = this.getWritableDatabase();
        // Empties the table but keeps it; because the key has no AUTOINCREMENT, later add calls
        // start assigning ids from 1 again.
        db.execSQL("delete from "+ TABLE_BLUETOOTH);
        db.close();
    }
    /**
     * Getting bluetooth table row count
     */
    public int getBluetoothCount() {
        // Counts by fetching every row and reading getCount, e.g. three stored names give 3 and an
        // empty table gives 0.
        String countQuery = "SELECT  * FROM " + TABLE_BLUETOOTH;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();
        // return count
        return count;
    }
}
