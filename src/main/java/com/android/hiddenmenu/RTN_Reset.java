/*
 * Sends one configuration request through the radio interface layer and, on a reply without an
 * exception, broadcasts a master clear. onResume queues REQ_MODEM_RESET for 200 ms later, and
 * mHandler runs Reset_RTN for it. The reply returns to mHandler as GET_MODEM_RESET_DONE, which
 * either re-queues REQ_MODEM_RESET or broadcasts. The request goes out on the static phone held by
 * MSL_Checker.
 */
package com.android.hiddenmenu;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class RTN_Reset extends Activity {

        private static final String LOG_TAG = RTN_Reset.class.getSimpleName();
    private static final int GET_MODEM_RESET_DONE = 1997;
        static final int OEM_FUNCTION_ID_CONFIGURATION =  0x0C;
        static final int OEM_CFG_EXEC_DEFAULT = 0x01;

        /**
         * Internal message that triggers a send; it is distinct from GET_MODEM_RESET_DONE, which
         * tags the reply.
         */
        private static final int REQ_MODEM_RESET = 1;

    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
                switch(msg.what) {
                        case GET_MODEM_RESET_DONE:
                                Log.i(LOG_TAG, "RTN Reset response incoming!!");
                                // Drops any other queued message with this code before this reply
                                // is handled.
                                mHandler.removeMessages(GET_MODEM_RESET_DONE);

                                AsyncResult ar = (AsyncResult) msg.obj;
                                if(ar.exception != null) {
                                        Log.i(LOG_TAG, "ar.exception="+ ar.exception);
                                        // An error reply retries the same request after 200 ms. No
                                        // retry count is kept, so this repeats until a reply
                                        // arrives without an exception or the screen is gone.
                                        if (!isDestroyed())
                                                mHandler.sendMessageDelayed(
                                                        mHandler.obtainMessage(REQ_MODEM_RESET), 200);
                                } else {
                                        Log.i(LOG_TAG, "Success RTN Reset. Reset now!!");
                                        // factory reset the device
                                        sendBroadcast(new Intent(Intent.ACTION_MASTER_CLEAR));
                                }
                                break;
                        case REQ_MODEM_RESET:
                                // Drops queued duplicates, so back-to-back posts, such as two
                                // onResume calls within 200 ms, cause one send instead of two.
                                mHandler.removeMessages(REQ_MODEM_RESET);
                                Reset_RTN();
                                break;
                        default:
                                Log.i(LOG_TAG, "default...");
                                break;
                }
        }
    };

    /**
     * The request bytes are 0x0C 0x01 0x00 0x05 0x02: function, sub command, a big-endian length
     * counting all five bytes, then one data byte.
     */
    private void Reset_RTN() {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bos);

            try {
                    dos.writeByte(OEM_FUNCTION_ID_CONFIGURATION);   //request main cmd
                    dos.writeByte(OEM_CFG_EXEC_DEFAULT);    //request sub cmd
                    dos.writeShort(5);                      //request length
                    dos.writeByte(0x02);                    //request data
                    Log.i(LOG_TAG, "success write " );

            } catch (IOException ioe) {
                    Log.i(LOG_TAG, " exception : " + ioe );
                    return;
            }

            Log.i(LOG_TAG, "send RTN Reset to RIL");
            // MSL_Checker.mPhone is a static field and must be non-null when this runs.
            MSL_Checker.mPhone.invokeOemRilRequestRaw(
                bos.toByteArray(), mHandler.obtainMessage(GET_MODEM_RESET_DONE));
    }

      @Override
      public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

      }

      /**
       * Runs on every return to the foreground, so each resume queues another request.
       */
      @Override
      protected void onResume() {
            super.onResume();
            // Start process
        mHandler.sendMessageDelayed(mHandler.obtainMessage(REQ_MODEM_RESET), 200);
      }
}
