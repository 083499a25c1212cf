/*
 * Builds, in code, a menu of launch rows under the "Others" category. Memory opens SprintMenu with
 * a screen number, and Debug Screen opens TerminalMode with keyString "DEBUG_SCR". Test Calls is a
 * nested screen whose seven rows each open TerminalMode with keyString "TEST_CALL" and a callType
 * number. Every launch intent names its class explicitly and adds FLAG_ACTIVITY_NEW_TASK.
 */
package com.android.hiddenmenu;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;

public class Others extends PreferenceActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The root comes from this activity's PreferenceManager and has no XML source, so every
        // row below is added in code.
        PreferenceScreen root = getPreferenceManager().createPreferenceScreen(this);

	    PreferenceCategory inlinePrefCat = new PreferenceCategory(this);
	    inlinePrefCat.setTitle("Others");
	    root.addPreference(inlinePrefCat);

        {
        	PreferenceScreen prefScreen = getPreferenceManager().createPreferenceScreen(this);
            prefScreen.setTitle("Memory");
            // SprintMenu gets the integer 7 under "screen", and this row sends no other extra.
            prefScreen.setIntent(new Intent()
                    .setAction(Intent.ACTION_MAIN)
                    .setClass(Others.this, SprintMenu.class)
                    .putExtra("screen", 7)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            // Added straight to the category, so it sits at the top level beside Debug Screen and
            // Test Calls.
            inlinePrefCat.addPreference(prefScreen);
        }

        {

			PreferenceScreen debugscreenPref = getPreferenceManager()
					.createPreferenceScreen(this);
			debugscreenPref.setKey("debugscreen_preference");
			debugscreenPref.setTitle("Debug Screen");
			// The same TerminalMode class serves the test call rows. The intents differ by
			// keyString, "DEBUG_SCR" here versus "TEST_CALL" below.
			debugscreenPref.setIntent(new Intent().setAction(Intent.ACTION_MAIN)
												.setClass(this, TerminalMode.class)
												.putExtra("keyString", "DEBUG_SCR")
												.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			inlinePrefCat.addPreference(debugscreenPref);

	    	PreferenceScreen testcallscreenPref = getPreferenceManager().createPreferenceScreen(this);
	    	testcallscreenPref.setKey("testcall_preference");
	    	testcallscreenPref.setTitle("Test Calls");
	    	// This row has no intent. As a PreferenceScreen with children, tapping it opens a
	    	// sub-screen listing the seven test call rows added below.
	    	inlinePrefCat.addPreference(testcallscreenPref);

			// Each test call row is its own PreferenceScreen with an intent, so tapping it starts
			// TerminalMode instead of opening a further sub-screen.
			PreferenceScreen testcall8kmscreenPref = getPreferenceManager().createPreferenceScreen(this);
			testcall8kmscreenPref.setKey("8km_preference");
			testcall8kmscreenPref.setTitle("8K Markov");
			// The test call rows all send keyString "TEST_CALL" and differ only in the integer
			// callType extra. The values in order are 1, 2, 3, 7, 4, 5 and 6. TerminalMode
			// receives only that number, so changing one changes which test runs.
			testcall8kmscreenPref.setIntent(new Intent().setAction(Intent.ACTION_MAIN)
													.setClass(this, TerminalMode.class)
													.putExtra("keyString", "TEST_CALL")
													.putExtra("callType", 1)
													.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			// Added to the Test Calls screen, not to the category, so it appears only after that
			// row is opened.
			testcallscreenPref.addPreference(testcall8kmscreenPref);

			PreferenceScreen testcall13kmscreenPref = getPreferenceManager().createPreferenceScreen(this);
			testcall13kmscreenPref.setKey("13km_preference");
			testcall13kmscreenPref.setTitle("13K Markov");
			testcall13kmscreenPref.setIntent(new Intent().setAction(Intent.ACTION_MAIN)
													.setClass(this, TerminalMode.class)
													.putExtra("keyString", "TEST_CALL")
													.putExtra("callType", 2)
													.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			testcallscreenPref.addPreference(testcall13kmscreenPref);

			PreferenceScreen testcall54mscreenPref = getPreferenceManager().createPreferenceScreen(this);
			testcall54mscreenPref.setKey("54m_preference");
			testcall54mscreenPref.setTitle("54 Markov");
			testcall54mscreenPref.setIntent(new Intent().setAction(Intent.ACTION_MAIN)
													.setClass(this, TerminalMode.class)
													.putExtra("keyString", "TEST_CALL")
													.putExtra("callType", 3)
													.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			testcallscreenPref.addPreference(testcall54mscreenPref);

			PreferenceScreen testcall8klscreenPref = getPreferenceManager().createPreferenceScreen(this);
			testcall8klscreenPref.setKey("8kl_preference");
			testcall8klscreenPref.setTitle("8K Loopback");
			testcall8klscreenPref.setIntent(new Intent().setAction(Intent.ACTION_MAIN)
													.setClass(this, TerminalMode.class)
													.putExtra("keyString", "TEST_CALL")
													.putExtra("callType", 7)
													.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			testcallscreenPref.addPreference(testcall8klscreenPref);

			PreferenceScreen testcall13klscreenPref = getPreferenceManager().createPreferenceScreen(this);
			testcall13klscreenPref.setKey("13kl_preference");
			testcall13klscreenPref.setTitle("13K Loopback");
			testcall13klscreenPref.setIntent(new Intent().setAction(Intent.ACTION_MAIN)
													.setClass(this, TerminalMode.class)
													.putExtra("keyString", "TEST_CALL")
													.putExtra("callType", 4)
													.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			testcallscreenPref.addPreference(testcall13klscreenPref);

			PreferenceScreen testcallstdsoscreenPref = getPreferenceManager().createPreferenceScreen(this);
			testcallstdsoscreenPref.setKey("stdso_preference");
			testcallstdsoscreenPref.setTitle("Simple TDSO");
			testcallstdsoscreenPref.setIntent(new Intent().setAction(Intent.ACTION_MAIN)
													.setClass(this, TerminalMode.class)
													.putExtra("keyString", "TEST_CALL")
													.putExtra("callType", 5)
													.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			testcallscreenPref.addPreference(testcallstdsoscreenPref);

			PreferenceScreen testcallftdsoscreenPref = getPreferenceManager().createPreferenceScreen(this);
			testcallftdsoscreenPref.setKey("ftdso_preference");
			testcallftdsoscreenPref.setTitle("Full TDSO");
			testcallftdsoscreenPref.setIntent(new Intent().setAction(Intent.ACTION_MAIN)
													.setClass(this, TerminalMode.class)
													.putExtra("keyString", "TEST_CALL")
													.putExtra("callType", 6)
													.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			// Full TDSO is the last of the seven children. A new test call row belongs here, added
			// to testcallscreenPref with its own key and callType.
			testcallscreenPref.addPreference(testcallftdsoscreenPref);


        }

        // The whole tree, including the nested Test Calls screen, is attached here in one step.
        setPreferenceScreen(root);
   	}
}
