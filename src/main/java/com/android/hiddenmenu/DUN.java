package com.android.hiddenmenu;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.AsyncResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;

import com.android.internal.telephony.Phone;
import com.android.internal.telephony.PhoneFactory;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class DUN extends Activity implements View.OnClickListener {

	private static final String LOG_TAG = "DUN";
	private RadioButton DUN_Off;
	private RadioButton DUN_On;
	private final String USB_PATH = "/sys/devices/tuna_otg/usb_sel";
	private final String PARAM_DUN_STATUS = "/sdcard/cfg_dun_status";
	private final byte[] DUN_ON = { '1', '\0' };
	private final byte[] DUN_OFF = { '2', '\0' };
	private final byte[] MSM_AP = { '0', '1', '\0' };
	private final byte[] MSM_CP = { 'P', 'D', 'A', '\0' };
	private final byte[] MDM = { 'M', 'O', 'D', 'E', 'M', '\0' };

	private static final int GET_DATA_DONE = 1998;
	private static final int VERIFY_DATA_DONE = 1999;
	ConnectivityManager cm = null;
	private Phone mPhone = null;
	static final int OEM_FUNCTION_ID_MISC = 117;
	static final int OEM_MAIN_CMD_HIDDEN = 81;
	static final int OEM_HIDDEN_DUN_MODE = 21;

	// DUN mode values sent to the modem
	private byte IPC_USB_DUN = 2;
	private byte IPC_BROWSER_CALL = 1;
	private Phone phone = null;
	private static final int DIALOG = 101;
	private static final byte USB_PARAM_MODEM = 0x10;
	private static final byte USB_PARAM_PDA = 0x20;
	
	/**
	 * Sends one USB routing byte to the modem as a raw OEM RIL request. The response message is
	 * null, so no reply is awaited and a failed request is not seen here.
	 */
	private void setUSBSwitching(byte usb) {
		Log.d(LOG_TAG , "setUSBSwitching " + usb);
	    phone = PhoneFactory.getDefaultPhone();

	    ByteArrayOutputStream bos = new ByteArrayOutputStream();
	    DataOutputStream dos = new DataOutputStream(bos);
	    // The length field is the whole packet size: function ID (1) + command ID (1) + this short
	    // (2) + param (1) = 5. DataOutputStream writes the short big-endian.
	    int fileSize = 5;
	    try {
	        dos.writeByte(OEM_FUNCTION_ID_MISC);//FUNC_ID
	        dos.writeByte(19);//COMMAND_ID
	        dos.writeShort(fileSize);//Length
	        dos.writeByte(usb);//param
	    } catch (IOException ex) {
	        Log.i(LOG_TAG, " failed to write");
	        return;
	    }
	    phone.invokeOemRilRequestRaw(bos.toByteArray(), null);
		return;
	}
	
	/**
	 * Builds the same 5-byte packet as setUSBSwitching, but with the hidden-menu header and the
	 * DUN mode as the parameter. No reply is requested.
	 */
	private void sendOemData(byte selected_ID) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		mPhone = PhoneFactory.getDefaultPhone();

		int fileSize = 5;
		try {
			dos.writeByte(OEM_MAIN_CMD_HIDDEN);
			dos.writeByte(OEM_HIDDEN_DUN_MODE);
			dos.writeShort(fileSize);
			dos.writeByte(selected_ID);
		} catch (IOException ex) {
			return;
		}

		mPhone.invokeOemRilRequestRaw(bos.toByteArray(), null);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		boolean enabled;

		setContentView(R.layout.dun);

		cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		DUN_On = (RadioButton) findViewById(R.id.DUN_On);
		DUN_Off = (RadioButton) findViewById(R.id.DUN_Off);
		View cancel_button = findViewById(R.id.cancel_button);

		DUN_On.setOnClickListener(radio_listener);
		DUN_Off.setOnClickListener(radio_listener);
		cancel_button.setOnClickListener(this);

		// At first, the radiobutton is settled by the previous state of DUN
		enabled = isDUNEnable();
		setChecked(enabled);
	}

	@Override
	protected void onResume() {
		super.onResume();
		boolean enabled;

		// re-locate the radio-button when resumed
		enabled = isDUNEnable();
		setChecked(enabled);
	}

	/**
	 * DUN counts as on only while mobile data is off and the USB selection file contains "MODEM".
	 * Any exception, such as a missing or unreadable file, yields false. At most 100 bytes are
	 * read.
	 */
	private boolean isDUNEnable() {
		byte[] buffer = new byte[100];
		String data = new String("MODEM");
		data.trim();
		try {
			if (this.cm.getMobileDataEnabled() == false) {
				FileInputStream change_param_dun_status;

				// read the current state of USB Switching for DUN
				change_param_dun_status = new FileInputStream(new File(USB_PATH));
				change_param_dun_status.read(buffer);
				change_param_dun_status.close();

				String str = new String(buffer);
				str.trim();

				// indexOf is a substring match, so any padding or trailing zero bytes left in the
				// buffer do not prevent a match.
				if (str.indexOf(data) != -1) {
					return true;
				}
			}
		} catch (Exception e) {
			Log.i(LOG_TAG, "isDUNEnable Exception : " + e);
		}

		return false;
	}

	/**
	 * Replaces the file with a digit followed by a NUL byte. A failure is only logged, so the
	 * radio choice still goes ahead.
	 */
	private void saveDUNStatus(boolean status) {
		FileOutputStream change_param_dun_status = null;
		try {
			change_param_dun_status = new FileOutputStream(PARAM_DUN_STATUS);
			if (status == true) {
				change_param_dun_status.write(DUN_ON);
			} else if (status == false) {
				change_param_dun_status.write(DUN_OFF);
			}
		} catch (Exception e) {
			Log.i(LOG_TAG, "Not Save DUNStatus Exeption : " + e);
		} finally {
			if (change_param_dun_status != null) {
				try {
					change_param_dun_status.close();
				} catch (Exception e) {
					Log.e(LOG_TAG, "DUN Param Close Fail : " + e);
				}
			}
		}
	}

	/**
	 * Keeps exactly one of the two radio buttons checked.
	 */
	private void setChecked(boolean isChecked) {
		if (isChecked == false) {
			DUN_Off.setChecked(true);
			DUN_On.setChecked(false);
		} else if (isChecked == true) {
			DUN_Off.setChecked(false);
			DUN_On.setChecked(true);
		}
	}

	// radio-button listener is defined
	View.OnClickListener radio_listener = new View.OnClickListener() {
		public void onClick(View v) {
			RadioButton rb = (RadioButton) v;
			switch (v.getId()) {
			// Only the status file changes here. Mobile data, USB routing and the modem mode
			// change after the dialog is confirmed.
			case R.id.DUN_On:
				Log.i("OnClickListener", "DUN ON");
				saveDUNStatus(true);
				showDialog(DIALOG);
				break;
			case R.id.DUN_Off:
				// Data and USB are restored first, then the status is saved, then the modem is
				// told browser-call mode, and the screen closes last.
				setDataDunEnabled(false);
				saveDUNStatus(false);
				sendOemData(IPC_BROWSER_CALL);
				finish();
				break;
			}
		}
	};

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			AsyncResult ar;
			switch (msg.what) {

			case VERIFY_DATA_DONE:
				Log.i(LOG_TAG, "Verify response incoming!!");
				ar = (AsyncResult) msg.obj;

				if (ar.exception != null) {
					Log.i(LOG_TAG, "AsyncResult Exception Occur!!!");
					break;
				}

				if (ar.result == null) {
					Log.i(LOG_TAG, "ar.result == NULL! - No answer");
					break;
				}
				finish();
				break;

			}
		}
	};

	/**
	 * true turns mobile data off and routes USB to the modem. false turns data on and routes USB
	 * back to the PDA. Both branches leave the Off button checked.
	 */
	private void setDataDunEnabled(boolean status) {
		if (status == true) {
			try {
				getSystemService(TelephonyManager.class).setDataEnabled(false);
				changeUsb("MDM");
				setChecked(false);
				Log.i("OnClickListener", "DUN OFF");
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			try {
				getSystemService(TelephonyManager.class).setDataEnabled(true);
				changeUsb("MSM");
				setChecked(false);
				Log.i("OnClickListener", "DUN OFF");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;

		switch (id) {
		case DIALOG:
			dialog = new AlertDialog.Builder(DUN.this)
					.setMessage(
							getResources().getString(
									R.string.dun_allow_warning))
					.setTitle(android.R.string.dialog_alert_title)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setPositiveButton(android.R.string.yes,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									setDataDunEnabled(true);
									sendOemData(IPC_USB_DUN);
									finish();
								}
							})
					.setNegativeButton(android.R.string.no,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// Declining restores data and PDA routing without sending a
									// modem mode. The status file keeps the "on" marker written
									// when On was clicked.
									setDataDunEnabled(false);
								}
							}).create();

			return dialog;

		default:
			break;
		}
		return null;
	}

	/**
	 * Any string other than "MSM" or "MDM" does nothing. Exceptions are caught and printed, so the
	 * declared IOException never leaves this method.
	 */
	private void changeUsb(String status) throws IOException {
		try {
			if (status.equals("MSM")) {

				// set the USB Switching back to PDA
				setUSBSwitching(USB_PARAM_PDA);
			}

			else if (status.equals("MDM")) {
				// set the USB Switching for DUN
				setUSBSwitching(USB_PARAM_MODEM);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.cancel_button:
			Log.i(LOG_TAG, "cancel Button");
			finish();
			break;

		}
	}

}
