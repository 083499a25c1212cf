/*
 * Builds a read-only screen at runtime showing one titled group with three entries: gateway
 * address, port and secure port. Each value is a fixed text summary, not read from the device or
 * its settings.
 */
package com.android.hiddenmenu;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;

// Network Information //
public class viewgateway1 extends PreferenceActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The screen is built in code instead of from an XML resource, so each entry must be
            // attached to this root, directly or through a category, to appear.
            PreferenceScreen root = getPreferenceManager().createPreferenceScreen(this);
        PreferenceCategory inlinePrefCat = new PreferenceCategory(this);
            inlinePrefCat.setTitle("Browser Menu");
            root.addPreference(inlinePrefCat);
        // Gateway IP //
        Preference primaryipPref = new Preference(this);
        primaryipPref.setTitle("Gateway IP");
        primaryipPref.setSummary("203.0.113.1");
        // Entries are added to the category rather than the root, which places them under the
        // "Browser Menu" heading.
        inlinePrefCat.addPreference(primaryipPref);
        // Port Number //
        Preference portPref = new Preference(this);
        portPref.setTitle("Port");
        portPref.setSummary("80");
        inlinePrefCat.addPreference(portPref);
        // Secure Port Number
        Preference secportPref = new Preference(this);
        secportPref.setTitle("Secure Port");
        secportPref.setSummary("80");
        inlinePrefCat.addPreference(secportPref);
            // This runs last so the screen is installed with all three entries already in place.
            setPreferenceScreen(root);
    }

}
