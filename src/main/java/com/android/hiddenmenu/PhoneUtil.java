/*
 * Lets the user route the UART and USB lines between modem-side and PDA-side targets using two
 * radio groups. Each choice is pushed to the radio layer and remembered in system settings.
 * Selecting a button sends a five-byte raw OEM RIL request carrying one selector byte and writes
 * 0, 1 or 2 under uartapcpmode or usbapcpmode. Each resume reads the current routing back from
 * sysfs and checks the matching button by substring search. onCreate binds both groups and their
 * listeners before onResume uses them, an order the activity lifecycle provides.
 */
package com.android.hiddenmenu;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.widget.RadioGroup;

import com.android.internal.telephony.Phone;
import com.android.internal.telephony.PhoneFactory;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class PhoneUtil extends Activity {

	private static final String FSA9480_PATH = "/sys/class/i2c-dev/i2c-4/device/4-0025/switch";
	/**
	 * Primary sysfs files holding the current UART and USB routing; the paths ending in 2 below
	 * are opened only when these do not exist.
	 */
	private static final String UART_PATH= "/sys/devices/tuna_otg/uart_sel";
	private static final String USB_PATH = "/sys/devices/tuna_otg/usb_sel";
	private static final String UART_PATH2= "/sys/devices/platform/switch-sio/uart_sel";
	private static final String USB_PATH2 = "/sys/devices/platform/switch-sio/usb_sel";
	private static final String STR_PDA = "PDA";
	private static final String STR_MODEM = "MODEM";
	private static final String STR_VAUDIO = "VAUDIO";
	private static final String STR_LTEMODEM = "LTEMODEM";
	private static final String PARAM_UART_PATH = "/sdcard/cfg_uart_sel";
	private static final String PARAM_USB_PATH = "/sdcard/cfg_usb_sel";
	private static final String LOG_TAG = "PhoneUtil";
	/**
	 * Selector bytes sent as the last packet byte: USB choices use 0x10 and 0x20 while UART
	 * choices use 0x01, 0x02 and 0x04, so every choice has its own value.
	 */
	private static final byte USB_PARAM_MODEM = 0x10;
	private static final byte USB_PARAM_PDA = 0x20;
	private static final byte UART_PARAM_MODEM = 0x01;
	private static final byte UART_PARAM_PDA = 0x02;
	/**
	 * Settings.System keys storing the last choice as 0 for modem, 1 for PDA or 2 for LTE modem,
	 * which only UART offers.
	 */
	private static final String UART_APCP_MODE = "uartapcpmode";
    private static final String USB_APCP_MODE = "usbapcpmode";
	private static final byte UART_PARAM_LTEMODEM = 0x04;
	static final int OEM_FUNCTION_ID_MISC= 0x75;
	private Context mContext;
	private RadioGroup mUartRadioGroup;
	private RadioGroup mUsbRadioGroup;
	private Phone phone = null;
	
	/**
	 * Builds the packet 0x75, 0x13, a big-endian short length, then the selector, and hands it to
	 * the default phone with no response message, so the outcome is never reported here. The
	 * length field counts the whole packet: 1 + 1 + 2 + 1 = 5.
	 */
	private void sendSwitchParam( byte i ) {
        Log.d(LOG_TAG, "sendSwitchParam " + i);

		phone = PhoneFactory.getDefaultPhone();

		ByteArrayOutputStream  OEMbos = new ByteArrayOutputStream();
		DataOutputStream OEM_cmd = new DataOutputStream(OEMbos);

		int bytelen = 5;

		try{
			OEM_cmd.writeByte(OEM_FUNCTION_ID_MISC);
			OEM_cmd.writeByte(0x13);
			OEM_cmd.writeShort(bytelen);

			OEM_cmd.writeByte(i);

		} catch (IOException ex) {
			Log.i(LOG_TAG," failed to write" );
			return;
		}

		phone.invokeOemRilRequestRaw(OEMbos.toByteArray(), null );
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i(LOG_TAG,"onCreate()");
		super.onCreate(savedInstanceState);
		mContext=this;
		setContentView(R.layout.phoneutil);
		mUartRadioGroup = (RadioGroup)findViewById(R.id.uart);
		// RadioGroup.check in readAndSetUartValue fires this listener when it changes the
		// selection, so restoring state on resume also re-sends the request and rewrites the
		// setting.
		mUartRadioGroup.setOnCheckedChangeListener(  new RadioGroup.OnCheckedChangeListener()
		{
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				int UART_STATUS = 0;
				if (checkedId == R.id.uart_modem)
				{
					sendSwitchParam(UART_PARAM_MODEM);
					// The value is read straight back only to log what the settings provider now
					// holds; getInt returns 0 if the key is missing.
					Settings.System.putInt(getContentResolver(), UART_APCP_MODE, 0);
					UART_STATUS = Settings.System.getInt(getContentResolver(), UART_APCP_MODE, 0);
					Log.i(LOG_TAG,"UART_STATUS1 : "+UART_STATUS);
					
				}
				else if (checkedId == R.id.uart_pda)
				{
					sendSwitchParam(UART_PARAM_PDA);
					Settings.System.putInt(getContentResolver(), UART_APCP_MODE, 1);
					UART_STATUS = Settings.System.getInt(getContentResolver(), UART_APCP_MODE, 0);
					Log.i(LOG_TAG,"UART_STATUS2 : "+UART_STATUS);
				}
				else if (checkedId == R.id.uart_lte)
				{
					sendSwitchParam(UART_PARAM_LTEMODEM);
					Settings.System.putInt(getContentResolver(), UART_APCP_MODE, 2);
					UART_STATUS = Settings.System.getInt(getContentResolver(), UART_APCP_MODE, 0);
			
					Log.i(LOG_TAG,"UART_STATUS3 : "+UART_STATUS);
				}
			}
		});

		
		// USB offers only modem and PDA, stored as 0 and 1; as with UART, a check() made while
		// restoring state triggers this listener.
		mUsbRadioGroup = (RadioGroup)findViewById(R.id.usb);
		mUsbRadioGroup.setOnCheckedChangeListener(  new RadioGroup.OnCheckedChangeListener()
		{
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				int USB_STATUS = 0;
				if (checkedId == R.id.usb_modem)
				{
					sendSwitchParam(USB_PARAM_MODEM);
					Settings.System.putInt(getContentResolver(), USB_APCP_MODE, 0);
					USB_STATUS = Settings.System.getInt(getContentResolver(), USB_APCP_MODE, 0);
					Log.i(LOG_TAG,"USB_STATUS1 : "+USB_STATUS);
				}
				else if (checkedId == R.id.usb_pda)
				{
					sendSwitchParam(USB_PARAM_PDA);
					Settings.System.putInt(getContentResolver(), USB_APCP_MODE, 1);
                    USB_STATUS = Settings.System.getInt(getContentResolver(), USB_APCP_MODE, 0);
					Log.i(LOG_TAG,"USB_STATUS1 : "+USB_STATUS);
				}
			}
		});
	}

	@Override
	protected void onResume() {
		Log.i(LOG_TAG,"onResume()");
		super.onResume();
		// Runs on every return to the foreground, so the buttons follow the sysfs state even if it
		// changed while the screen was hidden.
		initialSetting(mUartRadioGroup,mUsbRadioGroup);
	}

	private void initialSetting(RadioGroup uart,RadioGroup usb) {
		Log.i(LOG_TAG,"initialSetting()");
		readAndSetUsbValue(usb);
		readAndSetUartValue(uart);
	}

	//   ------------------------ USB----------------

	private void readAndSetUsbValue(RadioGroup usb)
	{
		Log.i(LOG_TAG,"readAndSetUsbValue()");
		// Only one read of up to 100 bytes is made, so anything past that point in the file is
		// never searched.
		byte[] buffer = new byte[100];
		InputStream instream = null;
		String selection = null;

		try {

			File tempUsb = new File(USB_PATH);

			// If neither path exists, opening throws FileNotFoundException, selection stays null
			// and no button gets checked.
			if (!tempUsb.exists()) {
				tempUsb = new File(USB_PATH2);
			}

			instream = new FileInputStream(tempUsb);

			if (instream.read(buffer) != 0) {
				selection = new String(buffer);
				Log.e(LOG_TAG, "read version : " + selection);
			} else {
				selection = new String("read fail..............");
				Log.e(LOG_TAG, "what's the problem !!!!!!!!!!");

			}

		} catch (FileNotFoundException ex)
		{
			ex.printStackTrace();
			Log.e(LOG_TAG, "file not found ex readAndSetUsbValue");
		} catch (IOException ex)
		{
			ex.printStackTrace();
			Log.e(LOG_TAG, "IOException : " + ex);
		} finally {
			try {
				if (instream != null)
					instream.close();
			} catch (Exception ex) {
				Log.e(LOG_TAG, "File Close Error : " + ex);
			}
		}

		// nothing was read; fall through to the error log below
		if (selection == null)
			selection = "";

		selection.trim();
		Log.i(LOG_TAG, "value of file for usb  "+selection);

		// PDA is tested first, so content containing both PDA and MODEM selects PDA; content with
		// neither only logs an error and leaves the group as it was.
		if( (selection.indexOf(STR_PDA)) != -1){
			Log.e(LOG_TAG, "setting usb_pda");
			usb.check(R.id.usb_pda);
		}
		else if( !(selection.indexOf(STR_MODEM)== -1)){
			Log.e(LOG_TAG, "setting usb_modem");
			usb.check(R.id.usb_modem);
		}
		else {
			Log.e(LOG_TAG, "Error not reading properly from USB file");
		}

		return ;
	}

	private void readAndSetUartValue(RadioGroup uart)
	{
		Log.i(LOG_TAG,"readAndSetUartValue()");
		byte[] buffer = new byte[100];
		InputStream instream = null;
		String selection = null;

		try {
            		File tempUartSel = new File(UART_PATH);

			// Same fallback as the USB read: the switch-sio file is used only when the tuna_otg
			// file is absent.
			if (!tempUartSel.exists()) {
				tempUartSel = new File(UART_PATH2);
			}

			 instream = new FileInputStream(tempUartSel);
            
    	        if (instream.read(buffer) != 0) {
        	        selection = new String(buffer);
            	    	Log.e(LOG_TAG, "Uart_SEL read version : " + selection);
	            	} else {
        	        	selection = new String("read fail..............");
            	    	Log.e(LOG_TAG, "what's the problem !!!!!!!!!!!!!!!!!!!!");
	            }
		}catch (FileNotFoundException ex) {
	            ex.printStackTrace();
            	    Log.e(LOG_TAG, "FileNotFoundException : " + ex);
	        }catch (IOException ex) {
	            ex.printStackTrace();
	            Log.e(LOG_TAG, "IOException : " + ex);
	        }finally{
	            try{
	                if(instream != null)
	                    instream.close();
	            }catch(Exception ex){
	                Log.e(LOG_TAG, "File Close Error : "+ex);
	            }
		}

		// nothing was read; fall through to the error log below
		if (selection == null)
			selection = "";

		selection.trim();
		Log.i(LOG_TAG, "value of file for uart  "+selection);

		// LTEMODEM must be tested before MODEM because it contains MODEM: a file reading LTEMODEM
		// would otherwise check the plain modem button. PDA still wins if present.
		if( !(selection.indexOf(STR_PDA)== -1)){
			uart.check(R.id.uart_pda);
		}
		else if( !(selection.indexOf(STR_LTEMODEM)== -1)){
			uart.check(R.id.uart_lte);
		}
		else if( !(selection.indexOf(STR_MODEM)== -1)){
			uart.check(R.id.uart_modem);
		}
		else {
			Log.e(LOG_TAG, "Error not reading properly from UART file");
			
		}

		return ;
	}
}
