/*
 * Reads and sets four radio on/off options through raw OEM RIL requests on the default phone.
 * onCreate binds each pair of radio buttons to a listener and sends a get request; its reply,
 * tagged WORK_GET, sets the buttons from the reply bytes. A click records the option index in
 * curSel_ID and the wanted state in mode_ID. For three options a confirm dialog sends them, while
 * the diversity test option sends at once. A successful set reply, tagged WORK_SET, triggers a
 * radio reset request whose own reply is only logged.
 */
package com.android.hiddenmenu;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;

import com.android.internal.telephony.Phone;
import com.android.internal.telephony.PhoneFactory;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class MRD extends Activity implements View.OnClickListener
{
	private static final String LOG_TAG = "MRD";
	private static final int DLG_ID =0;

	static final int OEM_MAIN_CMD_HIDDEN = 0x51;
	static final int OEM_MAIN_CMD_POWER = 0x05;

	static final int OEM_HIDDEN_SET_MRD = 0x25;
	static final int OEM_HIDDEN_GET_MRD = 0x26;
    
    static final int OEM_POWER_RESET = 0x01;

    static final int OEM_RSP_IDX = (3);
       
    /**
     * Option indexes; sendOemData writes the state bytes in this order, and the get reply holds
     * them at offsets 0, 4, 8 and 12.
     */
    static final int IDX_1XMRD = 0;
    static final int IDX_HDRMRD = 1;
    static final int IDX_SHDR = 2;
    static final int IDX_DVTEST = 3;
	
    /**
     * Message what codes; the handler tells replies apart by these, so they must differ from each
     * other and from RESET_RADIO_DONE.
     */
    static final int WORK_GET = 0;
    static final int WORK_SET = 1;
    static final int WORK_GET_1XMRD = 1871;
    static final int WORK_SET_1XMRD = 1901;
    
    /**
     * Per-option state bytes in a set request; STATE_NOTCHANGED is sent for every option other
     * than the one clicked.
     */
    static final int STATE_OFF = 0;
    static final int STATE_ON = 1;
    static final int STATE_NOTCHANGED = 2;

    private static final int RESET_RADIO_DONE = 2000;
    
    private RadioButton onexmrd_mode_on;
    private RadioButton onexmrd_mode_off;
    
    private RadioButton hdrmrd_mode_on;
    private RadioButton hdrmrd_mode_off;
    
    private RadioButton shdr_mode_on;
    private RadioButton shdr_mode_off;
    
    private RadioButton dvtest_mode_on;
    private RadioButton dvtest_mode_off;

	/**
	 * Shared between the click listeners and the dialog: the last clicked option's wanted state (1
	 * on, 0 off) and, below, its index.
	 */
	public byte mode_ID;
	public byte curSel_ID;  

    private Phone mPhone = null;
    
    /**
     * Created with no Looper argument while the activity is being constructed, so RIL replies
     * arrive on the main thread, where update_ui can change the buttons.
     */
    private Handler mHandler = new Handler() {
    	@Override
    	public void handleMessage(Message msg) {
    		Log.i(LOG_TAG, "MRD response incoming!!");

    		AsyncResult ar = (AsyncResult)msg.obj;

    		// An error reply or an empty reply is only logged, and the buttons keep their current
    		// state.
    		if (ar.exception != null){
    			Log.i(LOG_TAG, "MRD AsyncResult Exception Occur!!!");

    		}else if (ar.result == null) {
				Log.i(LOG_TAG, "MRD ar.result == NULL! - No answer for MRD response");
    		}else {
    		
				byte[] buf = (byte[])ar.result;

				Log.d(LOG_TAG, "MRD_getOemData : " + buf[0]);
				Log.d(LOG_TAG, "MRD_getOemData : " + buf[1]);
				Log.d(LOG_TAG, "MRD_getOemData : " + buf[2]);
				Log.d(LOG_TAG, "MRD_getOemData : " + buf[3]);

				for (int ix=0;ix < buf.length;++ix)
    				Log.e(LOG_TAG + LOG_TAG + LOG_TAG + LOG_TAG + LOG_TAG, "WORK_GET[" + ix + "] = " + buf[ix]);

				// A RESET_RADIO_DONE reply matches no case, so after the byte dump nothing else
				// happens.
				switch(msg.what){
					case WORK_GET :

						// Each option's state is read from its own 4-byte slot; a byte of 1 checks
						// the On button, and any other value checks Off.
						update_ui(IDX_1XMRD, buf[0]);
						update_ui(IDX_HDRMRD, buf[4]);
						update_ui(IDX_SHDR, buf[8]);
						update_ui(IDX_DVTEST, buf[12]);

						break;

					case WORK_SET :
						Log.i(LOG_TAG, "MRD Set Success!!!");
						// A successful set is followed at once by a radio reset request.
						ResetRadio();				
						break;
				}				
    		}
    	}
    }; 

	View.OnClickListener radio_onexlistener = new View.OnClickListener() {
	    public void onClick(View v) {
		Log.e(LOG_TAG, "OnClickListener");
		curSel_ID = IDX_1XMRD;
    	    switch (v.getId()) {
    	    	case R.id.one_x_mrd_on:
        	    	    Log.i("OnClickListener", "onexmrd_mode_on");
        	    	    mode_ID = 1;
			    break;        	    
    	    	case R.id.one_x_mrd_off:    	    	    
        	    Log.i("OnClickListener", "onexmrd_mode_off");
        	    mode_ID = 0;
			    break;
    	    	default:
        	    Log.i("OnClickListener", "default");
        	    mode_ID = 0;
			    break;
	         }			
		 // Sending waits for the dialog's OK; Cancel sends nothing.
		 showDialog(DLG_ID);
	    }
	};

	View.OnClickListener radio_hdrlistener = new View.OnClickListener() {
	    public void onClick(View v) {
		Log.e(LOG_TAG, "OnClickListener");
		curSel_ID = IDX_HDRMRD;
    	    switch (v.getId()) {
    	    	case R.id.hdr_mrd_on:
        	    	    Log.i("OnClickListener", "hdrmrd_mode_on");
        	    	    mode_ID = 1;
			    break;        	    
    	    	case R.id.hdr_mrd_off:    	    	    
        	    	    Log.i("OnClickListener", "hdrmrd_mode_off");
        	    	    mode_ID = 0;
			    break;
    	    	default:
        	    	    Log.i("OnClickListener", "default");
        	    	    mode_ID = 0;
			    break;
	    	}			
		showDialog(DLG_ID);			
	    }
	};

	View.OnClickListener radio_shdrlistener = new View.OnClickListener() {
	    public void onClick(View v) {
		Log.e(LOG_TAG, "OnClickListener");
		curSel_ID = IDX_SHDR;
    	    switch (v.getId()) {
    	    	case R.id.shdr_on:
        	    	    Log.i("OnClickListener", "shdr_mode_on");
        	    	    mode_ID = 1;
			    break;        	    
    	    	case R.id.shdr_off:    	    	    
        	    	    Log.i("OnClickListener", "shdr_mode_off");
        	    	    mode_ID = 0;
			    break;
    	    	default:
        	    	    Log.i("OnClickListener", "default");
        	    	    mode_ID = 0;
			    break;
	    	}			
		showDialog(DLG_ID);			
	    }
	};

	View.OnClickListener radio_dvtestlistener = new View.OnClickListener() {
	    public void onClick(View v) {
		Log.e(LOG_TAG, "OnClickListener");
		curSel_ID = IDX_DVTEST;
    	    switch (v.getId()) {
    	    	case R.id.diversity_test_on:
        	    	    Log.i("OnClickListener", "dvtest_mode_on");
        	    	    mode_ID = 1;
			    break;        	    
    	    	case R.id.diversity_test_off:    	    	    
        	    	    Log.i("OnClickListener", "dvtest_mode_off");
        	    	    mode_ID = 0;
			    break;
    	    	default:
        	    	    Log.i("OnClickListener", "default");
        	    	    mode_ID = 0;
			    break;
	    	}			
			// Unlike the other three options, the diversity test is sent without a confirm dialog.
			sendOemData(curSel_ID, mode_ID);
	    }
	};

    /**
     * Maps one reply byte to one option's pair of buttons; an idx outside the four cases changes
     * nothing.
     */
    private void update_ui(final int idx, final byte rspData) {

        switch(idx){
			case IDX_1XMRD:
				if(rspData == 1)
					onexmrd_mode_on.setChecked(true);
				else
					onexmrd_mode_off.setChecked(true);
				break;

			case IDX_HDRMRD:
				if(rspData == 1)
					hdrmrd_mode_on.setChecked(true);
				else
					hdrmrd_mode_off.setChecked(true);
				break;

			case IDX_SHDR:
				if(rspData == 1)
					shdr_mode_on.setChecked(true);
				else
					shdr_mode_off.setChecked(true);
				break;

			case IDX_DVTEST:
				if(rspData == 1)
					dvtest_mode_on.setChecked(true);
				else
					dvtest_mode_off.setChecked(true);
				break;
        }
    
    }

    // Only the selected item gets the new state; the others are sent as unchanged
    private void sendOemData(byte curIdx, byte sel_ID) {
	
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
	DataOutputStream dos = new DataOutputStream(bos);
      	
	try {
	    // Layout: command byte, sub-command byte, then a big-endian short 8 that equals the
	    // request's total byte count, then four state bytes in index order. Example: curIdx 2 and
	    // sel_ID 1 give 0x51 0x25 0x00 0x08 0x02 0x02 0x01 0x02.
	    dos.writeByte(OEM_MAIN_CMD_HIDDEN);        
	    dos.writeByte(OEM_HIDDEN_SET_MRD);
	    dos.writeShort(8);
	   
	    if(curIdx == 0)
		dos.writeByte(sel_ID);
	    else
		dos.writeByte(STATE_NOTCHANGED);
	    
	    if(curIdx == 1)
		dos.writeByte(sel_ID);
	    else
		dos.writeByte(STATE_NOTCHANGED);
	    
	    if(curIdx == 2)
		dos.writeByte(sel_ID);
	    else
		dos.writeByte(STATE_NOTCHANGED);
	    
	    if(curIdx == 3)
		dos.writeByte(sel_ID);
	    else
		dos.writeByte(STATE_NOTCHANGED);
	 

	} catch (IOException ex) {
	    // If a write throws, the method returns and nothing is sent.
	    return;
	}

	// The reply comes back to mHandler as a WORK_SET message.
	mPhone.invokeOemRilRequestRaw(bos.toByteArray(), mHandler.obtainMessage(WORK_SET));
    }
    
	private void getOemData(){

        	ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);

		Log.d(LOG_TAG, "MRD_getOemData : ");
	
		try {
	    		dos.writeByte(OEM_MAIN_CMD_HIDDEN);
			dos.writeByte(OEM_HIDDEN_GET_MRD);
			// Four bytes in all, matching the short; the reply arrives as a WORK_GET message.
			dos.writeShort(4);


		} catch (IOException ex) {
	    		return;
		}

		mPhone.invokeOemRilRequestRaw(bos.toByteArray(), mHandler.obtainMessage(WORK_GET));
	}

	private void ResetRadio() {

		Log.d(LOG_TAG, "Phone Reset!!");
		 
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		
		try { 
			// Same four-byte header shape, using the power command and reset sub-command; its
			// reply carries RESET_RADIO_DONE and is only logged.
			dos.writeByte(OEM_MAIN_CMD_POWER);
		    dos.writeByte(OEM_POWER_RESET);
		    dos.writeShort(4);
		        
		 } catch (IOException ex) {
		     return;
		 }
		
		mPhone.invokeOemRilRequestRaw(bos.toByteArray(), mHandler.obtainMessage(RESET_RADIO_DONE));
	} 

    private void SetDefaultSelection(int radio, int state) {
 		
    	}
    
	@Override
	public void onCreate(Bundle savedInstanceState){

		super.onCreate(savedInstanceState);

		Log.i(LOG_TAG, "Class create!");
		setContentView(R.layout.mrd);
	
		// Must be set before getOemData below, which sends through it.
		mPhone = PhoneFactory.getDefaultPhone();

		mode_ID = 0;

		onexmrd_mode_on = (RadioButton) findViewById(R.id.one_x_mrd_on);
		onexmrd_mode_off= (RadioButton) findViewById(R.id.one_x_mrd_off);

		hdrmrd_mode_on = (RadioButton) findViewById(R.id.hdr_mrd_on);
		hdrmrd_mode_off= (RadioButton) findViewById(R.id.hdr_mrd_off);

		shdr_mode_on = (RadioButton) findViewById(R.id.shdr_on);
		shdr_mode_off= (RadioButton) findViewById(R.id.shdr_off);
		
		dvtest_mode_on = (RadioButton) findViewById(R.id.diversity_test_on);
		dvtest_mode_off= (RadioButton) findViewById(R.id.diversity_test_off);

		// On and Off of each option share one listener, which tells them apart by view id.
		onexmrd_mode_on.setOnClickListener(radio_onexlistener);
		onexmrd_mode_off.setOnClickListener(radio_onexlistener);

		hdrmrd_mode_on.setOnClickListener(radio_hdrlistener);
		hdrmrd_mode_off.setOnClickListener(radio_hdrlistener);
		
		shdr_mode_on.setOnClickListener(radio_shdrlistener);
		shdr_mode_off.setOnClickListener(radio_shdrlistener);
		
		dvtest_mode_on.setOnClickListener(radio_dvtestlistener);
		dvtest_mode_off.setOnClickListener(radio_dvtestlistener);
		
		View ok_button = findViewById(R.id.ok_button);
		ok_button.setOnClickListener(this);  

		// Called after every button has been looked up, because the reply handler updates them.
		getOemData();
	}

	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ok_button:
				super.finish();
				break;
			}

	}

    /**
     * showDialog caches the dialog built here. The OK listener reads curSel_ID and mode_ID at
     * press time, so one dialog serves all three confirmed options.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
        case DLG_ID:
            return new AlertDialog.Builder(MRD.this)
            .setIcon(R.drawable.alert_dialog_icon)
            .setMessage(R.string.alert_dialog_two_buttons_title)
            .setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
				sendOemData(curSel_ID, mode_ID);
            	}
            })
            .setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {

                /* User clicked Cancel */
                }
            })
            .create();
        }
        // Any other id yields no dialog.
        return null;
    }

}
