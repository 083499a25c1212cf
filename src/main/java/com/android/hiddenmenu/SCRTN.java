/*
 * Sends a configuration request as soon as the screen is created and reboots the device when the
 * reply carries no exception. The request uses the same framing as RTN_Reset but carries data byte
 * 6 instead of 0x02. An error reply is only logged, with no retry.
 */
package com.android.hiddenmenu;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemProperties;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class SCRTN extends Activity {
   private static final String LOG_TAG = SCRTN.class.getSimpleName();
   private static final int GET_MODEM_RESET_DONE = 1997;
   static final int OEM_FUNCTION_ID_CONFIGURATION = 0x0C;
   static final int OEM_CFG_EXEC_DEFAULT = 0x01;

   private Handler mHandler = new Handler() {
      public void handleMessage(Message msg) {
         switch(msg.what) {
            case GET_MODEM_RESET_DONE:
               Log.i(LOG_TAG, "Clear Reset response incoming!!");
               AsyncResult ar = (AsyncResult)msg.obj;
               if(ar.exception != null) {
                  Log.i(LOG_TAG, "AsyncResult Exception Occur!!!");
               } else {
                  Log.i(LOG_TAG, "Success Clear Reset. Reset now!!");
                  // reboot system
                  PowerManager mPowerManager = (PowerManager)getSystemService(Context.POWER_SERVICE);
                  // Both branches make the same reboot(null) call; the build mode property changes
                  // only the log line, with "GOOGLE" used when the property is unset.
                  if("FACTORY".equals(SystemProperties.get("ro.build.mode", "GOOGLE"))) {
                     Log.i(LOG_TAG, "Factory's REBOOT_____");
                     mPowerManager.reboot(null);
                  } else {
                     Log.i(LOG_TAG, "Google's REBOOT_____");
                     mPowerManager.reboot(null);
                  }
               }
               break;
         }

      }
   };

   private void Reset_CLEAR() {
      ByteArrayOutputStream bos = new ByteArrayOutputStream();
      DataOutputStream dos = new DataOutputStream(bos);

      try {
         // The bytes sent are 0x0C 0x01 0x00 0x05 0x06, with the length counting all five.
         dos.writeByte(OEM_FUNCTION_ID_CONFIGURATION);
         dos.writeByte(OEM_CFG_EXEC_DEFAULT);
         dos.writeShort(5);
         dos.writeByte(6);
      } catch (IOException ioe) {
         return;
      }

      Log.i(LOG_TAG, "send Clear Reset to RIL");
      MSL_Checker.mPhone.invokeOemRilRequestRaw(bos.toByteArray(), mHandler.obtainMessage(GET_MODEM_RESET_DONE));
   }

   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Sent once per onCreate through the static MSL_Checker.mPhone, which must be non-null by
      // then.
      Reset_CLEAR();
   }
}
