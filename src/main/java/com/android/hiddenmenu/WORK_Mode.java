/*
 * Lets the user pick one of three work modes, with codes 0, 1 and 2 for the default_mode,
 * cdma_mode and wimax_cdma_mode buttons. onCreate creates the extension object, wires up the
 * buttons and then ticks the button for the stored mode. Tapping a mode button stores its code and
 * closes the screen, while the cancel button closes it without storing anything.
 */
package com.android.hiddenmenu;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Toast;

import com.samsungframeworks.internal.SprintExtension;

public class WORK_Mode extends Activity implements View.OnClickListener {
	private RadioButton default_mode;
	private RadioButton cdma_mode;
	private RadioButton wimax_cdma_mode;
	private SprintExtension mSprintExtension = null;

	private void setDefaultMode(int type) {
		Log.i("WORK_MODE", "setDefaultMode : " + type + " "); 
		mSprintExtension.setWorkMode(type);
		return;
	}
	
	private void defaultSelection()
	{	
		// The mode comes back as text, and null is treated as 0, so the default button is ticked.
		String workMode = mSprintExtension.getWorkMode();
		int workModeNumber = 0;		
		
		try 
		{
			if(workMode != null)
			{
				workModeNumber = Integer.parseInt(workMode); 
			}
			
			// Codes outside 0 to 2 leave every button unticked. Text that fails to parse also
			// leaves them unticked and is logged instead.
			switch(workModeNumber)
			{
				case 0: 
					default_mode.setChecked(true);
					break;
				case 1:
					cdma_mode.setChecked(true);
					break;
				case 2:
					wimax_cdma_mode.setChecked(true);
					break;
			}
		}
		catch (NumberFormatException e) 
		{
			Log.e("WORK_MODE", e.toString() + workMode);
			return;
		}		
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.cancel_button:
				Log.i("WORK_MODE", "cancel BTN");
				Toast.makeText(this, "Cancel!", Toast.LENGTH_SHORT).show();
				super.finish();
				break;
		}
	}

	View.OnClickListener radio_listener = new View.OnClickListener() {
		public void onClick(View v) {
			// Perform action on clicks, depending on which button is clicked.
			RadioButton rb = (RadioButton) v;
			Toast.makeText(WORK_Mode.this, rb.getText(), Toast.LENGTH_SHORT)
					.show();

			Log.i("WORK_MODE", "OnClickListener");

			// Any view other than the three mode buttons closes the screen without storing a mode.
			switch (v.getId()) {
			default:
				Log.i("WORK_MODE", "Inside OnClickListener default");
				finish();
				break;
			case R.id.default_mode:
				Log.i("WORK_MODE", "Inside OnClickListener default mode");
				setDefaultMode(0);
				finish();
				break;
			case R.id.cdma_mode:
				Log.i("WORK_MODE", "Inside OnClickListener CDMA");
				setDefaultMode(1);
				finish();
				break;
			case R.id.wimax_cdma_mode:
				Log.i("WORK_MODE", "Inside OnClickListener WIMAX & CDMA");
				setDefaultMode(2);
				finish();
				break;
			}
		}
	};

	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		Log.i("WORK_MODE", "onCreate");
		setContentView(R.layout.work_mode);
		// Must exist before defaultSelection runs and before any click, since both call into it.
		mSprintExtension = new SprintExtension(this);

		default_mode = (RadioButton) findViewById(R.id.default_mode);
		cdma_mode = (RadioButton) findViewById(R.id.cdma_mode);
		wimax_cdma_mode = (RadioButton) findViewById(R.id.wimax_cdma_mode);
		default_mode.setOnClickListener(radio_listener);
		cdma_mode.setOnClickListener(radio_listener);
		wimax_cdma_mode.setOnClickListener(radio_listener);

		View cancel_button = findViewById(R.id.cancel_button);
		cancel_button.setOnClickListener(this);
		
		// Runs last because it needs the buttons found above.
		defaultSelection();
	}
}
