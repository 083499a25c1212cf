/*
 * On creation, the activity sends a three-byte raw request through invokeOemRilRequestRaw on
 * MSL_Checker.mPhone and waits for the reply on mHandler under code 1997. A reply without an
 * exception reboots the device; a failed reply is only logged.
 */
package com.android.hiddenmenu;

import android.app.Activity;
import android.os.AsyncResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class RestoreNAI extends Activity {

    /**
     * The no-argument Handler binds to the constructing thread's looper, so replies run there.
     */
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 1997:
                {
                    Log.i("Restore", "Restore NAI response incoming!!");
                    AsyncResult ar = (AsyncResult)msg.obj;
                    // An error result ends handling here, with no retry and no reboot.
                    if(ar.exception != null)
                    {
                        Log.i("Restore", "AsyncResult Exception Occur!!!");
                    }
                    else
                    {
                        Log.i("Restore", "Success Restore NAI. Reset now~!!");
                        PowerManager mPowerManager = (PowerManager) (RestoreNAI.this.getSystemService(POWER_SERVICE));
                        // A null reason asks for a plain reboot.
                        mPowerManager.reboot(null);
                    }
                    break;
                }
            }
        }
    };

    private void Restoring_NAI()
    {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        try
        {
            // Gives 3, written below as the third byte.
            int filesize = 1+2;

            dos.writeByte(0xD);
            dos.writeByte(0x0D);
            dos.writeByte(filesize);

        } catch (IOException e)
        {
            // If writing fails, nothing is sent and no reply arrives.
            return;
        }
        Log.i("Restore", "send restore NAI to RIL");
        // The reply returns to mHandler as message 1997 with an AsyncResult in obj.
        MSL_Checker.mPhone.invokeOemRilRequestRaw(bos.toByteArray(), mHandler.obtainMessage(1997));
    }

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Restoring_NAI();
    }
}
