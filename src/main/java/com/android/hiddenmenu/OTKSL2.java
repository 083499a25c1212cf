/*
 * Builds a small screen in code with three rows under one category. View opens MSL_NamView, Edit
 * opens MSL_Checker with keyString "MSL_NamEdit", and Done reboots the device.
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

public class OTKSL2 extends PreferenceActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PreferenceScreen root = getPreferenceManager().createPreferenceScreen(this);
		PreferenceCategory inlinePrefCat = new PreferenceCategory(this);
		inlinePrefCat.setTitle("NAM Info - MDN/MIN");
		root.addPreference(inlinePrefCat);

        {
            // username

            PreferenceScreen usernameViewscreenPref = getPreferenceManager()
                    .createPreferenceScreen(this);
            // The View, Edit and Done rows all use this same key string.
            usernameViewscreenPref.setKey("username_preference");
            usernameViewscreenPref.setTitle("View");
            // View uses ACTION_VIEW while Edit uses ACTION_MAIN. Both name their class explicitly,
            // so the action does not pick the target.
            usernameViewscreenPref.setIntent(new Intent()
                    .setAction(Intent.ACTION_VIEW)
                    .setClass(this, MSL_NamView.class));
            inlinePrefCat.addPreference(usernameViewscreenPref);

            PreferenceScreen usernameEditscreenPref = getPreferenceManager()
                    .createPreferenceScreen(this);
            usernameEditscreenPref.setKey("username_preference");
            usernameEditscreenPref.setTitle("Edit");
            usernameEditscreenPref.setIntent(new Intent()
                    .setAction(Intent.ACTION_MAIN)
                    .setClass(this, MSL_Checker.class)
                    .putExtra("keyString", "MSL_NamEdit"));
            inlinePrefCat.addPreference(usernameEditscreenPref);

            PreferenceScreen usernameDonescreenPref = getPreferenceManager()
                    .createPreferenceScreen(this);
            usernameDonescreenPref.setKey("username_preference");
            usernameDonescreenPref.setTitle("Done");
            usernameDonescreenPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                public boolean onPreferenceClick(Preference preference) {
                    PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
                    // Reboots with a null reason string. Returning true marks the click as
                    // handled, although the call does not normally return once the reboot starts.
                    pm.reboot(null);
                    return true;
                }

            });
            inlinePrefCat.addPreference(usernameDonescreenPref);
        }

        // Nothing appears until the built root is set as this activity's screen.
        setPreferenceScreen(root);
    }
}
