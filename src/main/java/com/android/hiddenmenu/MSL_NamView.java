/*
 * Shows two read-only entries whose summaries are filled from raw OEM RIL replies fetched through
 * the default Phone. onCreate sends one request per entry through getOemData, each tagged with its
 * own response code. It then builds the screen while the stored strings are still null, so both
 * entries first show "<Not set>". mHandler later receives each reply as an AsyncResult, decodes
 * its bytes into tmpNamMdnPref or tmpNamMinPref by message code, and calls updatePreference to
 * redraw both summaries.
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

import com.android.internal.telephony.Phone;
import com.android.internal.telephony.PhoneFactory;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class MSL_NamView extends PreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener {

	private static final String LOG_TAG = MSL_NamView.class.getSimpleName();
	/**
	 * Sent as the flag text inside the request packet; its length also feeds the packet's length
	 * field.
	 */
	static final String OEM_MISC_MDN_PROP_INFO = "1"; /* MDN prop info */
	static final String OEM_MISC_MIN_PROP_INFO = "35"; /* MIN prop info */
	/**
	 * Used as Message.what on the reply, so the handler's switch can tell one reply from the
	 * other; the two response codes must stay distinct.
	 */
	static final int OEM_MISC_MDN_PROP_RESPONSE = 1000; /* MDN prop response */
	static final int OEM_MISC_MIN_PROP_RESPONSE = 1001; /* MIN prop response */
	static final int OEM_MISC_MAIN_CMD = 17; /* Misc main command */
	static final int OEM_MISC_GET_MDN_MIN_INFO_SUB_CMD = 20; /*
															 * Get MDN/MIN info
															 * sub command
															 */

	private Phone mPhone = null;
	/**
	 * Created in onCreate; updatePreference writes to both, so they must exist before any reply is
	 * handled.
	 */
	private Preference NAM_MDN_Pref;
	private Preference NAM_MIN_Pref;

	private Bundle savedInstanceState;

	private static String sNotSet = "<Not set>";

	/**
	 * Hold the last decoded reply for each entry; they stay null until that reply arrives, and
	 * checkNull turns null into the placeholder.
	 */
	private String tmpNamMdnPref;
	private String tmpNamMinPref;

	/**
	 * Maps null or "" to sNotSet, so an entry with no reply yet, or an empty reply, still shows
	 * text.
	 */
	private String checkNull(String value) {
		if (value == null || value.length() == 0) {
			return sNotSet;
		} else {
			return value;
		}
	}

	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
	}

	/**
	 * Created while the activity is constructed, so it uses that thread's looper; replies are
	 * handled on the thread that runs onCreate, and only after onCreate returns.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Log.i(LOG_TAG, "handleMessage called");

			AsyncResult ar = (AsyncResult) msg.obj;

			// A failed request or a null result only logs, and the matching summary keeps its
			// current text.
			if (ar.exception != null) {
				Log.i(LOG_TAG, "AsyncResult Exception Occur!!!"
						+ ar.exception.toString());
			} else if (ar.result == null) {
				Log.i(LOG_TAG, "NULL result!! at : " + msg.what);
			} else {
				byte[] result = (byte[]) ar.result;
				switch (msg.what) {
				case OEM_MISC_MDN_PROP_RESPONSE:
					// Decodes every byte of the reply with the platform default charset, with no
					// trimming, so any trailing bytes in the reply appear in the summary.
					mArResultString = new String((byte[]) ar.result);
					Log.i(LOG_TAG, "OEM_MISC_MDN_PROP_RESPONSE result!! at : "
							+ mArResultString);
					tmpNamMdnPref = mArResultString;
					updatePreference();
					break;
				
				case OEM_MISC_MIN_PROP_RESPONSE:
					mArResultString = new String((byte[]) ar.result);
					Log.i(LOG_TAG, "OEM_MISC_MIN_PROP_RESPONSE result!! at : "
							+ mArResultString);
					tmpNamMinPref = mArResultString;
					updatePreference();
					break;
				
				// Replies with any other code are ignored.
				default:
					break;
				}// end switch
				
			} // end else
		} // end handleMessage
	}; // end mHandler

	private String mArResultString;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(LOG_TAG, "onCreate");
		mPhone = PhoneFactory.getDefaultPhone();
		// Both requests go out before the preferences exist; this works because replies are
		// dispatched through mHandler only after onCreate has finished.
		getOemData(OEM_MISC_MDN_PROP_RESPONSE, OEM_MISC_MDN_PROP_INFO);
		getOemData(OEM_MISC_MIN_PROP_RESPONSE, OEM_MISC_MIN_PROP_INFO);

		PreferenceScreen root = getPreferenceManager().createPreferenceScreen(this);
		PreferenceCategory inlinePrefCat = new PreferenceCategory(this);
		inlinePrefCat.setTitle(R.string.Advanced_Menu_Title);
		root.addPreference(inlinePrefCat);

		// MDN Menu
		NAM_MDN_Pref = new Preference(this);
		NAM_MDN_Pref.setTitle(R.string.MSL_mdn);
		NAM_MDN_Pref.setKey("NAM_MDN_Pref");
		// tmpNamMdnPref is still null here, so the summary starts as "<Not set>" and changes when
		// the reply arrives.
		NAM_MDN_Pref.setSummary(checkNull(tmpNamMdnPref));
		inlinePrefCat.addPreference(NAM_MDN_Pref);

		// MIN Menu
		NAM_MIN_Pref = new Preference(this);
		NAM_MIN_Pref.setTitle(R.string.MSL_min);
		NAM_MIN_Pref.setKey("NAM_MIN_Pref");
		NAM_MIN_Pref.setSummary(checkNull(tmpNamMinPref));
		inlinePrefCat.addPreference(NAM_MIN_Pref);

		// Set Screen up
		setPreferenceScreen(root);

	}
	

	/**
	 * Redraws both summaries, whichever reply triggered it; an entry still waiting for its reply
	 * keeps the placeholder.
	 */
	private void updatePreference() {
		Log.i(LOG_TAG, "updatePreference called");
		
		
		NAM_MDN_Pref.setSummary(checkNull(tmpNamMdnPref));
		NAM_MIN_Pref.setSummary(checkNull(tmpNamMinPref));
		
	}
	
	/**
	 * The listener registered here is removed in onPause, so registration lasts only while the
	 * screen is in the foreground.
	 */
	@Override
	public void onResume() {
		super.onResume();

		// Set up a listener whenever a key changes
		getPreferenceScreen().getSharedPreferences()
				.registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onPause() {
		// Unregister the listener whenever a key changes
		getPreferenceScreen().getSharedPreferences()
				.unregisterOnSharedPreferenceChangeListener(this);
		super.onPause();
	}
	
	// OEM commands
	private void getOemData(int response, String set_flag) {
		// Sends one request without waiting; response becomes the what of the reply message, which
		// routes the reply to the matching case in mHandler.
		Log.i(LOG_TAG, "getOemData called");

		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		// The packet is one main-command byte, one sub-command byte, a big-endian short, then
		// set_flag with one byte per character.
		int filesize = 4;
		try {

			dos.writeByte(OEM_MISC_MAIN_CMD);
			dos.writeByte(OEM_MISC_GET_MDN_MIN_INFO_SUB_CMD);
			// The short equals the whole packet size because the header is 1 + 1 + 2 = 4 bytes;
			// for the flag "35" it holds 6 and the packet is 6 bytes long.
			dos.writeShort(set_flag.length() + filesize);
			dos.writeBytes(set_flag);
		} catch (IOException e) {
			// Writes go to an in-memory stream; if one throws anyway, no request is sent and that
			// entry keeps the placeholder.
			Log.i(LOG_TAG, "getOemData(int, int).. " + "exception occured during operation"
					+ response);
			return;
		}
		
		Log.i(LOG_TAG, " getOemData with " + response + set_flag + set_flag.length() );
		// The reply arrives later as msg.obj of the obtained message.
		mPhone.invokeOemRilRequestRaw(bos.toByteArray(), mHandler.obtainMessage(response));
	}
}
