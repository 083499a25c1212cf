/*
 * Hosts the DUN checkbox from the dunhidden preference XML and passes each lifecycle step to a
 * DUNEnable instance, which does all the work.
 */
package com.android.hiddenmenu;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceActivity;

public class DUNHidden extends PreferenceActivity {
    private DUNEnable mDunEnabler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.dunhidden);
        // The key must match the checkbox in the XML; otherwise a null preference reaches
        // DUNEnable.
        mDunEnabler = new DUNEnable(this,
                (CheckBoxPreference) findPreference("button_dun_key"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        mDunEnabler.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mDunEnabler.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes any open dialog without clearing its flag, so the next instance shows it again.
        mDunEnabler.destroy();
    }
}
