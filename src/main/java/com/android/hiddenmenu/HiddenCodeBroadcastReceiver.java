/*
 * Opens a diagnostic activity when a broadcast carries the hidden-code action and a data URI whose
 * host is a known code: "7593" starts HiddenMenu and "debugmenu" starts DEBUGMENU. Both get the
 * same integer extra and FLAG_ACTIVITY_NEW_TASK, which a receiver's context needs to start an
 * activity. Any other action or host, or missing data, is ignored.
 */
package com.android.hiddenmenu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class HiddenCodeBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        String code = null;

        // The code is the URI host; without data it stays null, and the constant-first equals
        // calls below then simply fail to match.
        if (intent.getData() != null)
            code = intent.getData().getHost();

        if ("android.sky.intent.action.HIDDEN_CODE".equals(action) && "7593".equals(code)) {
            Intent newIntent = new Intent(Intent.ACTION_MAIN);
            newIntent.setClass(context, HiddenMenu.class); 
            newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            newIntent.putExtra("sky", 3375);
            context.startActivity(newIntent);
        } else if ("android.sky.intent.action.HIDDEN_CODE".equals(action) && "debugmenu".equals(code)) {
            Intent newIntent = new Intent(Intent.ACTION_MAIN);
            newIntent.setClass(context, DEBUGMENU.class);
            newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            newIntent.putExtra("sky", 3375);
            context.startActivity(newIntent);
        }
    }
}
