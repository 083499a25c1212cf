/*
 * Shows two radio buttons that turn the phone's DNS check on or off and applies each choice the
 * moment it is tapped. onCreate reads the current setting from the default phone and checks the
 * matching button. Taps go to radio_listener, which calls disableDnsCheck, and Cancel simply
 * closes the screen.
 */
package com.android.hiddenmenu;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;

import com.android.internal.telephony.Phone;
import com.android.internal.telephony.PhoneFactory;

public class DNS_Set extends Activity implements View.OnClickListener {
    
	private static final String LOG_TAG = "DNS_Set";

	private RadioButton DNS_enable;
	private RadioButton DNS_disable;
	
	private byte mode_ID;
	
	private Phone mPhone = null ;

	/**
	 * Each button passes the inverse of its label: Enable calls disableDnsCheck(false) and Disable
	 * calls disableDnsCheck(true).
	 */
	View.OnClickListener radio_listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			RadioButton rb = (RadioButton) v;
			
			Log.i(LOG_TAG, "OnClickListener");
			switch (v.getId()) {
				case R.id.dns_enable :
					Log.i("OnClickListener", "Enable_DNS");
					mPhone.disableDnsCheck(false);
					break;

				case R.id.dns_disable :
					Log.i("OnClickListener", "Disable DNS");
					mPhone.disableDnsCheck(true);
							
					break;

				default :
					Log.i("OnClickListener", "default");
					break;
			}
		}
	};
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		Log.i(LOG_TAG, "Class create!");
		
		//set layout
        setContentView(R.layout.dns_set);
        
     // get mPhone
        mPhone = PhoneFactory.getDefaultPhone() ;
        
        DNS_enable = (RadioButton) findViewById(R.id.dns_enable);
        DNS_disable = (RadioButton) findViewById(R.id.dns_disable);
        
        // This must run after both buttons are found, since setChecked uses them; the initial
        // state is set before the listeners are attached.
        setChecked(mPhone.isDnsCheckDisabled());
        
        DNS_enable.setOnClickListener(radio_listener);
        DNS_disable.setOnClickListener(radio_listener);
        
//for cancel button
        View cancel_button = findViewById(R.id.cancel_button);
        cancel_button.setOnClickListener(this);
    }
	
	/**
	 * state is the "check disabled" flag, so true checks Disable and false checks Enable; both
	 * buttons are set so exactly one shows as checked.
	 */
	private void setChecked(boolean state) {
		if (state) {
			DNS_enable.setChecked(false);
			DNS_disable.setChecked(true);
		} else {
			DNS_enable.setChecked(true);
			DNS_disable.setChecked(false);
		}
	}

	public void onClick(View v){
    	switch (v.getId()) {
    	case R.id.cancel_button :
        		Log.i(LOG_TAG, "cancel BTN");     		
            		// Nothing is undone on cancel, because each choice was already applied when it
            		// was tapped.
            		super.finish();
        		break ;
        	} // end of switch   
    }
	
}
