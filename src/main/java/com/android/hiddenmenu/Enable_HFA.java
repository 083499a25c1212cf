/*
 * When the activity is created, it builds a three-byte raw OEM request and sends it to the radio
 * layer through the phone object held by MSL_Checker. The reply comes back to mHandler under the
 * same EVENT_SET_HFA code, and the device reboots only if that reply carries no exception.
 */
package com.android.hiddenmenu;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class Enable_HFA extends Activity {
	
       // Message -- HFA mode
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			AsyncResult ar;

			switch (msg.what) {
			case EVENT_SET_HFA:
				Log.i("Restore","Enable HFA response incoming!!");
				
				ar = (AsyncResult) msg.obj;

				// A failed reply is only logged; there is no retry and no reboot.
				if (ar.exception != null) {
					Log.i("Restore", "AsyncResult Exception Occur!!!");
				} else { // In case of no exception (Success)
					Log.i("Restore", "Success Enable HFA. Reset now!!");
				    PowerManager mPowerManager = (PowerManager)getSystemService(Context.POWER_SERVICE);
				    // A null reason reboots without passing a reason string.
				    mPowerManager.reboot(null);
				}
				break;
			}
		}
	};

	private void Set_HFA() {
	    ByteArrayOutputStream bos = new ByteArrayOutputStream();
	    DataOutputStream dos = new DataOutputStream(bos);
	    int fileSize = 3;
	    
	    try {
	    	// The request bytes are 0x0A, 0x19, 0x03 in that order.
	    	dos.writeByte(OEM_NV_REQ_ID);
	        dos.writeByte(OEM_NV_SET_HFA);
	    	dos.writeByte(fileSize); 
	        
	    } catch (IOException e) {
	        // If a write fails, nothing is sent and the handler never fires.
	        return;
	    }
	    Log.i("Restore","send Set HFA to RIL");
	    /* send OEM_HOOK_RAW */
	    MSL_Checker.mPhone.invokeOemRilRequestRaw(bos.toByteArray(), mHandler.obtainMessage(EVENT_SET_HFA));
	}

	private final int OEM_NV_REQ_ID     	 = 0xA;    
	private final int OEM_NV_SET_HFA   	 = 0x19;
	
	private final int EVENT_SET_HFA       = 1997;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The request is sent again each time onCreate runs, including when the activity is
		// recreated.
		Set_HFA();
	}
}
