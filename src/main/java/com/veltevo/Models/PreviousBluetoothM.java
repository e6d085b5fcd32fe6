/*
 * Plain holder for a row id and a beacon name from the previous-beacon table; RestartDetector
 * reads the first row's name to choose which service to start.
 */
package com.veltevo.Models;

public class PreviousBluetoothM {
    int id;
    String bluetoothName;

    public PreviousBluetoothM() {
    }

    public PreviousBluetoothM(int id, String bluetoothName) {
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
