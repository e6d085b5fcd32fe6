/*
 * Checks that phone-state broadcasts end a call only while blocking is on, either through the
 * isNeedTOBlock preference or through MyApplication's previous-beacon flag. A TelecomManager
 * shadow counts endCall calls, and the phoneState helper idles the main looper so the receiver has
 * run before each count is checked.
 */
package com.veltevo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;

import com.veltevo.Support.MyApplication;
import com.veltevo.Support.Preference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTelecomManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CallBlockingTest.CountingTelecomManager.class)
public class CallBlockingTest {

    /** Robolectric's TelecomManager ends no call: this one counts the calls ended. */
    @Implements(TelecomManager.class)
    public static class CountingTelecomManager extends ShadowTelecomManager {
        /**
         * Static so the test can read it without reaching the shadow instance; the test resets it
         * first so counting starts at zero.
         */
        static int callsEnded;

        @Implementation
        @Override
        public boolean endCall() {
            callsEnded++;
            return true;
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();

    private void phoneState(String state) {
        context.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void endsRingingAndAnsweredCallsOnlyWhileBlocking() {
        CountingTelecomManager.callsEnded = 0;
        // With neither flag set, neither ringing nor off-hook ends a call.
        phoneState(TelephonyManager.EXTRA_STATE_RINGING);
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK);
        assertEquals(0, CountingTelecomManager.callsEnded);

        Preference.getInstance(context).putBoolean("isNeedTOBlock", true);
        // With the preference on, a ringing call is ended and the count goes from 0 to 1.
        phoneState(TelephonyManager.EXTRA_STATE_RINGING);
        assertEquals(1, CountingTelecomManager.callsEnded);

        Preference.getInstance(context).putBoolean("isNeedTOBlock", false);
        // With the preference off but the previous-beacon flag on, an answered (off-hook) call is
        // ended too and the count goes from 1 to 2.
        MyApplication.getInstance().setIsPreviousBeaconBlock(true);
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK);
        assertEquals(2, CountingTelecomManager.callsEnded);
    }
}
