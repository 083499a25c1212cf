/*
 * Builds, in code, a preference screen with one "Others" category whose ten entries each open
 * another screen of the menu. Each entry is a nested PreferenceScreen that carries an explicit
 * intent with ACTION_MAIN and a target class, so tapping it starts that activity. The class keeps
 * no state of its own and handles no results.
 */
package com.android.hiddenmenu;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;

public class Hdata_edit_others extends PreferenceActivity{
	 @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        // The root is created through the preference manager rather than inflated from XML,
	        // and nothing is shown until setPreferenceScreen at the end.
	        PreferenceScreen root = getPreferenceManager().createPreferenceScreen(this);
	        PreferenceCategory inlinePrefCat = new PreferenceCategory(this);
	        inlinePrefCat.setTitle("Others");
	        root.addPreference(inlinePrefCat);
	        
	        // Opens USBChargeMenu; the keys set on these entries are not read anywhere in this
	        // class, so the intent alone decides what a tap opens.
	        PreferenceScreen usbscreenPref = getPreferenceManager().createPreferenceScreen(this);
	        usbscreenPref.setKey("debugscreen_preference");
	        usbscreenPref.setTitle("USB Charging");
	        usbscreenPref.setIntent(new Intent().setAction(Intent.ACTION_MAIN)
	                .setClass(this, USBChargeMenu.class));
	        inlinePrefCat.addPreference(usbscreenPref);
	        
	        // Opens EHRPD_Edit.
	        PreferenceScreen ehrpdscreenPref = getPreferenceManager().createPreferenceScreen(this);
	        ehrpdscreenPref.setKey("debugscreen_preference");
	        ehrpdscreenPref.setTitle("eHRPD");
	        ehrpdscreenPref.setIntent(new Intent().setAction(Intent.ACTION_MAIN)
	                .setClass(this, EHRPD_Edit.class));
	        inlinePrefCat.addPreference(ehrpdscreenPref);
	        
	        // Opens DUN; like several later entries, its title comes from a string resource rather
	        // than a literal.
	        PreferenceScreen DUNPref = getPreferenceManager().createPreferenceScreen(this);
	        DUNPref.setKey("Dun_key");
	        DUNPref.setTitle(R.string.DUN_title);
	        DUNPref.setIntent(new Intent().setAction(Intent.ACTION_MAIN)
	                .setClass(this, DUN.class));
	        inlinePrefCat.addPreference(DUNPref);
	        
	        // Opens RC_DATA.
	        PreferenceScreen rcdatascreenPref = getPreferenceManager().createPreferenceScreen(this);
	        rcdatascreenPref.setKey("rcdata_preference");
	        rcdatascreenPref.setTitle("RC Data");
	        rcdatascreenPref.setIntent(new Intent().setAction(Intent.ACTION_MAIN)
	                .setClass(this, RC_DATA.class));
	        inlinePrefCat.addPreference(rcdatascreenPref);
	        
	        // Opens HDR1X_Selection, which reads the modem's hybrid mode and lets the user set it.
	        PreferenceScreen hdr1xscreenPref = getPreferenceManager().createPreferenceScreen(this);
	        hdr1xscreenPref.setKey("hdr1x_preference");
	        hdr1xscreenPref.setTitle("HDR/1X Selection");
	        hdr1xscreenPref.setIntent(new Intent().setAction(Intent.ACTION_MAIN)
	                .setClass(this, HDR1X_Selection.class));
	        inlinePrefCat.addPreference(hdr1xscreenPref);
	        
	        // Opens VoicePrivacy.
	        PreferenceScreen voiceprivacyscreenPref = getPreferenceManager().createPreferenceScreen(this);
	        voiceprivacyscreenPref.setKey("voiceprivacypreference");
	        voiceprivacyscreenPref.setTitle("Voice Privacy");
	        voiceprivacyscreenPref.setIntent(new Intent().setAction(Intent.ACTION_MAIN)
	                .setClass(this, VoicePrivacy.class));
	        inlinePrefCat.addPreference(voiceprivacyscreenPref);
	        
	        // Opens DTMF_Set.
	        PreferenceScreen DTMF_setPref = getPreferenceManager().createPreferenceScreen(this);
	        DTMF_setPref.setKey("DTMF_Set");
	        DTMF_setPref.setTitle("DTMF Set");
	        DTMF_setPref.setIntent(new Intent().setAction(Intent.ACTION_MAIN)
	                .setClass(this, DTMF_Set.class));
	        inlinePrefCat.addPreference(DTMF_setPref);
	        
	        // Opens Toggle_NAI, with its title taken from a resource.
	        PreferenceScreen Toggle_NAIPref = getPreferenceManager().createPreferenceScreen(this);
	        Toggle_NAIPref.setKey("Toggle_NAI");
	        Toggle_NAIPref.setTitle(R.string.Toggle_NAI);
	        Toggle_NAIPref.setIntent(new Intent().setAction(Intent.ACTION_MAIN)
	                .setClass(this, Toggle_NAI.class));
	        inlinePrefCat.addPreference(Toggle_NAIPref);
	        
	        // Opens KOREA_Mode.
	        PreferenceScreen KOREA_ModePref = getPreferenceManager().createPreferenceScreen(this);
	        KOREA_ModePref.setKey("korea_mode");
	        KOREA_ModePref.setTitle(R.string.Korea_mode_title);
	        KOREA_ModePref.setIntent(new Intent().setAction(Intent.ACTION_MAIN)
	                .setClass(this, KOREA_Mode.class));
	        inlinePrefCat.addPreference(KOREA_ModePref);
	        
	        // Opens Port_Map; entries appear in the order they are added, so this one is last.
	        PreferenceScreen Port_MapPref = getPreferenceManager().createPreferenceScreen(this);
	        Port_MapPref.setKey("Port_map");
	        Port_MapPref.setTitle(R.string.portmap);
	        Port_MapPref.setIntent(new Intent().setAction(Intent.ACTION_MAIN)
	                .setClass(this, Port_Map.class));
	        inlinePrefCat.addPreference(Port_MapPref);
	        
	        // Attaching the root last makes the whole list appear at once.
	        setPreferenceScreen(root);
	    }

}
