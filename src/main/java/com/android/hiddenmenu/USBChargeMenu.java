/*
 * Shows two radio buttons for a persistent system property that switches USB charging. On
 * creation, the property's current value checks one button; an unset or unknown value is first
 * written as the "on" value. Each tap writes the matching value immediately. The screen finishes
 * whenever it is paused.
 */
package com.android.hiddenmenu;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemProperties;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Toast;

public class USBChargeMenu extends Activity {
    private static final String TAG = "USBChargeMenu";
    private static final boolean DEBUG = true;
    private RadioButton enable;
    private RadioButton disable;
    
	private static final String SLATE_CHARGING_PROPERTY = "persist.service.slate_mode";
	
	/**
	 * The values are inverted relative to the names: "0" turns charging on and "1" turns it off.
	 */
	private final static String USB_CHARGING_ON = "0";
    private final static String USB_CHARGING_OFF = "1";
 
     /** Called when the activity is first created. */
     @Override
     public void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
         setContentView(R.layout.usb_charging);

         enable = (RadioButton) findViewById(R.id.usb_enable);
         disable = (RadioButton) findViewById(R.id.usb_disable);

         enable.setOnClickListener(radio_listener);
         disable.setOnClickListener(radio_listener);

         init();
     }
    
     /**
      * Because the screen finishes on pause, every later visit runs onCreate and init again and
      * rereads the property.
      */
     @Override
     protected void onPause() {
    	 super.onPause();
    	 finish();
     }

     
     View.OnClickListener radio_listener = new View.OnClickListener() {
         public void onClick(View v) {
        	
             RadioButton  rb = (RadioButton) v;
             Toast.makeText(USBChargeMenu.this, rb.getText(), Toast.LENGTH_SHORT).show();
             switch (v.getId()) {
             case R.id.usb_enable:
            	 Log.i("OnClickListener","Short DTMF");
            	 SystemProperties.set(SLATE_CHARGING_PROPERTY,USB_CHARGING_ON);// ON Charging mode
                 break;

             case R.id.usb_disable:
            	 Log.i("OnClickListener","Long DTMF");
            	 SystemProperties.set(SLATE_CHARGING_PROPERTY,USB_CHARGING_OFF);// OFF Charging mode
                 break;
            
             default:
                 break;
             }
         }
     };
     
    private void init() 
    {
    	 // SystemProperties.get returns an empty string for an unset property, so an unset
    	 // property falls to the last branch.
    	 String strValue = SystemProperties.get(SLATE_CHARGING_PROPERTY);
		 Log.i(TAG, "init strValue = " + strValue);
    	 if ( strValue.equals(USB_CHARGING_ON ) ) 
    	 {
    		 setChecked(true);
    	 } 
    	 else if ( strValue.equals(USB_CHARGING_OFF) ) 
    	 {
    		 setChecked(false);
    	 }
    	 else 
    	 {
    		 Log.e(TAG, "SetCharging property value is empty. so set ON");
        	 SystemProperties.set(SLATE_CHARGING_PROPERTY,USB_CHARGING_ON);// ON Charging mode
        	 setChecked(true);
    	 }
    }
       
	/**
	 * Sets both buttons explicitly rather than relying on a radio group. true checks enable and
	 * unchecks disable.
	 */
	private void setChecked(boolean state) 
    {
		if (state) {
			enable.setChecked(true);
			disable.setChecked(false);
		} else {
			enable.setChecked(false);
			disable.setChecked(true);
		}
	}

	
}
