/*
 * Lets the user pick short or long DTMF tones by exchanging raw OEM requests with the radio.
 * onCreate asks for the current setting with getOemData and wires up the two radio buttons. The
 * reply later reaches mHandler, which normalises the returned byte and checks the matching button.
 * Tapping a button shows its label and sends the new value with sendOemData; a successful reply
 * closes the activity, while a failed one only logs and leaves the screen open. Cancel closes
 * without sending anything.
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

public class DTMF_Set extends Activity implements View.OnClickListener {
    
	static final int OEM_CALL_SET_DTMFLENGTH  = 0x07 ;
	static final int OEM_CALL_GET_DTMFLENGTH  = 0x08 ;
	static final int OEM_FUNCTION_ID_CALL     = 0x0b ;

	private static final String LOG_TAG = "DTMF_Set";
	/**
	 * Reply codes for mHandler; they only need to differ from each other within this handler.
	 */
	private static final int GET_DTMF_DONE 	= 0x07ce ;
	private static final int VERIFY_DTMF_DONE 	= 0x07cf ;
	
	/**
	 * Values sent in the set request and matched in SetDTMF_Status.
	 */
	private static final byte IPC_DTMF_SHORT = 0x01;
	private static final byte IPC_DTMF_LONG  = 0x02;

	private RadioButton DTMF_short;
	private RadioButton DTMF_long;
	
	/**
	 * Last known mode: 1 before the first reply, then the normalised value taken from the get
	 * reply.
	 */
	private byte mode_ID;
	
	private Phone mPhone = null ;

	View.OnClickListener radio_listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			RadioButton rb = (RadioButton) v;
			// The toast echoes the tapped button's own label before the request is sent.
			Toast.makeText(DTMF_Set.this, rb.getText(), Toast.LENGTH_SHORT).show();
			
			Log.i(LOG_TAG, "OnClickListener");
			switch (v.getId()) {
				case R.id.dtmf_short :
					Log.i("OnClickListener", "Short DTMF");
					sendOemData(IPC_DTMF_SHORT);
					break;

				case R.id.dtmf_long :
					Log.i("OnClickListener", "Long DTMF");
					sendOemData(IPC_DTMF_LONG);
							
					break;

				default :
					Log.i("OnClickListener", "default");
					mode_ID = 0;
					break;
			}
		}
	};
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		Log.i(LOG_TAG, "Class create!");
		
		//set layout
        setContentView(R.layout.dtmf_set);
        
     // get mPhone
        mPhone = PhoneFactory.getDefaultPhone() ;
        
        /***
         * Get OEM RIL_REQUEST_OEM_HOOK_RAW and
         * Set Radio Button based on current DTMF status
        */
        mode_ID = 1;
        // The request goes out before the radio buttons are looked up. This still works because
        // mHandler processes messages on the thread that created it, so the reply can only be
        // handled after onCreate returns.
        getOemData();
       
//for shape DTMF    
        DTMF_short = (RadioButton) findViewById(R.id.dtmf_short);
        DTMF_long = (RadioButton) findViewById(R.id.dtmf_long);
        
        DTMF_short.setOnClickListener(radio_listener);
        DTMF_long.setOnClickListener(radio_listener);
        
    
//for cancel button
        View cancel_button = findViewById(R.id.cancel_button);
        cancel_button.setOnClickListener(this);
        

    }
	
	private void sendOemData(byte selected_ID){
		// The set request is 5 bytes, 0x0b 0x07 0x00 0x05 followed by the chosen value, and its
		// big-endian size field holds the total length.
		ByteArrayOutputStream bos = new ByteArrayOutputStream() ;
	 	DataOutputStream dos = new DataOutputStream(bos) ;
	 	
	 	try {
	 		dos.writeByte(OEM_FUNCTION_ID_CALL) ;
	 		dos.writeByte(OEM_CALL_SET_DTMFLENGTH) ;
	 	    dos.writeShort(5) ; 						//data size 2bytes
	 	    dos.writeByte(selected_ID) ;
	 	} catch (IOException ex) {
	 	    return ;
	 	}
	    // 2. send Command
	 	mPhone.invokeOemRilRequestRaw(bos.toByteArray(), mHandler.obtainMessage(VERIFY_DTMF_DONE)) ;
	}
	
	private void getOemData(){
		// The get request has no payload, so it is 4 bytes, 0x0b 0x08 0x00 0x04, and its size
		// field holds 4.
		ByteArrayOutputStream bos = new ByteArrayOutputStream() ;
		DataOutputStream dos = new DataOutputStream(bos) ;
		// 1. Make command
		try {
			dos.writeByte(OEM_FUNCTION_ID_CALL) ;
			dos.writeByte(OEM_CALL_GET_DTMFLENGTH) ;
			dos.writeShort(4) ;
		} catch (IOException ex) {
		    return ;
		}
		// 2. send Command
		mPhone.invokeOemRilRequestRaw(bos.toByteArray(), mHandler.obtainMessage(GET_DTMF_DONE)) ;
        return ;
    
	}
	
	/**
	 * Values other than the two constants check nothing; the handler normalises replies so that
	 * only 1 or 2 reach here.
	 */
	private void SetDTMF_Status(int index){
		switch(index){
			case IPC_DTMF_SHORT :
				DTMF_short.setChecked(true);
				break ;
			case IPC_DTMF_LONG :
				DTMF_long.setChecked(true);
				break ;
    	}
	}
	
	public void onClick(View v){
    	switch (v.getId()) {
    	case R.id.cancel_button :
        		Log.i(LOG_TAG, "cancel BTN");     		
            		super.finish();
        		break ;
        	} // end of switch   
    }
    
    private Handler mHandler = new Handler() {

    	@Override 
    	public void handleMessage(Message msg) {
            switch (msg.what) {
            	case GET_DTMF_DONE :{
            		Log.i(LOG_TAG, "DTMF Get response incoming!!") ;
	    	    		AsyncResult ar = (AsyncResult) msg.obj ;
	    	    		if (ar.exception != null) {
	    	    			Log.i(LOG_TAG, "AsyncResult Exception Occur!!!") ;
	    	    		} else {
	              
	    	    			if (ar.result == null){
	    	    				Log.i(LOG_TAG, "ar.result == NULL! - No answer for DTMF Set response") ;
	    	    			}else{
		    	    			byte[] buf  = (byte[]) ar.result ;
		                		// Only the first byte of the reply is read.
		                		mode_ID  = buf[0] ;    
		                		// 0 and 1 both map to short; for example, a reply byte of 0
		                		// becomes mode 1 and checks the Short button.
		                		if(mode_ID == 0 || mode_ID == 1){ 
		    	    				Log.i(LOG_TAG, "DTMF Get! : It's OK ( value = " + mode_ID + " )") ;
		    	    				mode_ID = 1;
		    	    			}else if (mode_ID == 2){
		    	    				Log.i(LOG_TAG, "DTMF Get! : It's OK ( value = " + mode_ID + " )") ;
		    	    				mode_ID = 2;
		    	    			}else{
		    	    				// Any other value, such as 5, falls back to short.
		    	    				Log.i(LOG_TAG, "DTMF Get : Failed!") ;
		    	    				mode_ID = 1;
		    	    			}
			                	SetDTMF_Status(mode_ID);
	    	    			} // end of else
	    	    		} 
	    	    } break ;
	    	    case VERIFY_DTMF_DONE : {
	        	    Log.i(LOG_TAG, "DTMF Set verify response incoming!!") ; 
	    	    	  AsyncResult ar = (AsyncResult) msg.obj ;
	    	    	  if (ar.exception != null) {
            	    		Log.i(LOG_TAG, "AsyncResult Exception Occur!!!") ;
	    	    	  } else {
                    		  Log.i(LOG_TAG, "DTMF Set verify! : It's OK") ;
                    		  // The screen closes only on success, so after a failed set it stays
                    		  // up and the user can try again.
                    		  finish();
                    	  }
	    	    } break ;
            }
        }
    }; // end of mHandler         
}
