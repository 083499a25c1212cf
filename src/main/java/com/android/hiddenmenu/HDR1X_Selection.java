/*
 * Lets the user read and change the modem's hybrid data mode through five radio buttons: HDR plus
 * 1x, 1x only, HDR only, 1x plus eHRPD, or eHRPD only. onCreate sends a raw OEM RIL GET request.
 * Its reply lands on mHandler, which stores the mode in mode_ID and checks the matching button.
 * Radio taps overwrite mode_ID, and OK sends it back in a SET request and closes. mode_ID is the
 * state shared by the handler, the radio listener and the OK button.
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

public class HDR1X_Selection extends Activity implements View.OnClickListener{
	private static final String LOG_TAG = "HDR1X_SELECTION";
	private Phone mPhone = null;
	static final int OEM_HIDDEN_GET_HYBRID_MODE = 0x07;
	static final int OEM_HIDDEN_SET_HYBRID_MODE = 0x08;
	static final int OEM_MAIN_CMD_HIDDEN = 0x51;
	/**
	 * Message codes that tie each reply to its branch in mHandler; they are never sent to the
	 * modem.
	 */
	private static final int GET_HDR1X_DONE = 1998;
	private static final int VERIFY_HDR1X_DONE = 1999;
	/**
	 * Mode values exchanged with the modem; the valid range 1 through 5 is what the GET reply
	 * check tests.
	 */
	private static final byte IPC_HYBRID_MODE_HYBRID = 1; // HDR + 1x
	private static final byte IPC_HYBRID_MODE_1X_ONLY = 2; // 1x
	private static final byte IPC_HYBRID_MODE_EVDO_ONLY = 3; // HDR
	private static final byte IPC_HYBRID_MODE_1X_EHRPD = 4; // 1x + eHRPD
	private static final byte IPC_HYBRID_MODE_EHRPD_ONLY = 5; // eHRPD
	/**
	 * 0 means no mode. SetDefaultSelection checks no button for it, and OK sends nothing for it.
	 */
	private byte mode_ID;
	private RadioButton hybrid_mode;
	private RadioButton cdma_only_mode;
	private RadioButton evdo_only_mode;
	private RadioButton ehrpd_1x_mode;
	private RadioButton ehrpd_only_mode;
	
	 /**
	  * The handler is created while the activity is built on its main thread, so replies are
	  * handled there and only after onCreate has returned.
	  */
	 private Handler mHandler = new Handler(){
		 public void handleMessage(Message msg){
			 Log.i(LOG_TAG, "HDR1X_verify response Roof  incoming!!");
			AsyncResult ar;
			switch(msg.what) {
			 case GET_HDR1X_DONE:
			  Log.i(LOG_TAG, "HDR1X_verify response(GET_HDR1X_DONE) incoming!!");
			  ar = (AsyncResult)msg.obj;
			  if (ar.exception != null) {
			   Log.i(LOG_TAG, "AsyncResult Exception Occur!!!");
			   return;
			  }
			  if (ar.result == null){
			   Log.i(LOG_TAG, "ar.result == NULL! - No answer for HDR_1X_response");
			   return;
			  }
			  byte[] buf = (byte[]) ar.result;
			  // A late reply overwrites mode_ID even if the user has already tapped a radio
			  // button.
			  mode_ID = buf[0];
			  // A value outside 1 to 5 becomes 0. For example, a reply byte of 7 is logged as
			  // failed, no button is checked, and OK does nothing until the user picks a mode.
			  if (mode_ID > 0 && mode_ID < 6) {
				  Log.i(LOG_TAG, "HDR1X_verify! : It's OK ( value = " + mode_ID + " )");
			  }else {
				  Log.i(LOG_TAG, "HDR1X_verify! : Failed! (value = " + mode_ID + " )");
				  mode_ID = 0;
			  }
			  SetDefaultSelection(mode_ID);
			  break;
			 // The SET reply is only logged; nothing changes on screen or in mode_ID.
			 case VERIFY_HDR1X_DONE:
			  Log.i(LOG_TAG, "HDR1X_verify response(VERIFY_HDR1X_DONE) incoming!!");
			  ar = (AsyncResult)msg.obj;
			  if (ar.exception != null) {
			   Log.i(LOG_TAG, "AsyncResult Exception Occur!!!");
			   return;
			  }
			  if (ar.result == null){
			   Log.i(LOG_TAG, "ar.result == NULL! - No answer for HDR_1X_response");
			  }
			  break;
			 }
		 }
	 };
	 private void sendOemData(byte selected_ID){
		  ByteArrayOutputStream bos = new ByteArrayOutputStream();
		  DataOutputStream dos = new DataOutputStream(bos);
		  // The length covers the whole request, so mode 3 is sent as 0x51, 0x08, 0x00, 0x05,
		  // 0x03.
		  int dataLength = 5; /* 5 bytes */
		  try{
			  dos.writeByte(OEM_MAIN_CMD_HIDDEN);
			  dos.writeByte(OEM_HIDDEN_SET_HYBRID_MODE);
			  dos.writeShort(dataLength);
			  dos.writeByte(selected_ID);
		  }catch (IOException ex) {
			  // On a write failure nothing is sent, and onClick cannot tell; it still shows its
			  // toast.
			  return ;
			  }
		  mPhone.invokeOemRilRequestRaw(bos.toByteArray(), mHandler.obtainMessage(VERIFY_HDR1X_DONE));
		 }
	 
	 private void getOemData(){
		  ByteArrayOutputStream bos = new ByteArrayOutputStream();
		  DataOutputStream dos = new DataOutputStream(bos);
		  // The GET request carries no mode byte, so it is 4 bytes long: 0x51, 0x07, 0x00, 0x04.
		  int dataLength = 4; /* 4 bytes */
		  try{
			  dos.writeByte(OEM_MAIN_CMD_HIDDEN);
			  dos.writeByte(OEM_HIDDEN_GET_HYBRID_MODE);
			  dos.writeShort(dataLength);
		  }catch (IOException ex) {
			  return ;
			  }
		  mPhone.invokeOemRilRequestRaw(bos.toByteArray(), mHandler.obtainMessage(GET_HDR1X_DONE));
		 }
	 
	 /**
	  * The byte mode is widened to int here; 0 or any unmatched value leaves every button as it
	  * is.
	  */
	 private void SetDefaultSelection(int ID){
		 switch(ID){
		 case IPC_HYBRID_MODE_HYBRID:
			 hybrid_mode.setChecked(true);
			 break;
		 case IPC_HYBRID_MODE_1X_ONLY:
			 cdma_only_mode.setChecked(true);
			 break;
		 case IPC_HYBRID_MODE_EVDO_ONLY:
			 evdo_only_mode.setChecked(true);
			 break;
		 case IPC_HYBRID_MODE_1X_EHRPD:
			 ehrpd_1x_mode.setChecked(true);
			 break;
		 case IPC_HYBRID_MODE_EHRPD_ONLY:
			 ehrpd_only_mode.setChecked(true);
			 break;
		 }
	 }
	 
	  @Override
	  public void onCreate(Bundle savedInstanceState) {
	   super.onCreate(savedInstanceState);
	   Log.i(LOG_TAG, "Class create!");
	   setContentView(R.layout.hdr1x_selection);
	   mPhone = PhoneFactory.getDefaultPhone ();
	   // Starts at 0 so that OK does nothing until either the reply or a tap supplies a mode.
	   mode_ID = 0;
	   // The request is sent before the buttons are looked up; this order works because the reply
	   // is handled only after onCreate has finished.
	   getOemData();
	   
	   hybrid_mode = (RadioButton)findViewById(R.id.hybrid_mode);
	   cdma_only_mode = (RadioButton)findViewById(R.id.cdma_only_mode);
	   evdo_only_mode = (RadioButton)findViewById(R.id.evdo_only_mode);
	   ehrpd_1x_mode = (RadioButton)findViewById(R.id.ehrpd_1x_mode);
	   ehrpd_only_mode = (RadioButton)findViewById(R.id.ehrpd_only_mode);

		hybrid_mode.setOnClickListener(radio_listener);
		cdma_only_mode.setOnClickListener(radio_listener);
		evdo_only_mode.setOnClickListener(radio_listener);
		ehrpd_1x_mode.setOnClickListener(radio_listener);
		ehrpd_only_mode.setOnClickListener(radio_listener);
	   
	   // The activity itself handles the OK and cancel buttons, while the radio buttons use
	   // radio_listener.
	   View view = findViewById(R.id.ok_button); 
	    view.setOnClickListener(this);
	    view = findViewById(R.id.cancel_button); 
	    view.setOnClickListener(this);
	}

	  /**
	   * OK sends the current mode_ID and finishes at once, without waiting for the
	   * VERIFY_HDR1X_DONE reply. With no mode chosen it does nothing.
	   */
	  public void onClick(View v) {
	   switch(v.getId()) {
	   case R.id.ok_button:
	    if (mode_ID == 0)
	     break;
	    sendOemData(mode_ID);
	    Toast.makeText(this, "Saved! "+mode_ID, Toast.LENGTH_SHORT).show();
	    super.finish();
	    break;
	   case R.id.cancel_button:
	    // Cancel sends nothing to the modem and discards any choice the user made.
	    Log.i(LOG_TAG, "cancel BTN");
	    Toast.makeText(this, "Cancel!", Toast.LENGTH_SHORT).show();
	    super.finish();
	    break;
	   }   
	  }

	  /**
	   * Each tap shows the button's label in a toast, then maps the button id to its mode value;
	   * an unknown id sets 0, which makes OK do nothing.
	   */
	  View.OnClickListener radio_listener = new View.OnClickListener() {
		  public void onClick(View v) {
		   RadioButton rb = (RadioButton) v;
		   Toast.makeText(HDR1X_Selection.this, rb.getText(), Toast.LENGTH_SHORT).show();
		   Log.e(LOG_TAG, "OnClickListener");
		   switch (v.getId()) {
		   case R.id.hybrid_mode:
		    Log.i("OnClickListener", "HYBRID");
		    mode_ID = IPC_HYBRID_MODE_HYBRID;
		    break;
		   case R.id.cdma_only_mode:
			Log.i("OnClickListener", "1X_ONLY");
		    mode_ID = IPC_HYBRID_MODE_1X_ONLY;
		    break;
		    case R.id.evdo_only_mode:
			 Log.i("OnClickListener", "EVDO_ONLY");
			 mode_ID = IPC_HYBRID_MODE_EVDO_ONLY;
			 break;
		    case R.id.ehrpd_1x_mode:
			 Log.i("OnClickListener", "EHRPD_1X_MODE");
			 mode_ID = IPC_HYBRID_MODE_1X_EHRPD;
			 break;
		    case R.id.ehrpd_only_mode:
			 Log.i("OnClickListener", "EHRPD_ONLY");
			 mode_ID = IPC_HYBRID_MODE_EHRPD_ONLY;
			 break;
		   default:
			   Log.i("OnClickListener", "default");
			   mode_ID = 0;
			   break;
		   }
		  }
		 }; 
}
