/*
 * Stand-in: the phone's old telephony Phone interface (the vendor build's), with only the
 * members this app calls. PhoneFactory.getDefaultPhone() hands out the one DefaultPhone.
 */
package com.android.internal.telephony;

import android.content.Context;
import android.os.Message;

public interface Phone {
    int TTY_MODE_OFF = 0;
    int TTY_MODE_FULL = 1;
    int TTY_MODE_HCO = 2;
    int TTY_MODE_VCO = 3;

    int NT_MODE_WCDMA_PREF = 0;
    int NT_MODE_GSM_ONLY = 1;
    int NT_MODE_WCDMA_ONLY = 2;
    int NT_MODE_GSM_UMTS = 3;
    int NT_MODE_LTE_GSM_WCDMA = 9;
    int NT_MODE_LTE_ONLY = 11;

    Context getContext();

    String getPhoneName();

    String getDeviceId();

    String getLine1Number();

    String getCdmaMin();

    void invokeOemRilRequestRaw(byte[] data, Message response);

    void setPreferredNetworkType(int networkType, Message response);

    void getEnhancedVoicePrivacy(Message onComplete);

    void enableEnhancedVoicePrivacy(boolean enable, Message onComplete);

    void queryTTYMode(Message onComplete);

    void setTTYMode(int ttyMode, Message onComplete);

    boolean isDnsCheckDisabled();

    void disableDnsCheck(boolean b);

    void getSystemProperties(String item, Message response);

    SkyTelephonyIM getSkyTelephonyIM();
}
