/*
 * Builds a preference screen in code with one category and one entry titled mmsc, whose summary is
 * the MMSC column read from the carrier table. onCreate queries the _ID and MMSC columns and dumps
 * every row to the log through LogCursorInfo. It then rewinds the cursor and picks the row to
 * show. Nothing is written back to the table.
 */
package com.android.hiddenmenu;

import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.provider.Telephony;
import android.util.Log;

/**
 * Read-only screen built in code. It shows the MMSC of the second carrier row, or of the only
 * one, as a summary.
 */
public class MMSC_view extends PreferenceActivity {
    private static final String SAVED_POS = "pos";
    private static final String[] sProjection = new String[] {
        Telephony.Carriers._ID, // 0
        Telephony.Carriers.MMSC // 1
    };

    /**
     * Uses MMSC's simple name, so log lines from this screen carry the same tag as the editing
     * screen.
     */
    private static final String TAG =
        MMSC.class.getSimpleName();

    private static final int ID_INDEX = 0;
    private static final int MMSC_INDEX = 1;

    private static String sNotSet;

    private Preference mMmsc;

    private Cursor mCursor;
    private Resources mRes;

    /**
     * Logs the row and column counts, then each column of each row by name. It moves the cursor
     * itself and, when there are rows, leaves it past the last one, so callers must reposition it
     * afterwards.
     */
    public void LogCursorInfo(Cursor c)
    {
    	String columnName = null ;
    	int i=0, j=0, columnIndex = 0;
    	
    	Log.i(TAG, "Result : " + c.getCount() + "Colums: " + c.getColumnCount());
    	c.moveToFirst() ;
    	
    	while(!c.isAfterLast()){
    		for(i=0; i<c.getCount();i++){
    			Log.i(TAG, "----------------------------------");
    			for(j=0; j<c.getColumnCount() ; j++)
    			{
    				columnName = c.getColumnName(j);
    				columnIndex = c.getColumnIndex(columnName);
    				Log.i(TAG, columnName+"="+c.getString(columnIndex));
    			}
    			c.moveToNext();
    		}
    	}
    }


    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        PreferenceScreen root = 
        	getPreferenceManager().createPreferenceScreen(this);

        PreferenceCategory inlinePrefCat = new PreferenceCategory(this);
        inlinePrefCat.setTitle("mmsc");

        root.addPreference(inlinePrefCat);

        mMmsc = new Preference(this) ;

        // Initialize the vars that depend on static resources
        sNotSet = "<Not set>";

        mCursor = managedQuery(Telephony.Carriers.CONTENT_URI, sProjection, null,
                null, null);
        
        Log.i(TAG, "telephony: " + Telephony.Carriers.CONTENT_URI);
        mCursor.moveToFirst();
        
        Log.i(TAG, "_ID: " + Telephony.Carriers._ID);      
        Log.i(TAG, "_MMSC: " + Telephony.Carriers.MMSC);
        Log.i(TAG, "mCursor: " + mCursor);

        LogCursorInfo(mCursor);

        // Rewinds after LogCursorInfo, which left the cursor past the end.
        mCursor.moveToFirst();

        // The MMSC value is read from the second row
        mMmsc.setTitle("mmsc");
        // With two or more rows the cursor stays on the second; with one row moveToNext fails and
        // the first row is used again.
        if (!mCursor.moveToNext()) {
            mCursor.moveToFirst();
        }
        // The value is shown as is, without checkNull; an empty table leaves no summary.
        mMmsc.setSummary(mCursor.isAfterLast() ? null : mCursor.getString(MMSC_INDEX));
        inlinePrefCat.addPreference(mMmsc);

        // Installed last, after the entry has been added to its category.
        setPreferenceScreen(root);
    }

    private void fillUi() {
    }

    private String checkNull(String value) {
        if ((value == null) || (value.length() == 0)) {
            return sNotSet;
        } else {
            return value;
        }
    }


}
