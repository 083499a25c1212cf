/*
 * Sends one raw OEM request to the radio as soon as the activity is created, and reboots the
 * device once the radio reports success. onCreate calls Reset_CLEAR, which packs a five-byte
 * request and hands it to the phone object held statically by MSL_Checker, with a reply message
 * aimed at mHandler. The reply arrives later on the UI thread. On an error it only logs, and the
 * activity stays open with no layout of its own.
 */
package com.android.hiddenmenu;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemProperties;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class CLEAR_Reset extends Activity {
  
	private static final String LOG_TAG = CLEAR_Reset.class.getSimpleName();

	/**
	 * Message code that tags this request's reply so mHandler can recognise it; it only has to
	 * differ from other codes this handler receives.
	 */
	private static final int GET_MODEM_RESET_DONE   = 0x07cd ;

	static final int OEM_FUNCTION_ID_CONFIGURATION  = 0x0c ;
	
	static final int OEM_CFG_EXEC_DEFAULT		    = 0x01 ;
	
	private void Reset_CLEAR() {

		// The size field counts the whole request, 1 + 1 + 2 + 1 = 5 bytes, and DataOutputStream
		// writes the short big-endian, so the bytes are 0x0c 0x01 0x00 0x05 0x06.
		ByteArrayOutputStream bos = new ByteArrayOutputStream() ;
		DataOutputStream dos = new DataOutputStream(bos) ;
		
		try {
			dos.writeByte(OEM_FUNCTION_ID_CONFIGURATION) ;			// feature ID
		    dos.writeByte(OEM_CFG_EXEC_DEFAULT) ;					// command ID	
		    dos.writeShort(5) ;										// data size
		    dos.writeByte(6) ; 										// SET
		} catch (IOException ex) {
		    // If packing fails, nothing is sent and no reboot can follow.
		    return ;
		}

        // send Command
		Log.i(LOG_TAG, "send Clear Reset to RIL") ;
        // MSL_Checker.mPhone must already be non-null here or this throws; the call returns at
        // once and the outcome comes back through mHandler.
        MSL_Checker.mPhone.invokeOemRilRequestRaw(bos.toByteArray(), mHandler.obtainMessage(GET_MODEM_RESET_DONE)) ;

		return ;
	} 

    private Handler mHandler = new Handler() {

    	@Override 
    	public void handleMessage(Message msg) {
            switch (msg.what) {
            	case GET_MODEM_RESET_DONE  :{
            	    Log.i(LOG_TAG, "Clear Reset response incoming!!") ; 
        	    	AsyncResult ar = (AsyncResult) msg.obj ;
        	    	// On error the device is not rebooted and the activity is left open.
        	    	if (ar.exception != null) {
        	    	    Log.i(LOG_TAG, "AsyncResult Exception Occur!!!") ; 
        	    	} else {
        	    	    Log.i(LOG_TAG, "Success Clear Reset. Reset now!!") ;
        	    	   	
        	    	   	PowerManager mPowerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        	    	   	String buildMode = SystemProperties.get("ro.build.mode", "GOOGLE");
        	    		// Both branches call reboot(null) the same way; the ro.build.mode value,
        	    		// GOOGLE when unset, only changes the log line.
        	    		if("FACTORY".equals(buildMode)){
        	    			Log.i(LOG_TAG, "Factory's REBOOT_____");
        	    			mPowerManager.reboot(null);
        	    		}else{
        	    			Log.i(LOG_TAG, "Google's REBOOT_____");
        	    			mPowerManager.reboot(null);
        	    		}
        	    	}               		
        	    
        	    } break ;
            } // end of switch      		
        } // end of handleMessage() 
    
    }; // end of mHandler 	
		
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Reset_CLEAR() ;
    }
	
}
