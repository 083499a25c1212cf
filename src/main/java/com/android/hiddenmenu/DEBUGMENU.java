/*
 * Builds the debug menu in code rather than from an XML resource: a root screen holding one
 * category, under which each entry is a nested PreferenceScreen whose only job is to carry an
 * Intent. Selecting an entry lets PreferenceActivity start that Intent. Seven entries start one
 * shared activity class and differ only in the integer "screen" extra, while the last entry opens
 * Others. The Back key is intercepted so that it always closes the menu.
 */
package com.android.hiddenmenu;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.view.KeyEvent;

public class DEBUGMENU extends PreferenceActivity {

	
    private static final String LOG_TAG = "DEBUGMENU";
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The category and entries are attached under this root, which is only installed by
        // setPreferenceScreen at the end.
        PreferenceScreen root = getPreferenceManager().createPreferenceScreen(this);
        PreferenceCategory inlinePrefCat = new PreferenceCategory(this);
        inlinePrefCat.setTitle("Debug Menu");
        root.addPreference(inlinePrefCat);
            
        // An empty PreferenceScreen serves as a clickable row; because it has an Intent, selecting
        // it starts that Intent instead of opening a sub-screen.
        PreferenceScreen onexscreenPref = getPreferenceManager().createPreferenceScreen(this);
        onexscreenPref.setTitle("1x Engineering");
        // The "screen" extra is the only thing that tells these seven entries apart;
        // FLAG_ACTIVITY_NEW_TASK starts the target in a new task.
        onexscreenPref.setIntent(new Intent().setAction(Intent.ACTION_MAIN).setClass(this, SprintMenu.class)
        						.putExtra("screen", 1)
        						.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        inlinePrefCat.addPreference(onexscreenPref);
        	
        PreferenceScreen evdoscreenPref = getPreferenceManager().createPreferenceScreen(this);
        evdoscreenPref.setTitle("EVDO Engineering");
        evdoscreenPref.setIntent(new Intent().setAction(Intent.ACTION_MAIN).setClass(this, SprintMenu.class)
        						.putExtra("screen", 2)
        						.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        inlinePrefCat.addPreference(evdoscreenPref);
        
        PreferenceScreen ltescreenPref = getPreferenceManager().createPreferenceScreen(this);
        ltescreenPref.setTitle("LTE Engineering");
        ltescreenPref.setIntent(new Intent().setAction(Intent.ACTION_MAIN).setClass(this, SprintMenu.class)
        						.putExtra("screen", 3)
        						.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        inlinePrefCat.addPreference(ltescreenPref);
        
        PreferenceScreen confscreenPref = getPreferenceManager().createPreferenceScreen(this);
        confscreenPref.setTitle("Configuration");
        confscreenPref.setIntent(new Intent().setAction(Intent.ACTION_MAIN).setClass(this, SprintMenu.class)
						.putExtra("screen", 4)
						.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        inlinePrefCat.addPreference(confscreenPref);
        
        PreferenceScreen btscreenPref = getPreferenceManager().createPreferenceScreen(this);
        btscreenPref.setTitle("Bluetooth");
        btscreenPref.setIntent(new Intent().setAction(Intent.ACTION_MAIN).setClass(this, SprintMenu.class)
						.putExtra("screen", 5)
						.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        inlinePrefCat.addPreference(btscreenPref);
        
        PreferenceScreen datascreenPref = getPreferenceManager().createPreferenceScreen(this);
        datascreenPref.setTitle("Data Status");
        datascreenPref.setIntent(new Intent().setAction(Intent.ACTION_MAIN).setClass(this, SprintMenu.class)
						.putExtra("screen", 6)
						.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        inlinePrefCat.addPreference(datascreenPref);
        
        PreferenceScreen ehrpdscreenPref = getPreferenceManager().createPreferenceScreen(this);
        ehrpdscreenPref.setTitle("eHRPD Engineering");
        // This entry passes 9, so the values sent across the seven entries are 1 through 6 and
        // then 9.
        ehrpdscreenPref.setIntent(new Intent().setAction(Intent.ACTION_MAIN).setClass(this, SprintMenu.class)
                        		 .putExtra("screen", 9)
                        		 .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        inlinePrefCat.addPreference(ehrpdscreenPref);
		
		//others
	    PreferenceScreen OthersPref = getPreferenceManager().createPreferenceScreen(this);
        // Only this entry has a key, so it is the only one findPreference can look up. It also
        // lacks FLAG_ACTIVITY_NEW_TASK and so starts in the current task.
        OthersPref.setKey("Others_key");
        OthersPref.setTitle(R.string.Others_title);
        OthersPref.setIntent(new Intent().setAction(Intent.ACTION_MAIN).setClass(this, Others.class));
        inlinePrefCat.addPreference(OthersPref);
        
        // Until this call the activity shows nothing; everything added above becomes visible here.
        setPreferenceScreen(root);
    }

    /**
     * Back is handled here before any view or the default handling sees it.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int android_keyCode = event.getKeyCode();

        // finish() runs only on the key-down half of a Back press.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (android_keyCode) {
		    	case KeyEvent.KEYCODE_BACK:
		    		finish();
		    		break;
                default :
                    break;
            }
        }
        // Returning true for both the down and up Back events marks them consumed, so the default
        // Back handling does not run as well; every other key goes to the superclass.
        return android_keyCode == KeyEvent.KEYCODE_BACK || super.dispatchKeyEvent(event);
    }
    
}
