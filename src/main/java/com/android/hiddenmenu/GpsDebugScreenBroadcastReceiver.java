/*
 * Opens the tabbed GPS debug screen when the matching broadcast action arrives; any other action
 * is only logged.
 */
package com.android.hiddenmenu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class GpsDebugScreenBroadcastReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        Log.e("GpsDebugScreenBroadcastReceiver","  GpsDebugScreenBroadcastReceiver");
        if(action.equals("android.sky.intent.action.ACTION_SKT_GPS_DEBUG_SCRREN")){
	
            Log.e("GpsDebugScreenBroadcastReceiver","  *#*#77777#*#*");
	     
            Intent intent_debugscreen = new Intent(Intent.ACTION_MAIN);
    	    intent_debugscreen.setClass(context, GpsDebugScreen.class);
            // NEW_TASK is needed because a receiver's context is not an activity.
            intent_debugscreen.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent_debugscreen);
        }
	}
	
}
