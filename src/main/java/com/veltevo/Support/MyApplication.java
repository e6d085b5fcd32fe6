package com.veltevo.Support;

import android.app.Application;

import com.veltevo.Database.MyDBHandler;

/**
 * Holds the state that the receivers, fragments and services hand between them.
 */
public class MyApplication extends Application {

    private static MyApplication myApplication;

    String manualBeaconName = "";
    String previousBeaconNameFound = "";
    boolean isFromRestart, isPreviousBeaconBlock;

    public static MyApplication getInstance() {
        return myApplication;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        myApplication = this;

        // BeaconNameFragment keeps this preference, this field and DB row 1 in step, and reads
        // the first DB row, so the row is made here on the first start.
        manualBeaconName = Preference.getInstance(this).getString("MANUAL_BEACON_NAME");
        MyDBHandler myDBHandler = new MyDBHandler(this);
        if (myDBHandler.getBluetoothName().isEmpty()) {
            myDBHandler.setBluetoothName(1, manualBeaconName);
        }
    }

    public String getManualBeaconName() {
        return manualBeaconName;
    }

    public void setManualBeaconName(String manualBeaconName) {
        this.manualBeaconName = manualBeaconName;
    }

    public String getPreviousBeaconNameFound() {
        return previousBeaconNameFound;
    }

    public void setPreviousBeaconNameFound(String previousBeaconNameFound) {
        this.previousBeaconNameFound = previousBeaconNameFound;
    }

    public boolean getIsFromRestart() {
        return isFromRestart;
    }

    public void setIsFromRestart(boolean isFromRestart) {
        this.isFromRestart = isFromRestart;
    }

    public boolean getIsPreviousBeaconBlock() {
        return isPreviousBeaconBlock;
    }

    public void setIsPreviousBeaconBlock(boolean isPreviousBeaconBlock) {
        this.isPreviousBeaconBlock = isPreviousBeaconBlock;
    }
}
