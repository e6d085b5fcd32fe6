/*
 * Stand-in for Android's hidden platform interface com.android.internal.telephony.ITelephony, which
 * no SDK jar exposes with silenceRinger(). It holds only the two members PhoneStateReceiver calls on
 * its path below API 28; on a device the platform's own object, reached by reflection, answers them.
 */
package com.android.internal.telephony;

public interface ITelephony {

    boolean endCall();

    void silenceRinger();
}
