/*
 * Screen with three buttons that each pick a radio mode by name. A click shows a restart toast,
 * then passes the name to modeChanged. modeChanged maps the name to a number and writes it to the
 * secure setting preferred_network_mode.
 */
package com.android.hiddenmenu;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

public class LTEMode extends Activity {

	/**
	 * Static, so it holds the most recently created instance of this activity; onCreate sets it
	 * before any button can be clicked, and modeChanged uses its content resolver.
	 */
	private static Context mContext = null;
	private Button mLteEnableBtn = null;
	private Button mCDMAEnableBtn = null;
	private Button mGlobalLteEnableBtn = null;
	boolean mflag = false;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.ltemode);

		mContext = this;

		mLteEnableBtn  = (Button)findViewById(R.id.lte);
		mLteEnableBtn.setOnClickListener(LteEnableBtn_Handler);
		
		mCDMAEnableBtn  = (Button)findViewById(R.id.cdma);
		mCDMAEnableBtn.setOnClickListener(CDMAEnableBtn_Handler);
		
		mGlobalLteEnableBtn = (Button)findViewById(R.id.global);
		mGlobalLteEnableBtn.setOnClickListener(GLOBALEnableBtn_Handler);
	}

	View.OnClickListener LteEnableBtn_Handler = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The toast is shown before the setting is written, so it appears even when the write
			// fails.
			Toast.makeText(LTEMode.this, "LTE enabled, Please restart",
					Toast.LENGTH_LONG).show();

			setModeType("LTE");
			modeChanged("LTE");
		}
	};

	View.OnClickListener CDMAEnableBtn_Handler = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Toast.makeText(LTEMode.this, "CDMA enabled, Please restart",
					Toast.LENGTH_LONG).show();

			setModeType("CDMA");
			modeChanged("CDMA");
		}
	};
	
	View.OnClickListener GLOBALEnableBtn_Handler = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Toast.makeText(LTEMode.this, "GLOBAL enabled, Please restart",
					Toast.LENGTH_LONG).show();

			setModeType("GLOBAL");
			modeChanged("GLOBAL");
		}
	};
	
	// Stores the radio's preferred network mode value for the selected mode
	private void modeChanged(String modeValue) {
		// A name that matches none of the three cases keeps 0, and 0 is still written; for example
		// "CDMA" gives 4.
		int modeSelectedValue = 0;
		if (modeValue.equals("LTE")) {
			modeSelectedValue = 11;
		} else if (modeValue.equals("CDMA")) {
			modeSelectedValue = 4;
		} else if (modeValue.equals("GLOBAL")) {
			modeSelectedValue = 7;
		}

		// putInt returns false when the write fails; the failure is only logged and the user is
		// not told.
		if (!Settings.Secure.putInt(mContext.getContentResolver(),
				"preferred_network_mode", modeSelectedValue)) {
			Log.e("LTEMode",
					" jdoe : ERROR : Couldn't save settings due to database error");
		}
	}

	private void setModeType(String type) {
	}
}
