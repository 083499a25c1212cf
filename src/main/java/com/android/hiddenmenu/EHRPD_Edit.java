/*
 * Shows and changes a two-choice eHRPD setting on the phone's radio through raw OEM requests.
 * onCreate builds a one-item list screen and sends a get request, and mHandler shows the reply
 * byte as ON or OFF. When the user picks an entry, onSharedPreferenceChanged reads the stored "0"
 * or "1" and setData sends the matching hybrid-mode byte in a set request. setData also records
 * the choice in tmpValue, which the verify reply uses to refresh the list. The change listener is
 * registered only between onResume and onPause.
 */
package com.android.hiddenmenu;

import android.content.SharedPreferences;
import android.os.AsyncResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.android.internal.telephony.Phone;
import com.android.internal.telephony.PhoneFactory;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class EHRPD_Edit extends PreferenceActivity implements
        SharedPreferences.OnSharedPreferenceChangeListener {

    // ***** Class Variables
    private static final String LOG_TAG = EHRPD_Edit.class.getSimpleName();

    /**
     * Text that checkNull returns for null or empty input. It is also the starting summary before
     * any reply, and Byte.valueOf cannot parse it.
     */
    private static String sNotSet = "<Not set>";

    /**
     * Payload bytes for the set request: HYBRID is sent for the OFF entry and 1X_EHRPD for the ON
     * entry.
     */
    private static final byte IPC_HYBRID_MODE_HYBRID = (byte) 0x01;
    private static final byte IPC_HYBRID_MODE_1X_EHRPD = (byte) 0x04;

    /**
     * Message codes that route the get reply and the set reply to their cases in mHandler.
     */
    private static final int GET_HDR1X_DONE = 1998;
    private static final int VERIFY_HDR1X_DONE = 1999;

    private Phone mPhone;

    static final int preferredNetworkMode = 0;

    /**
     * Every request starts with this command byte, followed by one of the sub-command bytes.
     */
    static final int OEM_MAIN_CMD_HIDDEN = 0x51;
    static final int OEM_HIDDEN_GET_HYBRID_MODE = 7;
    static final int OEM_HIDDEN_SET_HYBRID_MODE = 8;

    private String[] EHRPDPrefString = { "OFF", "ON" };
    private String[] EHRPDPrefvalues = { "0", "1" };

    private ListPreference ehrpd_Pref;

    private String tmpEHRPD = "";
    private Bundle savedInstanceState;

    /**
     * Last selection made through setData: 4 after OFF and 7 after ON. The starting value of 1
     * matches neither branch in mHandler.
     */
    private int tmpValue = 1;

    static final int OEM_HIDDEN_SET_EHRPD_MODE = 23;
    /**
     * First byte of the most recent get reply.
     */
    private byte mode_ID;

    private String checkNull(String value) {
        if (value == null || value.length() == 0) {
            return sNotSet;
        } else {
            return value;
        }
    }

    /**
     * Parses the stored entry value, so "0" gives 0 and "1" gives 1. Any non-numeric text, such as
     * the placeholder, throws NumberFormatException, which the caller catches.
     */
    private void handleChange(SharedPreferences preference, Object objValue) {
        final byte buttonMode = Byte.valueOf((String) objValue);
        Log.i(LOG_TAG, "handleChange : " + buttonMode);
        setData(buttonMode);
    }

    /**
     * Finds the changed preference by key but acts only when its title matches the eHRPD title.
     * Only then is a set request sent.
     */
    public void onSharedPreferenceChanged(
            SharedPreferences sharedPreferences, String key) {
        Preference pref = findPreference(key);
        Log.i(LOG_TAG, "onSharedPreferenceChanged : " + key);
        if (pref != null) {
            try {
                if (getString(R.string.ehrpd_Pref).equals(pref.getTitle())) {
                    tmpEHRPD = checkNull(sharedPreferences.getString(key, ""));
                    Log.i(LOG_TAG, "EHRPD is Set" + tmpEHRPD);
                    handleChange(sharedPreferences, tmpEHRPD);
                }
            } catch (Exception e) {
                e.printStackTrace();

                // After any failure in parsing or sending, the user sees a toast and the screen is
                // built again by calling onCreate.
                Toast.makeText(this, "Invalid Input, Try again",
                        Toast.LENGTH_SHORT).show();
                onCreate(savedInstanceState);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(LOG_TAG, "onCreate");
        // The phone object used for every OEM request from this screen.
        mPhone = PhoneFactory.getDefaultPhone();

        PreferenceScreen root = this.getPreferenceManager()
                .createPreferenceScreen(this);
        PreferenceCategory inlinePrefCat = new PreferenceCategory(this);
        inlinePrefCat.setTitle(R.string.eHRPD_Title);
        root.addPreference(inlinePrefCat);
        ehrpd_Pref = new ListPreference(this);
        ehrpd_Pref.setEntries(EHRPDPrefString);
        ehrpd_Pref.setEntryValues(EHRPDPrefvalues);
        ehrpd_Pref.setDialogTitle(R.string.ehrpd_Pref);
        ehrpd_Pref.setKey("eHRPD_key");
        ehrpd_Pref.setTitle(R.string.ehrpd_Pref);
        // tmpEHRPD is still empty here, so the summary starts as the placeholder until the get
        // reply replaces it.
        ehrpd_Pref.setSummary(checkNull(tmpEHRPD));
        ehrpd_Pref.setDefaultValue(checkNull(tmpEHRPD));
        inlinePrefCat.addPreference(ehrpd_Pref);
        // Sends the get request before the screen is attached. The reply reaches ehrpd_Pref later
        // through mHandler, and the field is assigned above this call.
        updatePreference();
        setPreferenceScreen(root);

    }

    private void getOemData() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        // The request is 4 bytes long: a command byte, a sub-command byte and this length written
        // as a two-byte big-endian short.
        int fileSize = 4;
        try {
            dos.writeByte(OEM_MAIN_CMD_HIDDEN);
            dos.writeByte(OEM_HIDDEN_GET_HYBRID_MODE);
            dos.writeShort(fileSize);
        } catch (IOException e) {
            return;
        }
        // The raw reply comes back to mHandler with what set to GET_HDR1X_DONE.
        mPhone.invokeOemRilRequestRaw(bos.toByteArray(),
                mHandler.obtainMessage(GET_HDR1X_DONE));
    }

    private void updatePreference() {
        getOemData();
    }

    private void sendOemData(byte selected_ID) {
        // 4 header bytes plus one mode byte, so the set request is 5 bytes long.
        final int SIZE_OF_EHRPD_STRUCTURE = 5;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);

        try {
            dos.writeByte(OEM_MAIN_CMD_HIDDEN);
            dos.writeByte(OEM_HIDDEN_SET_HYBRID_MODE);
            dos.writeShort(SIZE_OF_EHRPD_STRUCTURE);
            dos.writeByte(selected_ID);
        } catch (IOException e) {
            return;
        }
        mPhone.invokeOemRilRequestRaw(bos.toByteArray(),
                mHandler.obtainMessage(VERIFY_HDR1X_DONE));
    }

    /**
     * Maps the list value to a mode byte. For example, OFF gives value 0, so tmpValue becomes 4
     * and byte 0x01 is sent. Any other value, not only 1, takes the ON branch and sends 0x04.
     */
    private void setData(byte value) {

        if (value == 0) {
            tmpValue = 4;
            Log
                    .i(
                            LOG_TAG,
                            "setData : "
                                    + tmpValue);
            sendOemData(IPC_HYBRID_MODE_HYBRID);
        }

        else {
            tmpValue = 7;
            Log
                    .i(
                            LOG_TAG,
                            "setData : "
                                    + tmpValue);
            sendOemData(IPC_HYBRID_MODE_1X_EHRPD);
        }
    }

    // ***** Activity lifecycle methods
    @Override
    public void onResume() {
        super.onResume();

        // Set up a listener whenever a key changes
        getPreferenceScreen().getSharedPreferences()
                .registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        // Unregister the listener
        getPreferenceScreen().getSharedPreferences()
                .unregisterOnSharedPreferenceChangeListener(this);

        super.onPause();
    }

    /**
     * Receives the OEM replies on the thread that created the activity, so it can update the
     * preference views directly.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            AsyncResult ar;
            byte[] buf;
            ar = (AsyncResult) msg.obj;

            switch (msg.what) {
            case GET_HDR1X_DONE:
                Log.d(LOG_TAG, "HDR1X_verify response(GET_HDR1X_DONE) incoming!!");
                ar = (AsyncResult) msg.obj;

                if (ar.exception != null) {
                    Log.i(LOG_TAG, "AsyncResult Exception Occur!!!");
                    break;
                }
                if (ar.result == null) {
                    Log.i(LOG_TAG,  "ar.result == NULL! - No answer for HDR_1X_response");
                    break;
                }
                buf = (byte[]) ar.result;
                mode_ID = buf[0];
                Log.i(LOG_TAG, "EHRPD MODE ( value = " + mode_ID
                        + " )");

                // Reply bytes 1 and 2 show OFF and every other value shows ON. For example, after
                // OFF sends 0x01, a reply of 1 shows OFF; after ON sends 0x04, a reply of 4 shows
                // ON.
                if ((mode_ID > 0) && (mode_ID < 3)) {
                    Log.i(LOG_TAG, "EHRPD OFF ( value = " + mode_ID
                            + " )");
                    ehrpd_Pref.setValue("0");
                    ehrpd_Pref.setSummary(checkNull(getString(R.string.ehrpd_off)));
                } else {
                    Log.i(LOG_TAG, "EHRPD ON (value = "
                            + mode_ID + " )");
                    ehrpd_Pref.setValue("1");
                    ehrpd_Pref.setSummary(checkNull(getString(R.string.ehrpd_on)));
                }
                break;
            // Uses the selection in tmpValue: stores 4 or 7 as preferred_network_mode in secure
            // settings, then sends the matching hybrid-mode byte again.
            case OEM_HIDDEN_SET_EHRPD_MODE:
                Log.d(LOG_TAG, "response SET EHRPD!!!");
                if (tmpValue == 4) {
                    ehrpd_Pref.setValue("0");
                    ehrpd_Pref.setSummary(checkNull(getString(R.string.ehrpd_off)));
                    Settings.Secure.putInt(mPhone.getContext()
                            .getContentResolver(),
                            "preferred_network_mode", tmpValue);

                    sendOemData(IPC_HYBRID_MODE_HYBRID);
                }

                else if (tmpValue == 7) {
                    ehrpd_Pref.setValue("1");
                    ehrpd_Pref.setSummary(getString(R.string.ehrpd_on));
                    Settings.Secure.putInt(mPhone.getContext()
                            .getContentResolver(),
                            "preferred_network_mode", tmpValue);

                    sendOemData(IPC_HYBRID_MODE_1X_EHRPD);

                }

                break;

            // Set reply: the display follows tmpValue, not the reply bytes. The reply only has to
            // be free of errors and non-null.
            case VERIFY_HDR1X_DONE:
                Log.d(LOG_TAG, "HDR1X_SET(VERIFY_HDR1X_DONE) incoming!!");
                ar = (AsyncResult) msg.obj;

                if (ar.exception != null) {
                    Log.i(LOG_TAG, "AsyncResult Exception Occur!!!");
                    break;
                }
                if (ar.result == null) {
                    Log.i(LOG_TAG, "ar.result == NULL! - No answer for HDR_1X_response");
                    break;
                }

                if (tmpValue == 4) {
                    ehrpd_Pref.setValue("0");
                    ehrpd_Pref.setSummary(checkNull(getString(R.string.ehrpd_off)));
                }

                else if (tmpValue == 7) {
                    ehrpd_Pref.setValue("1");
                    ehrpd_Pref.setSummary(getString(R.string.ehrpd_on));

                }
                break;

            }
        }
    }; // ~mHandler

}
