/*
 * Plain holder pairing a row id with a beacon name from the Bluetooth name table;
 * BeaconNameFragment shows the name of the first row it gets back.
 */
package com.veltevo.Models;

public class BluetoothNameM {
    int id;
    String bluetoothName;

    public BluetoothNameM() {
    }

    public BluetoothNameM(int id, String bluetoothName) {
        this.id = id;
        this.bluetoothName = bluetoothName;
    }

    public void setId(int id){
        this.id = id;
    }

    public int getId(){
        return id;
    }

    public void setBluetoothName(String bluetoothName){
        this.bluetoothName = bluetoothName;
    }

    public String getBluetoothName(){
        return bluetoothName;
    }
}
