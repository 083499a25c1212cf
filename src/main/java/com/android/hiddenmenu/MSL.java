/*
 * Builds a preference screen in code: a category titled Device Programming that holds two nested
 * screens, View and Edit, keyed rview_preference and redit_preference. No intents or children are
 * attached here, so the screens carry only their titles and keys.
 */
package com.android.hiddenmenu;

import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;

public class MSL extends PreferenceActivity 
{
  	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
     
		PreferenceScreen root = getPreferenceManager()
							.createPreferenceScreen(this);

		PreferenceCategory inlinePrefCat = new PreferenceCategory(this);
     
			inlinePrefCat.setTitle("Device Programming");
            root.addPreference(inlinePrefCat);
 
			PreferenceScreen mslviewscreenPref = getPreferenceManager()
													.createPreferenceScreen(this);
            mslviewscreenPref.setKey("rview_preference");
            mslviewscreenPref.setTitle("View");
            inlinePrefCat.addPreference(mslviewscreenPref);
 
        PreferenceScreen msleditscreenPref = getPreferenceManager()
        										.createPreferenceScreen(this);
            msleditscreenPref.setKey("redit_preference");
            msleditscreenPref.setTitle("Edit");
            inlinePrefCat.addPreference(msleditscreenPref);
 
       	    // Set after both nested screens have been added to the category.
       	    setPreferenceScreen(root);

	
	}
}
