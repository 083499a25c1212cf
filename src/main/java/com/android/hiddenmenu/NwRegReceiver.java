/*
 * Keeps an ongoing notification showing the current network registration, shown only when the
 * registered operator code starts with neither 450 nor 000. Service-state broadcasts go to
 * showNwRegState, which either posts the notification or cancels it. Airplane mode turning on, or
 * a SIM state other than READY, cancels it through noDispNwRegState. The system property
 * gsm.regstate.noti records whether the notification is up. The fields are reloaded from that
 * property on each broadcast, so it is the property that carries the state from one broadcast to
 * the next.
 */
package com.android.hiddenmenu;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.SystemProperties;
import android.telephony.ServiceState;
import android.util.Log;

public class NwRegReceiver extends BroadcastReceiver {
    /**
     * Assigned at the start of both handling paths; cancelNwRegStateShow relies on it having been
     * set first.
     */
    NotificationManager mNotificationManager;
    /**
     * Set on every broadcast to the icon resource id and used by both notify and cancel, so both
     * act on the same notification.
     */
    int notificationId;
    boolean isRegStateDisplayed = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        notificationId = R.drawable.skt_roaming_icon;
        
        if (Intent.ACTION_SERVICE_STATE.equals(action)) {
            ServiceState ss = ServiceState.newFromBundle(intent.getExtras());
            if (ss != null) {
                showNwRegState(context, ss);   
            }
        } else if (Intent.ACTION_AIRPLANE_MODE_CHANGED.equals(action)) {
            // A missing extra defaults to false, which does nothing; turning airplane mode off
            // does not restore the notification, but a later service-state broadcast can.
            boolean airplane_enabled = intent.getBooleanExtra("state", false);
            if (airplane_enabled) {
                noDispNwRegState(context);
            }
        } else if (Intent.ACTION_SIM_STATE_CHANGED.equals(action)) {
            String stateExtra = intent.getStringExtra("ss");
            
            // Also true when the extra is missing, since "READY".equals(null) is false.
            if ("READY".equals(stateExtra) == false) {
                int card_type = android.os.SystemProperties.getInt("gsm.usim.cardtype", 0);
                
                // Card type 1 only logs and keeps the notification; an unset property defaults to
                // 0 and cancels.
                if(card_type == 1) {
                    Log.e("NwRegReceiver", "ACTION_SIM_STATE_CHANGED  card type is " + card_type);
                } else {
                    noDispNwRegState(context);
                }
            }
        }
    }
    
    private void noDispNwRegState(Context mContext) {
        mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

        if (mNotificationManager == null) {             
            Log.e("NwRegReceiver", "mNotificationManager is null  .......");
        } else {
            // Any value other than "0" counts as shown here, whereas showNwRegState counts only
            // "1".
            isRegStateDisplayed = !android.os.SystemProperties.get("gsm.regstate.noti", "0").equals("0");            
            if (isRegStateDisplayed) {        	
                cancelNwRegStateShow();
            }
        }        
    }
    
    private void showNwRegState(Context mContext, ServiceState ss) {
        mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

        if (mNotificationManager == null) {             
            Log.e("NwRegReceiver", "mNotificationManager is null  .......");
        } else {
            isRegStateDisplayed = android.os.SystemProperties.get("gsm.regstate.noti", "0").equals("1");
            
            String nwop = android.os.SystemProperties.get("gsm.operator.numeric", "");
            // The length check guards substring; e.g. "45005" has prefix "450" and cancels, while
            // exactly "450" fails the length test and falls through.
            if (nwop.length() > 3 && nwop.substring(0, 3).equals("450")) {
                if (isRegStateDisplayed) {          
                    cancelNwRegStateShow();
                } 
            } else {
                // When the current numeric code gives no decision, the code stored in
                // gsm.operator.sky_numeric is checked with the same prefix rule.
                String prev_nwop = android.os.SystemProperties.get("gsm.operator.sky_numeric", "");            
                if (prev_nwop.length() > 3 && prev_nwop.substring(0, 3).equals("450")) {
                    if (isRegStateDisplayed) {						
                        cancelNwRegStateShow();
                    }
                } else if (prev_nwop.length() > 3 && prev_nwop.substring(0, 3).equals("000")) {
                    if (isRegStateDisplayed) {						
                        cancelNwRegStateShow();
                    } 
                } else if (android.os.SystemProperties.get("persist.radio.airplane_mode_on", "0").equals("1")) {
                	if (isRegStateDisplayed) {
                        cancelNwRegStateShow();
                    }
                } else {
                    // Reached only when no cancel rule applied; FLAG_ONGOING_EVENT keeps the user
                    // from dismissing it.
                    Notification notification = new Notification();
                    notification.when = 0;
                    notification.flags = Notification.FLAG_ONGOING_EVENT;
                    notification.tickerText = null;

                    CharSequence contentTitle = null;
                    CharSequence contentText = null;

                    if (ss.getState() == ServiceState.STATE_IN_SERVICE) {
                        String plmn = ss.getOperatorAlphaShort();
                        String opname = null;
                        
                        // A missing or short numeric code returns without notifying or cancelling,
                        // so any earlier notification stays as it was.
                        if (ss.getOperatorNumeric() == null) {
                            Log.e("NwRegReceiver", "invalid operator numeric !!");
                            return;
                        } else if (ss.getOperatorNumeric().length() < 5) {
                            Log.e("NwRegReceiver", "invalid operator numeric !!");
                            return;
                        }
                        
                        // Splits the numeric code after three digits, e.g. name "Op" with "12345"
                        // gives "Op [123 45]".
                        opname = plmn+" ["+ss.getOperatorNumeric().substring(0, 3)+" "+
                        ss.getOperatorNumeric().substring(3, ss.getOperatorNumeric().length())+"]";

                        contentTitle = mContext.getString(R.string.skt_roaming_current_network);
                        contentText = opname;
                        
                        notification.priority = Notification.PRIORITY_MIN;
                        notification.icon = R.drawable.skt_roaming_icon;
                        
                    } else {
                        
                        // Any state other than in-service or emergency-only returns early and
                        // leaves an existing notification untouched.
                        if (ss.getState() != ServiceState.STATE_EMERGENCY_ONLY) {
                            return;
                        }
                        contentTitle= mContext.getString(R.string.skt_roaming_reg_failure);
                        contentText = mContext.getString(R.string.skt_roaming_reselect_network);
                        notification.icon = android.R.drawable.stat_sys_warning;
                    }

                    // Tapping the notification opens the phone app's TRoamingSettings activity in
                    // a new task.
                    Intent notificationIntent = new Intent(Intent.ACTION_MAIN);
                    notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    notificationIntent.setComponent(new ComponentName("com.android.phone",
                            "com.android.phone.TRoamingSettings"));              			
                    PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, notificationIntent, 0);

                    notification.setLatestEventInfo(mContext, contentTitle, contentText, contentIntent);                
                    mNotificationManager.notify(notificationId, notification);
                    // Recording "1" lets later broadcasts know there is a notification to cancel.
                    android.os.SystemProperties.set("gsm.regstate.noti", "1");
                }
            }
        }
    }
    
    /**
     * Only cancels and resets the property if a NotificationManager was obtained earlier in the
     * same broadcast.
     */
    private void cancelNwRegStateShow() {
        if (mNotificationManager != null) {
            mNotificationManager.cancel(notificationId);
            android.os.SystemProperties.set("gsm.regstate.noti", "0");
        }
    }
}
