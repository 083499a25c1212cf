/*
 * Shows a one-entry preference screen for the DDTM setting and fills in that entry's summary from
 * the modem. onCreate builds the screen, then updatePreference sends a raw OEM RIL request through
 * getDDTMData. The reply arrives later on mDDTMHandler, which sets the summary to the on or off
 * string. A shared-preference listener, registered only between onResume and onPause, also copies
 * a stored string for that entry into its summary.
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

public class EVDO_View extends PreferenceActivity implements 
		SharedPreferences.OnSharedPreferenceChangeListener {
	 private static final String LOG_TAG = EVDO_View.class.getSimpleName();
	 
	 static final int OEM_HIDDEN_GET_DDTM_MODE = 0x16;
	 static final int OEM_HIDDEN_SET_DDTM_MODE = 0x17;
	 static final int OEM_MAIN_CMD_HIDDEN = 0x51;
	 /**
	  * checkNull returns this in place of a null or empty value.
	  */
	 private static String sNotSet = "<Not set>";
	 private Preference DDTM_Pref;
	 private Phone mPhone;
	 private Bundle savedInstanceState;
	 /**
	  * Summary text that is kept across calls to onCreate; the first onCreate reads it while it is
	  * still "", so the entry starts as "<Not set>".
	  */
	 private String tmpDDTM = "";

	 /**
	  * Maps null or empty to sNotSet, so "" becomes "<Not set>" and a summary is never blank.
	  */
	 private String checkNull(String value) {
		if (value == null || value.length() == 0) {
			return sNotSet;
		}
		return value;
	}

	 public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		 Preference pref = findPreference(key);
		 Log.i(LOG_TAG, "onSharedPreferenceChanged : " + key);
		 
		 if (pref != null) {
			try {
				// The match is made on the entry's title, not its key, so only an entry titled
				// with the EVDO_DDTM_Pref string is updated.
				if (getString(R.string.EVDO_DDTM_Pref).equals(pref.getTitle())) {
					Log.i(LOG_TAG, "DDTM is Set");
					tmpDDTM = checkNull(sharedPreferences.getString(key, ""));
					pref.setSummary(tmpDDTM);
				}
			} catch (Exception e) {
				// Any exception while reading or showing the value leads to a toast.
				Toast.makeText(this, "Invalid Input, Try again",
						Toast.LENGTH_SHORT).show();
				// Running onCreate again rebuilds the screen and sends a fresh modem query.
				onCreate(savedInstanceState);
			}
		}
	}
	 
	 @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(LOG_TAG, "onCreate");
        
        mPhone = PhoneFactory.getDefaultPhone ();
        
        // The screen is built in code with one category and one entry; the key "DDTM_Pref" is what
        // onSharedPreferenceChanged receives for it.
        PreferenceScreen root = getPreferenceManager().createPreferenceScreen(this);
        PreferenceCategory inlinePrefCat = new PreferenceCategory(this);
        inlinePrefCat.setTitle(R.string.EVDO_Menu_Title);
        root.addPreference(inlinePrefCat);
        DDTM_Pref = new Preference(this);
        DDTM_Pref.setTitle(R.string.EVDO_DDTM_Pref);
        DDTM_Pref.setKey("DDTM_Pref");
        DDTM_Pref.setSummary(checkNull(tmpDDTM));
        inlinePrefCat.addPreference(DDTM_Pref);
        // Sends the modem query; the summary set above stays until the reply comes back.
        updatePreference();
        setPreferenceScreen(root);
	}
	
	 private Handler mDDTMHandler = new Handler() {
		 public void handleMessage(Message msg) {
			 AsyncResult ar;
			 ar = (AsyncResult)msg.obj;
			 // Only the GET code is handled, and any other what value is ignored.
			 switch (msg.what) {
			 case OEM_HIDDEN_GET_DDTM_MODE:
				 // On an error or an empty reply the handler returns and the summary is left as it
				 // was.
				 if (ar.exception != null) {
					 Log.d(LOG_TAG, "AsyncResult Exception Occur!!!");
					 return;
				 }
				 if (ar.result == null){
					 Log.d(LOG_TAG, "ar.result == NULL! - No answer for OEM_HIDDEN_GET_DDTM_MODE responce");
					 return;
				 }
				 // Only the first reply byte is read: 1 gives the on string, and any other value,
				 // such as 0, gives the off string.
				 byte mode = ((byte[]) ar.result)[0];
				 final String sDDTM_Off = getString(R.string.ddtm_value_off);
				 if (mode == 1) getString(R.string.ddtm_value_on);
				 DDTM_Pref.setSummary(mode==1?getString(R.string.ddtm_value_on):getString(R.string.ddtm_value_off));
				 break;
			 }
		 }
	 };
	 
	private void getDDTMData() {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		// The length field counts the whole 4-byte request: the command byte, the sub-command byte
		// and this 2-byte length itself.
		int DDTM_bytesize = 4; // 4 bytes
		try {
			dos.writeByte(OEM_MAIN_CMD_HIDDEN);
			dos.writeByte(OEM_HIDDEN_GET_DDTM_MODE);
			// DataOutputStream writes the short big-endian, so the request bytes are 0x51, 0x16,
			// 0x00, 0x04.
			dos.writeShort(DDTM_bytesize);
		} catch (IOException ex) {
			Log.i(LOG_TAG, "getDDTMData exception occured during operation");
			return;
		}
		// The reply comes back as a message to mDDTMHandler whose what is the GET code, and the
		// handler's switch depends on that code.
		mPhone.invokeOemRilRequestRaw(bos.toByteArray(), mDDTMHandler.obtainMessage(OEM_HIDDEN_GET_DDTM_MODE));
	}
	
	private void updatePreference() {
		// Set before the request so that a rebuilt screen shows it; the reply changes only the
		// summary, not this field.
		tmpDDTM = "On";
		getDDTMData();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The listener exists only while the activity is resumed, and onPause removes it before
		// calling super.onPause.
		getPreferenceScreen().getSharedPreferences()
				.registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onPause() {
		getPreferenceScreen().getSharedPreferences()
				.unregisterOnSharedPreferenceChangeListener(this);
		super.onPause();
	}
}
