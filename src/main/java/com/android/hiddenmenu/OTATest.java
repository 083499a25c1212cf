/*
 * Lets the user switch one persistent system property on or off with two radio buttons. onResume
 * reads the property and checks the matching button, which fires the group's listener and sets
 * isOTA. OK writes "1" or "0" from isOTA and closes the activity, and Cancel closes it without
 * writing.
 */
package com.android.hiddenmenu;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemProperties;
import android.util.Log;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.Toast;

public class OTATest extends Activity implements View.OnClickListener {

	private final static String LOG_TAG = "OTATest_SELECTION";

	// Property Strings
	private final static String OTATEST_PROPERTY_KEY = "persist.radio.otaspdial";
	private final static String OTA_ON = "1";
	private final static String OTA_OFF = "0";

	// Views
	private boolean isOTA = false;
	private RadioGroup mOTATestGroup;
    private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        mContext = this;

		setContentView(R.layout.ota_test);

		mOTATestGroup = (RadioGroup) findViewById(R.id.otaTest);
		// isOTA changes only here, so it starts false and stays false until a button is checked.
		mOTATestGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				if( checkedId == R.id.otatest_setting_on ) {
					isOTA = true;
				}
				else if( checkedId == R.id.otatest_setting_off ) {
					isOTA = false;
				}
			}
		});

		View ok_button = findViewById(R.id.ok_button);
		ok_button.setOnClickListener(this);

		View cancel_button = findViewById(R.id.cancel_button);
		cancel_button.setOnClickListener(this);

	}

	
    @Override
	protected void onResume() {
		super.onResume();
		String otaTestString = getProperty(OTATEST_PROPERTY_KEY);
		Log.i(LOG_TAG, "OTA Test Get Status  "+otaTestString);
		
		// Values other than "1" and "0" leave both buttons as they were. On a first resume isOTA
		// is then still false, so OK writes "0".
		if(otaTestString != null) {
			if(otaTestString.equals(OTA_ON)) { // '1' is OTA On
				mOTATestGroup.check(R.id.otatest_setting_on);
			} else if(otaTestString.equals(OTA_OFF)) { // '0' is OTA Off
				mOTATestGroup.check(R.id.otatest_setting_off);
			}
		}
		
	}

	/**
	 * Only the OK and Cancel views are registered with this listener, so any other id matches no
	 * case and is ignored.
	 */
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.ok_button:
			if(isOTA) { // On
				// The toast sits inside the try, so it appears only when setProperty returns
				// without throwing. Any exception is printed, and the activity still finishes
				// below.
				try {
					Log.i(LOG_TAG, "OTA Test Enable  " + OTA_ON);
					setProperty(OTATEST_PROPERTY_KEY, OTA_ON);
					Toast.makeText(this, "OTA Enabled Successfully", Toast.LENGTH_SHORT).show();
				} catch(Exception e) {
					System.err.println(e);
				}
			} else { // Off
				try {
					Log.i(LOG_TAG, "OTA Test Disable  " + OTA_OFF);
					setProperty(OTATEST_PROPERTY_KEY, OTA_OFF);
					Toast.makeText(this, "OTA Disabled Successfully", Toast.LENGTH_SHORT).show();
				} catch(Exception e) {
					System.err.println(e);
				}
			}

			super.finish();
			break;

		case R.id.cancel_button:
			super.finish();
			break;
		}

	}

	/********************************************************************
	 * NAME           : setProperty
	 * DESCRIPTION    : Stores the given OTA Test Property Value
	 * ARGUMENTS      : property key, property value
	 * RETURN         : Nothing
	 ********************************************************************/
	private void setProperty(String key, String value) {
		SystemProperties.set(key, value);
	}

	/********************************************************************
	 * NAME           : getProperty
	 * DESCRIPTION    : reads the property value for OTA Test
	 * ARGUMENTS      : property key
	 * RETURN         : String property value
	 ********************************************************************/
	private String getProperty(String key) {
		// A missing property reads as "0", which onResume shows by checking the off button.
		return SystemProperties.get(key, "0"); // Defaults to OFF
	}

}
