/*
 * Shows three read-only rows in a single titled category: a server URL, a proxy IP and a proxy
 * port. The values come from SprintExtension when the screen is created and are never refreshed or
 * edited afterwards.
 */
package com.android.hiddenmenu;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.util.Log;

import com.samsungframeworks.internal.SprintExtension;

public class DSA_View extends PreferenceActivity {
    private static final String LOG_TAG = DSA_View.class.getSimpleName();
    /**
     * Placeholder summary used for any value that is null or empty.
     */
    private static String sNotSet = "<Not set>";

    private String DSA_Server_Addr;
    private String DSA_Server_IP;
    private String DSA_Server_Port;
    private SprintExtension mSprintExtension = null;

    private Preference DSA_Server_URL;
    private Preference DSS_Proxy_Server_IP;
    private Preference DSS_Proxy_Port;

    /**
     * Returns the value unchanged unless it is null or has length zero, in which case the
     * placeholder is shown, so a row never has a blank summary.
     */
    private String checkNull(String value) {
        if (value == null || value.length() == 0) {
            return sNotSet;
        }

        return value;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(LOG_TAG, "onCreate");

        // The three reads use numeric keys as they stand; any of them may return null, which
        // checkNull later absorbs.
        mSprintExtension = new SprintExtension(this);
        DSA_Server_Addr = mSprintExtension.getString(402);
        DSA_Server_IP = mSprintExtension.getString(405);
        DSA_Server_Port = mSprintExtension.getString(406);

        // Only the URL is logged; the IP and port are not checked here.
        if (DSA_Server_Addr == null) {
            Log.i(LOG_TAG, "DSA_URL is null");
        } else {
            Log.i(LOG_TAG, DSA_Server_Addr);
        }

        /**
         * Create a PreferenceScreen to show item using PreferenceCategory
         */

        PreferenceScreen root = getPreferenceManager().createPreferenceScreen(this);
        // All three rows are added to this one category, so they appear under a single heading in
        // creation order.
        PreferenceCategory inlinePrefCat = new PreferenceCategory(this);
        inlinePrefCat.setTitle(R.string.DSS_Title);
        root.addPreference(inlinePrefCat);

        // Server URL.
        DSA_Server_URL = new Preference(this);
        DSA_Server_URL.setTitle(R.string.DSS_Server_URL);
        DSA_Server_URL.setSummary(checkNull(DSA_Server_Addr));
        inlinePrefCat.addPreference(DSA_Server_URL);

        // Proxy Server IP.
        DSS_Proxy_Server_IP = new Preference(this);
        DSS_Proxy_Server_IP.setTitle(R.string.DSS_Proxy_IP);
        DSS_Proxy_Server_IP.setSummary(checkNull(DSA_Server_IP));
        inlinePrefCat.addPreference(DSS_Proxy_Server_IP);

        // Proxy Port.
        DSS_Proxy_Port = new Preference(this);
        DSS_Proxy_Port.setTitle(R.string.DSS_Proxy_Port);
        DSS_Proxy_Port.setSummary(checkNull(DSA_Server_Port));
        inlinePrefCat.addPreference(DSS_Proxy_Port);

        // No click or change listeners are attached, so tapping a row does nothing.
        setPreferenceScreen(root);
    }
}
