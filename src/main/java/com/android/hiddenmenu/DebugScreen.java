/*
 * Hosts five tabs, each running its own activity for one radio or voice debug view, switched by
 * the tab indicator the user taps.
 */
package com.android.hiddenmenu;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

public class DebugScreen extends TabActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tabs appear in the order added, so the LTE screen is the one shown first.
        TabHost tabHost = getTabHost();
        tabHost.addTab(tabHost.newTabSpec("one").setIndicator("LTE").setContent(new Intent(this, LteScreen.class)));
        tabHost.addTab(tabHost.newTabSpec("two").setIndicator("WCDMA").setContent(new Intent(this, WcdmaScreen.class)));
        tabHost.addTab(tabHost.newTabSpec("three").setIndicator("GSM").setContent(new Intent(this, GsmScreen.class)));
        tabHost.addTab(tabHost.newTabSpec("four").setIndicator("WIFI").setContent(new Intent(this, WifiScreen.class)));
        tabHost.addTab(tabHost.newTabSpec("five").setIndicator("HD voice").setContent(new Intent(this, HDvoiceScreen.class)));

    }

}
