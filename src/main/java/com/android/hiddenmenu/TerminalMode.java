/*
 * Runs a modem's text service menu through raw OEM RIL requests. onCreate sends an enter frame
 * chosen by the "keyString" extra. Each reply reaches mHandler as QUERY_SERVM_DONE, is parsed into
 * 34-byte rows in mStrings and shown in the list, and AnalyzeString then queues EVENT_TICK, which
 * re-sends an enter frame in query mode, so replies and polls alternate until a stop condition.
 * Buttons, hardware keys, list taps and '*' or '#' typed into the input field become key frames
 * through ParseKeyCodeToIPCDefineValue and SendData. A floating TextView reports an RSSI pass or
 * fail read from the rows. Exits send an end frame for the mode kept in currentModeTypeForEnd, and
 * when the "secondary" extra is 1000 they also send the frame built by sendSecondaryTestOffCmd.
 */
package com.android.hiddenmenu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.AsyncResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemProperties;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.internal.telephony.Phone;
import com.android.internal.telephony.PhoneFactory;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Implements View.OnClickListener itself, so the six buttons wired at the end of onCreate all land
 * in one onClick switch keyed by view id.
 */
public class TerminalMode extends Activity implements View.OnClickListener{

    /**
     * Builds the raw frames handed to invokeOemRilRequestRaw. Each frame is a tag byte, the
     * command byte, a big-endian 16-bit length that counts the whole frame including these four
     * header bytes, then the payload; writeByte narrows the char arguments, so only their low
     * eight bits are sent.
     */
    private class OemCommands {
	    /**
	     * Tag for service-mode frames; OEM_HIDDEN_FUNCTAG is written only by the two test-call
	     * builders.
	     */
	    final char OEM_SERVM_FUNCTAG = 0x01;
	    final char OEM_HIDDEN_FUNCTAG = 0x51;
	    final char OEM_SM_DUMMY = 0x00;
	    /**
	     * These message values are also the svcMode values SendData switches on, so its case
	     * labels must stay equal to them.
	     */
	    final char OEM_SM_ENTER_MODE_MESSAGE = 0x01;
	    final char OEM_SM_END_MODE_MESSAGE = 0x02;
	    final char OEM_SM_PROCESS_KEY_MESSAGE = 0x03;
	    /**
	     * Mode types; whichever one is entered is kept in currentModeTypeForEnd, which later picks
	     * the poll and the end frame, and blocks hardware-key forwarding for OEM_SM_TYPE_TEST_AUTO
	     * and OEM_HM_TYPE_TEST_CALL.
	     */
	    final char OEM_SM_TYPE_TEST_MANUAL = 0x01;
	    final char OEM_SM_TYPE_TEST_AUTO = 0x02;
	    final char OEM_SM_TYPE_NAM = 0x03;
	    final char OEM_SM_TYPE_MONITOR = 0x04;
	    final char OEM_SM_TYPE_PHONE_TEST = 0x05;
	    final char OEM_SM_TYPE_OP_SP_MODE = 0x06;
	    final char OEM_HM_TEST_CALL_MESSAGE = 0x04;
	    final char OEM_HM_END_TEST_CALL_MESSAGE = 0x09;
	    final char OEM_HM_TYPE_TEST_CALL   = 0x07;

	    final char OEM_SM_TYPE_SUB_ENTER = 0x00;
	    final char OEM_SM_TYPE_SUB_SW_VERSION_ENTER = 0x01;
	    final char OEM_SM_TYPE_SUB_CDMA_ENTER = 0x02;
	    final char OEM_SM_TYPE_SUB_CDMA_TESTMODE_ENTER = 0x00;
        final char OEM_SM_TYPE_SUB_NAM_EDIT = 0x02;
        final char OEM_SM_TYPE_SUB_NAM_BASIC_EDIT = 0x01;
        final char OEM_SM_TYPE_SUB_NAM_ADVANCED_EDIT = 0x03;
	    /**
	     * Last payload byte of key and enter frames: user keys send OEM_SM_ACTION, EVENT_TICK
	     * polls send OEM_SM_QUERY, and the enter frames from onCreate send OEM_SM_DUMMY, which has
	     * the same value as OEM_SM_ACTION.
	     */
	    final char OEM_SM_ACTION = 0x00;
	    final char OEM_SM_QUERY = 0x01;

		private OemCommands() {
		}

		/**
		 * Seven bytes: tag, svcMode, length 7, mode type, sub type and query flag. The DEBUG_SCR
		 * entry in onCreate yields 01 01 00 07 04 00 00. A null return on IOException makes
		 * SendData log and send nothing.
		 */
		byte[] getServMEnterData(char svcMode, char modeType, char subType, char query){
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos);

			try{
				dos.writeByte(OEM_SERVM_FUNCTAG);
				dos.writeByte(svcMode);
				dos.writeShort(0x7);   //data length
				dos.writeByte(modeType);
				dos.writeByte(subType);
				dos.writeByte(query);
				}
			catch(IOException ex){
				Log.d(LOG_TAG,"IOException in getServMQueryData!!!");
				return null;
				}

			return bos.toByteArray();   }

		/**
		 * Six bytes: tag, svcMode, length 6, key byte and query flag; the int key is cast to char
		 * and then cut to its low byte. An up-arrow press yields 01 03 00 06 63 00.
		 */
		byte[] setPressKeyData(char svcMode, int keycode, char query){
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos);
			Log.i(LOG_TAG,"keycode : "+keycode);
			try{
				dos.writeByte(OEM_SERVM_FUNCTAG);
				dos.writeByte(svcMode);
				dos.writeShort(0x6);   //data length
				dos.writeByte((char)keycode);
				dos.writeByte(query);
				}
			catch(IOException ex){
				Log.d(LOG_TAG,"IOException in getServMQueryData!!!");
				return null;
				}

			return bos.toByteArray();   }

		/**
		 * Five bytes with the mode type as the only payload, so ending monitor mode yields 01 02
		 * 00 05 04.
		 */
		byte[] setEndModeData(char svcMode, char modeType) {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos);
			try{
				dos.writeByte(OEM_SERVM_FUNCTAG);
				dos.writeByte(svcMode);
				dos.writeShort(0x5);   //data length
				dos.writeByte(modeType);
				}
			catch(IOException ex){
				Log.d(LOG_TAG,"IOException in getServMQueryData!!!");
				return null;
				}
			return bos.toByteArray();
		}

		/**
		 * Five bytes under the hidden tag; the single payload byte is subType, which onCreate
		 * fills from the callType extra, so callType 2 yields 51 04 00 05 02.
		 */
		byte[] setTestCallMode(char svcMode, char modeType, char subType){
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos);

			try{
				dos.writeByte(OEM_HIDDEN_FUNCTAG);
				dos.writeByte(svcMode);
				dos.writeShort(0x5);   //data length
				dos.writeByte(subType);

				}
			catch(IOException ex){
				Log.d(LOG_TAG,"IOException in getServMQueryData!!!");
				return null;
				}

			return bos.toByteArray();
		}

		/**
		 * Same five-byte layout with command 0x09; every caller passes OEM_SM_DUMMY as subType,
		 * giving 51 09 00 05 00.
		 */
		byte[] setEndTestCallMode(char svcMode, char modeType, char subType){
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos);

			try{
				dos.writeByte(OEM_HIDDEN_FUNCTAG);
				dos.writeByte(svcMode);
				dos.writeShort(0x5);   //data length
				dos.writeByte(subType);
				}
			catch(IOException ex){
				Log.d(LOG_TAG,"IOException in getServMQueryData!!!");
				return null;
				}

			return bos.toByteArray();
		}
	}

    /**
     * Becomes true when a parsed row contains "<SEC RX INFOR>" and false only through the RSSI
     * branch's else path, so it carries over between replies.
     */
    private boolean mRssiShowing;
    private Context mContext;
    private WindowManager mWindowManager;
    /**
     * Floating verdict view, added to the window manager by a post from onCreate and removed in
     * onDestroy; between verdicts it is hidden, not removed.
     */
    private TextView mDialogText;

    private final static String LOG_TAG = "TerminalMode";
    final static int IPC_CFG_RF_VALUE_OFF = 0x0;
    final static int OEM_FUNCTION_ID_CONFIGURATION = 0xC;
    private final static int OEM_SUB_CMD_SIO_MODE = 0x08;
    private final static int OEM_SUB_CMD_TEST_SYS = 0x10;
    private final static int OEM_CMD_TYPE_GET = 0x2;
    private final static int OEM_GET_CHANNEL_SIO_MAIN_CMD_CFG = 0xC;
    final static int OEM_CFG_SET_1X_EVDO_DIVERSITY_CONFIG = 34;
    /**
     * Handler message that makes mHandler send the next screen poll; queued only by AnalyzeString.
     */
    private final static int EVENT_TICK = 1001;

    public final static String checkBrace1 = "[";
    public final static String checkBrace2 = "]";

    private final static char SVM_KEY_BACK = '\\';
    private final static char SVM_KEY_SAVE='S';
    private final static int KEY_END=24;

	public final static String serviceMenu = "Service Mode";
    public final static String endServiceMode = "End service mode";
    public final static String endTestMenu = "002";
    /**
     * Every frame sent by SendData gets its reply under this code.
     */
    private final static int QUERY_SERVM_DONE = 1008;

    /**
     * Screen rows, at most eleven; a reply overwrites only rows below its own line count, so
     * higher rows keep text from earlier screens. Row 0 is the title that AnalyzeString and the
     * list tap handler test.
     */
    private String[] mStrings = {"", "", "", "", "", "", "", "", "", "", ""};

    public int active_code = 0;
	private char currentSVMode;
	/**
	 * Mode type of the last enter or test-call frame, '\0' until one is sent; every EVENT_TICK
	 * poll re-sends it and the end frames name it.
	 */
	private char currentModeTypeForEnd;

   private static final int EVENT_GET_CHANNEL_ID_DONE = 103;
   private static final int EVENT_GET_SIO_MODE_DONE = 104;
    private ListView list;
    private static final String[] SIO_MODE = {"U1_DM   USB2_NULL", "Unknown", "U1_HFK   USB2_DM"};
    /**
     * Index of the row the modem reports as focused, or -1; SendData resets it before each request
     * and the reply parser sets it again.
     */
    private int selectedString = -1;
    /**
     * Number of rows in the last reply, min(buf[1], 11); a count byte of 0 or a negative byte
     * leaves no rows to parse.
     */
    private int total_line = 0;
    /**
     * Taken from buf[2] == 1; Update uses it to show or hide the key input panel, and it gates
     * list taps.
     */
    private boolean key_enable = true;
    private LinearLayout mLayout1;
    private EditText mKeyValue;
    private boolean mNeedQuery = true;
    /**
     * Polls left while the title reads "Service Mode"; each list tap and each hardware key
     * reaching the default branch of dispatchKeyEvent resets it to QUERY_REPEAT.
     */
    private int mQueryTimes = 20;
    private static final int QUERY_REPEAT= 20;
    /**
     * One-shot flag: the key after ALT_LEFT is read as a shifted key and the flag is cleared.
     */
    private boolean alt_key_pressed = false;
    /**
     * True only for the DEBUG_SCR entry; then onUserLeaveHint ends the mode and finishes.
     */
    private boolean mFinishUserLeave = false;
    /**
     * Set by onUserLeaveHint and cleared in onResume; while set, AnalyzeString queues no poll for
     * screens that are not the service menu.
     */
    private boolean mFinished = false;
    private Phone phone=null;
    private OemCommands mOem = null;

    /**
     * Set on the exits taken when the "secondary" extra is 1000; afterwards QUERY_SERVM_DONE
     * ignores screen data.
     */
    private boolean rssiend = false;

    public final void setSystemProperty(String name, String value) {
        SystemProperties.set(name, value);
    }

    public void displayError() {
        Toast toast = Toast.makeText(this, "Nothing updated!", Toast.LENGTH_SHORT);
        toast.show();
    }
    public void displaySecondaryTestResult(){
        Toast toast = Toast.makeText(this, "Secondary test completed", Toast.LENGTH_SHORT);
        toast.show();
    }
    /**
     * Rebuilds the list adapter from mStrings on every call, then matches the key panel's
     * visibility to key_enable from the last reply.
     */
    private void Update() {
        Log.i(LOG_TAG, "Update!");
        list.setAdapter(new ArrayAdapter<String>(this, R.layout.testmode_list, R.id.testModeList, mStrings));
        Log.i(LOG_TAG, "Selected String Index : " + selectedString);
        KeyValueInputDisplay(key_enable);
    }

    /**
     * Sends one frame, and the reply arrives as QUERY_SERVM_DONE on mHandler. Requests are neither
     * queued nor awaited, so calls in a row reach the modem back to back.
     */
    private void SendData(char svcMode, char modetype, char subtype, int keycode, char query) {
    	byte[] data=null;
        // Cleared before each request so a later list tap never works from a focus index the new
        // screen has not confirmed.
        selectedString = -1;
        Log.i(LOG_TAG,"SendData : svcMode ="+svcMode);

	    switch(svcMode)   {
					case 0x01:	// OEM_SM_ENTER_MODE_MESSAGE
						data = mOem.getServMEnterData(svcMode, modetype, subtype, query);
						// Remembered so EVENT_TICK polls re-enter the same mode and the exit paths
						// can name it in the end frame.
						currentModeTypeForEnd = modetype;
								break;
					case 0x02:	// OEM_SM_END_MODE_MESSAGE
						Log.i(LOG_TAG,"SendData -setEnd");
						data = mOem.setEndModeData(svcMode, modetype);
								break;
					case 0x03:	// OEM_SM_PROCESS_KEY_MESSAGE
						Log.i(LOG_TAG,"SendData -setPressKeyData ");
						data = mOem.setPressKeyData(svcMode, keycode, query);
								break;
					case 0x04:	// OEM_HM_TEST_CALL_MESSAGE
							currentModeTypeForEnd = modetype;
							data = mOem.setTestCallMode(svcMode,modetype,subtype);
								break;
					case 0x09:	// OEM_HM_END_TEST_CALL_MESSAGE
							data = mOem.setEndTestCallMode(svcMode,modetype,subtype);
							break;
					default :
						Log.i(LOG_TAG,"Switch err - default : "+svcMode);
								break;
				}
		// Recorded even when no case matched and nothing is sent.
		currentSVMode=svcMode;

        // Null when svcMode matched no case or a builder hit an IOException; then no request goes
        // out, and no reply arrives to keep polling.
        if (data == null) {
            Log.i(LOG_TAG," err - data is NULL");
        } else {
            phone.invokeOemRilRequestRaw(data, mHandler.obtainMessage(QUERY_SERVM_DONE));
        }
    }

    /**
     * GONE rather than INVISIBLE, so a hidden panel also gives up its layout space.
     */
    private void KeyValueInputDisplay(boolean enable) {
    	Log.i(LOG_TAG, "KeyValueInputDisplay:" + enable);
    	if (enable) {
    		mLayout1.setVisibility(View.VISIBLE);
    	} else {
    		mLayout1.setVisibility(View.GONE);
    	}
    }

    /**
     * True when row 0 has text, row 1 is empty and row 0's second character lies strictly between
     * '0' and ':', that is '1' to '9'; then it also hides the key panel. Row 0 needs at least two
     * characters, since charAt(1) is read whenever it is non-empty.
     */
    private boolean IsOnlyKeyNumberDisplay(){
        boolean bKeyNumberDisplay;

        if ((mStrings[0].length() != 0) && (mStrings[1].length() == 0)
         && ((mStrings[0].charAt(1) > '0') && (mStrings[0].charAt(1) < ':'))) {
    		bKeyNumberDisplay = true;
    		KeyValueInputDisplay(false);
    	} else {
    		bKeyNumberDisplay = false;
    	}
    	return bKeyNumberDisplay;
    }

    /**
     * Called after each parsed reply and the only place that queues EVENT_TICK, so it decides
     * whether polling goes on. On the service menu it polls while mQueryTimes lasts: starting from
     * 20, twenty replies each trigger one poll and the twenty-first stops the chain. An "End
     * service mode" title finishes the activity, and any other screen polls again unless mFinished
     * is set. The tick is sent without delay, so each poll follows its reply directly.
     */
    private void AnalyzeString() {
        Log.i(LOG_TAG, "AnalyzeString");
        Update();
        if (mStrings[0].contains(serviceMenu)) {
        	Log.i(LOG_TAG, "Service Menu !");
        	if (mQueryTimes > 0) {
        		mNeedQuery = false;
        		mQueryTimes--;
                mHandler.sendEmptyMessage(EVENT_TICK);
        	} else {
        		mHandler.removeMessages(EVENT_TICK);
        		Log.i(LOG_TAG, "Service Menu read DONE!");
        	}

        } else if (mStrings[0].contains(endServiceMode)) {
        	Log.i(LOG_TAG, "End Service Mode !");
        	mHandler.removeMessages(EVENT_TICK);
            finish();
        } else {
        	if (mFinished != true) {
        		mHandler.sendEmptyMessage(EVENT_TICK);
        	}
        }
    }

    /**
     * Receives every modem reply and EVENT_TICK; msg.obj is cast before the switch, so for
     * EVENT_TICK ar is null and left unused. Any what value not listed shows the "Nothing
     * updated!" toast.
     */
    public Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            AsyncResult ar;

            ar = (AsyncResult) msg.obj;
		    byte[] respId = null;
            switch (msg.what){

			    	case EVENT_TICK:
			    		Log.i(LOG_TAG, "EVENT_TICK!");
			    		// Poll: an enter frame for the current mode with the query flag, whose
			    		// reply comes back as QUERY_SERVM_DONE.
			    		SendData(mOem.OEM_SM_ENTER_MODE_MESSAGE, currentModeTypeForEnd, mOem.OEM_SM_DUMMY, 0,
										mOem.OEM_SM_QUERY);
			    		break;

                    // Reply to sendSecondaryTestOffCmd; success only shows a toast.
                    case OEM_CFG_SET_1X_EVDO_DIVERSITY_CONFIG:
                        if (ar.exception != null) {
                            Log.i(LOG_TAG,"Exception Occur!!!"); }
                        else {
                            displaySecondaryTestResult();
                        }
                        break;

                    case EVENT_GET_CHANNEL_ID_DONE:

                        ar = (AsyncResult) msg.obj;
                        if (ar.exception == null) {
                            int channel;
                            int respValue;
                            respId = (byte[]) ar.result;
                            // Two bytes, low byte first: a result beginning {0x34, 0x12} gives
                            // channel 0x1234, that is 4660; the result must hold at least two
                            // bytes.
                            channel = (respId[1] & 0xFF) << 8;
                            respValue = respId[0] & 0xFF;
                            channel |= respValue;
                        }
                        break;

                    // Reply to updateModemStatus; on success it chains a second configuration GET
                    // with sub command OEM_SUB_CMD_TEST_SYS, whose reply lands in
                    // EVENT_GET_CHANNEL_ID_DONE.
                    case EVENT_GET_SIO_MODE_DONE:

                        ar = (AsyncResult) msg.obj;
                        if (ar.exception == null) {
                            final byte[] result = (byte[]) ar.result;

                            ByteArrayOutputStream bos = new ByteArrayOutputStream();
                            DataOutputStream dos = new DataOutputStream(bos);

                            try {
                                dos.writeByte(OEM_FUNCTION_ID_CONFIGURATION);
                                dos.writeByte(OEM_SUB_CMD_TEST_SYS);
                                dos.writeShort(0x5);
                                dos.writeByte(OEM_CMD_TYPE_GET);

                                phone.invokeOemRilRequestRaw(bos.toByteArray(),
                                        mHandler.obtainMessage(EVENT_GET_CHANNEL_ID_DONE));
                            } catch (IOException ex) {
                                Log.e(LOG_TAG,
                                        "error in writing EVENT_GET_SIO_MODE_DONE");
                            } finally {
                                try {
                                    dos.close();
                                } catch (IOException ex) {
                                }
                                try {
                                    bos.close();
                                } catch (IOException ex) {
                                }
                            }
                        }
                        break;

			    	case QUERY_SERVM_DONE:

						Log.i(LOG_TAG,"in QUERY_SERVM_DONE");
						ar = (AsyncResult) msg.obj ;

		                // An error or an empty result ends here without calling AnalyzeString, so
		                // the polling chain stops until some other action sends a frame.
		                if (ar.exception != null) {
		                    Log.i(LOG_TAG,"Exception Occur!!!");
		                    Log.i(LOG_TAG,"getCause:"+ar.exception.getCause());
		                    Log.i(LOG_TAG,"getMessage:"+ar.exception.getMessage());
		                    Log.i(LOG_TAG,"toString:"+ar.exception.toString());
		                }
		                else if(ar.result == null)
					            Log.i(LOG_TAG,"ar.result == NULL! - it does not need to refresh");
		                else {
		                	Log.i(LOG_TAG,"rssiend"+rssiend);
		                    // Once rssiend is set, screen responses are dropped, and the polling
		                    // chain stops because AnalyzeString is only reached below.
		                    if(rssiend) break;
					        byte[] buf = (byte[])ar.result;
					        // A reply shorter than the three header bytes is only logged;
					        // AnalyzeString is skipped for it too, so polling also stops.
					        if(buf.length < 3){
								Log.i(LOG_TAG, "response is null");
							}
							else{
					        	// A reply whose second and third bytes are 3 and 1 gives three
					        	// rows and a visible key panel; a count above 11 is cut to 11.
					        	total_line = Math.min(buf[1], mStrings.length);
 					        	key_enable = (buf[2] == 1) ? true : false;
					        	Log.i(LOG_TAG, "total Line : " + total_line + " / keypad : " + key_enable);
	                            Log.i(LOG_TAG,"buf.length : "+buf.length);
	                            // Shifts the row data to the start of buf so row l begins at l*34;
	                            // the last three bytes keep stale copies, which dataLen leaves
	                            // out.
	                            System.arraycopy(buf, 3, buf, 0, buf.length-3);
	                            int dataLen = buf.length - 3;
 					        	// each row is 34 bytes: two header bytes (the second flags the focused item), then zero-terminated text
 					        	for(int l = 0; l < total_line; l++){
 					        		String s1 = "";
 					        		for(int m = 0; m < 34; m++){
 					        			// Stops at the end of a short reply: with dataLen 50, row
 					        			// 1 covers offsets 34 to 49, so only 14 text bytes after
 					        			// its header are read.
 					        			if (l*34+m >= dataLen) {
 					        				break;
 					        			}
 					        			if (m == 0 || m == 1) {
                                            if (m == 1 && buf[l*34+m] == 1 ) {
                                                Log.i(LOG_TAG, "Item focus : " + l);
                                                selectedString = l;
                                            }
 					        				continue;
 					        			}
 					        			if(buf[l*34+m] == 0){
 					        				Log.i(LOG_TAG,"break");
 					        				break;
 					        			}
 					        			s1 += (char) buf[l*34+m];
	                           	}
 					        	// The focused row gets a trailing " *"; its header byte was
 					        	// checked earlier in this same row, so the flag is already set.
 					        	mStrings[l] = s1 + ((selectedString == l) ? " *" : "");
                                        Log.i(LOG_TAG, "QUERY_SERVM_DONE_mString" + mStrings[l]);
		                    // Checked inside the row loop, so the broadcast can go out several
		                    // times per reply, and on rows 0 and 1 mStrings[2] still holds the
		                    // previous screen's text. The intent carries READ_TYPE "0" and INDEX
		                    // "27".
		                    if( mStrings[2].contains("026")) {
		                     	Intent readnvdata = new Intent("com.android.samsungtest.SendGetResultToRil");
		                     	readnvdata.putExtra("READ_TYPE", "0");
		                     	readnvdata.putExtra("INDEX", "27");
		                     	mContext.sendBroadcast(readnvdata);
                            }

	                        // This row turns the verdict overlay on and latches mRssiShowing.
	                        if(mStrings[l].contains("<SEC RX INFOR>")){
                            	mRssiShowing = true;
		                        mDialogText.setVisibility(View.VISIBLE);
                                Log.e(LOG_TAG, "VISIBLE !!!!!!!!!!!!!");
		                    }
                            String sString = "";
                            int index=0;
                        	// Keeps what follows the first five characters of the trimmed row: for
                        	// "RSSI 75" that is "75", and index becomes -1 because no space
                        	// follows.
                        	if(mStrings[l].contains("RSSI")){
                        	    sString = mStrings[l].trim().substring(5).trim();
                                        index = sString.indexOf(' ', 1);
                        	}
                        	// A row without RSSI leaves sString empty, which passes this test, and
                        	// Integer.valueOf("") then throws NumberFormatException, so such rows
                        	// change nothing. Only an RSSI value over eight characters or with an
                        	// inner space reaches the else branch and hides the overlay.
                        	if (sString.length() <= 8  &&index <=0 ) {
	                            try {
	                                int value = Integer.valueOf(sString);
	                                Log.e(LOG_TAG, "Value : " + value + " !!!!!!!");
	                                // "RSSI 85" gives the ok text on blue with RESULT_OK and "RSSI
	                                // 95" the ng text on red with RESULT_CANCELED; a signed
	                                // reading such as "-95" also counts as 90 or less.
	                                if (value <= 90) {  // 90 or less passes
	                                    mDialogText.setText(getString(R.string.rssi_ok));
                                            mDialogText.setBackgroundColor(Color.BLUE);
                                            mDialogText.setTextColor(Color.BLACK);
                                            setResult(RESULT_OK);
	                                } else {
	                                	mDialogText.setText(getString(R.string.rssi_ng));
                                            mDialogText.setBackgroundColor(Color.RED);
                                            mDialogText.setTextColor(Color.BLACK);
                                            setResult(RESULT_CANCELED);
	                                }

	                                // Cancels any pending hide and schedules a new one, so the
	                                // overlay stays up three seconds after the latest verdict.
	                                mHandler.removeCallbacks(mRemoveWindow);
	                                mHandler.postDelayed(mRemoveWindow, 3000);

	                            } catch (NumberFormatException nfe) {
	                                //Give up
	                            }
	                        }else{
	                            mRssiShowing = false;
	                            mDialogText.setVisibility(View.INVISIBLE);
                                Log.e(LOG_TAG, "1@@INVISIBLE !!!!!!!!!!!!!");
	                        }
						}
                            // Runs once after the rows; since mRssiShowing is not reset per reply,
                            // this hide is skipped while the flag stays set from an earlier
                            // screen.
                            if(! mRssiShowing){
                            mDialogText.setVisibility(View.INVISIBLE);
                            Log.e(LOG_TAG, "3@@INVISIBLE !!!!!!!!!!!!!");
                        }

                        // Continues or ends the polling loop based on the freshly parsed title
                        // row.
                        AnalyzeString();
							}
		                }
		                break;
                    default:
                    	displayError();
                        	break;
                }
            }
        };

    /**
     * Turns typed '*' and '#' into key presses: when before is 0, the character at start is
     * mapped, and a non-zero key is dispatched as ACTION_DOWN through dispatchKeyEvent, which
     * sends it to the modem. Other characters map to 0 and are dropped, so the "Touch Here" text
     * set in onCreate sends nothing.
     */
    private TextWatcher mWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int cnt, int after) {
            Log.i(LOG_TAG, "mWatcher before: " + s + "(" + start + "/" + cnt + "/" + after + ")");
        }

        public void onTextChanged(CharSequence s, int start, int before, int cnt) {
        	Log.i(LOG_TAG, "mWatcher on: " + s + "(" + start + "/" + before + "/" + cnt + ")");
        	if (before <= 0) {
        		Log.i(LOG_TAG, "mWatcher on: " + s.charAt(start) + " added (" + start + "/" + before + "/" + cnt + ")");
        		char key = parseCharToKeyCode(s.charAt(start));
        		if (key > 0) {
    	    		dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
    			}
        	}
        }

        public void afterTextChanged(Editable s) {
            Log.i(LOG_TAG, "mWatcher after: " + s);
        }
    };

	/**
	 * Maps Android key codes to the modem's key bytes. Digits, star and pound become their ASCII
	 * characters, e.g. KEYCODE_5 to 0x35; VOLUME_DOWN shares RIGHT's byte and VOLUME_UP shares
	 * LEFT's; CENTER and ENTER both give 0x53, the value of SVM_KEY_SAVE, and DEL gives 0x5C, the
	 * value of SVM_KEY_BACK. Any other key gives 0, which dispatchKeyEvent treats as nothing to
	 * send.
	 */
	private char ParseKeyCodeToIPCDefineValue(int keyCode){
		int act_code=0;

						Log.e(LOG_TAG,"ParseKeyCodeto IPCDEFIEE");
						switch(keyCode){

							case KeyEvent.KEYCODE_DPAD_UP:
								 act_code = 0x63;
								 break;

							case KeyEvent.KEYCODE_DPAD_DOWN:
								act_code = 0x64;
								break;

							case KeyEvent.KEYCODE_DPAD_RIGHT:
								act_code = 0x66;
								break;

							case KeyEvent.KEYCODE_VOLUME_DOWN:
								act_code = 0x66;
								break;

							case KeyEvent.KEYCODE_DPAD_LEFT:
							case KeyEvent.KEYCODE_VOLUME_UP:
								act_code = 0x65;
								break;

							case KeyEvent.KEYCODE_DPAD_CENTER:
							case KeyEvent.KEYCODE_ENTER:
								act_code = 0x53;
								break;

							case KeyEvent.KEYCODE_DEL:
								act_code = 0x5C;
								break;

							case KeyEvent.KEYCODE_0:
								act_code = 0x30;
								break;

							case KeyEvent.KEYCODE_1:
								act_code = 0x31;
								break;

							case KeyEvent.KEYCODE_2:
								act_code = 0x32;
								break;

							case KeyEvent.KEYCODE_3:
								act_code = 0x33;
								break;

							case KeyEvent.KEYCODE_4:
								act_code = 0x34;
								break;

							case KeyEvent.KEYCODE_5:
								act_code = 0x35;
								break;

							case KeyEvent.KEYCODE_6:
								act_code = 0x36;
								break;

							case KeyEvent.KEYCODE_7:
								act_code = 0x37;
								break;

							case KeyEvent.KEYCODE_8:
								act_code = 0x38;
								break;

							case KeyEvent.KEYCODE_9:
								act_code = 0x39;
								break;

							case KeyEvent.KEYCODE_STAR:
								act_code = 0x2A;
								break;

							case KeyEvent.KEYCODE_POUND:
								act_code = 0x23;
								break;

							default:
								act_code = 0x00;
								break;
						}
                      						return (char)act_code;
	}

    /**
     * Reverse lookup for mWatcher: only '*' (42) and '#' (35) give key codes, every other
     * character 0.
     */
    private char parseCharToKeyCode(char s) {
    	int act_code=0;

		Log.e(LOG_TAG,"parseCharto keyCode : "+s);

		switch (s) {
			case 42 : act_code = KeyEvent.KEYCODE_STAR; break;
			case 35 : act_code = KeyEvent.KEYCODE_POUND; break;
			default : act_code = 0x0; break;
		}
		return (char)act_code;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        Intent intent = getIntent();
        // The "keyString" extra is required: without it keyString is null and the equals chain
        // below throws NullPointerException.
        String keyString = intent.getStringExtra("keyString");
        // Read as an int and narrowed to char; only the TEST_CALL entry uses it, as the sub type.
        char modeType = (char)intent.getIntExtra("callType", 0);
        Log.i(LOG_TAG, "getString is "+keyString);


        setContentView(R.layout.terminalmode);

        mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        mDialogText = (TextView)((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                            .inflate(R.layout.rssi_state_view, null);
        // Starts hidden; only a "<SEC RX INFOR>" row in a reply shows it.
        mDialogText.setVisibility(View.INVISIBLE);

        // addView is posted rather than called inline; mWindowHandler is a field initialised
        // before onCreate, and the NOT_FOCUSABLE and NOT_TOUCHABLE flags leave keys and touches to
        // the activity beneath.
        mWindowHandler.post(new Runnable() {
            public void run() {
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.FILL_PARENT,
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.TYPE_APPLICATION,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE|WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        PixelFormat.OPAQUE);

                mWindowManager.addView(mDialogText, lp);
            }
        });

        // phone and mOem must be set before the first SendData below, which reads both.
        phone = PhoneFactory.getDefaultPhone();
        mOem = new OemCommands();
        list = (ListView) findViewById(R.id.list);
        list.setChoiceMode(ListView.CHOICE_MODE_NONE);
        mLayout1 = (LinearLayout) findViewById(R.id.Layout1);
        mKeyValue = (EditText) findViewById(R.id.key_value);
        mKeyValue.addTextChangedListener(mWatcher);
        // Passes through mWatcher like typed text.
        mKeyValue.setText("Touch Here");
        KeyValueInputDisplay(false);


        mFinishUserLeave= false;
        // Each entry sends one enter frame whose reply starts the polling loop; an unknown
        // keyString only logs, so nothing is sent and the list stays empty.
        if(keyString.equals("DEBUG_SCR")){
			SendData(mOem.OEM_SM_ENTER_MODE_MESSAGE, mOem.OEM_SM_TYPE_MONITOR, mOem.OEM_SM_DUMMY, 0, mOem.OEM_SM_DUMMY);
            mFinishUserLeave = true;
        }
        else if(keyString.equals("DATA_ADV")){
			SendData(mOem.OEM_SM_ENTER_MODE_MESSAGE, mOem.OEM_SM_TYPE_NAM, mOem.OEM_SM_TYPE_SUB_NAM_ADVANCED_EDIT, 0, mOem.OEM_SM_DUMMY);
        }
        else if(keyString.equals("NAMBASIC")){
			SendData(mOem.OEM_SM_ENTER_MODE_MESSAGE, mOem.OEM_SM_TYPE_NAM, mOem.OEM_SM_TYPE_SUB_NAM_BASIC_EDIT, 0, mOem.OEM_SM_DUMMY);
        }
		 else if(keyString.equals("TESTMODE")){
			SendData(mOem.OEM_SM_ENTER_MODE_MESSAGE, mOem.OEM_SM_TYPE_TEST_MANUAL, mOem.OEM_SM_DUMMY, 0, mOem.OEM_SM_DUMMY);
        }
        else if(keyString.equals("NAMSIMPLE")){
			SendData(mOem.OEM_SM_ENTER_MODE_MESSAGE, mOem.OEM_SM_TYPE_NAM, mOem.OEM_SM_TYPE_SUB_NAM_EDIT, 0, mOem.OEM_SM_DUMMY);
		}
		else if(keyString.equals("TEST_CALL")){
			// Uses the hidden-tag frame with the callType extra as sub type; the mode type becomes
			// OEM_HM_TYPE_TEST_CALL, which routes later exits to the end-test-call frame and stops
			// hardware keys from being forwarded.
			SendData(mOem.OEM_HM_TEST_CALL_MESSAGE, mOem.OEM_HM_TYPE_TEST_CALL, modeType, 0, mOem.OEM_SM_DUMMY);
		}
        else Log.i(LOG_TAG,"err -strange value");

        // Tapping a row drives the modem's cursor to it. Row 0, rows at or past total_line, a
        // disabled keypad or a title without "Service Mode" are ignored. With the focus on row 3,
        // tapping row 1 gives keyDiff 2: two UP frames, then a CENTER frame; with no focused row,
        // selectedString is -1 and tapping row 2 sends three DOWN frames first.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView parent, View v, int position, long id) {
                Log.i(LOG_TAG, "In setOnItemClickListener!!");
                Log.i(LOG_TAG, "position is :" + position);
                Log.i(LOG_TAG, "id is : " + id);
                Log.i(LOG_TAG, "String is : " + mStrings[position]);

                if (position >= total_line || position <= 0 || key_enable == false || (!mStrings[0].contains(serviceMenu))) {
                	Log.i(LOG_TAG, "position OUT of range or key_disable or is NOT menu");
                	return;
                }
                String s = mStrings[position];
                int keyDiff = selectedString - position;
                // Each tap restores the full poll budget so the screen keeps refreshing after the
                // moves.
                mNeedQuery = true;
        		mQueryTimes = QUERY_REPEAT;
                Log.e(LOG_TAG,"keyDiff : " + keyDiff);
                // move the modem's focus to the touched row, then select it
                if (keyDiff > 0) { for (int i = 0; i < keyDiff; i++) {
                	char modem_keyCode = ParseKeyCodeToIPCDefineValue(KeyEvent.KEYCODE_DPAD_UP);
                	SendData(mOem.OEM_SM_PROCESS_KEY_MESSAGE, mOem.OEM_SM_DUMMY, mOem.OEM_SM_DUMMY, modem_keyCode, mOem.OEM_SM_ACTION);
                   }
                } else if (keyDiff < 0) {   for (int i = keyDiff; i < 0; i++) {
                	char modem_keyCode = ParseKeyCodeToIPCDefineValue(KeyEvent.KEYCODE_DPAD_DOWN);
                	SendData(mOem.OEM_SM_PROCESS_KEY_MESSAGE, mOem.OEM_SM_DUMMY, mOem.OEM_SM_DUMMY, modem_keyCode, mOem.OEM_SM_ACTION);
                          }
                }
               	char modem_keyCode = ParseKeyCodeToIPCDefineValue(KeyEvent.KEYCODE_DPAD_CENTER);
                SendData(mOem.OEM_SM_PROCESS_KEY_MESSAGE, mOem.OEM_SM_DUMMY, mOem.OEM_SM_DUMMY, modem_keyCode, mOem.OEM_SM_ACTION);
           }
        });

        View enter_button = findViewById(R.id.enter_button);
        View left_button = findViewById(R.id.left_button);
        View right_button = findViewById(R.id.right_button);
        View up_button = findViewById(R.id.up_button);
        View down_button = findViewById(R.id.down_button);
        View ok_button = findViewById(R.id.ok_button);

        enter_button.setOnClickListener(this);
        left_button.setOnClickListener(this);
        right_button.setOnClickListener(this);
        up_button.setOnClickListener(this);
        down_button.setOnClickListener(this);
        ok_button.setOnClickListener(this);
    }

    public void onClick(View v) {
        switch (v.getId()) {

        // Ends the current mode with the frame matching its type, then finishes; with the
        // "secondary" extra at 1000, rssiend makes later replies skip screen data.
        case R.id.ok_button:
            Log.i(LOG_TAG, "End Terminal Mode !");
            if(currentModeTypeForEnd == mOem.OEM_HM_TYPE_TEST_CALL ){
            SendData(mOem.OEM_HM_END_TEST_CALL_MESSAGE, currentModeTypeForEnd, mOem.OEM_SM_DUMMY, 0, mOem.OEM_SM_DUMMY);
                      }
            else{
            SendData(mOem.OEM_SM_END_MODE_MESSAGE, currentModeTypeForEnd, mOem.OEM_SM_DUMMY, 0, mOem.OEM_SM_DUMMY);
               }
            if(getIntent().getIntExtra("secondary", 0)== 1000)
                 rssiend = true;
            finish();
            break;

        // Each direction button sends one ACTION key frame in any mode; the enter button's ENTER
        // maps to the same byte as CENTER.
        case R.id.left_button:
        	char modem_keyCode = ParseKeyCodeToIPCDefineValue(KeyEvent.KEYCODE_DPAD_LEFT);
            SendData(mOem.OEM_SM_PROCESS_KEY_MESSAGE, mOem.OEM_SM_DUMMY, mOem.OEM_SM_DUMMY, modem_keyCode, mOem.OEM_SM_ACTION);
            break;

        case R.id.right_button:
        	modem_keyCode = ParseKeyCodeToIPCDefineValue(KeyEvent.KEYCODE_DPAD_RIGHT);
            SendData(mOem.OEM_SM_PROCESS_KEY_MESSAGE, mOem.OEM_SM_DUMMY, mOem.OEM_SM_DUMMY, modem_keyCode, mOem.OEM_SM_ACTION);
            break;

        case R.id.up_button:
			modem_keyCode = ParseKeyCodeToIPCDefineValue(KeyEvent.KEYCODE_DPAD_UP);
            SendData(mOem.OEM_SM_PROCESS_KEY_MESSAGE, mOem.OEM_SM_DUMMY, mOem.OEM_SM_DUMMY, modem_keyCode, mOem.OEM_SM_ACTION);
            break;

        case R.id.down_button:
        	modem_keyCode = ParseKeyCodeToIPCDefineValue(KeyEvent.KEYCODE_DPAD_DOWN);
            SendData(mOem.OEM_SM_PROCESS_KEY_MESSAGE, mOem.OEM_SM_DUMMY, mOem.OEM_SM_DUMMY, modem_keyCode, mOem.OEM_SM_ACTION);
            break;

        case R.id.enter_button:
        	modem_keyCode = ParseKeyCodeToIPCDefineValue(KeyEvent.KEYCODE_ENTER);
        	SendData(mOem.OEM_SM_PROCESS_KEY_MESSAGE, mOem.OEM_SM_DUMMY, mOem.OEM_SM_DUMMY, modem_keyCode, mOem.OEM_SM_ACTION);
            break;

        default:
            break;
        }
    }
    @Override
    protected void onStop(){
	// With the "secondary" extra at 1000, every stop, including moving to the background, sends
	// the sendSecondaryTestOffCmd frame and finishes; rssiend then drops any screen replies still
	// pending.
	super.onStop();
        Log.i(LOG_TAG,"stop called");
        if(getIntent().getIntExtra("secondary", 0) == 1000){
             Log.e(LOG_TAG,"coming from secondary");
             sendSecondaryTestOffCmd();
                finish();
                rssiend = true;
        }
    }


    @Override
    protected  void onUserLeaveHint() {
    	// Runs when the user leaves by choice, such as pressing Home, but acts only for DEBUG_SCR:
    	// it sends the end frame, sets mFinished so non-menu screens start no new poll, and
    	// finishes.
    	super.onUserLeaveHint();
        Log.i(LOG_TAG, "onUserLeaveHint");
        if (mFinishUserLeave) {
            if(currentModeTypeForEnd == mOem.OEM_HM_TYPE_TEST_CALL ){
            SendData(mOem.OEM_HM_END_TEST_CALL_MESSAGE, currentModeTypeForEnd, mOem.OEM_SM_DUMMY, 0, mOem.OEM_SM_DUMMY);
                   }
            else{
            SendData(mOem.OEM_SM_END_MODE_MESSAGE, currentModeTypeForEnd, mOem.OEM_SM_DUMMY, 0, mOem.OEM_SM_DUMMY);
            }
            mFinished = true;
        	Log.i(LOG_TAG, "Service Menu read DONE!");
            finish();
        }
    }

	/**
	 * Sends the five-byte frame 0C 08 00 05 02, a configuration GET with sub command
	 * OEM_SUB_CMD_SIO_MODE; its reply at EVENT_GET_SIO_MODE_DONE starts a second query. Both
	 * streams are closed in finally whether or not writing failed.
	 */
	private void updateModemStatus() {
         ByteArrayOutputStream bos = new ByteArrayOutputStream();
         DataOutputStream dos = new DataOutputStream(bos);

         try {
	      dos.writeByte(OEM_FUNCTION_ID_CONFIGURATION);
	      dos.writeByte(OEM_SUB_CMD_SIO_MODE);
	      dos.writeShort(0x5);
	      dos.writeByte(OEM_CMD_TYPE_GET);

	      phone.invokeOemRilRequestRaw(bos.toByteArray(), mHandler.obtainMessage(EVENT_GET_SIO_MODE_DONE));
         } catch (IOException ex) {
              Log.e(LOG_TAG, "error in writing EVENT_GET_DEVICE_IDENTITY_DONE");
         } finally {
             try {
                 dos.close();
             } catch (IOException ex) {}
             try {
                 bos.close();
             } catch (IOException ex) {}
         }
     }


    @Override
    protected void onPause() {
        // Every pause issues the SIO mode query before the activity pauses.
        updateModemStatus();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws from the rows kept in mStrings and clears mFinished so a later non-menu reply
        // can poll again.
        Update();
        mFinished = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Takes down the overlay that onCreate's posted runnable added to the window manager.
        mWindowManager.removeView(mDialogText);
    }

    /**
     * Created at field initialisation on the thread that builds the activity, so it exists before
     * onCreate posts to it.
     */
    Handler mWindowHandler = new Handler();

    private void removeWindow() {
        // Hides the overlay but keeps it attached; onDestroy removes it.
        mDialogText.setVisibility(View.INVISIBLE);
    }

    private final class RemoveWindow implements Runnable {
        public void run() {
            removeWindow();
        }
    }

    /**
     * One shared instance, so removeCallbacks in the reply handler can cancel a pending hide
     * before posting a new one.
     */
    private RemoveWindow mRemoveWindow = new RemoveWindow();

	/**
	 * Handles key-downs only. ALT_LEFT arms alt_key_pressed. Back and Home end the mode, first
	 * sending the sendSecondaryTestOffCmd frame and finishing when the "secondary" extra is 1000,
	 * and leave modem_keyCode at 0 so the event also reaches super. Other keys are ignored in
	 * test-call mode; otherwise they are mapped and sent as ACTION frames unless the mode is
	 * OEM_SM_TYPE_TEST_AUTO, and a non-zero mapping consumes the event even when nothing is sent.
	 */
	public boolean dispatchKeyEvent(KeyEvent event) {
        Log.i(LOG_TAG, "dispatchKeyEvent(" + event + ")...");
		int android_keyCode = event.getKeyCode();
        int keyAction = event.getAction();
		int modem_keyCode = 0;

		if(keyAction == KeyEvent.ACTION_DOWN){
            switch (android_keyCode) {
                case KeyEvent.KEYCODE_ALT_LEFT:
                    Log.i(LOG_TAG, "Currently alt key pressed");
                    alt_key_pressed = true;
                    break;
                case KeyEvent.KEYCODE_HOME:
                case KeyEvent.KEYCODE_BACK:
          if(getIntent().getIntExtra("secondary", 0) == 1000){
               Log.e(LOG_TAG,"coming from secondary");
               rssiend = true;
                sendSecondaryTestOffCmd();
                finish();
		  }
		   if(currentModeTypeForEnd == mOem.OEM_HM_TYPE_TEST_CALL ){
                    SendData(mOem.OEM_HM_END_TEST_CALL_MESSAGE, currentModeTypeForEnd, mOem.OEM_SM_DUMMY, 0, mOem.OEM_SM_DUMMY);
                          }
				else{
                    SendData(mOem.OEM_SM_END_MODE_MESSAGE, currentModeTypeForEnd, mOem.OEM_SM_DUMMY, 0, mOem.OEM_SM_DUMMY);
                    }
                    break;
			
				default:
					if(currentModeTypeForEnd == mOem.OEM_HM_TYPE_TEST_CALL )
                                             break;
					// Any key reaching this branch restores the full poll budget, even if it maps
					// to nothing.
					mNeedQuery = true;
					mQueryTimes = QUERY_REPEAT;
					// alt+3 sends '#', alt+8 sends '*'
					if (alt_key_pressed) {
						Log.i(LOG_TAG, "Previously alt key pressed");
						alt_key_pressed = false;
						if (android_keyCode == KeyEvent.KEYCODE_3) {
							android_keyCode = KeyEvent.KEYCODE_POUND;
						} else if (android_keyCode == KeyEvent.KEYCODE_8) {
							android_keyCode = KeyEvent.KEYCODE_STAR;
						} else {
							// Any other key after ALT is dropped without sending, and the event
							// falls through to super.
							break;
						}
					}

					modem_keyCode = ParseKeyCodeToIPCDefineValue(android_keyCode);
					Log.i(LOG_TAG, "keyCode input ! : " + Integer.toString(modem_keyCode));

					if (modem_keyCode != 0) {
                if(currentModeTypeForEnd != mOem.OEM_SM_TYPE_TEST_AUTO)
                        SendData(mOem.OEM_SM_PROCESS_KEY_MESSAGE, mOem.OEM_SM_DUMMY, mOem.OEM_SM_DUMMY, modem_keyCode, mOem.OEM_SM_ACTION);
						}
                    	break;
					}
		
		}
	    	// Key-ups and unmapped keys return super's result.
	    	return modem_keyCode > 0 ? true : super.dispatchKeyEvent(event);
    }

    /**
     * Sends 0C 22 00 05 00: configuration function, sub command 34, length 5, value
     * IPC_CFG_RF_VALUE_OFF. The reply is tagged with the same constant 34, which mHandler handles
     * by showing the secondary test toast on success.
     */
    private void sendSecondaryTestOffCmd(){
       ByteArrayOutputStream bos = new ByteArrayOutputStream();
       DataOutputStream dos = new DataOutputStream(bos);
       try {
               Log.i(LOG_TAG," writing byte data in seondaryoff");
               dos.writeByte(OEM_FUNCTION_ID_CONFIGURATION);
               dos.writeByte(OEM_CFG_SET_1X_EVDO_DIVERSITY_CONFIG);
               dos.writeShort(0x5);   //data length
               dos.writeByte(IPC_CFG_RF_VALUE_OFF);   // 0 =OFF
               Log.i(LOG_TAG," completed writing  byte data");
           }
           catch(IOException ex){
			Log.i(LOG_TAG," failed to write");
               return;
           }
            Log.i(LOG_TAG," sending the RIL command");
              phone.invokeOemRilRequestRaw(bos.toByteArray(),mHandler.obtainMessage(OEM_CFG_SET_1X_EVDO_DIVERSITY_CONFIG));
    }

}
