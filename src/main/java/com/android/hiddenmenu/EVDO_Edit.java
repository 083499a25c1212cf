/*
 * Lets the user switch the DDTM setting on or off through raw OEM requests to the radio. onCreate
 * sends a get request and then builds a one-item list screen. mDDTMHandler sets the list to the
 * reply byte. Picking an entry triggers onSharedPreferenceChanged, which parses "0" or "1" and
 * sends it in a set request. setDDTMData updates the list as soon as the request is sent, and the
 * set reply resets the list to OFF only on error.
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
import android.util.Log;
import android.widget.Toast;

import com.android.internal.telephony.Phone;
import com.android.internal.telephony.PhoneFactory;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/*
 * FUNCTION of DEVICE Setting
 */
public class EVDO_Edit extends PreferenceActivity implements
        SharedPreferences.OnSharedPreferenceChangeListener {

    // ***** Class Variables
    private static final String LOG_TAG = EVDO_Edit.class.getSimpleName();

    /**
     * The list item holds "0" or "1", and those values go straight into the set request.
     */
    private ListPreference DDTM_Pref;

    private static String sNotSet = "<Not set>";

    private Phone mPhone;

    private String[] DDTMPrefString = { "OFF", "ON" };
    private String[] DDTMPrefvalues = { "0", "1" };

    private String tmpDDTM = "";
    private Bundle savedInstanceState;

    static final int OEM_MAIN_CMD_HIDDEN = 0x51;
    /**
     * The sub-command bytes are also used as message codes, so each reply arrives in the handler
     * case with the same number.
     */
    static final int OEM_HIDDEN_GET_DDTM_MODE = 0x16;
    
    // Control the DDTM setting
    static final int OEM_HIDDEN_SET_DDTM_MODE = 0x17;
    

    private String checkNull(String value) {
        if (value == null || value.length() == 0) {
            return sNotSet;
        } else {
            return value;
        }
    }

    /**
     * Parses the stored value into the byte sent to the radio. Non-numeric text throws
     * NumberFormatException, which the caller catches.
     */
    private void handleDDTMChange(SharedPreferences preference, Object objValue) {
        final byte buttonDDTMMode = Byte.valueOf((String) objValue);
        setDDTMData(buttonDDTMMode);
    }

    /**
     * Acts only on the preference whose title is the DDTM title, then sends its value as a set
     * request.
     */
    public void onSharedPreferenceChanged(
            SharedPreferences sharedPreferences, String key) {
        Preference pref = findPreference(key);
        Log.i(LOG_TAG, "onSharedPreferenceChanged : " + key);
        if (pref != null) {
            try {
                // DDTM
                if (getString(R.string.EVDO_DDTM_Pref).equals(pref.getTitle())) {
                    tmpDDTM = checkNull(sharedPreferences.getString(key, ""));
                    Log.i(LOG_TAG, "DDTM is Set" + tmpDDTM);
                    handleDDTMChange(sharedPreferences, tmpDDTM);
                }
            } catch (Exception e) {
                e.printStackTrace();

                Toast.makeText(this, "Invalid Input, Try again",
                        Toast.LENGTH_SHORT).show();
                // After a failure the user sees a toast and the screen is built again by calling
                // onCreate.
                onCreate(savedInstanceState);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(LOG_TAG, "onCreate");
        mPhone = PhoneFactory.getDefaultPhone();
        // Runs before DDTM_Pref is created. It sets tmpDDTM to "ON", so the summary and default
        // below start as "ON" until the get reply replaces them.
        updatePreference();

        PreferenceScreen root = this.getPreferenceManager()
                .createPreferenceScreen(this);
        PreferenceCategory inlinePrefCat = new PreferenceCategory(this);
        inlinePrefCat.setTitle(R.string.EVDO_Menu_Title);
        root.addPreference(inlinePrefCat);
        DDTM_Pref = new ListPreference(this);
        DDTM_Pref.setEntries(DDTMPrefString);
        DDTM_Pref.setEntryValues(DDTMPrefvalues);
        DDTM_Pref.setDialogTitle(R.string.EVDO_DDTM_Pref);
        DDTM_Pref.setKey("DDTM_modekey");
        DDTM_Pref.setTitle(R.string.EVDO_DDTM_Pref);
        DDTM_Pref.setSummary(checkNull(tmpDDTM));
        DDTM_Pref.setDefaultValue(checkNull(tmpDDTM));
        inlinePrefCat.addPreference(DDTM_Pref);

        setPreferenceScreen(root);
    }

    private void updatePreference() {
        tmpDDTM = "ON";
        // Querying the phone value
        getDDTMData();
    }

    // Get DDTM current value.
    private void getDDTMData() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        // Four bytes in all: command, sub-command, and this length as a two-byte big-endian short.
        int fileSize = 4;
        try {
            dos.writeByte(OEM_MAIN_CMD_HIDDEN);
            dos.writeByte(OEM_HIDDEN_GET_DDTM_MODE);
            dos.writeShort(fileSize);
        } catch (IOException e) {
            Log
                    .i(LOG_TAG,
                            "getDDTMData exception occured during operation");
            return;
        }
        mPhone.invokeOemRilRequestRaw(bos.toByteArray(), mDDTMHandler
                .obtainMessage(OEM_HIDDEN_GET_DDTM_MODE));
    }

    private void setDDTMData(byte value) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        // One byte more than the get request, for the value written after the length.
        int fileSize = 5;
        try {
            dos.writeByte(OEM_MAIN_CMD_HIDDEN);
            dos.writeByte(OEM_HIDDEN_SET_DDTM_MODE);
            dos.writeShort(fileSize);
            dos.writeByte(value);
        } catch (IOException e) {
            Log
                    .i(LOG_TAG,
                            "setDDTMData exception occured during operation");
            return;
        }
        mPhone.invokeOemRilRequestRaw(bos.toByteArray(), mDDTMHandler
                .obtainMessage(OEM_HIDDEN_SET_DDTM_MODE));
        // The list and summary are set right after sending, before any reply. For example, value 1
        // gives "1" and the ON summary.
        DDTM_Pref.setValue(Byte.toString(value));
        DDTM_Pref.setSummary((value == 1) ? getString(R.string.ddtm_value_on)
                : getString(R.string.ddtm_value_off));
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
     * Handles both DDTM replies on the thread that created the activity, using msg.what to tell
     * get from set.
     */
    private Handler mDDTMHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            AsyncResult ar = (AsyncResult) msg.obj;
            byte mode;
            String ddtm_curr;
            switch (msg.what) {
            case OEM_HIDDEN_GET_DDTM_MODE:
                if (ar.exception != null) {
                    Log.d(LOG_TAG, "AsyncResult Exception Occur!!!");
                    break;
                }
                if (ar.result == null) {
                    Log
                            .d(
                                    LOG_TAG,
                                    "ar.result == NULL! - No answer for OEM_HIDDEN_GET_DDTM_MODE responce");
                    break;
                }

                // Only the first reply byte is read.
                mode = ((byte[]) ar.result)[0];

                ddtm_curr = getString(R.string.ddtm_value_off);
                if (mode == 1)
                    ddtm_curr = getString(R.string.ddtm_value_on);

                // The reply byte becomes the list value as text. The summary shows ON only for 1
                // and OFF for any other byte.
                DDTM_Pref.setValue(Byte.toString(mode));
                DDTM_Pref.setSummary((mode == 1) ? getString(R.string.ddtm_value_on)
                        : getString(R.string.ddtm_value_off));
                break;
            case OEM_HIDDEN_SET_DDTM_MODE:
                // On an error the screen falls back to OFF whatever the user picked, with the
                // listener off so that no OFF request is sent. On success nothing changes here,
                // because setDDTMData already updated the display.
                if (ar.exception != null) {
                    Log.d(LOG_TAG, "AsyncResult Exception Occur!!!");
                    getPreferenceScreen().getSharedPreferences()
                            .unregisterOnSharedPreferenceChangeListener(EVDO_Edit.this);
                    DDTM_Pref.setValue("0");
                    getPreferenceScreen().getSharedPreferences()
                            .registerOnSharedPreferenceChangeListener(EVDO_Edit.this);
                    DDTM_Pref.setSummary(getString(R.string.ddtm_value_off));
                    break;
                }
                /* mode translated in setDDTMData() at Listview selection */
                break;
                
            } 
        }
    }; // DDTM Set/Get-Handler
}
