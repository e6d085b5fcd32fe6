/*
 * Holds one row of the preference table (numeric id, name text and value text), filled by
 * MyDBHandler.getAllPreferenceData through the setters in column order.
 */
package com.veltevo.Database;

public class PreferenceM {
    //private variables
    int preferenceId;
    String preferenceName;
    String preferenceValue;
    // Empty constructor
    public PreferenceM(){

    }
    /**
     * Sets all three fields at once; the no-argument form leaves id 0 and both strings null until
     * the setters run.
     */
    public PreferenceM(int Id, String preferenceName, String preferenceValue){
        this.preferenceId = Id;
        this.preferenceName = preferenceName;
        this.preferenceValue = preferenceValue;
    }
    // setting id
    public void setPreferenceId(int Id){
        // Receives column 0 (id_pref) when read from the database.
        this.preferenceId = Id;
    }

    // getting ID
    public int getPreferenceId(){
        return this.preferenceId;
    }

    // setting preference name
    public void setPreferenceName(String preferenceName){
        this.preferenceName = preferenceName;
    }

    // getting preference name
    public String getPreferenceName(){
        return this.preferenceName;
    }

    // setting preference value
    public void setPreferenceValue(String preferenceValue){
        this.preferenceValue = preferenceValue;
    }

    // getting preference value
    public String getPreferenceValue(){
        return this.preferenceValue;
    }
}
