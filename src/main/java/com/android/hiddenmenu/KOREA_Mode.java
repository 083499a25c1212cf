/*
 * Screen that reads and changes a mode value held by the modem through raw OEM requests, and
 * mirrors the choice into the net.cdma.configurable.mode system property. onCreate saves the
 * current property in mPrevMode, asks the modem for the current mode and wires four radio buttons;
 * the GET reply checks the matching button. A radio click sets mode_ID and the property, then
 * sends a SET request. The VERIFY reply either finishes the activity or restores mPrevMode and
 * shows a failure toast. Both replies arrive on mHandler, which ties each request to its UI update
 * through the message code.
 */
package com.android.hiddenmenu;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.net.Uri;
import android.os.AsyncResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemProperties;
import android.provider.Telephony;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Toast;

import com.android.internal.telephony.Phone;
import com.android.internal.telephony.PhoneFactory;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class KOREA_Mode extends Activity implements View.OnClickListener
{
	private static final String LOG_TAG = KOREA_Mode.class.getSimpleName();
	public static final String RESTORE_CARRIERS_URI = "content://telephony_cdma/cdma_carriers/restore";
	private static final Uri DEFAULTAPN_URI = Uri.parse(RESTORE_CARRIERS_URI);

	private Phone mPhone = null;
	private static final int GET_DATA_DONE = 1998;
	private static final int VERIFY_DATA_DONE = 1999;

	// commands to the modem (CM_OEM_HOOK_RAW data)

	static final int OEM_MAIN_CMD_HIDDEN = 0x51;
	static final int OEM_HIDDEN_GET_KOREA_MODE = 0x12;
	static final int OEM_HIDDEN_SET_KOREA_MODE = 0x13;

	private static final String MODE_STR = "@sprintpcs.com";

	/**
	 * Shared by the GET reply and the click handler; whichever ran last holds the value.
	 */
	private byte mode_ID;
	/**
	 * Read once in onCreate, so a failed set always rolls back to the value present when the
	 * screen opened.
	 */
	private String mPrevMode;
	
	private RadioButton mode_off, korea_mode, sprint_test_bed,india_mode;
	/**
	 * Mode bytes exchanged with the modem; 0xFF cast to byte is -1 as a signed Java byte.
	 */
	private static final byte IPC_KOREAN_MODE = 0x00;
	private static final byte IPC_SPRINT_MODE=0x02;	
	private static final byte IPC_INDIA_MODE = 0x09;
	private static final byte IPC_OFF_MODE = (byte) 0xFF;

	/**
	 * Sends a 5-byte packet: 0x51, 0x13, the short 5, then selected_ID; the answer arrives as
	 * VERIFY_DATA_DONE.
	 */
	private void sendOemData(byte selected_ID) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);

		try {
			dos.writeByte(OEM_MAIN_CMD_HIDDEN);// main comannd number
			dos.writeByte(OEM_HIDDEN_SET_KOREA_MODE);// sub comannd number
			dos.writeShort(5);// datalen
			dos.writeByte(selected_ID);
		} catch (IOException ex) {
			return;
		}
		mPhone.invokeOemRilRequestRaw(bos.toByteArray(), mHandler
				.obtainMessage(VERIFY_DATA_DONE));
	}

	// get the current mode from the modem
	private void getOemData() {
		// Sends a 4-byte packet with no data byte (0x51, 0x12, the short 4); the answer arrives as
		// GET_DATA_DONE.
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		try {
			dos.writeByte(OEM_MAIN_CMD_HIDDEN);// main comannd number
			dos.writeByte(OEM_HIDDEN_GET_KOREA_MODE);// sub comannd number
			dos.writeShort(4);// datalen

		} catch (IOException ex) {
			return;
		}
		mPhone.invokeOemRilRequestRaw(bos.toByteArray(), mHandler
				.obtainMessage(GET_DATA_DONE));
	}

	private void SetDefaultSelection(byte index){
		Log.i("KOREA_MODE","Inside SetDefaultSelection");
		// Any unlisted byte is only logged and leaves no radio button checked.
		switch(index){
			
			case IPC_KOREAN_MODE: 
												Log.i("KOREA_MODE","Inside SetDefaultSelection, korean");												
												korea_mode.setChecked(true);
												break;

			case  IPC_SPRINT_MODE: 
												Log.i("KOREA_MODE","Inside SetDefaultSelection,sprint");												
												sprint_test_bed.setChecked(true);
												break;

			case  IPC_INDIA_MODE: 
												Log.i("KOREA_MODE","Inside SetDefaultSelection,india");												
												india_mode.setChecked(true);
												break;

			case  IPC_OFF_MODE: 
												Log.i("KOREA_MODE","Inside SetDefaultSelection,mode off");												
												mode_off.setChecked(true);
												break;
											
			default: Log.i("KOREA_MODE","Default : "+index);					
		}		
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			AsyncResult ar;
			byte[] buf;
			Log.i("KOREA_MODE","Inside Handlemessage");
			switch (msg.what) {				

			case GET_DATA_DONE: {
				Log.i(LOG_TAG, "Verify response incoming!!,Get data Done");
				ar = (AsyncResult) msg.obj;

				if (ar.exception != null) {
					Log.i(LOG_TAG, "AsyncResult Exception Occur!!!");
				} else if (ar.result == null) {
					Log.i(LOG_TAG, "ar.result == NULL! - No answer for response");
				} else {
						buf = (byte[]) ar.result;
						// Only the first reply byte is read; the branches below only log, and the
						// button is set by SetDefaultSelection.
						mode_ID = buf[0];						
						if (mode_ID == IPC_KOREAN_MODE) {
						Log.i(LOG_TAG, ": SKT");
						Log.i(LOG_TAG, ": KOREA");
					} else if (mode_ID == IPC_SPRINT_MODE) {
						Log.i(LOG_TAG, ": Sprint_TestBed");
					} 
					else if (mode_ID == IPC_INDIA_MODE){
						Log.i(LOG_TAG,": India Mode");
					}        
					else if(mode_ID == IPC_OFF_MODE){
						Log.i(LOG_TAG,": Mode_Off");
					}
           
            		SetDefaultSelection(mode_ID);
				}
			}
				break;

			case VERIFY_DATA_DONE: {
				Log.i(LOG_TAG, "Verify response incoming!!,verify data");
				ar = (AsyncResult) msg.obj;

				if (ar.exception != null) {
					Log.i(LOG_TAG, "AsyncResult Exception Occur!!!");
					// The rollback restores the property, but the radio button the user clicked
					// stays checked.
					SystemProperties.set("net.cdma.configurable.mode", mPrevMode);
					Toast.makeText(KOREA_Mode.this, "Mode setting failed", Toast.LENGTH_SHORT).show();
				} else if (ar.result == null) {
					Log.i(LOG_TAG, "ar.result == NULL! - No answer");
					SystemProperties.set("net.cdma.configurable.mode", mPrevMode);
					Toast.makeText(KOREA_Mode.this, "Mode setting failed", Toast.LENGTH_SHORT).show();
				} else {					
					// On success the screen closes, leaving the property at the newly chosen
					// value.
					KOREA_Mode.this.finish();
				}
			}
			}

		}
	};

	public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Log.i(LOG_TAG, "Class create!");
        
        setContentView(R.layout.korea_mode);  
        mPhone = PhoneFactory.getDefaultPhone();
        mPrevMode = SystemProperties.get("net.cdma.configurable.mode");
        // Request the current mode from the modem
        getOemData();
        // Sending the request before these lookups works because the reply is handled on this
        // activity's looper, which cannot run it until onCreate returns.
        korea_mode = (RadioButton) findViewById(R.id.korea_mode);
        sprint_test_bed = (RadioButton) findViewById(R.id.sprint_test_bed);
        mode_off = (RadioButton) findViewById(R.id.mode_off);  
        india_mode = (RadioButton) findViewById(R.id.india_mode);
        korea_mode.setOnClickListener(radio_listener);
        sprint_test_bed.setOnClickListener(radio_listener);
        india_mode.setOnClickListener(radio_listener);
        mode_off.setOnClickListener(radio_listener);
        View cancel_button = findViewById(R.id.cancel_button);       
        cancel_button.setOnClickListener(this);
        
    }
	
	public void onClick(View v)
	{
		switch (v.getId())
		{
			// Cancel sends nothing to the modem and leaves the property unchanged.
			case R.id.cancel_button:		
				Log.i(LOG_TAG,"cancel BTN");
				Toast.makeText(this, "Cancel!", Toast.LENGTH_SHORT).show();
				super.finish();			
				break;			
		}		
	}

	
	/**
	 * Each case writes the property before sending, so while the request is pending the property
	 * shows the new mode; a failed VERIFY reply sets it back to mPrevMode.
	 */
	View.OnClickListener radio_listener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			RadioButton rb = (RadioButton)v;            
			Toast.makeText(KOREA_Mode.this, rb.getText(), Toast.LENGTH_SHORT).show();
			Log.i(LOG_TAG,"OnClickListener");
			String selectedMode = new String();
			String sysProp = new String();
			switch(v.getId()) 
			{
				case R.id.korea_mode:
					Log.i(LOG_TAG,"Inside OnClickListener Korean");
					mode_ID = IPC_KOREAN_MODE;  // 0 means SKT/Korean mode                   
					// Byte.toString gives the signed decimal text, so the property becomes "0",
					// "2" or "9" for these modes.
					selectedMode=Byte.toString(mode_ID);
					Log.i(LOG_TAG,"Inside OnClickListener ,selectedmode = "+selectedMode);             
					SystemProperties.set("net.cdma.configurable.mode", selectedMode);
					sysProp = SystemProperties.get("net.cdma.configurable.mode");
					Log.i(LOG_TAG,"Inside OnClickListener, sysprop = "+sysProp);	
					// call sendOemData() method.
					sendOemData(mode_ID);
					updateDomesticSettings(mode_ID);
					break;
				case R.id.sprint_test_bed:
					Log.i(LOG_TAG,"Inside OnClickListener Sprint");
					mode_ID = IPC_SPRINT_MODE;              
					selectedMode=Byte.toString(mode_ID);
					Log.i(LOG_TAG,"Inside OnClickListener ,selectedmode = "+selectedMode);				          
					SystemProperties.set("net.cdma.configurable.mode", selectedMode);
					sysProp = SystemProperties.get("net.cdma.configurable.mode");
					Log.i(LOG_TAG,"Inside OnClickListener, sysprop = "+sysProp);
					sendOemData(mode_ID);
					updateDomesticSettings(mode_ID);
					break;
					
				case R.id.india_mode:
                	Log.i(LOG_TAG,"Inside OnClickListener India");
                    mode_ID = IPC_INDIA_MODE; // 0x09 means India mode
                    selectedMode=Byte.toString(mode_ID);
                    Log.i(LOG_TAG,"Inside OnClickListener ,selectedmode = "+selectedMode);                        
                    SystemProperties.set("net.cdma.configurable.mode", selectedMode);
                    sysProp = SystemProperties.get("net.cdma.configurable.mode");
                    Log.i(LOG_TAG,"Inside OnClickListener, sysprop = "+sysProp);                        
                    // call sendOemData() method.
                    sendOemData(mode_ID);
                    updateDomesticSettings(mode_ID);
                	break;
                case R.id.mode_off:
                	Log.i(LOG_TAG,"Inside OnClickListener Mode off");
                    mode_ID = IPC_OFF_MODE; // 0xFF means mode off
                    // Because 0xFF is the signed byte -1, the property is set to "-1" here, not
                    // "255".
                    selectedMode=Byte.toString(mode_ID);
                    Log.i(LOG_TAG,"Inside OnClickListener ,selectedmode = "+selectedMode);                        
                    SystemProperties.set("net.cdma.configurable.mode", selectedMode);
                    sysProp = SystemProperties.get("net.cdma.configurable.mode");
                    Log.i(LOG_TAG,"Inside OnClickListener, sysprop = "+sysProp);                        
                    // call sendOemData() method.
                    sendOemData(mode_ID);
                    updateDomesticSettings(mode_ID);
                	break;

				// This branch sets the property to "0" without sending anything to the modem, so
				// no reply ever rolls it back.
				default:
					Log.i(LOG_TAG,"Inside OnClickListener default");
					mode_ID = IPC_KOREAN_MODE;  // 0 means SKT/Korean mode                   
					selectedMode=Byte.toString(mode_ID);
					Log.i(LOG_TAG,"Inside OnClickListener ,selectedmode = "+selectedMode);             
					SystemProperties.set("net.cdma.configurable.mode", selectedMode);
					sysProp = SystemProperties.get("net.cdma.configurable.mode");
					Log.i(LOG_TAG,"Inside OnClickListener, sysprop = "+sysProp);
					break;
			}
			
		}
	};
	
	private void updateDomesticSettings(byte selected_ID) {

		// Only logs the selected mode; it changes no other setting.
		Log.e(LOG_TAG,"updateDomesticSettings : selected_ID : "+ selected_ID);
            
	}
	
	private void updateMMSC(String mmsc) {

		Log.e(LOG_TAG,"updateMMSC : mmsc : "+ mmsc);
		
		ContentValues values = new ContentValues();

        // withAppendedId builds CONTENT_URI plus "/1", so only the carriers row with id 1 gets the
        // new MMSC.
        Uri uri = ContentUris.withAppendedId(Telephony.Carriers.CONTENT_URI, 1);
				
		values.put(Telephony.Carriers.MMSC, mmsc);
		 
		getContentResolver().update(uri, values, null, null);
	}
}
