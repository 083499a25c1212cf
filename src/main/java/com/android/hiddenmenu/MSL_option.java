/*
 * Builds a menu with three entries in one category: View opens MSL_NamView, Edit opens MSL_Checker
 * with a "keyString" extra naming the next screen, and Done reboots the device.
 */
package com.android.hiddenmenu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;

public class MSL_option extends PreferenceActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Create screen
		PreferenceScreen root = getPreferenceManager().createPreferenceScreen(this);

		// Category holding the buttons
		PreferenceCategory inlinePrefCat = new PreferenceCategory(this);
		inlinePrefCat.setTitle("NAM Info - MDN/MIN");
		root.addPreference(inlinePrefCat);

		// Button that opens the NAM view screen (View)
		PreferenceScreen usernameViewscreenPref = getPreferenceManager().createPreferenceScreen(this);
		usernameViewscreenPref.setKey("username_preference");
		// The intent names its target class explicitly, so that class decides where it goes; the
		// ACTION_VIEW action is only carried along.
		usernameViewscreenPref.setTitle("View");
		usernameViewscreenPref.setIntent(
				new Intent().setAction(Intent.ACTION_VIEW)
				.setClass(this, MSL_NamView.class));
		inlinePrefCat.addPreference(usernameViewscreenPref);
		
		// Button that opens the MSL checker, which is told to continue to MSL_NamEdit (Edit)
		PreferenceScreen usernameEditscreenPref = getPreferenceManager().createPreferenceScreen(this);
		usernameEditscreenPref.setKey("username_preference");
		usernameEditscreenPref.setTitle("Edit");
		// The extra is a plain string literal, so renaming the target screen means changing this
		// value as well.
		usernameEditscreenPref.setIntent(
				new Intent().setAction(Intent.ACTION_MAIN)
				.setClass(this, MSL_Checker.class).putExtra("keyString", "MSL_NamEdit"));
		inlinePrefCat.addPreference(usernameEditscreenPref);
		
		// Button that reboots the device (Done)
		PreferenceScreen usernameDonescreenPref = getPreferenceManager().createPreferenceScreen(this);
		usernameDonescreenPref.setKey("username_preference");
		usernameDonescreenPref.setTitle("Done");
		// Done has no intent; the click listener does all the work.
		usernameDonescreenPref.setOnPreferenceClickListener(
			new Preference.OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference pref) {
				    		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
				    		// A null reason asks for a normal reboot; PowerManager.reboot needs
				    		// the REBOOT permission and does not return when it succeeds.
				    		pm.reboot(null);
				    		// Returning true marks the click as handled, so the framework skips
				    		// its default click handling.
				    		return true;
				    	} // end onPreferenceClick
				}); // end onPreferenceClickListener
		inlinePrefCat.addPreference(usernameDonescreenPref);
		// Nothing shows until the built hierarchy is installed here.
		setPreferenceScreen(root);
	} // end onCreate
} // end class
