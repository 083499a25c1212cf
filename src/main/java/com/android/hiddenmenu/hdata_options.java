/*
 * Builds this menu in code as one "Data" category holding two rows; the framework starts each
 * row's attached intent when it is tapped, so the class has no click handling of its own. The View
 * row starts Hdata_others directly with no extras. The Edit row starts MSL_Checker with
 * ACTION_MAIN and a keyString of "hdata_edit".
 */
package com.android.hiddenmenu;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;

/**
 * Data menu (code 3282) with two entries: View opens Hdata_others, Edit opens MSL_Checker, which
 * continues to Hdata_edit_others.
 */
public class hdata_options extends PreferenceActivity {
    public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            PreferenceScreen root = getPreferenceManager().createPreferenceScreen(this);

            PreferenceCategory inlinePrefCat = new PreferenceCategory(this);
            inlinePrefCat.setTitle("Data");
            root.addPreference(inlinePrefCat);

            // The key lets findPreference and the tests locate this row without relying on its
            // localised title.
            PreferenceScreen hdataviewscreenPref = getPreferenceManager().createPreferenceScreen(this);
            hdataviewscreenPref.setKey("hview_preference");
            hdataviewscreenPref.setTitle(R.string.View);
            hdataviewscreenPref.setIntent(new Intent().setAction(Intent.ACTION_VIEW)
				.setClass(this, Hdata_others.class));
            inlinePrefCat.addPreference(hdataviewscreenPref);

            PreferenceScreen hdataeditscreenPref = getPreferenceManager().createPreferenceScreen(this);
            hdataeditscreenPref.setKey("hedit_preference");
            hdataeditscreenPref.setTitle(R.string.Edit);
            // Only this row carries a keyString extra, so MSL_Checker can tell from its value
            // which screen was asked for.
            hdataeditscreenPref.setIntent(new Intent().setAction(Intent.ACTION_MAIN)
				.setClass(this, MSL_Checker.class)
				.putExtra("keyString", "hdata_edit"));
            inlinePrefCat.addPreference(hdataeditscreenPref);

            // The rows are added to the category before the root is installed, so the screen shows
            // both as soon as it is created.
            setPreferenceScreen(root);
    }
}
