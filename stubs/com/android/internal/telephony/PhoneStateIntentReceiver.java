/*
 * Stand-in: the old framework helper that listens for the service-state and signal-strength
 * broadcasts and hands each to a screen's handler under the code it was given. On register it
 * hands on the current (sticky) state, as the platform's sticky broadcasts did.
 */
package com.android.internal.telephony;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.telephony.ServiceState;

public class PhoneStateIntentReceiver extends BroadcastReceiver {
    static final String ACTION_SERVICE_STATE = "android.intent.action.SERVICE_STATE";
    static final String ACTION_SIGNAL_STRENGTH = "android.intent.action.SIG_STR";

    private final Context mContext;
    private final Handler mTarget;
    private final IntentFilter mFilter = new IntentFilter();
    private int mServiceStateWhat = -1;
    private int mSignalStrengthWhat = -1;
    private ServiceState mServiceState = new ServiceState();

    public PhoneStateIntentReceiver(Context context, Handler target) {
        mContext = context;
        mTarget = target;
    }

    public void notifyServiceState(int what) {
        mServiceStateWhat = what;
        mFilter.addAction(ACTION_SERVICE_STATE);
    }

    public void notifySignalStrength(int what) {
        mSignalStrengthWhat = what;
        mFilter.addAction(ACTION_SIGNAL_STRENGTH);
    }

    public ServiceState getServiceState() {
        return mServiceState;
    }

    public void registerIntent() {
        Intent sticky = mContext.registerReceiver(this, mFilter);
        // The platform helper only registers and lets the system deliver the sticky broadcast to
        // onReceive later. This stub calls onReceive itself, before registerIntent returns.
        if (sticky != null) {
            onReceive(mContext, sticky);
        }
    }

    public void unregisterIntent() {
        mContext.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_SERVICE_STATE.equals(intent.getAction())) {
            mServiceState = ServiceState.newFromBundle(intent.getExtras());
            mTarget.sendEmptyMessage(mServiceStateWhat);
        } else if (ACTION_SIGNAL_STRENGTH.equals(intent.getAction())) {
            // The signal-strength extras are dropped here. The platform helper keeps them as its
            // signal strength.
            mTarget.sendEmptyMessage(mSignalStrengthWhat);
        }
    }
}
