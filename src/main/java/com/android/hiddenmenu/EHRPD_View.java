/*
 * Shows the current eHRPD state read-only. onCreate builds a single summary-only preference and
 * sends a raw OEM get request through the default phone. mHandler then turns the first reply byte
 * into an ON or OFF summary. While the activity is resumed, any change in shared preferences to an
 * item with the eHRPD title copies the stored text into that item's summary.
 */
package com.android.hiddenmenu;

import android.content.SharedPreferences;
import android.os.AsyncResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
 * VIEW of eHRPD Settings
 */
public class EHRPD_View extends PreferenceActivity implements
        SharedPreferences.OnSharedPreferenceChangeListener {

    // ***** Class Variables
    private static final String LOG_TAG = EHRPD_View.class.getSimpleName();

    /**
     * A plain Preference opens no dialog, so the user can only read the summary.
     */
    private Preference EHRPD_Pref;

    private static String sNotSet = "<Not set>";

    private Phone mPhone;

    private String tmp_ehrpd = "";
    private Bundle savedInstanceState;

    private static final int GET_HDR1X_DONE = 1998;

    static final int preferredNetworkMode = 0;

    static final int OEM_MAIN_CMD_HIDDEN = 0x51;
    static final int OEM_HIDDEN_GET_HYBRID_MODE = 7;

    /**
     * First byte of the last successful get reply.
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
     * Only refreshes the summary text and sends no request. A null or empty stored value shows as
     * the placeholder.
     */
    public void onSharedPreferenceChanged(
            SharedPreferences sharedPreferences, String key) {
        Preference pref = findPreference(key);
        Log.i(LOG_TAG, "onSharedPreferenceChanged : " + key);
        if (pref != null) {
            try {
                if (getString(R.string.ehrpd_Pref).equals(pref.getTitle())) {
                    Log.i(LOG_TAG, "EHRPD is Set");
                    tmp_ehrpd = checkNull(sharedPreferences.getString(key, ""));
                    pref.setSummary(tmp_ehrpd);
                }
            } catch (Exception e) {
                Toast.makeText(this, "Invalid Input, Try again",
                        Toast.LENGTH_SHORT).show();
                // On failure the user sees a toast and the screen is rebuilt through onCreate.
                onCreate(savedInstanceState);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(LOG_TAG, "onCreate");
        mPhone = PhoneFactory.getDefaultPhone();

        PreferenceScreen root = this.getPreferenceManager()
                .createPreferenceScreen(this);
        PreferenceCategory inlinePrefCat = new PreferenceCategory(this);
        inlinePrefCat.setTitle(R.string.eHRPD_Title);
        root.addPreference(inlinePrefCat);
        EHRPD_Pref = new Preference(this);
        EHRPD_Pref.setTitle(R.string.ehrpd_Pref);
        EHRPD_Pref.setKey("EHRPD_Pref");
        // tmp_ehrpd is still empty on first creation, so the placeholder shows until the reply
        // arrives.
        EHRPD_Pref.setSummary(checkNull(tmp_ehrpd));
        inlinePrefCat.addPreference(EHRPD_Pref);
        // The get request is sent before the screen is attached. Its reply updates EHRPD_Pref,
        // which is already assigned above.
        updatePreference();
        setPreferenceScreen(root);
    }

    private void getOemData() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        // Four bytes in all: command, sub-command, and this length as a two-byte big-endian short.
        int fileSize = 4;
        try {
            dos.writeByte(OEM_MAIN_CMD_HIDDEN);
            dos.writeByte(OEM_HIDDEN_GET_HYBRID_MODE);
            dos.writeShort(fileSize);
        } catch (IOException e) {
            return;
        }
        mPhone.invokeOemRilRequestRaw(bos.toByteArray(),
                mHandler.obtainMessage(GET_HDR1X_DONE));
    }

    private void updatePreference() {
        getOemData();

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

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            AsyncResult ar;
            byte[] buf;
            // Logged for every incoming message, before the switch picks a case.
            Log.i(LOG_TAG, "HDR1X_verify response Roof  incoming!!");
            switch (msg.what) {
            case GET_HDR1X_DONE:
                Log.i(LOG_TAG, "HDR1X_verify response(GET_HDR1X_DONE) incoming!!");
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

                // Values 1 and 2 read as OFF. Every other signed byte value, such as 0 or 4, reads
                // as ON.
                if ((mode_ID > 0) && (mode_ID < 3)) {
                    Log.i(LOG_TAG, "EHRPD OFF ( value = " + mode_ID
                            + " )");
                    EHRPD_Pref.setSummary(checkNull(getString(R.string.ehrpd_off)));
                } else {
                    Log.i(LOG_TAG, "EHRPD ON (value = "
                            + mode_ID + " )");
                    EHRPD_Pref.setSummary(checkNull(getString(R.string.ehrpd_on)));
                }
                break;
            }
        }
    }; // ~mHandler

}
