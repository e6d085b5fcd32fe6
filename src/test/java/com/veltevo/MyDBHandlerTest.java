/*
 * Round-trips rows through three MyDBHandler tables on a fresh Robolectric database for each test.
 * It covers the preference rows, the Bluetooth name list with its count and delete-all, and the
 * location table, which is read back with raw SQL.
 */
package com.veltevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.veltevo.Database.BluetoothNameModel;
import com.veltevo.Database.MyDBHandler;
import com.veltevo.Database.PreferenceM;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyDBHandlerTest {

    private final MyDBHandler myDBHandler = new MyDBHandler(RuntimeEnvironment.getApplication());

    @Test
    public void preferenceRowsReadBack() {
        myDBHandler.insertPreferenceData(3, "mode", "on");
        List<PreferenceM> rows = myDBHandler.getAllPreferenceData();
        // Exactly one row after one insert shows that the table starts empty in each test.
        assertEquals(1, rows.size());
        assertEquals(3, rows.get(0).getPreferenceId());
        assertEquals("mode", rows.get(0).getPreferenceName());
        assertEquals("on", rows.get(0).getPreferenceValue());
    }

    @Test
    public void bluetoothListAddsReadsCountsAndDeletes() {
        // Both rows are given id 0 yet read back with different ids, so the table assigns its own.
        myDBHandler.add(new BluetoothNameModel(0, "Beacon-7"));
        myDBHandler.add(new BluetoothNameModel(0, "Other"));
        List<BluetoothNameModel> rows = myDBHandler.getAllData();
        assertEquals("Beacon-7", rows.get(0).getBleName());
        assertEquals("Other", rows.get(1).getBleName());
        assertTrue(rows.get(0).getBleId() != rows.get(1).getBleId());
        assertEquals(2, myDBHandler.getBluetoothCount());

        myDBHandler.deleteAllData();
        assertEquals(0, myDBHandler.getBluetoothCount());
    }

    @Test
    public void locationRowIsStored() {
        assertTrue(myDBHandler.insertData("home", "52.37", "4.89"));
        // The query uses the column names exactly as the schema spells them, so renaming a column
        // breaks it.
        Cursor cursor = myDBHandler.getReadableDatabase().rawQuery("SELECT loactionid, lat, log FROM userInformation", null);
        assertTrue(cursor.moveToFirst());
        assertEquals("home", cursor.getString(0));
        assertEquals("52.37", cursor.getString(1));
        assertEquals("4.89", cursor.getString(2));
        cursor.close();
    }
}
