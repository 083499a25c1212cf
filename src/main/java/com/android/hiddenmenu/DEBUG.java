/*
 * Gates entry to DEBUGMENU behind a code the user must type, which is compared with a code read
 * from the modem. Pressing OK stores the typed text in userInput and sends a raw OEM request. The
 * reply reaches mHandler, which turns its first six bytes into a string and passes it to
 * notifyResult. A case-insensitive match launches DEBUGMENU and closes this screen, while a
 * mismatch shows a toast and leaves it open for another try. Modem errors fill errorMsg and show a
 * dialog whose button closes the activity.
 */
package com.android.hiddenmenu;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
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

public class DEBUG extends Activity implements View.OnClickListener {
	
	/**
	 * Dialog id shared by showDialog and onCreateDialog.
	 */
	private static final int modem_error_dialogue = 0 ;
	private static final String LOG_TAG = "DEBUG";
	
	private static final int GET_MSL_DONE   = 0x07ce ;

	static final int OEM_MAIN_CMD_HIDDEN = 0x51 ;					// main CMD for Hidden Menu

	static final int OEM_SUB_CMD_GET_MSL  		  = 0x02 ;
	static final int OEM_SUB_CMD_AKEY_VERIFY      = 0x01 ;
	static final int OEM_SUB_RAW_MSL              = 0x01 ;
	
	private EditText mInputPwd;
	/**
	 * Starts empty so notifyResult always has a non-null string to compare.
	 */
	String userInput = new String("");
	/**
	 * Filled just before showDialog so onCreateDialog can use it as the dialog text.
	 */
	String errorMsg;
	
	private void checkMSLCode() {

		// The request is 5 bytes, 0x51 0x02 0x00 0x05 0x01, and its big-endian size field carries
		// that total length.
		ByteArrayOutputStream bos = new ByteArrayOutputStream() ;
		DataOutputStream dos = new DataOutputStream(bos) ;
		
		try {
	    	    dos.writeByte(OEM_MAIN_CMD_HIDDEN) ;			// Hidden Menu main CMD
	    	    dos.writeByte(OEM_SUB_CMD_GET_MSL) ;			// GET MSL sub command
	    	    dos.writeShort(5) ;
	    	    dos.writeByte(OEM_SUB_RAW_MSL) ;
	    	} catch (IOException ex) {
	    	    return ;
	    	}

    		// mPhone must have been set in onCreate first; the reply is delivered later to
    		// mHandler on the UI thread.
    		mPhone.invokeOemRilRequestRaw(bos.toByteArray(), mHandler.obtainMessage(GET_MSL_DONE)) ;
		
	} // end of checkMSLCode()
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        //set layout
        setContentView(R.layout.edit_text);
 
        // get mPhone
        mPhone = PhoneFactory.getDefaultPhone() ;

        mInputPwd = (EditText)findViewById(R.id.input_pwd);
        
        View ok_button = findViewById(R.id.ok_button);
        ok_button.setOnClickListener(this);
            
        View cancel_button = findViewById(R.id.cancel_button);
        cancel_button.setOnClickListener(this);
        
    }
    
    public void onClick(View v){

        Log.d(LOG_TAG,"input code received");
        
        switch (v.getId()) {
        	case R.id.ok_button :
        	    // The typed code is captured before the request goes out, so the reply is compared
        	    // against what was entered at this moment.
        	    userInput = mInputPwd.getText().toString();
        	    checkMSLCode();
        	    break;
        	case R.id.cancel_button :
            		finish();
            		break;
        } // end of switch	
        
    } // end of onClick()
    
    public void notifyResult(String MSLstr) {
        Log.d(LOG_TAG, "MSL result received") ;

        // Letter case is ignored, so a typed abc123 matches a modem code of ABC123.
        if (userInput.equalsIgnoreCase(MSLstr)){
            Log.d(LOG_TAG, "Successfully Matching MSL");

       	// start Debug Menu
            Intent i = new Intent(Intent.ACTION_MAIN);
        	i.setClass(this, DEBUGMENU.class);
        	// The menu starts in a new task, and finish() removes this code screen so Back does
        	// not return to it.
        	i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        	startActivity(i);
        	finish();
        }
        else {
        	Toast.makeText(this, "Invalid Lock Code!", Toast.LENGTH_SHORT).show();
        }
    }
    
    private Phone mPhone = null ;
    
    private Handler mHandler = new Handler() {

    	@Override 
    	public void handleMessage(Message msg) {

            switch (msg.what) {
	            case GET_MSL_DONE  :{
		        Log.i(LOG_TAG, "MSL response incoming!!") ;
	    	    	AsyncResult ar = (AsyncResult) msg.obj ;
	    	    	if (ar.exception != null) {
	    	    	    Log.i(LOG_TAG, "AsyncResult Exception Occur!!!") ;
	    	    	    errorMsg = "Modem exception occurs"; 
	    	    	    Log.i(LOG_TAG, "calling show dialog exeption occur");    	    	    
	    	    	    showDialog(modem_error_dialogue) ;    	    	    
	    	    	} else {
                        // A successful reply with no payload is treated as a modem error; errorMsg
                        // then reads "Modem Error   null".
                        if (ar.result == null){
                    	        Log.i(LOG_TAG, "ar.result == NULL! - No answer for MSL response") ;
                    	        Log.i(LOG_TAG, "ar.result == NULL! - No answer for MSL response") ;
	    		        errorMsg = "Modem Error   " + ar.result;
                    	        showDialog(modem_error_dialogue) ;
                        } else {
  	                        byte[] buf  = (byte[]) ar.result ;
  	                        String str = new String("") ;
	                    	    
		                   // Each of the first six bytes is cast to a char, so bytes holding '1'
		                   // through '6' give 123456; any bytes after the sixth are ignored.
		                   for (int j = 0 ; j < 6 ; j++) {
		                        str += (char)buf[j] ;		   
		                    }
                    	        notifyResult(str) ;
                        }
		    } // end of else
	    	    } break ;	    
	   } // end of switch
        } // end of handleMessage()
        
    }; // end of mHandler 
    
    /**
     * Activity calls this the first time an id is shown and reuses the returned dialog afterwards,
     * so the text set here is errorMsg as it stood on that first call.
     */
    protected Dialog onCreateDialog(int id) {
    	Dialog dialog ;
    	
    	switch (id) {

    		case modem_error_dialogue : 
    			dialog =  (new AlertDialog.Builder(this))
        		.setTitle(R.string.modem_Err_Dlg)
        		.setMessage(errorMsg)
        		.setPositiveButton(R.string.yes_button, new DialogInterface.OnClickListener() {
        			
        			public void onClick(DialogInterface dialog, int whichButton) {
        				// Acknowledging the error closes the whole code screen, not just the
        				// dialog.
        				finish() ;
        		    }
        		}).create() ;
			break ;
				
		default:
			// Any other id gets no dialog.
			dialog = null ;
    	} // end of switch
	
    	return dialog;
    } // end of OnCreateDialog()      
 
}
