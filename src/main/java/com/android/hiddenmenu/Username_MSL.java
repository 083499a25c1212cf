/*
 * Grants access to Username_Edit only after the MSL code is entered. Pressing OK stores the typed
 * text and sends a raw OEM request. The first six bytes of the reply, each cast to a char, form
 * the code, which must equal the typed text exactly. On a match, Username_Edit is started and this
 * screen closes. A modem exception, a null reply or a mismatch instead shows one error dialog,
 * which takes its message from errorMsg and whose button closes the screen.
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

import com.android.internal.telephony.Phone;
import com.android.internal.telephony.PhoneFactory;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class Username_MSL extends Activity implements View.OnClickListener
{
	private static final String LOG_TAG = "Username_MSL";

    /**
     * The first two request bytes are the main command and the get sub-command. OEM_SUB_RAW_MSL is
     * the single payload byte.
     */
    static final int OEM_MAIN_CMD_HIDDEN = 0x51;
    static final int OEM_SUB_CMD_AKEY_VERIFY = 0x01;
    static final int OEM_SUB_CMD_GET_MSL = 0x02;
    
    static final int OEM_SUB_RAW_MSL = 0x01;

	private EditText mInputPwd;
	/**
	 * One dialog id shared by all three failure paths.
	 */
	private static final int modem_error_dialogue = 0;
	private static final int GET_MSL_DONE = 1998;
	
    /**
     * Text typed before the last OK press; notifyResult compares it with the modem's code.
     */
    String userInput = new String("");
    /**
     * Message for the next error dialog, set just before each showDialog call.
     */
    String errorMsg;
    
    private Phone mPhone = null;

    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case GET_MSL_DONE:
                	Log.i(LOG_TAG,"MSL response incoming!!");
                
                	AsyncResult  ar = (AsyncResult)msg.obj;
                	if (ar.exception != null)
                	{
                		Log.i(LOG_TAG,"AsyncResult Exception Occur!!!");
                		errorMsg = "Modem exception occurs";   
                		Log.i(LOG_TAG, "calling show dialog exeption occur");
                		showDialog(modem_error_dialogue);                                
	                }
                	else if (ar.result == null)
                	{
                		Log.i(LOG_TAG,"ar.result == NULL! - No answer for MSL response");
                		Log.i(LOG_TAG, "calling show dialog ar.result is null");
                		// ar.result is null here, so the message ends with the text "null".
                		errorMsg = "Modem Error   "+ ar.result;
                		showDialog(modem_error_dialogue);
	                }
                    else
                    {
                        int index;
                    	byte[] buf = (byte[])ar.result;
                        String mslCode = new String("");
                                                
                        // Each byte is cast to a char, so the code always has six characters and
                        // any later bytes are ignored.
                        for (index = 0; index < 6; index++)
                        {
                        	mslCode += (char)buf[index];
                        }
                        notifyResult(mslCode);
                    }
                    break;
                    
                default:
                    break;
            }
        }
    };

    /**
     * The request holds the main command, the get sub-command, the short 5 and one payload byte;
     * the 5 equals the total length of 1+1+2+1 bytes. The reply comes to mHandler as GET_MSL_DONE.
     * The catch exists only for the checked exception of the in-memory stream.
     */
    private void checkMSLCode()
    {
        
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        int fileSize = 5;
        
        try {
           dos.writeByte(OEM_MAIN_CMD_HIDDEN);
            dos.writeByte(OEM_SUB_CMD_GET_MSL);
            dos.writeShort(fileSize);
            dos.writeByte(OEM_SUB_RAW_MSL);
            
        } catch (IOException e) {
            return;
        }

        mPhone.invokeOemRilRequestRaw(bos.toByteArray(),mHandler.obtainMessage(GET_MSL_DONE));
    }
    
    
    /**
     * Only wires up the views; nothing is sent to the modem until OK is pressed.
     */
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
          
        setContentView(R.layout.edit_text);
                
        mPhone = PhoneFactory.getDefaultPhone();
        
        mInputPwd = (EditText) findViewById(R.id.input_pwd);

        View ok_button = findViewById(R.id.ok_button);
        ok_button.setOnClickListener(this);
        
        View cancel_button = findViewById(R.id.cancel_button);
        cancel_button.setOnClickListener(this);
    }

    public void onClick(View v) {
    	 
        Log.d(LOG_TAG, "input code received");    
        
        switch (v.getId())
        {
            // User click cancel button.
            case R.id.cancel_button:
                finish();
                break;
                
            // User click ok button. - MSL code input
            case R.id.ok_button:
                // The text is taken exactly as typed, with no trimming, so a trailing space makes
                // the comparison fail.
                userInput = mInputPwd.getText().toString();
            
                checkMSLCode();
                
                break;
                
            default:
            	
                break;
        }
    }


    /**
     * The match is exact and case-sensitive; for example, a typed "12345" can never equal a
     * six-character code. A match starts Username_Edit and finishes this screen. A mismatch shows
     * the error dialog, whose button also finishes the screen.
     */
    public void notifyResult(String MSLstr)
    {
    
        Log.d(LOG_TAG, "MSL result received");         
        if (MSLstr == null || userInput == null || !MSLstr.equals(userInput))
        {
            Log.d(LOG_TAG, "MSL code does not match");
            errorMsg = "MSL code does not match";
            showDialog(modem_error_dialogue);
            return;
        }
    	Log.d(LOG_TAG, "Successfully Matching MSL");
    	
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setClass(this,Username_Edit.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        
        finish();
    	}
  
    /**
     * The framework creates a dialog once per id and then reuses it; onPrepareDialog gives it the
     * current errorMsg each time it is shown.
     */
    protected Dialog onCreateDialog(int id)
    {
    	Dialog errorDialog = null;
        switch(id)
        {
            case modem_error_dialogue:
                errorDialog = new AlertDialog.Builder(Username_MSL.this)
                    .setTitle(R.string.modem_Err_Dlg)
                    .setMessage(errorMsg)
                    .setPositiveButton(R.string.yes_button, new DialogInterface.OnClickListener() {
                        // The only button closes the whole screen, so trying again means reopening
                        // it.
                        public void onClick(DialogInterface dialog, int whichButton)
                        {
                            /* User click yes button */
                        	finish();

                        }
                    })
                    .create();
                break;

            default: 
                break;
        }
        
        return errorDialog;
    }

    /**
     * The cast holds because onCreateDialog only builds an AlertDialog, and only for its one id.
     */
    protected void onPrepareDialog(int id, Dialog dialog)
    {
        ((AlertDialog) dialog).setMessage(errorMsg);
    }
}
