/*
 * Ends phone calls while blocking is active. For each phone state broadcast it reads the call
 * state. On ringing or off-hook it checks the isNeedTOBlock preference and the application's
 * previous-beacon flag, and if either is set it ends the call. It uses TelecomManager on P and
 * later, and the hidden telephony interface on earlier versions. The idle state does nothing, and
 * any other error is printed.
 */
package com.veltevo.Receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.telecom.TelecomManager;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.android.internal.telephony.ITelephony;
import com.veltevo.Support.MyApplication;
import com.veltevo.Support.Preference;

import java.lang.reflect.Method;

public class PhoneStateReceiver extends BroadcastReceiver {
    final SmsManager sms = SmsManager.getDefault();
    boolean isSettingsCallOn = true, isSettingsSmsOn = true;

    boolean isStateRinging = false, isStateOffhook = false, isIncommingCall = false, isOutGoingCall = false;
    boolean isNeedToBlockPref, isPreviousBeaconBlock;

    Preference preference;
    String currentDate, tryalEndDate;
    boolean isPremiumUser;

    @Override
    public void onReceive(Context context, Intent intent) {

        // Fetched on each broadcast, since the receiver keeps nothing between calls to onReceive.
        preference = Preference.getInstance(context.getApplicationContext());

        try {
            System.out.println("Receiver start");
            String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);

            // A broadcast without EXTRA_STATE leaves state null; the resulting
            // NullPointerException is caught by the outer handler, so nothing is blocked.
            if (state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                isNeedToBlockPref = preference.getBoolean("isNeedTOBlock");
                isPreviousBeaconBlock = MyApplication.getInstance().getIsPreviousBeaconBlock();
                // Either source alone turns blocking on; both are read fresh on every broadcast,
                // so a change applies from the next call state onward.
                if (isNeedToBlockPref || isPreviousBeaconBlock) {

                    TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

                    try {
                        // TelecomManager.endCall is the public way to end a call from P on and
                        // needs the answer-phone-calls permission; a refusal throws, and the catch
                        // below handles it.
                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            TelecomManager tm = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
                            if (tm != null) {
                                tm.endCall();
                            }
                        } else {
                            // Before P there is no public call to end a call, so reflection makes
                            // the hidden getITelephony accessible, then silences the ringer before
                            // ending the call.
                            Class c = Class.forName(telephonyManager.getClass().getName());
                            Method m = c.getDeclaredMethod("getITelephony");
                            m.setAccessible(true);
                            ITelephony telephonyService = (ITelephony) m.invoke(telephonyManager); // Get the internal ITelephony object
                            telephonyService.silenceRinger();
                            telephonyService.endCall();
                        }
                    } catch (Exception e) {
                        // A failure is shown to the user as a long toast with the exception text,
                        // and the call carries on.
                        Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
                    }
                }
            }

            // Off-hook covers both an answered incoming call and an outgoing call being placed, so
            // this block also ends calls the user dials.
            if (state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                isNeedToBlockPref = preference.getBoolean("isNeedTOBlock");
                isPreviousBeaconBlock = MyApplication.getInstance().getIsPreviousBeaconBlock();
                if (isNeedToBlockPref || isPreviousBeaconBlock) {
                    TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    try {
                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            TelecomManager tm = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
                            if (tm != null) {
                                tm.endCall();
                            }
                        } else {
                            Class c = Class.forName(telephonyManager.getClass().getName());
                            Method m = c.getDeclaredMethod("getITelephony");
                            m.setAccessible(true);
                            ITelephony telephonyService = (ITelephony) m.invoke(telephonyManager); // Get the internal ITelephony object
                            telephonyService.silenceRinger();
                            telephonyService.endCall();
                        }
                    } catch (Exception e) {
                        Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
                    }
                }
            }


            if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
            }

        } catch (
                Exception e) {
            e.printStackTrace();
        }

    }
}
