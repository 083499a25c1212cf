/*
 * Shows the WiMAX MAC address and software version read from the "WiMax" system service. When the
 * service's status is not 3, both fields show "WiMAX off" instead.
 */
package com.android.hiddenmenu;

import android.app.Activity;
import android.net.wimax.DeviceInfo;
import android.net.wimax.WimaxManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

public class WiMAX_Menu extends Activity {
	
	private WimaxManager mWimaxManager = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.e("WiMAX_Menu","WiMAX_Menu :: onCreate");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wimax_menu);
		
		DeviceInfo devInfo=null;
		TextView macAddressText=null;
		TextView swVersionText=null;
		String strWiMAXValue;
		
		mWimaxManager = (WimaxManager)getSystemService("WiMax");
		
		// Fetched whatever the status is; it is only dereferenced in the branches where the status
		// is 3.
		devInfo = mWimaxManager.getDeviceInformation();
		Log.e("WiMAX_Menu","WiMAX_Menu :: devInfo = " + devInfo);
		
  	  	macAddressText= (TextView) findViewById(R.id.WiMax_MAC_ADD_Value);
  	  	
  	  	// status 3: WiMAX is on
  	  	if ( mWimaxManager.getWimaxStatus() == 3 ) {
  	  		strWiMAXValue = devInfo.getMacAddressString();
  	  	} else {
  	  		strWiMAXValue = "WiMAX off";
  	  	}
  	  	Log.e("WiMAX_Menu","WiMAX_Menu :: strWiMAXValue = " + strWiMAXValue);
  	  	// Only a null MAC string skips this, leaving the layout's own text, because "WiMAX off" is
  	  	// never null.
  	  	if(strWiMAXValue != null)
			{
				macAddressText.setText(strWiMAXValue);
			}
  	  	
  	  	swVersionText = (TextView) findViewById(R.id.WiMax_SW_Version_Value);

  	  	// Same rule as for the MAC address, with the status queried again: 3 shows the version
  	  	// string, and anything else shows "WiMAX off".
  	  	if ( mWimaxManager.getWimaxStatus() == 3 ) {
  	  		strWiMAXValue = devInfo.getSwVersion().getVersion();
  	  	} else {
  	  		strWiMAXValue = "WiMAX off";
  	  	}
  	  	
  	  	Log.e("WiMAX_Menu","WiMAX_Menu :: strWiMAXValue" + strWiMAXValue);
  	  	if(strWiMAXValue != null)
			{
				swVersionText.setText(strWiMAXValue);
			}
	}
}
