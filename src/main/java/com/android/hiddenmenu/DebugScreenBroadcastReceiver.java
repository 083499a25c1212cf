/*
 * Toggles the debug screen from a hidden-code broadcast, keeping its on or off state in the system
 * setting debugscreen_mode, which boot resets to 0. When turning on it picks the roaming or the
 * tabbed debug activity, starts it and posts an ongoing notification that reopens it; when turning
 * off it cancels that notification.
 */
package com.android.hiddenmenu;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemProperties;
import android.provider.Settings;

import com.android.internal.telephony.Phone;
import com.android.internal.telephony.TelephonyProperties;

public class DebugScreenBroadcastReceiver extends BroadcastReceiver {
    private Phone mPhone = null;
    
	@Override
	public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        final String host = (intent.getData() != null) ? intent.getData().getHost() : null;
		
        // Resetting at boot means the next matching hidden code always turns the screen on.
        if(action.equals(Intent.ACTION_BOOT_COMPLETED)){
            Settings.System.putInt(context.getContentResolver(), "debugscreen_mode", 0);
        } else if("android.sky.intent.action.HIDDEN_CODE".equals(action)){
            // Only this one host code acts; other hidden codes are ignored.
            if("123456".equals(host)) {
                boolean debugMode = (Settings.System.getInt(
                        context.getContentResolver(), "debugscreen_mode", 0) == 1) ? 
                                true : false;
                NotificationManager mNotiManager =
                        (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
                Notification notification = null;
				
                String dbgtype = (String) intent.getExtra("dbgtype");
                // A dbgtype of two or more characters while already on forces a relaunch: the
                // notification is cancelled and the state treated as off, so the branch below
                // reopens the chosen screen and the final write stores 1 again.
                if(debugMode && dbgtype != null && dbgtype.length()>1){
                    mNotiManager.cancel(R.drawable.debugscreen);
                    debugMode = false;
                }
                if(!debugMode) {
                    String network_plmn_id = SystemProperties.get(TelephonyProperties.PROPERTY_OPERATOR_NUMERIC, "00000");
                    String simplmn_id = SystemProperties.get(TelephonyProperties.PROPERTY_ICC_OPERATOR_NUMERIC, "00000");
                    // Roaming means the SIM code starts with 450 while the network code starts
                    // with neither 450 nor 000; missing properties default to 00000, giving prefix
                    // 000, so a missing network code never counts as roaming.
                    boolean isroaming = (simplmn_id.length() > 3 && network_plmn_id.length() > 3 &&  simplmn_id.substring(0, 3).equals("450") 
                                        && !network_plmn_id.substring(0, 3).equals("450")&& !network_plmn_id.substring(0, 3).equals("000"));
                    // dbgtype overrides detection: "simple" picks the roaming screen, and any
                    // other value of two or more characters picks the tabbed one.
                    if(dbgtype != null && dbgtype.length() > 1)
                        isroaming = dbgtype.equals("simple");					
                    Intent intent_debugscreen = new Intent(Intent.ACTION_MAIN);
                    intent_debugscreen.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if(isroaming)
                        intent_debugscreen.setClass(context, RoamingDebugScreen.class);
                    else
                        intent_debugscreen.setClass(context, DebugScreen.class);
                    context.startActivity(intent_debugscreen);
                    // The notification's tap target is the same intent, so it reopens whichever
                    // screen was just chosen.
                    PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent_debugscreen, 0);
                    notification = new Notification(R.drawable.debugscreen, "DebugScreen ON", 0);
                    notification.flags = Notification.FLAG_ONGOING_EVENT;
                    notification.setLatestEventInfo(context,
                            "DebugScreen",
                            "       Show DebugScreen", contentIntent);
                }
				
				
                // The drawable id serves as both icon and notification id, so cancel and notify
                // address the same entry; with the setting at 1 and no dbgtype the notification is
                // cancelled and 0 stored, while at 0 the screen opens, the notification is posted
                // and 1 stored.
                if (debugMode)
                    mNotiManager.cancel(R.drawable.debugscreen);
                else
                    mNotiManager.notify(R.drawable.debugscreen, notification);
				
                Settings.System.putInt(context.getContentResolver(), "debugscreen_mode",(debugMode) ? 0 : 1);
            }
        }
    }
}
