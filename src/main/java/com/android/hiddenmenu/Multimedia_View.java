/*
 * Shows four proxy settings, an address and a port for RTSP and for HTTPPD, as rows whose
 * summaries mirror strings in the app's default SharedPreferences. onCreate first loads the stored
 * strings into the tmp fields, then builds the screen in code with one row per value, each keyed
 * with the name used in storage. While the activity is resumed it listens for preference changes.
 * A change under one of those keys finds the row, picks the matching field by the row's title and
 * refreshes the summary, with empty values shown as the placeholder text.
 */
package com.android.hiddenmenu;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.util.Log;
import android.widget.Toast;

public class Multimedia_View extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

	private static final String LOG_TAG = Multimedia_View.class.getSimpleName();

	private static String sNotSet = "<Not set>";
	private String tmpRTSP_Proxy_Addr = "";
	private String tmpRTSP_Proxy_Port = "";
	private String tmpHTTPPD_Proxy_Addr = "";
	private String tmpHTTPPD_Proxy_Port = "";
	private Preference RTSP_Proxy_AddrPref;
	private Preference RTSP_Proxy_PortPref;
	private Preference HTTPPD_Proxy_AddrPref;
	private Preference HTTPPD_Proxy_PortPref;
	/**
	 * Maps null or empty to the placeholder and passes anything else through, e.g. "" gives "<Not
	 * set>" and "8080" stays "8080".
	 */
	private String checkNull(String str) {
		return ( (str == null || str.length() == 0) ? sNotSet : str);
	}
	
	private Bundle savedInstanceState ;
	
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		Preference pref = findPreference(key);
		Log.i(LOG_TAG, "onSharedPreferenceChanged : " + key );
		
		try {
			if (pref != null) 
			{
				// The branch is chosen by the row's title, not by the key. Key
				// "RTSP_Proxy_AddrPref" finds the row titled from Multimedia_RTSP_Proxy_Addr, so
				// this first branch runs. A key with no row on this screen leaves pref null and
				// nothing happens.
				if (getString(R.string.Multimedia_RTSP_Proxy_Addr).equals(pref.getTitle())) {
					Log.i(LOG_TAG, "Addr set");
					// The field keeps the displayed text, so after a value is cleared it holds the
					// placeholder rather than an empty string.
					tmpRTSP_Proxy_Addr = checkNull(sharedPreferences.getString(key, ""));
					pref.setSummary(tmpRTSP_Proxy_Addr);
				} else if (getString(R.string.Multimedia_RTSP_Proxy_Port).equals(pref.getTitle())) {
					Log.i(LOG_TAG, "Port set");
					tmpRTSP_Proxy_Port = checkNull(sharedPreferences.getString(key, ""));
					pref.setSummary(tmpRTSP_Proxy_Port);
				}
				else if (getString(R.string.Multimedia_HTTPPD_Proxy_Addr).equals(pref.getTitle())) {
					Log.i(LOG_TAG, "Addr set");
					tmpHTTPPD_Proxy_Addr = checkNull(sharedPreferences.getString(key, ""));
					pref.setSummary(tmpHTTPPD_Proxy_Addr);
				} else if (getString(R.string.Multimedia_HTTPPD_Proxy_Port).equals(pref.getTitle())) {
					Log.i(LOG_TAG, "Port set");
					tmpHTTPPD_Proxy_Port = checkNull(sharedPreferences.getString(key, ""));
					pref.setSummary(tmpHTTPPD_Proxy_Port);
				}
				
			}
		}
		catch (Exception e) {
			// Any exception from the lookups or summary updates shows this message and rebuilds
			// the whole screen by running onCreate again.
			Toast.makeText(this, "Invalid Input, Try again", Toast.LENGTH_SHORT).show();
			this.onCreate(savedInstanceState);
		}
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		Log.i(LOG_TAG, "onCreate");

		// Must run before the rows are built, because each summary below is taken from the tmp
		// fields it fills.
		updatePreference();

		PreferenceScreen root = getPreferenceManager().createPreferenceScreen(this);
		PreferenceCategory inlinePrefCat = new PreferenceCategory(this);
		inlinePrefCat.setTitle(R.string.Multimedia_Title);
		root.addPreference(inlinePrefCat);

		RTSP_Proxy_AddrPref = new Preference(this);
        RTSP_Proxy_AddrPref.setTitle(R.string.Multimedia_RTSP_Proxy_Addr);
		// Each key must match the one read in updatePreference, so that the listener's
		// findPreference(key) lands on this row.
		RTSP_Proxy_AddrPref.setKey("RTSP_Proxy_AddrPref");
        RTSP_Proxy_AddrPref.setSummary(checkNull(tmpRTSP_Proxy_Addr));
		inlinePrefCat.addPreference(RTSP_Proxy_AddrPref);

		RTSP_Proxy_PortPref = new Preference(this);
        RTSP_Proxy_PortPref.setTitle(R.string.Multimedia_RTSP_Proxy_Port);
		RTSP_Proxy_PortPref.setKey("RTSP_Proxy_PortPref");
        RTSP_Proxy_PortPref.setSummary(checkNull(tmpRTSP_Proxy_Port));
		inlinePrefCat.addPreference(RTSP_Proxy_PortPref);

		HTTPPD_Proxy_AddrPref = new Preference(this);
        HTTPPD_Proxy_AddrPref.setTitle(R.string.Multimedia_HTTPPD_Proxy_Addr);
		HTTPPD_Proxy_AddrPref.setKey("HTTPPD_Proxy_AddrPref");
        HTTPPD_Proxy_AddrPref.setSummary(checkNull(tmpHTTPPD_Proxy_Addr));
		inlinePrefCat.addPreference(HTTPPD_Proxy_AddrPref);

		HTTPPD_Proxy_PortPref = new Preference(this);
        HTTPPD_Proxy_PortPref.setTitle(R.string.Multimedia_HTTPPD_Proxy_Port);
		HTTPPD_Proxy_PortPref.setKey("HTTPPD_Proxy_PortPref");
        HTTPPD_Proxy_PortPref.setSummary(checkNull(tmpHTTPPD_Proxy_Port));
		inlinePrefCat.addPreference(HTTPPD_Proxy_PortPref);

		setPreferenceScreen(root);
    }

	// Reads the values the edit screens stored under the same keys
	private void updatePreference()
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		tmpRTSP_Proxy_Addr = prefs.getString("RTSP_Proxy_AddrPref", "");
		tmpRTSP_Proxy_Port = prefs.getString("RTSP_Proxy_PortPref", "");
		tmpHTTPPD_Proxy_Addr = prefs.getString("HTTPPD_Proxy_AddrPref", "");
		tmpHTTPPD_Proxy_Port = prefs.getString("HTTPPD_Proxy_PortPref", "");
	}

    @Override
    public void onResume() {
        super.onResume();

        // Set up a listener whenever a key changes
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }
	
    @Override
    public void onPause() {
        // Unregisters before super.onPause, pairing with onResume so callbacks arrive only while
        // the activity is in the foreground.
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }
}
