/*
 * Shows a live debug page of WCDMA radio, registration and identity values read from the phone's
 * modem local DB. onCreate binds the labels, gets the TelephonyManager and default Phone, and asks
 * a PhoneStateIntentReceiver to send signal and service changes to mHandler as messages 100 and
 * 101. onResume fills the page once, registers the receiver and a cell-location listener, and
 * starts a thread that makes mHandler rerun updateModemLocalDb (message 102) every second. onPause
 * and onStop clear isRunning to end that loop. The LAC comes from the platform cell location, is
 * cached in local_lac, and is shown next to the RAC read from the DB.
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
import android.telephony.gsm.GsmCellLocation;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.android.internal.telephony.Phone;
import com.android.internal.telephony.PhoneFactory;
import com.android.internal.telephony.PhoneStateIntentReceiver;

public class WcdmaScreen extends Activity {
	// UMTS LocalDB
	private Phone phone = null;
	/**
	 * Hex LAC text set by updateLocation and read only when updateModemLocalDb fills the LAC/RAC
	 * label, so a location change appears on the next one-second refresh.
	 */
	String local_lac = null;
	/**
	 * Created in onCreate with mHandler as its target, registered in onResume and unregistered in
	 * onPause, so each visible period has one registration.
	 */
	private PhoneStateIntentReceiver mPhoneStateReceiver;

	private TextView t_wcdma_dlch;
	private TextView t_wcdma_ulch;
	private TextView t_wcdma_plmn;
	
	private TextView t_ms_op;
	private TextView t_nom;
	private TextView t_lac_rac;
	private TextView t_cellid;
	private TextView t_psc;
	private TextView t_drx;
	private TextView t_cqi;
	private TextView t_bler;
	private TextView t_rrc_state;

	private TextView t_active_set;
	private TextView t_neighbor_set;
	private TextView t_rx_agc;
	private TextView t_tx_agc;
	private TextView t_ecio;
	private TextView t_rssi;
	
	private TextView t_rscp;
	private TextView t_srv_status;
	private TextView t_mm_cause;	
	private TextView t_mm_state;
	private TextView t_gmm_cause;
	private TextView t_gmm_state;
	private TextView t_sm_cause;
	private TextView t_tmsi;
	private TextView t_ptmsi;
	private TextView t_imsi_p;
	private TextView t_msisdn;

	private TextView t_ul_inter;
	private TextView t_sib19_earfcn;
	
	private TelephonyManager mTelephonyManager;
	/**
	 * Cell location changes refresh local_lac. Service state changes are only logged here, because
	 * the PLMN label is refreshed through message 101 instead.
	 */
	private PhoneStateListener mPhoneStateListener = new PhoneStateListener() {
		public void onCellLocationChanged(CellLocation location) {
			updateLocation(location);
			Log.i("@@@", "onCellLocationChanged");			
		}
		public void onServiceStateChanged(ServiceState serviceState) {
			Log.i("@@@", "onServiceStateChanged");
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// Location Area
		updateLocation(mTelephonyManager.getCellLocation());
		try
		{
			// Runs after updateLocation above, so the LAC/RAC label has the LAC from the first
			// resume on. A failed modem read is shown as a toast and does not end onResume.
			updateModemLocalDb();
		}
		catch (Exception e)
		{
			Log.e("@@@", "Modem DB read error !!");
			Toast.makeText(WcdmaScreen.this, "Modem DB read error !!", Toast.LENGTH_LONG).show();
		}
		// The phone number is read only here, once per resume, not on each timer tick.
		updateMsisdn();

        // PhoneStateIntentReceiver
        mPhoneStateReceiver.registerIntent();			
		// Paired with the LISTEN_NONE call in onPause, so the listener is not left registered
		// while paused.
		mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CELL_LOCATION | 
                	PhoneStateListener.LISTEN_SERVICE_STATE);

		// A new thread is made on each resume. The loop also checks that it is still the current
		// backgroundThread, so a thread left from an earlier resume leaves at its next check
		// instead of posting alongside the new one. The flag is checked only before each sleep, so
		// a thread mid-sleep still posts one more update after isRunning is cleared.
		backgroundThread = new Thread(new Runnable() {
			public void run() {
				// time interval, update every 1 sec.
				while (isRunning && backgroundThread == Thread.currentThread()) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// The post runs on mHandler's thread, which then sends message 102 to itself,
					// so updateModemLocalDb touches the views on that thread rather than on this
					// background one.
					mHandler.post(new Runnable() {
						public void run() {
								mHandler.sendEmptyMessage(102);
						}
					});//  Post
				}// Loop
			}
		});//  Thread
		// Set before start, or the new thread could read the false left by onPause and leave its
		// loop at once.
		isRunning = true;
		backgroundThread.start();
	}
	
	@Override
	public void onStop()
	{
		super.onStop();
		// Cleared here as well as in onPause, so the timer loop ends at its next check whichever
		// of the two runs.
		isRunning = false;
	}

	@Override
	public void onPause() {
		super.onPause();
		isRunning = false;
		// Undoes both registrations made in onResume, keeping each resume/pause pair balanced.
		mPhoneStateReceiver.unregisterIntent();
		mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wcdma_screen);
		
		// SkyTelephony Local DB
		t_wcdma_dlch = (TextView) findViewById(R.id.wcdma_dlch);
		t_wcdma_ulch = (TextView) findViewById(R.id.wcdma_ulch);
		t_wcdma_plmn = (TextView) findViewById(R.id.wcdma_plmn);
		t_ms_op = (TextView) findViewById(R.id.ms_op);
		t_nom = (TextView) findViewById(R.id.nom);
		t_lac_rac = (TextView) findViewById(R.id.lac_rac);
		t_cellid = (TextView) findViewById(R.id.cid);
		t_psc = (TextView) findViewById(R.id.psc);
		t_drx = (TextView) findViewById(R.id.drx);
		t_cqi = (TextView) findViewById(R.id.cqi);
		t_bler = (TextView) findViewById(R.id.bler);
		t_mm_cause = (TextView) findViewById(R.id.mm_cause);
		t_mm_state = (TextView) findViewById(R.id.mm_state);
		t_gmm_cause = (TextView) findViewById(R.id.gmm_cause);
		t_gmm_state = (TextView) findViewById(R.id.gmm_state);
		t_sm_cause = (TextView) findViewById(R.id.sm_cause);
		t_rrc_state = (TextView) findViewById(R.id.rrc_state);
		
		t_rx_agc = (TextView) findViewById(R.id.rx_agc);
		t_tx_agc = (TextView) findViewById(R.id.tx_agc);
		t_ecio = (TextView) findViewById(R.id.ecio);
		t_rssi = (TextView) findViewById(R.id.rssi);
		t_rscp = (TextView) findViewById(R.id.rscp);
		t_srv_status = (TextView) findViewById(R.id.srv_status);
		
		t_tmsi = (TextView) findViewById(R.id.tmsi);
		t_ptmsi = (TextView) findViewById(R.id.ptmsi);
		t_imsi_p = (TextView) findViewById(R.id.imsi_p);
		t_msisdn = (TextView) findViewById(R.id.msisdn);
		t_active_set = (TextView) findViewById(R.id.active_set);
		t_neighbor_set = (TextView) findViewById(R.id.neighbor_set);
		t_ul_inter = (TextView) findViewById(R.id.ul_inter);
		t_sib19_earfcn = (TextView) findViewById(R.id.sib19_earfcn);
		mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		phone = PhoneFactory.getDefaultPhone();
        // The numbers passed to notifySignalStrength and notifyServiceState are the message codes
        // the receiver sends to mHandler. handleMessage switches on 100 and 101 and keeps 102 for
        // the timer.
        mPhoneStateReceiver = new PhoneStateIntentReceiver(this, mHandler);
        mPhoneStateReceiver.notifySignalStrength(100);
        mPhoneStateReceiver.notifyServiceState(101);
	}

	/**
	 * Shared between the UI thread and the refresh thread. It is volatile so the loop sees the
	 * cleared flag and the replaced thread reference.
	 */
	volatile boolean isRunning = false;
	volatile Thread backgroundThread;
	/**
	 * A field initializer, so it exists before onCreate hands it to the PhoneStateIntentReceiver.
	 * Code 100 only logs, 101 refreshes the PLMN and 102 refreshes all modem fields. Any other
	 * code is ignored.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 100:
					Log.i("@@@", "EVENT_SIGNAL_STRENGTH_CHANGED");
					break;
				case 101:
					updatePlmn();
					break;
				case 102:
					// Same catch as in onResume: a failed read shows a toast for that tick only,
					// and the timer keeps running, so the next tick tries again.
					try
					{
						updateModemLocalDb();
					}
					catch (Exception e)
					{
						Log.e("@@@", "Modem DB read error !!");
						Toast.makeText(WcdmaScreen.this, "Modem DB read error !!", Toast.LENGTH_LONG).show();
					}					
					break;
		  	}
		}
	};	
	
	/**
	 * Any exception from the DB read, or a null result, shows "unknown" in the PLMN label. Only
	 * message 101 calls this.
	 */
	private void updatePlmn() {
		
        String mcc_mnc = null;
        try{
        	mcc_mnc = phone.getSkyTelephonyIM().getLocalDbInfo_String(3);
        }catch (Exception e) {
       		Log.e("@@@", "getOperatorNumeric() access fail !");  
		}
        if (mcc_mnc == null){
        	mcc_mnc = "unknown";
        }
        Log.i("@@@", "mcc_mnc : " + mcc_mnc);
        t_wcdma_plmn.setText(mcc_mnc);
	}
	
	/**
	 * Any exception leaves msisdn null, and that null is what is passed to setText.
	 */
	private void updateMsisdn() {
        String msisdn = null;
        try{
        	msisdn = phone.getLine1Number();
        }catch (Exception e) {
       		Log.e("@@@", "getLine1Number() access fail !");  
		}
        t_msisdn.setText(msisdn);
	}
	
	/**
	 * A null or non-GSM (CDMA) location makes getLac throw. That is caught, lac stays -1 and the
	 * label shows "unknown". Otherwise the LAC is shown in lowercase hex, e.g. 4660 becomes "1234".
	 */
	private final void updateLocation(CellLocation location) {
		GsmCellLocation loc = (location instanceof GsmCellLocation) ? (GsmCellLocation)location : null;
		int lac = -1;
		
		try{
			lac = loc.getLac();
		}catch (Exception e) {
       		Log.e("@@@", "getLac() access fail !");  
		}
		local_lac = (lac == -1) ? "unknown" : Integer.toHexString(lac);
	}

	/**
	 * Every value is read first and the labels are written only afterwards. An exception from any
	 * read, or a channel array shorter than two, therefore leaves all labels at their previous
	 * values. Both callers catch it.
	 */
	private void updateModemLocalDb() {

		// service_state and rat_type are used only to choose which labels are blanked below. The
		// service label text comes from the string read of the same item, srv_type.
		int service_state =  phone.getSkyTelephonyIM().getLocalDbInfo_Int(7);
		int rat_type =  phone.getSkyTelephonyIM().getLocalDbInfo_Int(69);
		String imsi_p =  phone.getSkyTelephonyIM().getLocalDbInfo_String(2);
		// Index 0 is shown as the downlink channel and index 1 as the uplink. A null array shows "
		// - " for both.
		int[] tmp_ch =  phone.getSkyTelephonyIM().getLocalDbInfo_Ints(4);
		
		String dlch ="";
		String ulch ="";
		if(tmp_ch == null) {
			dlch = " - ";
			ulch = " - ";
		} else {
			dlch = Integer.toString(tmp_ch[0]);
			ulch  = Integer.toString(tmp_ch[1]);
		}
		
		String cell_id =  phone.getSkyTelephonyIM().getLocalDbInfo_String(6);//return Cell id
		String psc =  phone.getSkyTelephonyIM().getLocalDbInfo_String(18);//return PSC
		String drx_len =  phone.getSkyTelephonyIM().getLocalDbInfo_String(29);
		String cqi =  phone.getSkyTelephonyIM().getLocalDbInfo_String(43);
		String bler =  phone.getSkyTelephonyIM().getLocalDbInfo_String(32);

		String rrc_state =  phone.getSkyTelephonyIM().getLocalDbInfo_String(0);
		String aset =  phone.getSkyTelephonyIM().getLocalDbInfo_String(31);//return Active Set
		String nset =  phone.getSkyTelephonyIM().getLocalDbInfo_String(30);//return Neighbor Set
		
		String rx_agc =   phone.getSkyTelephonyIM().getLocalDbInfo_String(12);
		String tx_agc =   phone.getSkyTelephonyIM().getLocalDbInfo_String(13);
		String ecio =   phone.getSkyTelephonyIM().getLocalDbInfo_String(11);
		String rssi =   phone.getSkyTelephonyIM().getLocalDbInfo_String(16);
		String rscp =   phone.getSkyTelephonyIM().getLocalDbInfo_String(21);
		String srv_type = phone.getSkyTelephonyIM().getLocalDbInfo_String(7);
		String ms_op_mode = phone.getSkyTelephonyIM().getLocalDbInfo_String(8);
		String network_op_mode = phone.getSkyTelephonyIM().getLocalDbInfo_String(9);
		String rac = phone.getSkyTelephonyIM().getLocalDbInfo_String(28);
		
		String tmsi =   phone.getSkyTelephonyIM().getLocalDbInfo_String(24);
		String ptmsi =   phone.getSkyTelephonyIM().getLocalDbInfo_String(25);
		String sm_reg_reject_cause = phone.getSkyTelephonyIM().getLocalDbInfo_String(37);
		String mm_reg_reject_cause = phone.getSkyTelephonyIM().getLocalDbInfo_String(35);
		String gmm_reg_reject_cause = phone.getSkyTelephonyIM().getLocalDbInfo_String(36);
		String mm_state = phone.getSkyTelephonyIM().getLocalDbInfo_String(38);
		String gmm_state = phone.getSkyTelephonyIM().getLocalDbInfo_String(39);
		String ul_inter = phone.getSkyTelephonyIM().getLocalDbInfo_String(73);
		String sib19_earfcn = phone.getSkyTelephonyIM().getLocalDbInfo_String(89);
		
		// Outside 1..3 the cell-level fields are blanked, but the channels keep their read values.
		// For example, service_state 0 with tmp_ch {10700, 9750} still shows 10700 and 9750.
		if(service_state < 1 || service_state > 3) {
			cell_id = " - ";
			psc = " - ";
			drx_len = " - ";
			cqi = " - ";
			bler = " - ";
			aset = " - ";
			nset = " - ";
		}
		
		// Inside 1..3 with rat_type 0, the same fields and both channels become " - ", e.g.
		// service_state 2 with rat_type 0. With any other rat_type and state 1..3, all read values
		// are shown.
		if((rat_type == 0) && (service_state >= 1 && service_state <= 3)) {
			dlch = " - ";
			ulch = " - ";
			cell_id = " - ";
			psc = " - ";
			drx_len = " - ";
			cqi = " - ";
			bler = " - ";
			aset = " - ";
			nset = " - ";
		}
		
		// The RRC state, RF values, identities, states and reject causes are never blanked,
		// whatever the service state.
		t_rrc_state.setText(rrc_state);
		t_wcdma_dlch.setText(dlch);
		t_wcdma_ulch.setText(ulch);
		t_cellid.setText(cell_id);
		t_psc.setText(psc);
		t_drx.setText(drx_len);
		t_cqi.setText(cqi);
		t_bler.setText(bler);
		t_active_set.setText(aset);
		t_neighbor_set.setText(nset);
		
		t_rx_agc.setText(rx_agc);
		t_tx_agc.setText(tx_agc);
		t_ecio.setText(ecio);
		t_rssi.setText(rssi);
		t_rscp.setText(rscp);
		t_srv_status.setText(srv_type);
		t_ms_op.setText(ms_op_mode);
		t_nom.setText(network_op_mode);
		// Joins the platform LAC, in hex, with the RAC string from the DB, separated by " / ".
		t_lac_rac.setText(local_lac + " / " + rac);
		t_mm_cause.setText(mm_reg_reject_cause);
		t_mm_state.setText(mm_state);
		t_gmm_cause.setText(gmm_reg_reject_cause);
		t_gmm_state.setText(gmm_state);
		t_sm_cause.setText(sm_reg_reject_cause);
		t_tmsi.setText(tmsi);
		t_ptmsi.setText(ptmsi);
		t_imsi_p.setText(imsi_p);
		t_ul_inter.setText(ul_inter);
		t_sib19_earfcn.setText(sib19_earfcn);
	}
}
