/*
 * An Activity that asks for a lock code before opening a chosen service screen, with the check
 * done against the modem. Pressing OK stores the typed code and sends a raw OEM RIL request, and
 * the modem's reply comes back as message 1998 on mHandler. notifyResult then compares six reply
 * characters with the typed code. On a match, the "keyString" extra from the launching intent
 * either opens its target screen at once or first shows confirmation dialog 1 or 2, whose Yes
 * button calls initiateActivity. While the screen is resumed, the system show-password setting is
 * switched off, and it is restored on pause.
 */
package com.android.hiddenmenu;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.provider.Telephony;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.internal.telephony.Phone;
import com.android.internal.telephony.PhoneFactory;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class MSL_Checker extends Activity implements View.OnClickListener {
	private static final String LOG_TAG = MSL_Checker.class.getSimpleName();
	private EditText mInputPwd;
	/**
	 * Set in onCreate, and checkMSLCode relies on it being non-null when OK is pressed.
	 */
	public static Phone mPhone = null;
	String errorMsg;
	Intent i;
	String keyString;
	String userInput = new String("");
	/**
	 * Records whether the show-password setting was on at resume, so onPause restores it only when
	 * this screen turned it off.
	 */
	private boolean visiblePasswordsInitialStatus = false;
	/**
	 * When true, notifyResult does not start the next screen itself, and initiateActivity picks
	 * the target class from keyString after confirmation.
	 */
	boolean displayDialog = false;
	/**
	 * flag_Restore and flag_HFA choose the title and message of dialog 1 and must be set before
	 * showDialog(1) builds it.
	 */
	boolean flag_Restore = false;
	boolean flag_HFA = false;

	/**
	 * Sends a three-byte request and returns at once, since the answer arrives later through
	 * mHandler. If writing the payload throws, nothing is sent and the user sees no response.
	 */
	private void checkMSLCode() {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);

		int fileSize = 3; // file Size

		try {
			dos.writeByte(0x09);
			dos.writeByte(0x02);
			dos.writeByte(fileSize);
		} catch (IOException e) {
			return;
		}

		// The message code 1998 must match the case in handleMessage, or the reply is dropped by
		// its default branch.
		mPhone.invokeOemRilRequestRaw(bos.toByteArray(),
				mHandler.obtainMessage(1998));
	}

	/**
	 * The match ignores case, so a typed "abc123" matches a reply of "ABC123". On a mismatch a
	 * toast is shown and the screen stays open for another try.
	 */
	public void notifyResult(String s) {
		Log.i(LOG_TAG, "MSL result received");
		if (userInput.equalsIgnoreCase(s)) {
			// The intent is created before the branch so that confirmation keys can have their
			// class filled in later by initiateActivity.
			i = new Intent(Intent.ACTION_MAIN);

			if (keyString.equals("DEBUG")) {
				Log.i(LOG_TAG, keyString);
				i.setClass(this, DEBUGMENU.class);
			} else if (keyString.equals("AKEY")) {
				Log.i(LOG_TAG, keyString);
				i.setClass(this, AKEY2.class);
			} else if (keyString.equals("GPSCLRX")) {
				Log.i(LOG_TAG, keyString);
				i.setClass(this, GPSCLRX.class);
			} else if (keyString.equals("SCRTN")) {
				Log.i(LOG_TAG, keyString);
				i.setClass(this, SCRTN.class);
			} else if (keyString.equals("Advanced")) {
				Log.i(LOG_TAG, keyString);
				i.setClass(this, TerminalMode.class);
				i.putExtra("keyString", "DATA_ADV");
			} else if (keyString.equals("MSL_NamEdit")) {
				Log.i(LOG_TAG, keyString);
				i.setClass(this, TerminalMode.class);
				i.putExtra("keyString", "NAMBASIC");
			} else if (keyString.equals("UsernameEdit")) {
				Log.i(LOG_TAG, keyString);
				i.setClass(this, Username_Edit.class);
			} else if (keyString.equals("DSA")) {
				Log.i(LOG_TAG, keyString);
				i.setClassName("com.android.hiddenmenu",
						"com.android.hiddenmenu.DSA_View");
			} else if (keyString.equals("MMSC")) {
				Log.i(LOG_TAG, keyString);
				i.setClass(this, MMSC.class);
			} else if (keyString.equals("Restore")) {
				Log.i(LOG_TAG, keyString);
				// The flag is set before showDialog so onCreateDialog reads it when it builds
				// dialog 1.
				flag_Restore = true;
				displayDialog = true;
				showDialog(1);
			} else if (keyString.equals("Enable_HFA")) {
				Log.i(LOG_TAG, keyString);
				flag_HFA = true;
				displayDialog = true;
				showDialog(1);
			} else if (keyString.equals("RTN_Reset")) {
				Log.i(LOG_TAG, keyString);
				displayDialog = true;
				showDialog(1);
			} else if (keyString.equals("Multimedia")) {
				Log.i(LOG_TAG, keyString);
				i.setClassName("com.android.hiddenmenu",
						"com.android.hiddenmenu.Multimedia");
			} else if (keyString.equals("Work_Mode")) {
				Log.i(LOG_TAG, keyString);
				i.setClassName("com.android.hiddenmenu",
						"com.android.hiddenmenu.WORK_Mode");
			} else if (keyString.equals("WiMAX")) {
				// Setting displayDialog here only keeps the check below from calling
				// initiateActivity, because this key sends a broadcast and finishes instead of
				// starting a screen.
				Log.i(LOG_TAG, keyString);
				displayDialog = true;
				sendBroadcast(new Intent(Telephony.Sms.Intents.SECRET_CODE_ACTION,
                        Uri.parse("android_secret_code://WiMAX_CFG")));
				finish();
			} else if (keyString.equals("hdata_edit")) {
				Log.i(LOG_TAG, keyString);
				i.setClass(this,Hdata_edit_others.class);
            }else if (keyString.equals("CLEAR_Reset")) {
				Log.i(LOG_TAG, keyString);
				displayDialog = true;
				showDialog(2);
            }

			// Keys that opened a dialog wait for its Yes button.
			if (!displayDialog)
				initiateActivity();

		} else {
			Toast toast = Toast.makeText(this, "Invalid Lock Code!",
					Toast.LENGTH_SHORT);
			toast.show();
		}
	}

	void initiateActivity() {
		// For confirmation keys, the class is set only now, after Yes, so declining never starts
		// the target.
		if(displayDialog)
		{
			if (keyString.equals("Restore")) {
				i.setClass(this, RestoreNAI.class);
			} else if (keyString.equals("Enable_HFA")) {
				i.setClass(this, Enable_HFA.class);
			} else if (keyString.equals("RTN_Reset")) {
				i.setClass(this, RTN_Reset.class);
			}
			else if (keyString.equals("CLEAR_Reset")) {
                i.setClass(this, CLEAR_Reset.class);
            }
		}
		
		// The target starts in a new task, and this screen finishes so it is not left behind the
		// target.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(LOG_TAG, "onCreate");
		mPhone = PhoneFactory.getDefaultPhone();
		Log.i(LOG_TAG, "onCreate1");
		Intent intent = getIntent();
		Log.i(LOG_TAG, "onCreate2");
		// keyString is read once per launch and decides every later branch.
		keyString = intent.getStringExtra("keyString");
		Log.i(LOG_TAG, keyString);
		setContentView(R.layout.edit_text);
		Log.i(LOG_TAG, keyString);
		mInputPwd = (EditText) findViewById(R.id.input_pwd);
		mInputPwd
				.setTransformationMethod(PasswordTransformationMethod.getInstance());
		Log.i(LOG_TAG, keyString);
		View ok_button = findViewById(R.id.ok_button);
		ok_button.setOnClickListener(this);

		View cancel_button = findViewById(R.id.cancel_button);
		cancel_button.setOnClickListener(this);

	}

	// This method is called once by showDialog()
	protected Dialog onCreateDialog(int id) {
		// Id 0 is the modem error, id 1 confirms Restore, Enable_HFA or RTN_Reset, and id 2
		// confirms CLEAR_Reset. Any other id yields null.
		Dialog dialog = null;

		switch (id) {
		case 0: {
			// The message is read when the dialog is built, so errorMsg must be set before
			// showDialog(0). A dialog that is already built keeps its first message.
			dialog = new AlertDialog.Builder(this).setTitle(
					R.string.modem_Err_Dlg).setMessage(errorMsg
					 ).setPositiveButton(
					R.string.yes_button, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							finish();
						}
					}).create();
			break;
		}
		case 1: {

			// Restore is checked before HFA, and anything else falls to the reset text. For
			// example, keyString "Enable_HFA" leaves flag_Restore false and flag_HFA true, so the
			// enable_hfa title is used.
			dialog = new AlertDialog.Builder(this).setTitle(
					flag_Restore ? R.string.restore_nai
							: flag_HFA ? R.string.enable_hfa
									: R.string.Reset)
					.setMessage(
							flag_Restore ? "This phone will be restarted."
									: flag_HFA ? "If you select 'Yes', this phone will be restarted."
											: "Reset the phone to manufacture's default?")
					.setPositiveButton(R.string.yes_button,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									Log.i(LOG_TAG, "Restore : Yes");
									initiateActivity();
								}
							})
					.setNegativeButton(R.string.no_button,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									Log.i(LOG_TAG, "Restore : No");
									finish();
								}
							}).create();
			break;
		}
		case 2: {

            dialog = new AlertDialog.Builder(this).setTitle(
						    R.string.CLEAR)
                    .setMessage("WARNING: Do you want to reset your phone's network settings and still retain your personal information?")
                    .setPositiveButton(R.string.yes_button,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                        int whichButton) {
                                    Log.i(LOG_TAG, "CLEAR : Yes");
                                    initiateActivity();
                                }
                            })
                    .setNegativeButton(R.string.no_button,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                        int whichButton) {
                                    Log.i(LOG_TAG, "CLEAR : No");
                                    finish();
                                }
                            }).create();
            break;
		}
		default: {
			dialog = null;
			break;
		}
		}

		return dialog;
	}

	@Override
	protected void onResume() {
		super.onResume();

		// A missing setting defaults to 1, so it counts as on and is switched off.
		visiblePasswordsInitialStatus = Settings.System.getInt(
				this.getContentResolver(), Settings.System.TEXT_SHOW_PASSWORD,
				1) != 0;
		if (visiblePasswordsInitialStatus) {
			Settings.System.putInt(this.getContentResolver(),
					Settings.System.TEXT_SHOW_PASSWORD, 0);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		if (visiblePasswordsInitialStatus) {
			Settings.System.putInt(this.getContentResolver(),
					Settings.System.TEXT_SHOW_PASSWORD, 1);
		}
	}

	public void onClick(View v) {
		mInputPwd.getText().toString();
		switch (v.getId()) {
		case R.id.ok_button:
			// The typed code is kept in a field because the comparison happens later, when the
			// modem reply arrives.
			userInput = mInputPwd.getText().toString();
			checkMSLCode();
			break;
		case R.id.cancel_button:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * The Handler is built during activity construction, so replies run on that thread's looper
	 * and can show dialogs and start activities.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1998: {
				Log.i(LOG_TAG, "MSL response incoming!!");
				AsyncResult ar = (AsyncResult) msg.obj;

				if (ar.exception != null) {
					Log.i(LOG_TAG, "AsyncResult Exception Occur!!!");
					errorMsg = "Modem exception occurs";

					Log.i(LOG_TAG, "calling show dialog exeption occur");
					showDialog(0);

				} else if (ar.result == null) {
					Log.i(LOG_TAG,
							"ar.result == NULL! - No answer for MSL response");

					Log.i(LOG_TAG, "calling show dialog ar.result is null");
					errorMsg = "Modem Error   " + ar.result;
					showDialog(0);

				} else {
					byte[] buf = (byte[]) ar.result;

					String data = new String("");

					// Only the first six bytes are used, each cast to a char, so bytes 0x31
					// through 0x36 give "123456".
					for (int i = 0; i < 6; i++) {

						data += (char) buf[i];

					}
					notifyResult(data);

				}
				break;
			}

			default:
				break;
			}
		}
	};

}
