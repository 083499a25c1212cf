/*
 * Queries the modem once when the activity opens and routes the user on the answer. onCreate sends
 * a raw OEM request through the default Phone, and the reply comes back as a GET_MSL_DONE message
 * on mHandler. A failed or empty reply sets errorMsg and shows an error dialog whose button closes
 * the activity. Otherwise byte 12 of the reply decides whether notifyResult shows a toast and
 * closes, or opens OTKSL2.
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
import android.widget.Toast;

import com.android.internal.telephony.Phone;
import com.android.internal.telephony.PhoneFactory;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class OTKSL extends Activity {
    static final int OEM_MAIN_CMD_HIDDEN = 0x51;
    static final int OEM_SUB_CMD_AKEY_VERIFY = 1;
    static final int OEM_SUB_CMD_GET_MSL = 2;
    // OEM HOOK SUB command
    static final int OEM_SUB_RAW_OTKSL = 2;
	private Phone mPhone = null;
    private static final int modem_error_dialogue = 1;
    String errorMsg;

    private static final String LOG_TAG = "OTKSL";

	private static final int GET_MSL_DONE = 1998;

    /**
     * Created while the activity is constructed, so it runs on the main thread and can show
     * dialogs and toasts directly.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            AsyncResult ar;
            byte[] response;

            switch(msg.what) {
                case GET_MSL_DONE:
                    Log.i(LOG_TAG, "OTKSL response incoming!!");
                    ar = (AsyncResult) msg.obj;
                    if (ar.exception != null) {
                        Log.i(LOG_TAG, "AsyncResult Exception Occur!!!");
                        errorMsg = "Modem exception occurs";
                        Log.i(LOG_TAG, "calling show dialog exeption occur");

                        showDialog(modem_error_dialogue);
                    } else if (ar.result == null) {
                        Log.i(LOG_TAG, "ar.result == NULL! - No answer for OTKSL response");
                        // ar.result is null on this path, so the message reads "Modem Error
                        // null".
                        errorMsg = "Modem Error   " + ar.result;
                        showDialog(modem_error_dialogue);
                    } else {
                        response = (byte[]) ar.result;
                        // 49 is the ASCII code for '1'. Reading byte 12 needs a reply of at least
                        // 13 bytes, and a shorter one throws out of handleMessage.
                        if (response[12] == 49) {
                            Log.i(LOG_TAG, "OTKSL flag : TRUE");
                            Log.i(LOG_TAG, "OTKSL flag : "+ response[12]);
                            notifyResult(true);
                        } else {
                            Log.i(LOG_TAG, "OTKSL flag : FALSE");
                            Log.i(LOG_TAG, "OTKSL flag : "+ response[12]);
                            notifyResult(false);
                        }

                    }
                    break;
            }
        }
    };

    private void sendOemData() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);

        try {
            // The buffer comes out as five bytes: 0x51, 0x02, the short 5 as 0x00 0x05 in
            // big-endian order, then 0x02.
            dos.writeByte(OEM_MAIN_CMD_HIDDEN);
            dos.writeByte(OEM_SUB_CMD_GET_MSL);
            dos.writeShort(5);
            dos.writeByte(OEM_SUB_RAW_OTKSL);

        } catch (IOException unhandled) {
            // On this path nothing is sent, so no reply arrives and the activity stays open
            // without content.
            return;
        }

        mPhone.invokeOemRilRequestRaw(bos.toByteArray(), mHandler.obtainMessage(GET_MSL_DONE));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		// mPhone must be set before sendOemData, which uses it directly.
		mPhone = PhoneFactory.getDefaultPhone();
        sendOemData();

    }

	public void notifyResult(boolean result) {
		Log.d(LOG_TAG,"OTKSL result : "+ result);
		// A true result, from byte 12 equal to '1', shows the lock-code toast and closes. Anything
		// else opens OTKSL2 in a new task with keyString "NAMSIMPLE" and closes this activity.
		if(result) {
            Toast.makeText(this, "Invalid Lock Code", Toast.LENGTH_SHORT).show();
			this.finish();
		}
		else {
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.setClass(this, OTKSL2.class);
            i.putExtra("keyString", "NAMSIMPLE");
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);

            this.finish();
		}
	}

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;

        switch(id) {
            case modem_error_dialogue:
                // showDialog builds a dialog once per id and reuses it, so errorMsg is read only
                // when the dialog is first created.
                dialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.modem_Err_Dlg)
                    .setMessage(errorMsg)
                    .setPositiveButton(R.string.yes_button,
                            new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                            finish();
                            }
                            })
                        .create();

                break;
            default:
                break;
        }
        return dialog;
    }


}
