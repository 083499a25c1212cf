/*
 * Shows and changes the modem's serial port map, a choice among UART (0), USB (1) and DPRAM (2),
 * over raw OEM RIL requests. onCreate sends a query whose reply reaches mHandler, which
 * range-checks the first byte and checks the matching radio button. Button clicks and the query
 * reply both write the shared radio_ID. OK sends it in a set request and closes the screen, while
 * Cancel closes without sending. The set reply is only checked for an exception and logged.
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

public class Port_Map extends Activity implements View.OnClickListener {

    /**
     * Main and sub-command bytes written at the start of the OEM packets built here.
     */
    static final int OEM_MAIN_SIO_CONFIGURATION = 0x0C;
    static final int OEM_HIDDEN_GET_PORT_MAP = 0x08;
    static final int OEM_HIDDEN_SET_PORT_MAP = 0x09;
    /**
     * Request type byte following the length field: 2 asks for the current map, 3 writes a new
     * one.
     */
    private static final int OEM_CMD_TYPE_GET = 2;  
    private static final int OEM_CMD_TYPE_SET = 3; 
  
    /**
     * Port values sent in set requests and matched by SetDefaultSelection.
     */
    private static final byte UART = 0; 
    private static final byte USB = 1; 
    private static final byte DPRAM = 2; 

	private Phone mPhone = null;
	private RadioButton radio_uart;
	private RadioButton radio_usb;
	private RadioButton radio_dpram;
	/**
	 * Current selection, written by the query reply and by radio clicks and sent as it stands on
	 * OK.
	 */
	private byte radio_ID;
	
	private static final String LOG_TAG = "PORT_MAP";
		
	/**
	 * Message codes that tell the handler which request a reply belongs to.
	 */
	private static final int GET_PORT_MAP_DONE = 1998;
	private static final int VERIFY_PORT_MAP_DONE = 1999;

		
	private Handler mHandler = new Handler() {        
		public void handleMessage(Message msg)
		{
			AsyncResult ar;
			byte[] buf;
			
			switch(msg.what)
			{
				case GET_PORT_MAP_DONE:
					Log.i(LOG_TAG, "PORT_MAP_GET response incoming!!");					
					ar = (AsyncResult)msg.obj;
					if(ar.exception != null){
						Log.i(LOG_TAG, "AsyncResult Exception Occur!!!");	
					} 
					else if(ar.result != null)
					{
						buf = (byte[])ar.result;
						radio_ID = buf[0];
						// Only 1 to 5 are accepted; anything else, including 0, is logged as a
						// failure and replaced by 0, so a reply of 7 checks UART. Values 3 to 5
						// pass but match no button in SetDefaultSelection, leaving none checked.
						if( (radio_ID>0) && (radio_ID<6) )
						{
							Log.i(LOG_TAG, "PORT_MAP_GET! : It's OK (value = " +radio_ID+ " )");
						}
						else {
							Log.i(LOG_TAG, "PORT_MAP_GET! : Failed!");
							radio_ID = 0;
						}
						SetDefaultSelection(radio_ID);
									
					}
					else {
						Log.i(LOG_TAG, "ar.result == NULL! - No answer for PORT_MAP_response");
					}
					break;
				// The set reply carries nothing used here; only an exception is logged.
				case VERIFY_PORT_MAP_DONE:
					Log.i(LOG_TAG, "PORT_MAP_verify response incoming!!");
					ar = (AsyncResult)msg.obj;
					if(ar.exception != null){
						Log.i(LOG_TAG, "AsyncResult Exception Occur!!!");	
					} 					
					break;				
				
			}

		}
		
	};
	/**
	 * Shows the tapped button's label and records its port; an unknown id leaves radio_ID
	 * unchanged.
	 */
	View.OnClickListener radio_listener = new View.OnClickListener() {
		public void onClick(View v) {
				RadioButton rb = (RadioButton) v;
				Toast.makeText(Port_Map.this, rb.getText(),
				Toast.LENGTH_SHORT).show();

				Log.e("PORT_MAP","OnClickListener");
				
				switch(v.getId()) {
					case R.id.radio_uart:
						Log.i("OnClickListener", "0");
						radio_ID = UART;
						break;
					case R.id.radio_usb:
						Log.i("OnClickListener", "1");
						radio_ID = USB;
						break;
					case R.id.radio_dpram:
						Log.i("OnClickListener", "2");
						radio_ID = DPRAM;
						break;
					default :
						Log.i("OnClickListener", "Default");
						break;
				}
			}
	};
	
		/**
		 * Set packet: main and sub bytes, a big-endian length counting the whole packet (1 + 1 + 2
		 * + 1 + 1 = 6), type SET, then the port. Its reply arrives as VERIFY_PORT_MAP_DONE.
		 */
		private void sendOemData( byte selected_ID ) {
	
			ByteArrayOutputStream  byte_outputstream = new ByteArrayOutputStream();
			DataOutputStream data_outputstream = new DataOutputStream(byte_outputstream);
	
			try{
				data_outputstream.writeByte(OEM_MAIN_SIO_CONFIGURATION);
				data_outputstream.writeByte(OEM_HIDDEN_GET_PORT_MAP);
				data_outputstream.writeShort(6);
				data_outputstream.writeByte(OEM_CMD_TYPE_SET);
				data_outputstream.writeByte(selected_ID);
	
			} catch (IOException ex) {
				return;
			}
	
			mPhone.invokeOemRilRequestRaw(byte_outputstream.toByteArray(), mHandler.obtainMessage(VERIFY_PORT_MAP_DONE));
		}

		/**
		 * Query packet of 1 + 1 + 2 + 1 = 5 bytes with type GET; its reply arrives as
		 * GET_PORT_MAP_DONE.
		 */
		private void getOemData() {
	
			ByteArrayOutputStream  byte_outputstream = new ByteArrayOutputStream();
			DataOutputStream data_outputstream = new DataOutputStream(byte_outputstream);
	
			try{
				data_outputstream.writeByte(OEM_MAIN_SIO_CONFIGURATION);
				data_outputstream.writeByte(OEM_HIDDEN_GET_PORT_MAP);
				data_outputstream.writeShort(5);
				data_outputstream.writeByte(OEM_CMD_TYPE_GET);
	
			} catch (IOException ex) {
				return;
		}
			mPhone.invokeOemRilRequestRaw(byte_outputstream.toByteArray(), mHandler.obtainMessage(GET_PORT_MAP_DONE));
		}
	
	
		/**
		 * Maps 0, 1 and 2 to the UART, USB and DPRAM buttons; other values check nothing.
		 */
		private void SetDefaultSelection(int id)
		{
			switch(id)
			{
				case UART:
					radio_uart.setChecked(true);
					break;
				case USB:
					radio_usb.setChecked(true);
					break;
				case DPRAM:
					radio_dpram.setChecked(true);
					break;
			}
		}	
	
	@Override 
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		Log.i(LOG_TAG, "Port_Map Class ");
		
		//Create layout
		setContentView(R.layout.port_map);

		//---- Get the default phone -------		
		mPhone = PhoneFactory.getDefaultPhone();

		
		// Reset before querying, so OK sends UART if the reply fails or no button is tapped.
		radio_ID = 0;		
		// Sent before the buttons are looked up; this works because the reply is queued to
		// mHandler, created on the main thread, and handled only after onCreate returns.
		getOemData();		
		
		//---Create and Intialize button ----------------
		radio_uart = (RadioButton)findViewById(R.id.radio_uart);
		radio_usb = (RadioButton)findViewById(R.id.radio_usb);
		radio_dpram = (RadioButton)findViewById(R.id.radio_dpram);

		radio_uart.setOnClickListener(radio_listener);		
		radio_usb.setOnClickListener(radio_listener);
		radio_dpram.setOnClickListener(radio_listener);


		View ok_button = findViewById(R.id.ok_button);
		ok_button.setOnClickListener(this);
		View cancel_button = findViewById(R.id.cancel_button);
		cancel_button.setOnClickListener(this);

	}


	
	public void onClick(View v) {
        switch (v.getId()) {
        	case R.id.ok_button:		
		
				// The activity finishes right after sending, so the set reply is only logged by
				// the handler and never shown to the user.
				sendOemData( radio_ID );
							
				Toast.makeText(this, "Saved! " +radio_ID, Toast.LENGTH_SHORT).show();			    
				Port_Map.this.finish();
	
				break;
		
			case R.id.cancel_button:
				Log.i(LOG_TAG, "cancel");
				Toast.makeText(this, "Cancel!", Toast.LENGTH_SHORT).show();
				Port_Map.this.finish();
				break;
        }
		

    }
 	
}
