/*
 * Builds, in code, an "Others" preference screen with two entries: one opens SprintMenu with an
 * extra that picks a screen, and the other opens EHRPD_View.
 */
package com.android.hiddenmenu;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;

public class Hdata_others extends PreferenceActivity{
	 @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        PreferenceScreen root = getPreferenceManager().createPreferenceScreen(this);
	        PreferenceCategory inlinePrefCat = new PreferenceCategory(this);
	        inlinePrefCat.setTitle("Others");
	        root.addPreference(inlinePrefCat);
	        
	        PreferenceScreen usbScreen = getPreferenceManager().createPreferenceScreen(this);
	        usbScreen.setTitle("USB Charging");
	        // Unlike the eHRPD entry, this one has no key, passes the extra "screen" set to 8, and
	        // is launched with FLAG_ACTIVITY_NEW_TASK.
	        usbScreen.setIntent(new Intent().setAction(Intent.ACTION_MAIN)
	        		.setClass(this, SprintMenu.class).putExtra("screen", 8).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	        inlinePrefCat.addPreference(usbScreen);
	        
	        PreferenceScreen ehrpdscreenPref = getPreferenceManager().createPreferenceScreen(this);
	        ehrpdscreenPref.setKey("debugscreen_preference");
	        ehrpdscreenPref.setTitle("eHRPD");
	        // Opens EHRPD_View with a plain explicit intent and no extras.
	        ehrpdscreenPref.setIntent(new Intent().setAction(Intent.ACTION_MAIN)
	                .setClass(this, EHRPD_View.class));
	        inlinePrefCat.addPreference(ehrpdscreenPref);
	        
	        setPreferenceScreen(root);
	    }

}
