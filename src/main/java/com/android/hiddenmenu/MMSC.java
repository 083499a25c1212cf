package com.android.hiddenmenu;

import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.provider.Telephony;
import android.util.Log;
import android.view.KeyEvent;

/**
 * Edits the MMSC column of the carrier table. Every save is an update on the URI of the row shown.
 */
public class MMSC extends PreferenceActivity implements
        SharedPreferences.OnSharedPreferenceChangeListener {
    private static final String SAVED_POS = "pos";
    private static final String[] sProjection = new String[] {
        Telephony.Carriers._ID, // 0
        Telephony.Carriers.MMSC // 1
    };

    private static final String TAG =
        MMSC.class.getSimpleName();

    private static final int ID_INDEX = 0;
    private static final int MMSC_INDEX = 1;

    private static String sNotSet;

    private EditTextPreference mMmsc;

    private Cursor mCursor;
    private Resources mRes;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        addPreferencesFromResource(R.layout.mmsc);

        mMmsc = (EditTextPreference) findPreference("mmsc");

        mRes = getResources();

        // Initialize the vars that depend on static resources
        sNotSet = "<Not set>";

        mCursor = managedQuery(Telephony.Carriers.CONTENT_URI, sProjection, null,
                null);
        // The value is shown from the second row, or from the first when it is the only one.
        mCursor.moveToFirst();

        // The MMSC value is read from the second row
        if (!mCursor.moveToNext()) {
            mCursor.moveToFirst();
        }

        fillUi();
    }

    @Override
    public void onResume() {
        super.onResume();
        getPreferenceScreen().getSharedPreferences()
                .registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        getPreferenceScreen().getSharedPreferences()
                .unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

    private void fillUi() {
        // The summary holds the last accepted value, and validateAndSave restores it when an edit
        // is rejected.
        mMmsc.setText(mCursor.isAfterLast() ? null : mCursor.getString(MMSC_INDEX));
        mMmsc.setSummary(checkNull(mMmsc.getText()));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed;

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back finishes only after a successful save. A rejected value keeps the activity
                // open behind the error dialog, and the key is consumed either way.
                if (validateAndSave(false)) {
                    finish();
                }
                consumed = true;
                break;
                
            default:
                consumed = super.onKeyDown(keyCode, event);
                break;
        }

        return consumed;
    }

    @Override
    protected void onSaveInstanceState(Bundle icicle) {
        super.onSaveInstanceState(icicle);

        // force=true skips the empty check, so saving state also writes an empty MMSC.
        // validateAndSave has moved the cursor to the row shown, so this stores that row's ID.
        if (validateAndSave(true)) {
            icicle.putInt(SAVED_POS, mCursor.getInt(ID_INDEX));
        }
    }

    private boolean validateAndSave(boolean force) {
        String errorMsg = null;

        String mmsc = checkNotSet(mMmsc.getText());

        if (mmsc.length() < 1) {
            errorMsg = mRes.getString(R.string.error_empty);
        }

        // If the summary is the placeholder, the text becomes "<Not set>". checkNotSet then treats
        // it as empty again.
        if (errorMsg != null && !force) {
            // Restore the previous value shown in the summary
            String before_mmsc = mMmsc.getSummary().toString();
            mMmsc.setText(before_mmsc);

            showErrorMessage(errorMsg);
            
        } else {
            // This also leaves the cursor on the row shown for the caller.
            if (!mCursor.moveToFirst()) {
                // There's nothing in the database
                Log.w(TAG, "Could not go to the first row in the Cursor when " +
                        "saving data.");
                return false;
            }
            if (!mCursor.moveToNext()) {
                mCursor.moveToFirst();
            }

            // Save the info to the database
            ContentValues values = new ContentValues();

            values.put(Telephony.Carriers.MMSC, checkNotSet(mMmsc.getText()));

            getContentResolver().update(ContentUris.withAppendedId(Telephony.Carriers.CONTENT_URI,
                    mCursor.getLong(ID_INDEX)), values, null, null);
            
            return true;
        }

        return false;
    }

    private void showErrorMessage(String message) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.error_title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * Maps null or "" to the placeholder. For example, checkNull("") gives "<Not set>" and
     * checkNull("x") gives "x".
     */
    private String checkNull(String value) {
        if ((value == null) || (value.length() == 0)) {
            return sNotSet;
        } else {
            return value;
        }
    }

    /**
     * The inverse of checkNull. Null and "<Not set>" both become "", so the placeholder counts as
     * an empty MMSC.
     */
    private String checkNotSet(String value) {
        if (value == null || value.equals(sNotSet)) {
            return "";
        } else {
            return value;
        }
    }

    /**
     * The summary changes only when the save succeeds, so it keeps tracking the last accepted
     * value.
     */
    public void onSharedPreferenceChanged(SharedPreferences preferences,
            String key) {
        Preference pref = findPreference(key);
        
        if (pref != null) { 
            if (validateAndSave(false)) {
                pref.setSummary(checkNull(preferences.getString(key, "")));
            }
        }
    }
}
