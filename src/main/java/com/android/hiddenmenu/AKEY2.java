/*
 * Sends a typed AKEY string to the modem as a raw OEM RIL request and reports the verdict.
 * onCreate wires the OK and Cancel buttons. OK passes the text to sendOemData, which frames it and
 * gives mHandler a VERIFY_AKEY_DONE message as the callback. When the reply arrives on the main
 * looper, the handler reads its first byte and calls notifyResult, which shows a system dialog
 * and, on success, reboots the device. setModemReset frames a separate power command whose reply
 * goes to the same handler under VERIFY_MODEM_RESET.
 */
package com.android.hiddenmenu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.android.internal.telephony.Phone;
import com.android.internal.telephony.PhoneFactory;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class AKEY2 extends Activity implements View.OnClickListener{
    private static final String LOG_TAG = "AKEY2";
    
	/**
	 * Message codes attached to the RIL requests, so the one handler can tell an AKEY reply from a
	 * reset reply.
	 */
	private static final int  VERIFY_AKEY_DONE = 1999;
	private static final int VERIFY_MODEM_RESET = 1998;
    static final int OEM_MAIN_CMD_HIDDEN = 81; 
    static final int OEM_SUB_CMD_AKEY_VERIFY = 1;
    static final int OEM_MAIN_CMD_POWER = 5; 
    static final int OEM_SUB_CMD_PWK_SET_RESET = 1;
    private static final int OEM_RESET_MAGIC_CODE = 0x87385785;
    private Phone mPhone = null;
    private EditText mInputPwd;

		/**
		 * Created during construction on the main thread, so it is bound to the main looper and
		 * its callbacks may touch views and show dialogs.
		 */
		private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
				AsyncResult ar = null;
				switch (msg.what) {
				case VERIFY_MODEM_RESET:
					Log.i(LOG_TAG, "Modem Reset response incoming!!");
					ar = (AsyncResult) msg.obj;
				
					// The reset reply is only logged. The exception and the null result are
					// checked separately, so both messages can appear for one reply.
					if (ar.exception != null) {
						Log.i(LOG_TAG, "AsyncResult Exception Occur!!!");   
					}
					else {
						Log.i(LOG_TAG, "Modem Reset DONE!!!");   
					}
					if (ar.result == null) {
						Log.i(LOG_TAG, "ar.result == NULL! - No answer for reset response");   
					}		
					break;
				
				case VERIFY_AKEY_DONE:
					Log.i(LOG_TAG, "Akey response incoming!!");
					ar = (AsyncResult) msg.obj;
						
					if (ar.exception != null) {
						Log.i(LOG_TAG, "AsyncResult Exception Occur!!!");   
					} else {
						if (ar.result == null) {
							Log.i(LOG_TAG, "ar.result == NULL! - No answer for AKEY response");   
						} else {
							// Only the first byte is read: 0x01 means the key verified, and any
							// other value is a failure. An empty array would throw here.
							byte[] buf = (byte [])ar.result;
							
								if(buf[0] == 0x01)
								{
									Log.i(LOG_TAG, "AKEY verify! : It's OK");   
									notifyResult(true);  
								}
								else
								{
									Log.i(LOG_TAG, "AKEY verify! : Failed!");   
									notifyResult(false);
								}   	
						}
					} 
				break;
				}	
		}
    };

    /**
     * Frame layout: main command byte, sub-command byte, a big-endian short holding the whole
     * frame length, then the key bytes. The 4 counts the two command bytes plus the short, so
     * "123456" gives length 10 and a 10-byte frame. akey_size is a character count, which equals
     * the getBytes() length only for ASCII text.
     */
    private void sendOemData(String value_akey, int akey_size) {
	   ByteArrayOutputStream bos = new ByteArrayOutputStream();
	   DataOutputStream dos = new DataOutputStream(bos);
	   int fileSize = 0;

	   Log.d(LOG_TAG, "sendOemData : size : "+akey_size);
	   fileSize = 4 + akey_size;
	   	   
	   try {
		   dos.writeByte(OEM_MAIN_CMD_HIDDEN);
		   dos.writeByte(OEM_SUB_CMD_AKEY_VERIFY);
	       dos.writeShort(fileSize);
		   dos.write(value_akey.getBytes(), 0, akey_size);
       } catch (IOException e) {
           // On a write error nothing is sent, so no reply ever reaches the handler.
           return;
       }
	
	mPhone.invokeOemRilRequestRaw(bos.toByteArray(), mHandler.obtainMessage(VERIFY_AKEY_DONE));

   }
    
    private void setModemReset() {
	   ByteArrayOutputStream bos = new ByteArrayOutputStream();
	   DataOutputStream dos = new DataOutputStream(bos);
	   int fileSize = 0;

	   Log.d(LOG_TAG, "setModemReset()");
 
	   // OEM_RESET_MAGIC_CODE in little-endian byte order
	   byte[] iMagicCode = {(byte) 0x85, 0x57, 0x38, (byte) 0x87};

       // A 4-byte header, 4 magic bytes and 1 reset-type byte make 9.
       fileSize = 4 + 4 + 1;

	   try {
	       dos.writeByte(OEM_MAIN_CMD_POWER);
	       dos.writeByte(OEM_SUB_CMD_PWK_SET_RESET);
           dos.writeShort(fileSize);
		   
		   dos.write(iMagicCode, 0, 4);		   
		   dos.writeByte(1); /* reset_type */
           
       } catch (IOException e) {
           return;
       }

         mPhone.invokeOemRilRequestRaw(bos.toByteArray(),  mHandler.obtainMessage(VERIFY_MODEM_RESET));
    }

   /** Called when the activity is first created. */
   @Override
   public void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
       setContentView(R.layout.edit_text2);
		mPhone = PhoneFactory.getDefaultPhone();
		mInputPwd = (EditText)findViewById(R.id.input_a);
		View ok_button = findViewById(R.id.ok_button);
		ok_button.setOnClickListener(this);
		View cancel_button = findViewById(R.id.cancel_button);
		cancel_button.setOnClickListener(this);
  }

	public void onClick(View v) {
		String str = mInputPwd.getText().toString();
		Log.d(LOG_TAG, "input length : " + str.length());
		switch (v.getId()) {
		
		case R.id.ok_button:
		{
			Log.d(LOG_TAG, "OK clicked!");
			// Sends whatever was typed, even an empty string, which yields a bare 4-byte frame
			// with length 4.
			sendOemData(str, str.length());
			break;
		}
		case R.id.cancel_button:
		{
			finish();
			break;
		}
		}
	}
   
    public void notifyResult(boolean result)
    {  
		AlertDialog newDialog = null; 
		Log.d(LOG_TAG, "AKEY result : "+result);
	 
		if (result) {
			newDialog=new AlertDialog.Builder(this).setMessage("AKEY OK.")
			.setPositiveButton(R.string.ok_button, null)
			.setCancelable(true)
			.create();
			// The window type and dim flag are set before show(), while the window is not yet
			// attached.
			newDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_DIALOG);
			newDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			newDialog.show();
	
			PowerManager mPowerManager = (PowerManager)this.getSystemService(Context.POWER_SERVICE);  
			// The reboot is requested straight after show(), without waiting for the OK button.
			mPowerManager.reboot(null);	  
		} 
		else
		{
			newDialog=new AlertDialog.Builder(this).setMessage("AKey Failed!")
			.setPositiveButton(R.string.ok_button, null)
			.setCancelable(true)
			.create();
			newDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_DIALOG);
			newDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			newDialog.show();
		}

    }
}
