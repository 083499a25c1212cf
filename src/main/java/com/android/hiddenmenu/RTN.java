/*
 * Builds a preference screen in code, with one category titled "RTN" that holds two entries. View
 * opens RTN_View. Reset does not start a reset screen directly; it opens MSL_Checker with the
 * extra keyString set to "RTN_Reset".
 */
package com.android.hiddenmenu;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.util.Log;

import com.android.internal.telephony.Phone;
import com.android.internal.telephony.PhoneFactory;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class RTN extends PreferenceActivity  {
        private static final String LOG_TAG = "RTN";
    private static final int GET_CFG_EXEC = 1998;
    static final int OEM_MAIN_CMD_CONFIGURATION =  0x0C;
    static final int OEM_MAIN_CMD_HIDDEN = 0x51;
    static final int OEM_SUB_CMD_CFG_EXEC_DEFAULT = 0x01;
    static final int OEM_SUB_CMD_AKEY_VERIFY = 0x01;

    private Phone mPhone = null;


    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
                switch(msg.what) {
                        case GET_CFG_EXEC:
                                Log.i(LOG_TAG, "GET_CFG_EXEC response incoming!!");
                                break;
                        default:
                                break;
                }
        }
    };

    private void sendOemData() {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bos);

            try {
				dos.writeByte(OEM_MAIN_CMD_CONFIGURATION);      //request main cmd
				dos.writeByte(OEM_SUB_CMD_CFG_EXEC_DEFAULT);        //request sub cmd
				dos.writeShort(5);                      //request length
				dos.writeByte(0x02);                    //request data
            } catch (IOException ioe) {
                    return;
            }

            mPhone.invokeOemRilRequestRaw(bos.toByteArray(), mHandler.obtainMessage(GET_CFG_EXEC));
    }

    public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            mPhone = PhoneFactory.getDefaultPhone();

            // This should be called before adding preferences
            PreferenceScreen root = getPreferenceManager().createPreferenceScreen(this);

            // The category is added to root before it gets its entries, so it is already attached
            // to the preference manager when addPreference is called on it.
            PreferenceCategory inlinePrefCat = new PreferenceCategory(this);
            inlinePrefCat.setTitle("RTN");
            root.addPreference(inlinePrefCat);

                // Each entry is a nested PreferenceScreen used as a clickable row; tapping it
                // starts the Intent set on it.
                PreferenceScreen rtnviewscreenPref = getPreferenceManager().createPreferenceScreen(this);

            rtnviewscreenPref.setKey("rview_preference");
            rtnviewscreenPref.setTitle(R.string.View);

            // setClass names the target explicitly, so the action string does not decide which
            // activity starts.
            rtnviewscreenPref.setIntent(new Intent().setAction(Intent.ACTION_VIEW)
				.setClass(this, RTN_View.class));
            inlinePrefCat.addPreference(rtnviewscreenPref);


                PreferenceScreen rtneditscreenPref = getPreferenceManager().createPreferenceScreen(this);

            rtneditscreenPref.setKey("redit_preference");
            rtneditscreenPref.setTitle(R.string.Reset);

            // Uses ACTION_MAIN where View uses ACTION_VIEW; as with View, the explicit class alone
            // picks the activity.
            rtneditscreenPref.setIntent(new Intent().setAction(Intent.ACTION_MAIN)
				.setClass(this, MSL_Checker.class)
				.putExtra("keyString", "RTN_Reset"));

            inlinePrefCat.addPreference(rtneditscreenPref);


            // All preference screens must be set here
            setPreferenceScreen(root);

    }
}
