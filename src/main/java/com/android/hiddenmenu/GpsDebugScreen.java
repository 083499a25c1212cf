/*
 * Builds a three-tab GPS screen, covering a status display, a GNSS test and log saving, each tab
 * hosting its own activity, and keeps the display awake while this window is shown.
 */
package com.android.hiddenmenu;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;
import android.widget.TabHost;

public class GpsDebugScreen extends TabActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TabHost tabHost = getTabHost();
        Log.e("GpsDebugScreen","  START");
        tabHost.addTab(tabHost.newTabSpec("TAP1").setIndicator("DEBUG SCRREN").setContent(new Intent(this, GpsScreen.class)));
        tabHost.addTab(tabHost.newTabSpec("TAP2").setIndicator("GNSS TEST").setContent(new Intent(this, GpsScreenTest.class)));
        tabHost.addTab(tabHost.newTabSpec("TAP3").setIndicator("SAVE LOG").setContent(new Intent(this, GpsScreenLog.class)));
	    // The flag belongs to this window, so the screen stays on only while it is visible.
	    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
}
}
