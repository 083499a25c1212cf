/*
 * Lets the user read and change one radio setting code, 0 through 5, through raw OEM requests to
 * the radio interface layer. onCreate sends a read request with sub command 0x05 and wires up six
 * radio buttons. The reply reaches mHandler, whose first byte becomes radio_ID and checks the
 * matching button. Tapping a button only updates radio_ID. OK writes radio_ID back with sub
 * command 0x06 and closes the screen, while Cancel closes without sending anything.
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

public class RC_DATA extends Activity implements View.OnClickListener{
      private static final String LOG_TAG = "RC_DATA";
      /**
       * Message codes that tag each raw request's reply, so mHandler can tell the read reply from
       * the write reply.
       */
      private static final int GET_RC_DATA_DONE = 1998;
      private static final int VERIFY_RC_DATA_DONE = 1999;

      /**
       * Setting codes, 0 to 5 in button order, sent as the single payload byte and matched by
       * SetDefaultSelection and the button listener.
       */
      private static final byte DISABLE_TEST_RC           = (byte)0x00;
      private static final byte F_RC1_R_RC1           = (byte)0x01;
      private static final byte F_RC2_R_RC2         = (byte)0x02;
      private static final byte F_RC3_R_RC3                    = (byte)0x03;
      private static final byte F_RC4_R_RC3              = (byte)0x04;
      private static final byte F_RC5_R_RC4        = (byte)0x05;


    /// Added for command to RIL
        static final int OEM_MAIN_CMD_HIDDEN    = 0x51;
        /**
         * Sub commands sent after OEM_MAIN_CMD_HIDDEN: 0x05 reads the current code and 0x06 writes
         * a new one.
         */
        static final int OEM_HIDDEN_GET_RC_DATA = 0x05;
        static final int OEM_HIDDEN_SET_RC_DATA = 0x06;

        /**
         * Current setting code, shared by the handler, the button listener and OK; it starts at 0
         * in onCreate, so if OK is pressed before any reply or tap, 0 is sent.
         */
        private byte radio_ID;

        private Phone mPhone = null;

        /**
         * Created on the thread that builds the activity, so replies are handled on that thread
         * only after onCreate has returned and the buttons have been looked up.
         */
        private Handler mHandler = new Handler() {
                public void handleMessage(Message msg) {
                        switch(msg.what) {
                                case GET_RC_DATA_DONE:
                                        Log.i(LOG_TAG, "RC_DATA_GET response incoming!!");
                                        AsyncResult ar = (AsyncResult) msg.obj;
                                        // On an error reply no button is checked by this code.
                                        if(ar.exception != null) {
                                                Log.i(LOG_TAG, "AsyncResult Exception Occur!!!");
                                                break;
                                        }
                                        if(ar.result == null) {
                                                Log.i(LOG_TAG, "ar.result == NULL! - No answer for RC_DATA_response");
                                        } else {
                                                byte[] buf = (byte[]) ar.result;

                                                /// first byte of the response is the current RC setting
                                                radio_ID = buf[0];

                                                // Only 1 to 5 count as a valid reply; 0, larger
                                                // values and bytes of 0x80 and above (negative as a
                                                // signed byte) are logged as a failure and forced to
                                                // 0. For example buf[0] = 3 checks the rc3/rc3
                                                // button, while buf[0] = 9 becomes 0 and checks the
                                                // disable button.
                                                if( (radio_ID > 0 ) && (radio_ID < 6) ){
                                                    Log.i(LOG_TAG, "RC_DATA_GET! : It's OK" + " (value = " + radio_ID + " )");
                                                } else {
                                                    Log.i(LOG_TAG, "RC_DATA_GET! : Failed!");
                                                    radio_ID = DISABLE_TEST_RC;
                                                }


                                                SetDefaultSelection(radio_ID);
                                        }
                                        break;
                                // The write reply is only logged; by the time it is handled, OK
                                // has already called finish.
                                case VERIFY_RC_DATA_DONE:
                                        Log.i(LOG_TAG, "RC_DATA_verify response incoming!!");
                                        break;
                                default:
                                        break;
                        }
                }
        };


      private RadioButton radio_disable_test_rc;
      private RadioButton radio_f_rc1_r_rc1;
      private RadioButton radio_f_rc2_r_rc2;
      private RadioButton radio_f_rc3_r_rc3;
      private RadioButton radio_f_rc4_r_rc3;
      private RadioButton radio_f_rc5_r_rc4;


    /**
     * Builds the write request: main command, sub command, a big-endian two-byte length counting
     * all five bytes, then the code. For code 3 the bytes are 0x51 0x06 0x00 0x05 0x03.
     */
    private void sendOemData(byte selected_ID){
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);

        try {
            dos.writeByte(OEM_MAIN_CMD_HIDDEN);      //request main cmd
            dos.writeByte(OEM_HIDDEN_SET_RC_DATA);        //request sub cmd
            dos.writeShort(5);                      //request length
            dos.writeByte(selected_ID);                     //selected RC setting
        } catch (IOException ioe) {
            return;
        }

        mPhone.invokeOemRilRequestRaw(bos.toByteArray(), mHandler.obtainMessage(VERIFY_RC_DATA_DONE));
    }

    /**
     * The read request has no payload, so its length field counts four bytes: 0x51 0x05 0x00 0x04.
     * Its reply arrives as GET_RC_DATA_DONE.
     */
    private void getOemData(){
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);

        try {
            dos.writeByte(OEM_MAIN_CMD_HIDDEN);      //request main cmd
            dos.writeByte(OEM_HIDDEN_GET_RC_DATA);        //request sub cmd
            dos.writeShort(4);                      //request length
        } catch (IOException ioe) {
            return;
        }

        mPhone.invokeOemRilRequestRaw(bos.toByteArray(), mHandler.obtainMessage(GET_RC_DATA_DONE));
    }


    /**
     * The byte constants serve as int case labels; a code outside 0 to 5 leaves every button as it
     * is.
     */
    private void SetDefaultSelection(int index)
    {
        switch (index) {
                case DISABLE_TEST_RC:
                    radio_disable_test_rc.setChecked(true);
                        break;
                case F_RC1_R_RC1:
                   radio_f_rc1_r_rc1.setChecked(true);
                        break;
                case F_RC2_R_RC2:
                    radio_f_rc2_r_rc2.setChecked(true);
                        break;
                case F_RC3_R_RC3:
                   radio_f_rc3_r_rc3.setChecked(true);
                        break;
                case F_RC4_R_RC3:
                    radio_f_rc4_r_rc3.setChecked(true);
                        break;
                case F_RC5_R_RC4:
                    radio_f_rc5_r_rc4.setChecked(true);
                    break;
                default:
                    break;
        }
    }

    /**
     * Shared by all six buttons. It maps the tapped button's id to its code and shows the button's
     * label as a toast. Nothing is sent here, so a tap takes effect only if OK follows.
     */
    View.OnClickListener radio_listener = new View.OnClickListener() {

        public void onClick(View v) {
            // Remember the selected RC setting
            RadioButton rb = (RadioButton) v;
            Toast.makeText(RC_DATA.this, rb.getText(), Toast.LENGTH_SHORT).show();

            Log.e(LOG_TAG, "OnClickListener");

            switch (v.getId()) {
            case R.id.radio_disable_test_rc:
                Log.i("OnClickListener", "0");
                radio_ID = DISABLE_TEST_RC;

                break;
            case R.id.radio_f_rc1_r_rc1:
                Log.i("OnClickListener", "1");
                radio_ID = F_RC1_R_RC1;
                break;
            case R.id.radio_f_rc2_r_rc2:
                Log.i("OnClickListener", "2");
                radio_ID = F_RC2_R_RC2;
                break;
            case R.id.radio_f_rc3_r_rc3:
                Log.i("OnClickListener", "3");
                radio_ID = F_RC3_R_RC3;

                break;
            case R.id.radio_f_rc4_r_rc3:
                Log.i("OnClickListener", "4");
                radio_ID = F_RC4_R_RC3;

                break;
            case R.id.radio_f_rc5_r_rc4:
                Log.i("OnClickListener", "5");
                radio_ID = F_RC5_R_RC4;

                break;
            // Reached only for a view whose id is none of the six; it stores 6, which no button
            // and no SetDefaultSelection case uses.
            default:
                Log.i("OnClickListener", "Default");
                radio_ID = 6;
                break;
            }
        }
    };

    public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Log.i(LOG_TAG, "RC_CLASS");
            setContentView(R.layout.rc_data);
            mPhone = PhoneFactory.getDefaultPhone();

            /// initialize variable
            radio_ID = 0x00;

           // The read is sent before the buttons are looked up; this works only because the reply
           // is handled later on mHandler's thread.
           getOemData();

            radio_disable_test_rc = (RadioButton) findViewById(R.id.radio_disable_test_rc);
            radio_f_rc1_r_rc1 = (RadioButton) findViewById(R.id.radio_f_rc1_r_rc1);
            radio_f_rc2_r_rc2 = (RadioButton) findViewById(R.id.radio_f_rc2_r_rc2);
            radio_f_rc3_r_rc3 = (RadioButton) findViewById(R.id.radio_f_rc3_r_rc3);
            radio_f_rc4_r_rc3 = (RadioButton) findViewById(R.id.radio_f_rc4_r_rc3);
            radio_f_rc5_r_rc4 = (RadioButton) findViewById(R.id.radio_f_rc5_r_rc4);


            radio_disable_test_rc.setOnClickListener(radio_listener);
            radio_f_rc1_r_rc1.setOnClickListener(radio_listener);
            radio_f_rc2_r_rc2.setOnClickListener(radio_listener);
            radio_f_rc3_r_rc3.setOnClickListener(radio_listener);
            radio_f_rc4_r_rc3.setOnClickListener(radio_listener);
            radio_f_rc5_r_rc4.setOnClickListener(radio_listener);


            View ok=findViewById(R.id.ok_button);
            ok.setOnClickListener(this);
            View cancel=findViewById(R.id.cancel_button);
            cancel.setOnClickListener(this);
      }

    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ok_button:
            // Sends whatever radio_ID holds at this moment and closes at once without waiting for
            // the write reply; the toast shows the code that was sent.
            sendOemData(radio_ID);

            // show message : toast message
            Toast.makeText(this, "Saved!" + " " + radio_ID, Toast.LENGTH_SHORT).show();
            finish();
               break;
        case R.id.cancel_button:
               // show message
            Log.i(LOG_TAG, "cancel");
            Toast.makeText(this, "Cancel!", Toast.LENGTH_SHORT).show();
            finish();
               break;
        }
    }
}
