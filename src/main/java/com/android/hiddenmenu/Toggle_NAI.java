/*
 * Shows two radio buttons that read and set a modem flag through raw OEM RIL requests. On
 * creation, it sends a 4-byte get request; the first byte of the reply checks On or Off. Tapping a
 * button sends a 5-byte set request carrying 1 or 0 and closes the screen at once, without waiting
 * for the reply. Cancel also closes it.
 */
package com.android.hiddenmenu;

import android.app.Activity;
import android.os.AsyncResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Toast;

import com.android.internal.telephony.Phone;
import com.android.internal.telephony.PhoneFactory;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class Toggle_NAI extends Activity implements View.OnClickListener
{
	private static final String LOG_TAG = Toggle_NAI.class.getSimpleName();
    /**
     * What codes for the get and set replies; the handler does nothing with the set reply.
     */
    private static final int VERIFY_DATA_DONE = 1999;
    private static final int GET_DATA_DONE = 1998;

    /**
     * The first two bytes of every request: the main command, then the get or set sub-command.
     */
    static final int OEM_MAIN_CMD_HIDDEN = 0x51;
    static final int OEM_HIDDEN_GET_MODEM_NAI = 0x10;
    static final int OEM_HIDDEN_SET_MODEM_NAI = 0x11;

    private RadioButton Nai_On;
    private RadioButton Nai_Off;
   
    private Phone mPhone = null;
    /**
     * Last value read from the modem, or 0 before any reply arrives.
     */
    private byte mode_ID;

	/**
	 * Payload byte of the set request, also matched in SetDefaultSelection.
	 */
	private final static byte IPC_NAI_OFF = 0;
	private final static byte IPC_NAI_ON = 1;

    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case VERIFY_DATA_DONE:
                    break;
                    
                case GET_DATA_DONE:
                	Log.i(LOG_TAG,"verify response incoming!!");
                
                	AsyncResult  ar = (AsyncResult)msg.obj;
                	if (ar.exception != null)
                	{
                		Log.i(LOG_TAG,"AsyncResult Exception Occur!!!");
	                }
                	else if (ar.result == null)
                	{
                		Log.i(LOG_TAG,"ar.result == NULL! - No answer");
                            
	                }
                    else
                    {
                    	// Only the first byte of the reply is read. It is kept in mode_ID and
                    	// mapped to a radio button.
                    	byte[] buf = (byte[])ar.result;
                        
                        mode_ID = buf[0];
                        Log.i(LOG_TAG,"verify! : It's OK ( value = "+mode_ID+" )");
                        
                        SetDefaultSelection(mode_ID);
                    }
                    break;
                    
                default:
                    break;
            }
        }
    };

	/** Called when the activity is first created. */
    
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
       
        Log.i(LOG_TAG,"Class create!");
        
        setContentView(R.layout.toggle_nai);
      
        mPhone = PhoneFactory.getDefaultPhone();
        
        mode_ID=0;
        // The request is sent before the radio buttons are looked up. The reply handler needs both
        // buttons, and it can only run on this thread's looper after onCreate returns.
        getOemData();
                
	    Nai_On = (RadioButton) findViewById(R.id.Nai_On);
	    Nai_Off = (RadioButton) findViewById(R.id.Nai_Off);
                  
	    Nai_On.setOnClickListener(radio_listener);
	    Nai_Off.setOnClickListener(radio_listener);
	    
	    View cancel_button = findViewById(R.id.cancel_button);
        cancel_button.setOnClickListener(this);
        
    }
    
    /**
     * Sends the matching set request and finishes right away; the toast shows the tapped button's
     * label.
     */
    View.OnClickListener radio_listener = new View.OnClickListener() {

    	public void onClick(View v)
    	{
			RadioButton  rb = (RadioButton) v;
			Toast.makeText(Toggle_NAI.this, rb.getText(), Toast.LENGTH_SHORT).show();
			
			Log.e(LOG_TAG, "OnClickListener");
			switch (v.getId())
			{
				case R.id.Nai_On:
			    	Log.i("OnClickListener","NAI ON");
					sendOemData(IPC_NAI_ON);
			    	finish();	 			 			 
					break;
		
				case R.id.Nai_Off:
			    	Log.i("OnClickListener","NAI OFF");
					sendOemData(IPC_NAI_OFF);
					finish();	 			 			 
					break;
			
				// Reached only for a view other than the two buttons. It changes mode_ID but sends
				// nothing.
				default:
			 		Log.i("OnClickListener","default");
			 		mode_ID = 0x0F;
					break;
			}
			
    	}
    	
    };
   
    /**
     * Writes the main command, the set sub-command, the short 5 and the selected byte. The 5
     * equals the request's total length: 1+1+2+1 bytes. The catch exists only because
     * DataOutputStream declares IOException.
     */
    private void sendOemData(byte selected_ID) {
    	
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        int fileSize = 5;

        try {
            dos.writeByte(OEM_MAIN_CMD_HIDDEN);
            dos.writeByte(OEM_HIDDEN_SET_MODEM_NAI);
            dos.writeShort(fileSize);
            dos.writeByte(selected_ID);
        } catch (IOException e) {
            return;
        }
        
        mPhone.invokeOemRilRequestRaw(bos.toByteArray(),mHandler.obtainMessage(VERIFY_DATA_DONE));
        
    }

    /**
     * Same header with the get sub-command and the length 4 (1+1+2 bytes), with no payload.
     */
    private void getOemData() {
    	
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        int fileSize = 4;

        try {
            dos.writeByte(OEM_MAIN_CMD_HIDDEN);
            dos.writeByte(OEM_HIDDEN_GET_MODEM_NAI);
            dos.writeShort(fileSize);
                       
        } catch (IOException e) {
            return;
        }

        mPhone.invokeOemRilRequestRaw(bos.toByteArray(),mHandler.obtainMessage(GET_DATA_DONE));
        
    }
    
   
    /**
     * 0 checks Off and 1 checks On. Any other value, such as 0x0F, leaves both buttons as they
     * were.
     */
    private void SetDefaultSelection(int index) {
   
    	
    	switch(index){
    	
    		case IPC_NAI_OFF:
    			Nai_Off.setChecked(true);
    			break;
    			
    		case IPC_NAI_ON:
    			Nai_On.setChecked(true);
    			break;
    			
    		default:
    			break;
    	}
    }
   
    /**
     * Handles only the cancel button; the radio buttons use radio_listener.
     */
    public void onClick(View v)
    {
    	switch (v.getId())
    	{
			case R.id.cancel_button:
				Log.i(LOG_TAG,"cancel BTN");
				
				Toast.makeText(Toggle_NAI.this, "Cancel!", Toast.LENGTH_SHORT).show();
				finish();
				break;
				
			default:
				break;
                
    	}
    }
    
}
