/*
 * Handles a secret-code broadcast by first asking the modem for two codes and then deciding what
 * the dialed key string opens. onReceive keeps the context and intent in fields and sends a raw
 * OEM request. The reply arrives on mHandler, which fills strMSL and strOTKSL from the reply bytes
 * and only then calls Result. Result matches the intent's host against fixed strings and the two
 * fetched codes to pick an activity. On toro or toroplus builds it can also switch USB functions,
 * or hold a wake lock with the keyguard disabled. The wake lock and keyguard lock are static, so a
 * later key string can release what an earlier one took.
 */
package com.android.hiddenmenu;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbManager;
import android.os.AsyncResult;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemProperties;
import android.util.Log;

import com.android.internal.telephony.Phone;
import com.android.internal.telephony.PhoneFactory;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class HiddenmenuBroadcastReceiver extends BroadcastReceiver {
	private static final String LOG_TAG = "HiddenMenu";
	public static final String SECRET_CODE_ACTION ="android.provider.Telephony.SECRET_CODE";
    private static PowerManager.WakeLock mWl = null;
    private static KeyguardManager keyguardManager = null;
    private static KeyguardManager.KeyguardLock keyguardLock = null;
    
    /**
     * Kept from onReceive because Result runs later, from the handler callback, and needs both.
     */
    Context context;
    Intent intent;
	private Phone mPhone = null;
	private static final int GET_DATA_DONE = 1998;
	private static final int VERIFY_DATA_DONE = 1999;
    private byte mode_ID;
	static final int OEM_MAIN_CMD_HIDDEN = 0x51;
	static final int OEM_SUB_CMD_GET_MSL = 0x02;
	static final int OEM_HIDDEN_GET_KOREA_MODE = 0x12;
	static final int OEM_HIDDEN_SET_KOREA_MODE = 0x13;
	static final int OEM_SUB_RAW_MSL = 0x01;
    private static final int GET_MSL_DONE = 1998;
    
    /**
     * Return values of getSpecialCode, which tell Result whether the host matched a fetched code.
     */
    private final int HIDDEN_MSL_CODE = 0;			// MSL Code is 0
    private final int HIDDEN_OTKSL_CODE = 1;		// OTKSL code is 1
    private final int HIDDEN_OTHERS_CODE = 2;
    		
    /**
     * Both stay empty until a successful modem reply fills them with six characters each.
     */
    String strMSL = new String("");
    String strOTKSL = new String("");
	
  private void checkMSLCode() {

	  ByteArrayOutputStream bos = new ByteArrayOutputStream();
	  DataOutputStream dos = new DataOutputStream(bos);

	  try {
		  // Packet layout is one byte of main command, one byte of sub command, a big-endian short
		  // length, then one data byte; 5 is the whole packet size (1+1+2+1).
		  dos.writeByte(OEM_MAIN_CMD_HIDDEN);//main comannd number (oemhook)
		  dos.writeByte(OEM_SUB_CMD_GET_MSL);//sub comannd number (oemhook)
		  dos.writeShort(5);//datalen
		  dos.writeByte(OEM_SUB_RAW_MSL);
	  }
	  catch (IOException ex) {
		  // If the write fails, no request is sent, so Result is never reached for this broadcast.
		  return;
	  }
		// The reply comes back as GET_MSL_DONE on mHandler, so onReceive returns before any
		// activity is chosen.
		mPhone.invokeOemRilRequestRaw(bos.toByteArray(), mHandler.obtainMessage(GET_MSL_DONE));
  
  }
  
  /**
   * The no-argument Handler constructor binds it to the looper of the thread that builds this
   * receiver.
   */
  private Handler mHandler = new Handler() {
      @Override
      public void handleMessage(Message msg) {

          AsyncResult ar;
      byte[] buf;
      switch (msg.what) {
  			// 1998 response           
  		 case GET_MSL_DONE:
  		 {
  			 Log.i(LOG_TAG,"MSL response incoming!!");
  			 ar = (AsyncResult) msg.obj;  			 
  			 // On an exception or a null result the handler only logs; Result is not called and
  			 // the dialed code does nothing.
  			 if(ar.exception != null)
  			 {
  				 Log.i(LOG_TAG,"AsyncResult Exception Occur!!!");
  				 Log.i(LOG_TAG,"calling show dialog exeption occur");
  				 
  			 }				
  			 else if(ar.result == null)
  			 {
  				 Log.i(LOG_TAG,"ar.result == NULL! - No answer for MSL response");
  				 Log.i(LOG_TAG,"calling show dialog ar.result is null");
  			 }				
  			 else
  			 {
  				 // Valid return results are injected.
  				 buf = (byte[]) ar.result;
  				 // The reply must hold at least 12 bytes: bytes 0–5 become strMSL and bytes 6–11
  				 // become strOTKSL, each byte cast to one char; a shorter reply throws
  				 // ArrayIndexOutOfBoundsException.
  				 for(int i=0; i<6; i++)
  				 {
  					 strMSL += (char)(buf[i]);
  				 }
  				 
  				for(int i=6; i<12; i++)
  				{
  					strOTKSL += (char)(buf[i]);
  				}
  				
  				Result(); 			// call Result() to see whether the number is valid or not.
  			 }
  		 }
     }
    }
  };
  
  /**
   * Branch order decides the winner: "3282", "786" and "33284" are tested before the OTKSL match,
   * so if a fetched code equals one of them, the fixed screen opens.
   */
  public void Result(){
	  boolean bValidCode = true;
	  Intent hiddenIntent = null;
	  
	  // Only SECRET_CODE_ACTION does work and it reads getData().getHost(); boot completed only
	  // logs, and other actions do nothing.
	  if(intent.getAction().equals(SECRET_CODE_ACTION))
	  {
		  hiddenIntent = new Intent(Intent.ACTION_MAIN);
	      String host =intent.getData().getHost();
		  // Example: if the host equals strOTKSL, result is 1 and OTKSL opens, unless an earlier
		  // fixed string matched first.
		  int result = getSpecialCode(host);
	      
		  Log.i(LOG_TAG, "host is " + host + " , specialCode = " + result);
		  
	      if (host.equals("3282")){
	          hiddenIntent.setClass(context, hdata_options.class);
	      }else if (host.equals("786")){
	    	  hiddenIntent.setClass(context, RTN.class);
	      }else if (host.equals("33284")){
	    	  hiddenIntent.setClass(context, DEBUG.class);
	      }else if (result == HIDDEN_OTKSL_CODE){        // OTKSL code
	    	  hiddenIntent.setClass(context, OTKSL.class);
	      }else if (host.equals("3215987123580")){		// 3215987123580
	    	  hiddenIntent.setClass(context, TerminalMode.class).putExtra("keyString","TESTMODE");
	      }else if (result == HIDDEN_MSL_CODE) {      // MSL Code
	    	  hiddenIntent.setClass(context, MSL_option.class);
	      }else if (result == HIDDEN_MSL_CODE) {
	    	  hiddenIntent.setClass(context, TerminalMode.class).putExtra("keyString","NAMBASIC");
	      }else if (host.equals("4772579")){
	      	hiddenIntent.setClass(context, MSL_Checker.class).putExtra("keyString","GPSCLRX");
	      }else if (host.equals("72786")){
	      	hiddenIntent.setClass(context, MSL_Checker.class).putExtra("keyString","SCRTN");
	      }else if (host.equals("889")){
	    	  hiddenIntent.setClass(context, TTY.class);
	      }else if (host.equals("3424")){
	      	hiddenIntent.setClass(context, PhoneUtil.class);
	      }else if (host.equals("367738")){
	      	hiddenIntent.setClass(context, DNS_Set.class);
 	      }else if (host.equals("25327")){
	      	hiddenIntent.setClass(context, MSL_Checker.class).putExtra("keyString","CLEAR_Reset");
 	      }else if (host.equals("OTATEST")){
	      	hiddenIntent.setClass(context, OTATest.class);	
 	      }else if (host.equals("MRD")){
		 		hiddenIntent.setClass(context, MRD.class);
 	      }else if (host.equals("673")){
		 		hiddenIntent.setClass(context, MRD.class);
		 		
		  }else if (host.equals("LTEMODE")){	//LTE Selection Menu
				hiddenIntent.setClass(context, LTEMode.class);	
		  }else {
			  Log.i(LOG_TAG,"The keystring is not hiddenmenu");
	    	  bValidCode = false;
	      }
	      // The host "07" is never launched, even when it equals a fetched code and bValidCode is
	      // still true.
	      if(host.equals("07")==false&&bValidCode){
	    	Log.i(LOG_TAG, "HiddenCommand : " + bValidCode);
	      
	  		// A receiver context is not an activity, so starting an activity from it requires
	  		// FLAG_ACTIVITY_NEW_TASK.
	  		hiddenIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	      	context.startActivity(hiddenIntent);
	      }
	      
	      // The USB and wake-lock key strings are checked separately from the launch above, and
	      // only on these two products.
	      String projectName = SystemProperties.get("ro.build.product");
	      if((projectName.equals("toro") == true) || (projectName.equals("toroplus") == true)){
		      UsbManager usb = (UsbManager) context.getSystemService(Context.USB_SERVICE);
		      
			  if (host.equals("setMTP")) {
				  Log.i(LOG_TAG, "Change USB Setting to MTP");	
				  usb.setCurrentFunction("mtp",true);
			  }else if (host.equals("setMTPADB")) {
				  Log.i(LOG_TAG, "Change USB Setting to MTP + ADB");	
				  usb.setCurrentFunction("mtp,adb",true);
			  }else if (host.equals("setPTP")) {
				  Log.i(LOG_TAG, "Change USB Setting to PTP");	
				  usb.setCurrentFunction("ptp",false);
			  }else if (host.equals("setPTPADB")) {
				  Log.i(LOG_TAG, "Change USB Setting to PTP + ADB");	
				  usb.setCurrentFunction("ptp,adb",false);
			  }else if (host.equals("setRNDIS")) {
				  Log.i(LOG_TAG, "Change USB Setting to RNDIS");	
				  usb.setCurrentFunction("rndis",false);	
			  }else if (host.equals("setRNDISADB")) {
				  Log.i(LOG_TAG, "Change USB Setting to RNDIS + ADB");	
				  usb.setCurrentFunction("rndis,adb",true);
			  }else if (host.equals("setRNDISDMMODEM")) {
				  Log.i(LOG_TAG, "Change USB Setting to RNDIS + DM + MODEM");	
				  usb.setCurrentFunction("rndis,acm,dm",true);	
			  }
		      else if (host.equals("250")) {			
			        // "250" releases the lock only if it is held; without an earlier "251" it just
			        // logs.
			        if(mWl != null){			        	
			            if(mWl.isHeld()){
			            	mWl.release();
			            	Log.i(LOG_TAG, "release WakeLock by KeyString");
			            } 			            
			        } else {
			        	Log.i(LOG_TAG, "mWl is null!");
			        }
			        
			        // Re-enable Keyguard when WakeLock is released
			        if (keyguardManager != null && keyguardLock != null)
			        keyguardLock.reenableKeyguard();
			  }
	
		      else if (host.equals("251")) {
			  		// The wake lock is created once per process and then reused by later "251" and
			  		// "250" codes.
			  		if(mWl == null){
			  			PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
			  			mWl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "by KeyString");
			  		}
			  		
			  		// A second "251" while the lock is held only logs and does not acquire it
			  		// again.
			  		if(mWl.isHeld() == false){
			  			mWl.acquire();
			  			Log.i(LOG_TAG, "acquire WakeLock by KeyString");
			  		} else {
			  			Log.i(LOG_TAG, "already acquired WakeLock by KeyString");
			  		}
			  		
			  		// Disable Keyguard
			  		if (keyguardManager == null)
			  			keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE); 
			  		
			  		// The keyguard lock is created once as well; it is disabled on every "251" and
			  		// re-enabled by "250".
			  		if (keyguardLock == null)
			  			keyguardLock = keyguardManager.newKeyguardLock("HiddenMenu");
		
			        keyguardLock.disableKeyguard();
			  }else {
				  // Logged for any other host on these products, including hosts that already
				  // launched an activity.
				  Log.i(LOG_TAG, "[devname]SystemProperties.set : Not USB Port switching");	
			  }    
	      }
    }else if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)){
	      Log.i("HiddenMenuBroadcastReceiver","Boot completed intent received");
	  }	      
  }
	
  public void onReceive(Context context, Intent intent) {
	  
	  // Only collects state and sends the modem request; all decisions happen after the reply, in
	  // Result.
	  mPhone = PhoneFactory.getDefaultPhone();
	  this.context = context;
	  this.intent = intent;
	  
	  checkMSLCode();
	  
	// Result()는 mHandler 안에서 호출해준다. 

  } 
	  
  /**
   * MSL is compared first, so if both fetched codes were equal, the host maps to HIDDEN_MSL_CODE.
   */
  private int getSpecialCode(String str){
	  
	  if(str.equals(strMSL))
	  {
		  return HIDDEN_MSL_CODE;
	  }
	  else if(str.equals(strOTKSL))
	  {
		  return HIDDEN_OTKSL_CODE;
	  }
	  else
	  {
		  return HIDDEN_OTHERS_CODE;
	  }
  }
  
}
