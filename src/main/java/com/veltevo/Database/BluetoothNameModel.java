package com.veltevo.Database;

/**
 * Holds one row of the bluetooth table: bleId maps to column 0 and bleName to column 1.
 */
public class BluetoothNameModel {
    //private variables
    int bleId;
    String bleName;

    // Empty constructor
    public BluetoothNameModel(){

    }
    /**
     * Fills both fields at once, in the same order as the table columns.
     */
    public BluetoothNameModel(int bleId, String bleName){
        this.bleId = bleId;
        this.bleName = bleName;
    }

    // setting id
    public void setBleId(int id){
        this.bleId = id;
    }

    // getting ID
    public int getBleId(){
        return this.bleId;
    }

    // setting bluetooth name
    public void setBleName(String name){
        this.bleName = name;
    }

    // getting bluetooth name
    public String getBleName(){
        return this.bleName;
    }
}
