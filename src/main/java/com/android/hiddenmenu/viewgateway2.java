/*
 * Shows the same kind of read-only gateway details as the single-gateway screen, split into two
 * titled groups, primary and secondary. Each group lists an address, a port and a secure port. All
 * six values are fixed strings set as summaries. The whole tree is assembled in onCreate and then
 * handed to the activity in one call.
 */
package com.android.hiddenmenu;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;

// Network Information //
public class viewgateway2 extends PreferenceActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Both categories hang off this one root, and their order on screen follows the order
            // of the root.addPreference calls.
            PreferenceScreen root = getPreferenceManager().createPreferenceScreen(this);
        PreferenceCategory inlinePrefCat = new PreferenceCategory(this);
            inlinePrefCat.setTitle("Gateway2 Primary");
            // The category joins the root before its entries are created, and the entries below
            // are added to the category, not the root, which groups them under its heading.
            root.addPreference(inlinePrefCat);
        // Primary IP //
        Preference primaryipPref = new Preference(this);
        primaryipPref.setTitle("Primary IP");
        primaryipPref.setSummary("203.0.113.1");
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
        
// secondary gateway info //
        
        PreferenceCategory inlinePrefCat2 = new PreferenceCategory(this);
            inlinePrefCat2.setTitle("Gateway2 Secondary");
            // A second category, rather than reusing the first, gives the secondary values their
            // own heading below the primary group.
            root.addPreference(inlinePrefCat2);
        // Secondary IP //
        Preference secondaryipPref = new Preference(this);
        secondaryipPref.setTitle("Secondary IP");
        secondaryipPref.setSummary("203.0.113.1");
        inlinePrefCat2.addPreference(secondaryipPref);
        // Port Number //
        Preference secondportPref = new Preference(this);
        secondportPref.setTitle("Port");
        secondportPref.setSummary("80");
        inlinePrefCat2.addPreference(secondportPref);
        // Secure Port Number
        Preference secsecondportPref = new Preference(this);
        secsecondportPref.setTitle("Secure Port");
        secsecondportPref.setSummary("80");
        inlinePrefCat2.addPreference(secsecondportPref);
        // The root is installed only after both groups are filled, so the activity shows the
        // complete list at once.
        setPreferenceScreen(root);
    }

}
