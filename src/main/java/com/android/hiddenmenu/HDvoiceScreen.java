/*
 * Shows the device's IMS voice state: the mobile IMS network subtype, a user flag from the
 * settings provider, and registration, VoLTE status, configuration and call counters fetched from
 * the "imsservice" binder. onCreate binds the views and draws once. onResume starts a thread that
 * every two seconds makes mHandler call updateHDvoiceScreen on the main thread, and onPause or
 * onStop clear isRunning to end it. The string fields keep the last fetched values, so when the
 * service is absent or a remote call fails, the screen repeats earlier results or the defaults.
 */
package com.android.hiddenmenu;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.provider.Settings;
import android.util.Log;
import android.widget.TextView;

import com.pantech.framework.ims.util.IImsServiceInterface;
import com.pantech.providers.skysettings.SKYCallmode;

public class HDvoiceScreen extends Activity {
	
	private TextView t_network_mode;
	private TextView t_volte_status;
	private TextView t_apcs_volte;
	private TextView t_sip_regi;
	private TextView t_apcs_config;
	private TextView t_call_info;
	
	volatile boolean isRunning = false;
	volatile Thread backgroundThread;
	IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
	String netmode = "";
	String FailReason ="";
	/**
	 * Defaults shown until the IMS service first answers; afterwards these fields carry the last
	 * answer between refreshes.
	 */
	String registate ="false";
	String apcsvolte="false";
	String voltestatus = "Disable";
	String apcsconfig = "NOK";
	String callinfo="";
	

	/**
	 * Runs on the main thread, so message 100 from the polling thread can update views directly.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case 100:
				updateHDvoiceScreen();
				break;
			}
		}
	};

	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hdvoice_screen);
		t_network_mode = (TextView)findViewById(R.id.hd_network_mode); 
		t_volte_status = (TextView)findViewById(R.id.hd_volte_status);
		t_apcs_volte = (TextView)findViewById(R.id.hd_apcs); 
		t_sip_regi = (TextView)findViewById(R.id.hd_sip_regi); 
		t_apcs_config = (TextView)findViewById(R.id.hd_apcs_config); 
		t_call_info = (TextView)findViewById(R.id.hd_call_info); 
		Log.e("SKYIMS", "onCreate()");
		updateHDvoiceScreen();
		
	}
	
	/**
	 * The network mode depends only on the subtype name: "LTE" stays LTE, "UNKNOWN" becomes
	 * DISCONNECTED, and any other name is shown as 3G.
	 */
	private void updateHDvoiceScreen() {

			ConnectivityManager connManager =(ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);

			final NetworkInfo netinfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE_IMS);

			Log.e("SKYIMS","netinfo="+netinfo.getSubtypeName());
			/* Get Network Mode */

			if(netinfo.getSubtypeName().equals("LTE")){

				netmode = "LTE";

			}else if(netinfo.getSubtypeName().equals("UNKNOWN")){

				netmode = "DISCONNECTED";

			}else{
				netmode = "3G";
			}


			/* Get service status */
			try {
				IImsServiceInterface imsService = null;
				// Looked up again on every refresh, so a service that appears later is used on the
				// next tick.
				imsService = IImsServiceInterface.Stub.asInterface(ServiceManager
						.getService("imsservice"));
				if (imsService != null) {
					// If SIPRegiState gives true and getRegiEvTime gives 120, the text is
					// "true(120)".
					registate = String.valueOf(imsService.SIPRegiState())+"("+String.valueOf(imsService.getRegiEvTime())+")" ;
					apcsvolte = getHDvoiceUser();
					voltestatus = imsService.getVoLTEStatus();
					apcsconfig = imsService.getAPCSConfig();
					// Example: 3 up and 5 down give "UP(3)/Down(5)".
					callinfo = "UP(" + String.valueOf(imsService.getUPCallInfo()) + ")/" + "Down(" + String.valueOf(imsService.getDOWNCallInfo()) + ")";
					Log.w("SKYIMS","dododododododo!!!!");
				} else {
					Log.w("SKYIMS","IImsServiceInterface service is null, can't call ImsServiceInterfaceMgr functions ");
				}
	                }
	                catch (RemoteException e) {
				Log.e("SKYIMS","Failed to call VTInterface function due to remote exception");
			}


			t_network_mode.setText(netmode);
			t_volte_status.setText(voltestatus);
			t_apcs_volte.setText(apcsvolte);
			// With no IMS network, registration and configuration are cleared rather than showing
			// values kept from an earlier refresh.
			if(netmode.equals("DISCONNECTED")){
				t_sip_regi.setText("");
				t_apcs_config.setText("");
			}else{
				t_sip_regi.setText(registate); 
				t_apcs_config.setText(apcsconfig);
			}
			t_call_info.setText(callinfo);
			}
	
	

	@Override
	public void onResume() {
		super.onResume();
        // Refresh the screen every two seconds while it is active
        backgroundThread = new Thread (new Runnable () {
        	public void run() {
        		// Leaves once isRunning is cleared or a newer thread replaces this one, checked
        		// after each two-second sleep.
        		while (isRunning && backgroundThread == Thread.currentThread()) {
        			try {
        				Thread.sleep(2000);
        			} catch (InterruptedException e) {
        				e.printStackTrace();
        			}
        			mHandler.post(new Runnable() {
        				public void run() {
        					mHandler.sendEmptyMessage(100);
        				}
        			});
        		}
        	}
        });
        // Set before start, so the new thread does not see false and exit on its first check.
        isRunning = true;
        backgroundThread.start();		
	}

	@Override
	public void onStop() {
		super.onStop();
		isRunning = false;
	}

	@Override
	public void onPause() {
		super.onPause();
		isRunning = false;
	}

	/**
	 * Returns "OK" only when the hd_voice_user setting equals 1; any other value, or a missing
	 * setting, gives "NOK".
	 */
	public String getHDvoiceUser() {
		ContentResolver cr = getContentResolver();
		int hd_voice_user =0;
		String value ="NOK";
		try
		{
			hd_voice_user = SKYCallmode.getInt(cr,
					"hd_voice_user");
			value = (1==hd_voice_user?"OK":"NOK");

		}
		catch(Settings.SettingNotFoundException e)
		{
		}
		return value;
	}
}
