/*
 * Lets the user view and edit four text settings, an RTSP and an HTTPPD proxy address and port,
 * kept in the default shared preferences under the keys set in onCreate. onCreate first copies the
 * stored values into the tmp fields with updatePreference, then builds one EditTextPreference per
 * setting seeded from those fields. While the screen is resumed, onSharedPreferenceChanged copies
 * each saved edit into its tmp field and summary. Any exception there shows a toast and rebuilds
 * the screen.
 */
package com.android.hiddenmenu;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.util.Log;
import android.widget.Toast;


public class Multimedia extends PreferenceActivity  implements SharedPreferences.OnSharedPreferenceChangeListener{
	private static final String LOG_TAG = Multimedia.class.getSimpleName();
	private static String sNotSet = "<Not set>";
	
	private EditTextPreference RTSP_Proxy_AddrPref;
	private EditTextPreference RTSP_Proxy_PortPref;
	private EditTextPreference HTTPPD_Proxy_AddrPref;
	private EditTextPreference HTTPPD_Proxy_PortPref;
	
	private Bundle savedInstanceState;

	/**
	 * Start as "" and take the raw stored text in updatePreference; after an edit they hold the
	 * checkNull result, so a cleared value reads "<Not set>" here while the store holds "".
	 */
	private String tmpRTSP_Proxy_Addr = "";
	private String tmpRTSP_Proxy_Port = "";
	private String tmpHTTPPD_Proxy_Addr = "";
	private String tmpHTTPPD_Proxy_Port = "";

	// Returns the placeholder text for a null or empty value
	private String checkNull(String value) {
		// Null or "" becomes sNotSet and anything else is returned unchanged, so a summary is
		// never blank.
		String ret;
		if (value == null || value.length() == 0) {
			ret = sNotSet;
		}
		else {
			ret = value;
		}
		return ret;
	}
	
	/**
	 * The branch is chosen by comparing the preference's title with the string resource onCreate
	 * used to set it, so titles and these resources must stay in step; a key with no preference on
	 * this screen, or a title that matches none, is left alone.
	 */
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		Preference pref = findPreference(key);
		Log.i(LOG_TAG, "onSharedPreferenceChanged : " + key);
		try{
		if (pref != null) {
			// Matches the changed preference by its title
			if ( (getString(R.string.Multimedia_RTSP_Proxy_Addr)).equals( pref.getTitle() ) ) { 
					Log.i(LOG_TAG, "Addr set");
					// Checks for null, and then sets it to the text
					tmpRTSP_Proxy_Addr = checkNull(sharedPreferences.getString(key, ""));
					// Sets the summary of the Preference just typed in, to what we set it as above
					pref.setSummary(tmpRTSP_Proxy_Addr);
			}			
			else if ((getString(R.string.Multimedia_RTSP_Proxy_Port)).equals( pref.getTitle() ) ) {
					Log.i(LOG_TAG, "Port set");
					// Example: entering "8080" stores "8080"; clearing the field stores "" in the
					// preferences but "<Not set>" in tmpRTSP_Proxy_Port and in the summary.
					tmpRTSP_Proxy_Port = (checkNull(sharedPreferences.getString(key, "")));
					pref.setSummary(tmpRTSP_Proxy_Port);
			}
			else if ( (getString(R.string.Multimedia_HTTPPD_Proxy_Addr)).equals( pref.getTitle() ) ) { 
				Log.i(LOG_TAG, "Addr set");
				tmpHTTPPD_Proxy_Addr = checkNull(sharedPreferences.getString(key, ""));
				pref.setSummary(tmpHTTPPD_Proxy_Addr);
			}			
			else if ((getString(R.string.Multimedia_HTTPPD_Proxy_Port)).equals( pref.getTitle() ) ) {
					Log.i(LOG_TAG, "Port set");
					tmpHTTPPD_Proxy_Port = (checkNull(sharedPreferences.getString(key, "")));
					pref.setSummary(tmpHTTPPD_Proxy_Port);
			}
		} 
		} catch(Exception e){ // If invalid input, do this
			// Any exception from the branches lands here; running onCreate again rereads all four
			// stored values and replaces the whole screen.
			Toast.makeText(this, "Invalid Input, Try again", Toast.LENGTH_SHORT).show();
			// Rebuilds the preference screen
			onCreate(savedInstanceState);
		}
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(LOG_TAG, "onCreate");

		// Must run before the entries are built, so setText and the summaries start from the
		// stored values and not from "".
		updatePreference();

		PreferenceScreen root = getPreferenceManager().createPreferenceScreen(this);
		PreferenceCategory inlinePrefCat = new PreferenceCategory(this);
		inlinePrefCat.setTitle(R.string.Multimedia_Title);
		root.addPreference(inlinePrefCat);
//--------------------------------------------------------------------------------	
		RTSP_Proxy_AddrPref = new EditTextPreference(this);
		// The title set here is what onSharedPreferenceChanged matches on.
		RTSP_Proxy_AddrPref.setDialogTitle(R.string.Multimedia_RTSP_Proxy_Addr);
		RTSP_Proxy_AddrPref.setTitle(R.string.Multimedia_RTSP_Proxy_Addr);
		// EditTextPreference saves the entered text under this key, and it must equal the name
		// updatePreference reads.
		RTSP_Proxy_AddrPref.setKey("RTSP_Proxy_AddrPref");
		// The editor is seeded with the raw value; checkNull only affects the summary, so an unset
		// entry opens with an empty field.
		RTSP_Proxy_AddrPref.setText(tmpRTSP_Proxy_Addr);
		RTSP_Proxy_AddrPref.setSummary(checkNull(tmpRTSP_Proxy_Addr)); 
		inlinePrefCat.addPreference(RTSP_Proxy_AddrPref);
//--------------------------------------------------------------------------------			
		RTSP_Proxy_PortPref = new EditTextPreference(this);
		RTSP_Proxy_PortPref.setDialogTitle(R.string.Multimedia_RTSP_Proxy_Port);
		RTSP_Proxy_PortPref.setTitle(R.string.Multimedia_RTSP_Proxy_Port);
		RTSP_Proxy_PortPref.setKey("RTSP_Proxy_PortPref");
		RTSP_Proxy_PortPref.setText(tmpRTSP_Proxy_Port);
		RTSP_Proxy_PortPref.setSummary(checkNull(tmpRTSP_Proxy_Port)); 
		inlinePrefCat.addPreference(RTSP_Proxy_PortPref);
//--------------------------------------------------------------------------------								
		HTTPPD_Proxy_AddrPref = new EditTextPreference(this);
		HTTPPD_Proxy_AddrPref.setDialogTitle(R.string.Multimedia_HTTPPD_Proxy_Addr);
		HTTPPD_Proxy_AddrPref.setTitle(R.string.Multimedia_HTTPPD_Proxy_Addr);
		HTTPPD_Proxy_AddrPref.setKey("HTTPPD_Proxy_AddrPref");
		HTTPPD_Proxy_AddrPref.setText(tmpHTTPPD_Proxy_Addr);
		HTTPPD_Proxy_AddrPref.setSummary(checkNull(tmpHTTPPD_Proxy_Addr)); 
		inlinePrefCat.addPreference(HTTPPD_Proxy_AddrPref);
//--------------------------------------------------------------------------------	
		HTTPPD_Proxy_PortPref = new EditTextPreference(this);
		HTTPPD_Proxy_PortPref.setDialogTitle(R.string.Multimedia_HTTPPD_Proxy_Port);
		HTTPPD_Proxy_PortPref.setTitle(R.string.Multimedia_HTTPPD_Proxy_Port);
		HTTPPD_Proxy_PortPref.setKey("HTTPPD_Proxy_PortPref");
		HTTPPD_Proxy_PortPref.setText(tmpHTTPPD_Proxy_Port);
		HTTPPD_Proxy_PortPref.setSummary(checkNull(tmpHTTPPD_Proxy_Port)); 
		inlinePrefCat.addPreference(HTTPPD_Proxy_PortPref);
//--------------------------------------------------------------------------------
		
		// Set up the final screen we have created
		setPreferenceScreen(root);
	} // end onCreate()
	
	// Reads the values stored under the preferences' keys
	private void updatePreference() {
		// Reads the default store, which the screen's preferences also use because no other store
		// is set; a missing key gives "".
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		tmpRTSP_Proxy_Addr = prefs.getString("RTSP_Proxy_AddrPref", "");
		tmpRTSP_Proxy_Port = prefs.getString("RTSP_Proxy_PortPref", "");
		tmpHTTPPD_Proxy_Addr = prefs.getString("HTTPPD_Proxy_AddrPref", "");
		tmpHTTPPD_Proxy_Port = prefs.getString("HTTPPD_Proxy_PortPref", "");
	}


	@Override
	public void onResume() {
		// Changes made to these keys while paused do not reach the tmp fields or summaries until
		// onCreate runs again.
		super.onResume();

		// Set up a listener whenever a key changes
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onPause() {
		// Unregister the listener whenever a key changes
		getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
		super.onPause();
	}

}
