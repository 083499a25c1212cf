/*
 * Checks a typed lock code against the MSL read from the modem and, on a match, opens
 * TerminalMode. OK saves the text in userInput and calls checkMSLCode, which sends a raw OEM RIL
 * request. The reply comes back to mHandler as GET_MSL_DONE. The handler builds a six-character
 * string from the reply and passes it to notifyResult, which compares it with userInput as it
 * stood when OK was pressed.
 */
package com.android.hiddenmenu;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.internal.telephony.Phone;
import com.android.internal.telephony.PhoneFactory;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class Advanced extends Activity implements View.OnClickListener {
    
	private static final int GET_MSL_DONE = 1998;
	static final int OEM_SUB_CMD_GET_MSL = 2; 
	static final int OEM_SUB_RAW_MSL = 1; 
	static final int OEM_MAIN_CMD_HIDDEN = 81;   
    static final int OEM_SUB_CMD_AKEY_VERIFY = 1;
    private static final String LOG_TAG = "Advanced";
	private EditText mInputPwd;
	private Phone mPhone = null;
	/**
	 * Holds the code typed at the last OK press and starts empty.
	 */
	String userInput = new String("");
		
	private Handler mHandler = new Handler() {
	public void handleMessage(Message msg) {
			AsyncResult ar = null;
			switch (msg.what) {
			
			case GET_MSL_DONE:
				Log.i(LOG_TAG, "MSL response incoming!!");
				ar = (AsyncResult) msg.obj;
					
				if (ar.exception != null) {
					Log.i(LOG_TAG, "AsyncResult Exception Occur!!!");   
				} else {
					if (ar.result == null) {
						Log.i(LOG_TAG, "ar.result == NULL! - No answer for MSL response");	
					} else {
						byte[] buf = (byte [])ar.result;
						String str = new String("");
						// Each of the first six bytes becomes one char, so the reply must hold at
						// least six bytes or this throws. Bytes 0x00 to 0x7F map to the same code
						// point.
						for(int i=0;i<6;i++)			
							str += (char)buf[i];
						notifyResult(str);
					}
				} 				
			break;	 

			}
		}
	};
 
	private void checkMSLCode() {

		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		int fileSize = 0;
	
		// A 4-byte header plus the one-byte sub-argument makes 5.
		fileSize = 5;
	
		try {
		dos.writeByte(OEM_MAIN_CMD_HIDDEN);
		dos.writeByte(OEM_SUB_CMD_GET_MSL);
		dos.writeShort(fileSize);
		dos.writeByte(OEM_SUB_RAW_MSL);

		} catch (IOException e) {
		return;
		}
	
		mPhone.invokeOemRilRequestRaw(bos.toByteArray(), mHandler.obtainMessage(GET_MSL_DONE));
	}
	
   /** Called when the activity is first created. */
@Override
   public void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
       setContentView(R.layout.edit_text);
		mPhone = PhoneFactory.getDefaultPhone();
		mInputPwd = (EditText)findViewById(R.id.input_pwd);
		View ok_button = findViewById(R.id.ok_button);
		ok_button.setOnClickListener(this);
		View cancel_button = findViewById(R.id.cancel_button);
		cancel_button.setOnClickListener(this);
	}

   public void onClick(View v) {
       Log.d("edittext", ""+mInputPwd.getText().length());
		String str = mInputPwd.getText().toString();
		Log.d("edittext", "input length : " + str.length());

   switch (v.getId()) {
	case R.id.ok_button:
		userInput = mInputPwd.getText().toString();
		checkMSLCode();					  
		break;
	case R.id.cancel_button:
		finish();
		break;
   }
}
   
public void notifyResult(String MSLstr)
{  
   Log.d(LOG_TAG, "MSL result received"); 
   
   // Case-insensitive, so letters match in either case. Input of any length other than six can
   // never equal the six-char string.
   if( userInput.equalsIgnoreCase(MSLstr))
   {

	   Log.d(LOG_TAG, "Successfully Matching MSL"); 

	   Intent i = new Intent(Intent.ACTION_MAIN);				  	
		i.setClass(this, TerminalMode.class);				  	
		i.putExtra("keyString", "DATA_ADV");				  	
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);			
		startActivity(i);					
		// Closing the code screen right after starting TerminalMode means Back does not return to
		// it.
		finish();
   }
   else
   {
	   Toast.makeText(this, "Invalid Lock Code!", Toast.LENGTH_SHORT).show();
   }
   		
}
}
