/*
 * Drives a checkbox that turns DUN on and off by sending permission-protected broadcasts. Checking
 * it opens a warning dialog and only a Yes answer sends the enable broadcast. Unchecking disables
 * at once. While DUN is on, airplane mode changes switch it off and back on. The owning activity
 * must call resume, pause and destroy in lifecycle order. A SharedPreferences flag records a
 * pending dialog so a recreated instance shows it again.
 */
package com.android.hiddenmenu;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.wimax.WimaxManager;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.provider.Settings;

public class DUNEnable implements DialogInterface.OnClickListener,
        DialogInterface.OnDismissListener, Preference.OnPreferenceChangeListener {

    private final Context mContext;

    private CheckBoxPreference mButtonDataDun;
    private final IntentFilter mIntentFilter;
    private SharedPreferences settings;

    /**
     * Last known DUN state: loaded from the system setting in resume, then updated by dialog
     * answers, unchecking and airplane events.
     */
    private boolean enabled = false;

    /**
     * True while a dialog answer is pending; it stops onClick and onDismiss from both acting on
     * the same dialog.
     */
    private boolean mDataDunClicked;
    private boolean mOkClicked;
    private AlertDialog mDialog;

    private final BroadcastReceiver mAirplaneStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_AIRPLANE_MODE_CHANGED)) {
                // Airplane changes are ignored while DUN is off, so airplane mode never turns on
                // DUN that the user left off.
                if (enabled == false)
                    return;

                // A missing extra defaults to true, which takes the disable branch.
                boolean isAirplaneModeOn = intent.getBooleanExtra("state", true);
                String intentStr = "";
                if (isAirplaneModeOn) {
                    intentStr = "com.android.phone.DisableDUN";
                    mButtonDataDun.setChecked(false);
                } else {
                    intentStr = "com.android.phone.EnableDUN";
                    mButtonDataDun.setChecked(true);
                }
                sendBroadcast(intentStr);
            }
        }
    };

    public DUNEnable(Context context, CheckBoxPreference dunCheckBoxPreferences) {
        mContext = context;
        mButtonDataDun = dunCheckBoxPreferences;
        // The checked state is not stored by the preference framework; resume reloads it from the
        // system setting each time.
        dunCheckBoxPreferences.setPersistent(false);

        mIntentFilter = new IntentFilter(Intent.ACTION_AIRPLANE_MODE_CHANGED);

        settings = mContext.getSharedPreferences("HiddenDUNEnabler", Context.MODE_PRIVATE);
        // A dialog left open by an earlier instance, for example across rotation, is shown again
        // here.
        boolean showingDialog = settings.getBoolean("SHOWING_DIALOG", false);
        if (showingDialog)
            showDialog();
    }

    private void showDialog() {
        mOkClicked = false;
        mDataDunClicked = true;

        mDialog = new AlertDialog.Builder(mContext)
                .setMessage(mContext.getResources().getString(R.string.dun_allow_warning))
                .setTitle(android.R.string.dialog_alert_title)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton(android.R.string.yes, this)
                .setNegativeButton(android.R.string.no, this)
                .show();
        mDialog.setOnDismissListener(this);
    }

    public void resume() {
        enabled = getDataOnDunEnabled();
        mButtonDataDun.setChecked(enabled);
        // Registered only between resume and pause; pause unregisters, so the two calls must stay
        // paired.
        mContext.registerReceiver(mAirplaneStateReceiver, mIntentFilter);
        mButtonDataDun.setOnPreferenceChangeListener(this);
        WimaxManager mWimaxManager = (WimaxManager) mContext
                .getSystemService("WiMax");
        // While this WiMAX mode is reported, the checkbox is greyed out but its checked state is
        // left as is.
        if (mWimaxManager.getWimaxMode() == 0x00000001) { /* Mode_ON */
            mButtonDataDun.setEnabled(false);
        } else {
            mButtonDataDun.setEnabled(true);
        }
    }

    public void pause() {
        mContext.unregisterReceiver(mAirplaneStateReceiver);
        mButtonDataDun.setOnPreferenceChangeListener(null);
    }

    /** Closes a dialog still on show without answering it, so that a new screen shows it again. */
    public void destroy() {
        if (mDialog != null) {
            mDialog.setOnDismissListener(null);
            mDialog.dismiss();
        }
    }

    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Returning true shows the box as checked at once. If the dialog is not answered Yes,
        // onClick or onDismiss unchecks it again.
        if ((Boolean) newValue) {
            showDialog();
            // Persisted so that destroy and recreate show the dialog again.
            settings.edit().putBoolean("SHOWING_DIALOG", true).commit();
        } else {
            sendBroadcast("com.android.phone.DisableDUN");
            enabled = false;
        }
        return true;
    }

    private boolean getDataOnDunEnabled() {
        // Any nonzero value of the setting counts as on; a missing setting reads as 0, meaning
        // off.
        return Settings.System.getInt(mContext.getContentResolver(), "dun_enable", 0) != 0;
    }

    public void onClick(DialogInterface dialog, int which) {
        if (mDataDunClicked) {
            if (which == DialogInterface.BUTTON1) {
                sendBroadcast("com.android.phone.EnableDUN");
                mOkClicked = true;
                enabled = true;
            } else {
                enabled = false;
            }
            // Cleared for both Yes and No, so a later instance does not show the dialog again.
            settings.edit().putBoolean("SHOWING_DIALOG", false).commit();
            mButtonDataDun.setChecked(enabled);
            mDataDunClicked = false;
        }
    }

    public void onDismiss(DialogInterface dialog) {
        // Assuming that onClick gets called first
        if (mDataDunClicked && !mOkClicked) {
            enabled = false;
            mButtonDataDun.setChecked(false);
            mDataDunClicked = false;
            settings.edit().putBoolean("SHOWING_DIALOG", false).commit();
        }
    }

    private void sendBroadcast(String action) {
        Intent srIntent = new Intent(action);
        // Only receivers holding this permission get the broadcast.
        mContext.sendBroadcast(srIntent, "android.permission.CHANGE_DUN_STATE");
    }
}
