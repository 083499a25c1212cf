/*
 * Shows a live circuit-switched status screen: on resume it reads the radio access type, service
 * state, service domain and signal level from the phone's modem local database, then refreshes
 * them every two seconds, while service-state broadcasts update the operator line. The handler
 * built in the constructor is the single hub: the broadcast receiver sends it codes 100 and 101
 * and the background loop sends code 102, so all view updates run on the main thread. onCreate
 * must run before onResume, since it finds the views and creates the receiver and phone that
 * onResume and the handler use. onPause and onStop clear the running flag to end the loop.
 */
package com.android.hiddenmenu;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;
import android.widget.TextView;

import com.android.internal.telephony.Phone;
import com.android.internal.telephony.PhoneFactory;
import com.android.internal.telephony.PhoneStateIntentReceiver;

public class CSDebugScreen extends Activity {
    private final String TAG = "CSDEBUG";
    private Handler mHandler;

   private TextView system;  //gsm or wcdma
   private TextView operator; //skt,kt,other
   private TextView svc_state; //(in service, limite, none)
   private TextView support_svc; //(none, emerg, cs, ps, cs+ps, )
   private TextView rcv_strength; //(bad, normal, good)

    private PhoneStateIntentReceiver mPhoneStateReceiver;
    private TelephonyManager mTelephonyManager;
    private PhoneStateListener mPhoneStateListener;
    
    /**
     * Read by the background loop on every pass; volatile so a false written on the main thread in
     * onPause or onStop is seen by that loop.
     */
    volatile boolean isRunning = false;
    /**
     * Identifies the current loop thread; each onResume replaces it, and a loop whose own thread
     * no longer matches leaves after its current pass, so an older loop stops posting once a newer
     * one starts.
     */
    volatile Thread backgroundThread;
    private Phone phone=null;

    public CSDebugScreen() {
        super();
        // Registered for service state and cell location in onResume and dropped in onPause; both
        // callbacks only log.
        mPhoneStateListener = new PhoneStateListener() {
            @Override
            public void onCellLocationChanged(CellLocation location) {
                Log.e(TAG, "onCellLocationChanged");
            }

            @Override
            public void onServiceStateChanged(ServiceState serviceState) {
               Log.e(TAG, "onServiceStateChanged");
            }	
        };
		
	// Created in the constructor, before onCreate, because onCreate hands it to the
	// PhoneStateIntentReceiver; codes 100 and 101 are the ones registered there, and 102 comes
	// from the background loop.
	mHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                case 100: // signal strength changed
                    Log.e(TAG, "EVENT_SIGNAL_STRENGTH_CHANGED");
                    break;
                case 101: // service state changed
                    updatePlmn();
                    break;
                case 102: // periodic screen update
                    // A failed read only shows a toast and the views keep whatever was last set;
                    // the loop keeps running, so a lasting failure repeats the toast every two
                    // seconds.
                    try {
                        updateModemLocalDb();
                    } catch(Exception e){
                        Log.e(TAG, "Modem DB read error !!");
                        Toast.makeText(CSDebugScreen.this, "Modem DB read error !!", Toast.LENGTH_LONG).show();
                    }
                    break;
                default:
                    break;
                }
            }
        };

    }
	

    @Override
    public void onResume() {
        super.onResume();
        // Fills the screen at once rather than leaving it blank until the first periodic update
        // two seconds later.
        try {
            updateModemLocalDb();
        } catch(Exception e){
            Log.e(TAG, "Modem DB read error !!");
            Toast.makeText(CSDebugScreen.this, "Modem DB read error !!", Toast.LENGTH_LONG).show();
        } 
        
        // Uses the receiver created in onCreate; registration here is undone in onPause, keeping
        // the pair tied to the resume and pause cycle.
        mPhoneStateReceiver.registerIntent();
        mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_SERVICE_STATE | PhoneStateListener.LISTEN_CELL_LOCATION);
//2sec update        
	backgroundThread = new Thread(new Runnable() {
		public void run() {
			while (isRunning && backgroundThread == Thread.currentThread()) {
				try {
					// An interrupt only prints its stack trace, and the loop still goes on to post
					// an update.
					Thread.sleep(2000);
					Log.e(TAG, "Awake 2 sec thread");
				} catch (InterruptedException ex) {
					ex.printStackTrace();
				}

				// The loop thread must not touch views, so it posts to the main thread, which then
				// queues message 102 for the handler.
				mHandler.post(new Runnable() {
					public void run() { 
						Log.e(TAG,"Send EVENT_SCREEN_UPDATE");  
                                                mHandler.sendEmptyMessage(102);
					}
				});				
			}
		}
	});
        // Set before start so the new thread's first check of the loop condition sees true; a
        // false left by an earlier onPause would otherwise end it at once.
        isRunning = true;
        backgroundThread.start();
    }
	
    public void onStop(){
	Log.e(TAG, "Stop");
	super.onStop();	  
        // Only clears the flag; the loop notices it after its current two-second sleep, so one
        // more update may still be posted.
        isRunning = false;  
			  
   }

    @Override
    public void onPause() {
	Log.e(TAG, "Pause");
	super.onPause();	  
        isRunning = false;
       mPhoneStateReceiver.unregisterIntent();
       mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
	  
  }
  
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.csdebugmenusetting);
        
       system = (TextView) findViewById(R.id.system);
       operator = (TextView) findViewById(R.id.operator);
       svc_state = (TextView) findViewById(R.id.svc_state);
       support_svc = (TextView) findViewById(R.id.support_svc);
       rcv_strength = (TextView) findViewById(R.id.rcv_strength);
       
       mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

       // Kept for the modem local database reads in updateModemLocalDb.
       phone = PhoneFactory.getDefaultPhone();
       mPhoneStateReceiver = new PhoneStateIntentReceiver(this, mHandler);
       // Signal-strength and service-state broadcasts reach mHandler as messages 100 and 101.
       mPhoneStateReceiver.notifySignalStrength(100);
       mPhoneStateReceiver.notifyServiceState(101);

    }
	
    /**
     * Labels the operator from the numeric code of the last service state the receiver holds; any
     * exception while reading it, including one from a null service state, and a null code both
     * become "unknown", which falls to the OTHER label. Only two exact codes get a named label.
     */
    private void  updatePlmn(){
        String mcc_mnc = null;
        ServiceState serviceState = mPhoneStateReceiver.getServiceState();
        try{
           mcc_mnc = serviceState.getOperatorNumeric();
         }catch(Exception e){
            Log.e(TAG, "getOperatorNumeric() access fail !");
         }

      if(mcc_mnc == null){
              mcc_mnc = "unknown";
       }
       Log.e(TAG,"mcc_mnc : " + mcc_mnc);
	 
       if(mcc_mnc.equals("45005"))
       operator.setText(getResources().getText(R.string.cs_operator) + ":SKT");
       else if(mcc_mnc.equals("45008"))
       operator.setText(getResources().getText(R.string.cs_operator) + ":KT");
       else
       operator.setText(getResources().getText(R.string.cs_operator) + ":OTHER");
	   
  }
	
  /**
   * Reads four modem local-database fields and maps each to one view; null reads become "unknown".
   * An exception from the reads is not caught here and reaches the caller, which shows a toast.
   */
  private void updateModemLocalDb(){
       String rssi = null;
       String srv_type = null;
       String service_domain = null;
       int active_rat_type = 0;

	final String svc_state_txt = getString(R.string.cs_svc_state);
	final String cs_svc_cat_outsvc_txt = getString(R.string.cs_svc_cat_outsvc);
	final String cs_svc_cat_limit_txt = getString(R.string.cs_svc_cat_limit);
	final String cs_svc_cat_normal_txt = getString(R.string.cs_svc_cat_normal);			  		  
	final String cs_support_svc_txt = getString(R.string.cs_support_svc);
	final String cs_support_none_txt = getString(R.string.cs_support_none);
	final String cs_svc_support_emergency_txt = getString(R.string.cs_svc_support_emergency);
	final String cs_svc_support_cs_ps_txt = getString(R.string.cs_svc_support_cs_ps);
	final String cs_svc_support_ps_txt = getString(R.string.cs_svc_support_ps);
	final String cs_svc_support_all_txt = getString(R.string.cs_svc_support_all);
	final String cs_rcv_strength_txt = getString(R.string.cs_rcv_strength);

       // modem local DB indexes: rssi, service type, service domain, active RAT
       rssi = phone.getSkyTelephonyIM().getLocalDbInfo_String(16);
       srv_type = phone.getSkyTelephonyIM().getLocalDbInfo_String(7);
       service_domain = phone.getSkyTelephonyIM().getLocalDbInfo_String(20);
       active_rat_type = phone.getSkyTelephonyIM().getLocalDbInfo_Int(69);
       
       if(rssi == null){
           rssi = "unknown";
       }

       // Signal level is chosen by exact string match: -113 through -103 is bad and -102 through
       // -96 normal, so "-105" shows the bad label with "(-105)", while any other string that is
       // neither "unknown" nor "0", such as "-90", shows good.
       if(rssi.equals("-103") || rssi.equals("-104") || rssi.equals("-105") || rssi.equals("-106") 
           || rssi.equals("-107")|| rssi.equals("-108") || rssi.equals("-109")|| rssi.equals("-110")
           || rssi.equals("-111") || rssi.equals("-112") || rssi.equals("-113") ){
          rcv_strength.setText(cs_rcv_strength_txt + ":" + getResources().getText(R.string.cs_rssi_bad) +"(" + rssi +")");
       }
       else if(rssi.equals("-102") || rssi.equals("-101") || rssi.equals("-100") || rssi.equals("-99")
           || rssi.equals("-98")|| rssi.equals("-97") || rssi.equals("-96")){

          rcv_strength.setText(cs_rcv_strength_txt + ":" + getResources().getText(R.string.cs_rssi_normal) +"(" + rssi +")");
       }
        // any other known value is reported as good
       else if(rssi.equals("unknown")){
          rcv_strength.setText(cs_rcv_strength_txt + ":unknown");	
       }
       else if(rssi.equals("0")){
          rcv_strength.setText(cs_rcv_strength_txt + ": -" + "(" + rssi +")");
       }
       else{
          rcv_strength.setText(cs_rcv_strength_txt + ":" + getResources().getText(R.string.cs_rssi_good) +"(" + rssi +")");  
       }


       if(srv_type == null){
	   srv_type = "unknown";
       }     		

       if(service_domain == null){
	   service_domain = "unknown";
       }

       
      // A RAT value of 0 shows GSM and 1 shows WCDMA; every other integer shows NONE.
      if(active_rat_type == 0){
            system.setText(getResources().getText(R.string.rat_system) + ":GSM");
       }else if(active_rat_type == 1){
            system.setText(getResources().getText(R.string.rat_system) + ":WCDMA");
       }else{
            system.setText(getResources().getText(R.string.rat_system) + ":NONE");
       }
       
      Log.e(TAG, "SVC_TYPE:" + srv_type);
           
      // Service state is matched on exact modem strings; "unknown" from a null read and any
      // unlisted text both show NONE.
      if(srv_type.equals("No Service") || srv_type.equals("Power Save")){
          svc_state.setText(svc_state_txt +":" + cs_svc_cat_outsvc_txt);
      }else if(srv_type.equals("Limited Service")){
              svc_state.setText(getResources().getText(R.string.cs_svc_state) + ":" + getResources().getText(R.string.cs_svc_cat_limit));
      }else if(srv_type.equals("Service Available")){
              svc_state.setText(getResources().getText(R.string.cs_svc_state) + ":" + getResources().getText(R.string.cs_svc_cat_normal));
      }
      else{
          svc_state.setText(getResources().getText(R.string.cs_svc_state) + ":NONE");
      }

      Log.e(TAG, "SERVICE_DM " + service_domain);
      // No Service and Power Save force the none label whatever the domain code is.
      if(srv_type.equals("No Service") || srv_type.equals("Power Save")){
          support_svc.setText(cs_support_svc_txt +":" + cs_support_none_txt);
      }
      else{
          // These are independent checks, not a chain; "00" and "04" both show emergency, and a
          // code outside 00 to 04, including "unknown", leaves support_svc with the text it
          // already had.
          if(service_domain.equals("00")){
              support_svc.setText(cs_support_svc_txt +":" + cs_svc_support_emergency_txt);
          }
          if(service_domain.equals("04")){
              support_svc.setText(cs_support_svc_txt +":" + cs_svc_support_emergency_txt);
          }
          if(service_domain.equals("01")){
              support_svc.setText(cs_support_svc_txt + ":" + cs_svc_support_cs_ps_txt);
          }
          if(service_domain.equals("02")){
              support_svc.setText(cs_support_svc_txt +":" + cs_svc_support_ps_txt);
          }
          if(service_domain.equals("03")){
              support_svc.setText(cs_support_svc_txt +":" + cs_svc_support_all_txt );
          }
      }
  }
    
    
    
}
