/*
 * Stand-in: the phone and its modem. Each OEM raw request is logged in hex and answered with
 * the bytes DeviceState holds for it (null when it holds none), a little later, on the reply
 * Message's handler, as the radio interface does; a null Message gets nothing. The other calls
 * keep and answer the phone's state in DeviceState ("phone." keys). Nothing is computed per
 * command.
 */
package com.android.internal.telephony;

import android.app.ActivityThread;
import android.content.Context;
import android.os.AsyncResult;
import android.os.Message;
import android.util.Log;

public class DefaultPhone implements Phone {
    private static final String TAG = "DefaultPhone";
    /** Milliseconds before a reply arrives. */
    public static final long REPLY_DELAY = 100;

    private final SkyTelephonyIM mSkyTelephonyIM = new SkyTelephonyIM();

    private static void reply(Message response, Object result) {
        if (response != null) {
            AsyncResult.forMessage(response, result, null);
            response.getTarget().sendMessageDelayed(response, REPLY_DELAY);
        }
    }

    public Context getContext() {
        return ActivityThread.currentApplication();
    }

    public String getPhoneName() {
        return DeviceState.get("phone.name");
    }

    public String getDeviceId() {
        return DeviceState.get("phone.device_id");
    }

    public String getLine1Number() {
        return DeviceState.get("phone.line1_number");
    }

    public String getCdmaMin() {
        return DeviceState.get("phone.cdma_min");
    }

    public void invokeOemRilRequestRaw(byte[] data, Message response) {
        String request = DeviceState.bytesToHex(data);
        Log.i(TAG, "OEM raw request " + request);
        DeviceState.logRequest(request);
        reply(response, DeviceState.reply(request));
    }

    public void setPreferredNetworkType(int networkType, Message response) {
        DeviceState.put("phone.network_type", Integer.toString(networkType));
        reply(response, null);
    }

    public void getEnhancedVoicePrivacy(Message onComplete) {
        reply(onComplete, new int[] {DeviceState.getInt("phone.voice_privacy", 0)});
    }

    public void enableEnhancedVoicePrivacy(boolean enable, Message onComplete) {
        DeviceState.put("phone.voice_privacy", enable ? "1" : "0");
        reply(onComplete, null);
    }

    public void queryTTYMode(Message onComplete) {
        reply(onComplete, new int[] {DeviceState.getInt("phone.tty_mode", TTY_MODE_OFF)});
    }

    public void setTTYMode(int ttyMode, Message onComplete) {
        DeviceState.put("phone.tty_mode", Integer.toString(ttyMode));
        reply(onComplete, new int[] {ttyMode});
    }

    public boolean isDnsCheckDisabled() {
        return DeviceState.getInt("phone.dns_check_disabled", 0) == 1;
    }

    public void disableDnsCheck(boolean b) {
        DeviceState.put("phone.dns_check_disabled", b ? "1" : "0");
    }

    public void getSystemProperties(String item, Message response) {
        reply(response, DeviceState.get("sysprop." + item));
    }

    public SkyTelephonyIM getSkyTelephonyIM() {
        return mSkyTelephonyIM;
    }
}
