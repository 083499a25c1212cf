/*
 * Shows a live diagnostic page of GSM radio state. The cell ID comes from TelephonyManager, and
 * every other field is read by index from the modem's local database through the default Phone.
 * onCreate binds the views and connects a PhoneStateIntentReceiver to mHandler. onResume fills the
 * page once, subscribes to cell-location and service-state changes, and starts a thread that makes
 * mHandler reread the database every second. onPause and onStop clear isRunning so that thread
 * ends. updateLocation must run before updateModemLocalDb, because the latter displays the
 * local_lac value the former caches.
 */
package com.android.hiddenmenu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.util.Log;
import android.widget.Toast;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.android.internal.telephony.Phone;
import com.android.internal.telephony.PhoneFactory;
import com.android.internal.telephony.PhoneStateIntentReceiver;

public class GsmScreen extends Activity {

	/**
	 * Delivers signal-strength and service-state changes to mHandler as messages 100 and 101, as
	 * set up in onCreate; it is registered only between onResume and onPause.
	 */
	private PhoneStateIntentReceiver mPhoneStateReceiver;
	private TelephonyManager mTelephonyManager;

	private TextView t_arfcn;
	private TextView t_gsm_band;
	private TextView t_gsm_plmn;
	private TextView t_gsm_cell;
	private TextView t_multiframe;
	private TextView t_ms_op;
	private TextView t_nom;
	private TextView t_mm_cause;
	private TextView t_mm_state;
	private TextView t_rr_state;
	private TextView t_gl1_state;
	private TextView t_lac_rac;
	private TextView t_gsm_rx;
	private TextView t_rx_qual;
	private TextView t_gsm_tx;
	private TextView t_srv_status;
	private TextView t_tmsi;
	private TextView t_ptmsi;
	private TextView t_imsi_p;
	private TextView t_srv_cell;
	private TextView t_neighbor_cell;
	private TextView t_msisdn;
	/**
	 * Default phone from PhoneFactory, assigned in onCreate; every modem database read, the line
	 * number and the broadcast context go through it.
	 */
	private Phone phone = null;
	/**
	 * Location area code in lowercase hex, or "unknown", cached by updateLocation;
	 * updateModemLocalDb shows it beside the database's routing area value, and onResume sets it
	 * before the first database read.
	 */
	String local_lac = null;
	private TextView t_gmm_cause;
	private TextView t_gmm_state;
	
	/**
	 * Loop flag for the refresh thread, set just before start in onResume and cleared in onPause
	 * and onStop; volatile so the worker sees the change without locking.
	 */
	volatile boolean isRunning = false;
	/**
	 * The current refresh thread; a worker also leaves its loop when this field points to a newer
	 * thread, so a later onResume retires the old one after its sleep.
	 */
	volatile Thread backgroundThread;
	
	/**
	 * Called once onResume has subscribed; only cell-location changes update the page, while
	 * service-state changes are just logged.
	 */
	private PhoneStateListener mPhoneStateListener = new PhoneStateListener() {

		@Override
		public void onCellLocationChanged(CellLocation location) {
			updateLocation(location);
			Log.i("@@@", "onCellLocationChanged");
		}

		@Override
		public void onServiceStateChanged(ServiceState serviceState) {
			Log.i("@@@", "onServiceStateChanged");
		}

	};

	/**
	 * Runs on the main thread that created the activity, so every view update in this screen
	 * happens here.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// 100 only logs, 101 refreshes the operator code, and 102 is the periodic database
			// refresh queued by the background thread.
			switch (msg.what) {
			case 100:
				Log.i("@@@", "EVENT_SIGNAL_STRENGTH_CHANGED");
				break;
			case 101:
				updatePlmn();
				break;
			
			case 102:
				// A failing read is caught here, so one bad poll only shows a toast and the next
				// tick tries again.
				try {
					updateModemLocalDb();
				} catch (Exception e) {
					Log.e("@@@", "Modem DB read error !!");
					Toast.makeText(GsmScreen.this, "Modem DB read error !!", Toast.LENGTH_LONG).show();
				}
				break;
			}
		}

	};

	@Override
	public void onResume() {
		super.onResume();
		// Sets the cell ID and local_lac from the current location first, because the database
		// update below displays local_lac.
		updateLocation(mTelephonyManager.getCellLocation());
		try {
					updateModemLocalDb();
		} catch (Exception e) {
			Log.e("@@@", "Modem DB read error !!");
			Toast.makeText(GsmScreen.this, "Modem DB read error !!", Toast.LENGTH_LONG).show();
		}
		updateMsisdn();
		mPhoneStateReceiver.registerIntent();
		// Events arrive only after this call, so the initial values above are filled by hand.
		mTelephonyManager.listen(mPhoneStateListener,
				PhoneStateListener.LISTEN_CELL_LOCATION
						| PhoneStateListener.LISTEN_SERVICE_STATE);
        // Refresh the modem values once a second while the screen is active
        backgroundThread = new Thread (new Runnable () {
        	public void run() {
        		// The loop ends when isRunning is cleared or a newer thread replaces this one,
        		// checked once per second after each sleep.
        		while (isRunning && backgroundThread == Thread.currentThread()) {
        			try {
        				Thread.sleep(1000);
        			} catch (InterruptedException e) {
        				e.printStackTrace();
        			}
        			// Posting to mHandler and then sending message 102 makes the refresh run on
        			// the main thread, after any work already queued there.
        			mHandler.post(new Runnable() {
        				public void run() {
        					mHandler.sendEmptyMessage(102);
        				}
        			});
        		}
        	}
        });
        // Set before start, so the new thread cannot see false on its first check and exit at
        // once.
        isRunning = true;
        backgroundThread.start();		
	}

	@Override
	public void onStop() {
		super.onStop();
		// Only ends the polling loop; the receiver and listener were already released in onPause,
		// which runs before onStop.
		isRunning = false;
	}

	@Override
	public void onPause() {
		super.onPause();
		isRunning = false;
		// Undoes the registrations made in onResume, so no updates arrive while the screen is
		// hidden.
		mPhoneStateReceiver.unregisterIntent();
		mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gsm_screen);

		t_arfcn = (TextView) findViewById(R.id.arfcn);
		t_gsm_band = (TextView) findViewById(R.id.gsm_band);
		t_gsm_plmn = (TextView) findViewById(R.id.gsm_plmn);
		t_gsm_cell = (TextView) findViewById(R.id.gsm_cell);
		t_multiframe = (TextView) findViewById(R.id.multiframe);
		t_ms_op = (TextView) findViewById(R.id.ms_op);
		t_nom = (TextView) findViewById(R.id.nom);
		t_lac_rac = (TextView) findViewById(R.id.lac_rac);
		t_mm_cause = (TextView) findViewById(R.id.mm_cause);
		t_mm_state = (TextView) findViewById(R.id.mm_state);
		t_gmm_cause = (TextView) findViewById(R.id.gmm_cause);
		t_gmm_state = (TextView) findViewById(R.id.gmm_state);
		t_rr_state = (TextView) findViewById(R.id.rr_state);
		t_gl1_state = (TextView) findViewById(R.id.gl1_state);
		t_gsm_rx = (TextView) findViewById(R.id.gsm_rx);
		t_rx_qual = (TextView) findViewById(R.id.rx_qual);
		t_gsm_tx = (TextView) findViewById(R.id.gsm_tx);
		t_srv_status = (TextView) findViewById(R.id.srv_status);
		t_tmsi = (TextView) findViewById(R.id.tmsi);
		t_ptmsi = (TextView) findViewById(R.id.ptmsi);
		t_imsi_p = (TextView) findViewById(R.id.imsi_p);
		t_msisdn = (TextView) findViewById(R.id.msisdn);
		t_srv_cell = (TextView) findViewById(R.id.srv_cell);
		t_neighbor_cell = (TextView) findViewById(R.id.neighbor_cell);

		mTelephonyManager = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		phone = PhoneFactory.getDefaultPhone();
		mPhoneStateReceiver = new PhoneStateIntentReceiver(this, mHandler);
		// These codes match the cases in mHandler: 100 for signal strength and 101 for service
		// state.
		mPhoneStateReceiver.notifySignalStrength(100);
		mPhoneStateReceiver.notifyServiceState(101);
	}

	/**
	 * Shows the value logged as mcc_mnc, read as database string index 3; an exception or a null
	 * result shows "unknown" instead.
	 */
	private void updatePlmn() {
		String mcc_mnc = null;
		try {
			mcc_mnc = phone.getSkyTelephonyIM().getLocalDbInfo_String(3);
		} catch (Exception e) {
			Log.e("@@@", "getOperatorNumeric() access fail !");
		}
		mcc_mnc = (mcc_mnc == null ? "unknown" : mcc_mnc);
		Log.i("@@@", "mcc_mnc : " + mcc_mnc);
		t_gsm_plmn.setText(mcc_mnc);
	}

	private void updateMsisdn() {
		String msisdn = null;
		try {
			msisdn = phone.getLine1Number();
		} catch (Exception e) {
			Log.e("@@@", "getLine1Number() access fail !");
		}
		t_msisdn.setText(msisdn);
	}

	private final void updateLocation(CellLocation location) {

		// A null or non-GSM location leaves loc null, so getLac throws, the catch logs it, and
		// both values stay -1 and show as "unknown".
		GsmCellLocation loc = (location instanceof GsmCellLocation ? (GsmCellLocation) location : null);
		int lac = -1;
		int cid = -1;
		try {
			lac = loc.getLac();
			cid = loc.getCid();
		} catch (Exception e) {
			Log.e("@@@", "getLac() or getCid() access fail !");
		}
		// Example: lac 4660 is cached as "1234"; only the cell ID is written to a view here.
		local_lac = (lac == -1 ? "unknown" : Integer.toHexString(lac));
		t_gsm_cell.setText((cid == -1 ? "unknown" : Integer.toHexString(cid)));
	}
	/**
	 * Reads every field first, then blanks cell details according to service_state and rat_type,
	 * then writes all views. It does not catch anything: any failing read stops the method before
	 * a single view changes, and its callers catch and report the error.
	 */
	private void updateModemLocalDb() {
		int service_state = phone.getSkyTelephonyIM().getLocalDbInfo_Int(7);
		int rat_type = phone.getSkyTelephonyIM().getLocalDbInfo_Int(69);
		String imsi_p = phone.getSkyTelephonyIM().getLocalDbInfo_String(2);
		String arfcn_camp_num = phone.getSkyTelephonyIM().getLocalDbInfo_String(50);
		String band_pref = phone.getSkyTelephonyIM().getLocalDbInfo_String(48);
		String gsm_multiframe = phone.getSkyTelephonyIM().getLocalDbInfo_String(61);
		String rr_state = phone.getSkyTelephonyIM().getLocalDbInfo_String(52);
		String gsm_l1_state = phone.getSkyTelephonyIM().getLocalDbInfo_String(51);
		String rx_qual = phone.getSkyTelephonyIM().getLocalDbInfo_String(58);
		String gsm_tx = phone.getSkyTelephonyIM().getLocalDbInfo_String(55);
		String serving_cell_info = phone.getSkyTelephonyIM().getLocalDbInfo_String(62);
		String ncell_info = phone.getSkyTelephonyIM().getLocalDbInfo_String(63);
		String rssi = phone.getSkyTelephonyIM().getLocalDbInfo_String(16);
		String srv_type = phone.getSkyTelephonyIM().getLocalDbInfo_String(7);
		String ms_op_mode = phone.getSkyTelephonyIM().getLocalDbInfo_String(8);
		String network_op_mode = phone.getSkyTelephonyIM().getLocalDbInfo_String(9);
		String rac = phone.getSkyTelephonyIM().getLocalDbInfo_String(28);
		String tmsi = phone.getSkyTelephonyIM().getLocalDbInfo_String(24);
		String ptmsi = phone.getSkyTelephonyIM().getLocalDbInfo_String(25);
		String lu_status = phone.getSkyTelephonyIM().getLocalDbInfo_String(37);
		String mm_reg_reject_cause = phone.getSkyTelephonyIM().getLocalDbInfo_String(35);
		String gmm_reg_reject_cause = phone.getSkyTelephonyIM().getLocalDbInfo_String(36);
		String mm_state = phone.getSkyTelephonyIM().getLocalDbInfo_String(38);
		String gmm_state = phone.getSkyTelephonyIM().getLocalDbInfo_String(39);

		// A service_state outside 1..3, such as 0 or 4, hides both the serving and neighbour cell
		// info.
		if (service_state < 1 || service_state > 3) {
			serving_cell_info = " - "; ncell_info = " - ";
		}

		// When service_state is in 1..3 and rat_type is 1, band and channel are blanked as well;
		// rat_type 0 with service_state 2 leaves everything shown.
		if (rat_type == 1 && (service_state >= 1 && service_state <= 3)) {
			band_pref = " - ";
			arfcn_camp_num = " - ";
			serving_cell_info = " - ";
			ncell_info = " - ";
		}

		t_arfcn.setText(arfcn_camp_num);
		t_gsm_band.setText(band_pref);
		t_multiframe.setText(gsm_multiframe);
		t_rr_state.setText(rr_state);
		t_gl1_state.setText(gsm_l1_state);
		t_gsm_rx.setText(rssi);
		t_rx_qual.setText(rx_qual);
		t_gsm_tx.setText(gsm_tx);
		t_srv_cell.setText(serving_cell_info);
		t_neighbor_cell.setText(ncell_info);

		t_srv_status.setText(srv_type);

		t_ms_op.setText(ms_op_mode);

		t_nom.setText(network_op_mode);
		// The left part comes from the last updateLocation, not from this read; local_lac "1a2b"
		// gives "1a2b / " followed by rac.
		t_lac_rac.setText(local_lac + " / " + rac);

		t_mm_cause.setText(mm_reg_reject_cause);
		t_mm_state.setText(mm_state);
		t_gmm_cause.setText(gmm_reg_reject_cause);
		t_gmm_state.setText(gmm_state);

		t_tmsi.setText(tmsi);
		t_ptmsi.setText(ptmsi);
		t_imsi_p.setText(imsi_p);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		super.onCreateOptionsMenu(menu);
		// Menu.FIRST is the item ID that onOptionsItemSelected matches.
		menu.add(Menu.NONE, Menu.FIRST, Menu.NONE, "Simple Mode");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		case Menu.FIRST:
			// Broadcasts the hidden-code action with the extra dbgtype=simple through the phone's
			// context, then closes this screen.
			Intent intent = new Intent(
					"android.sky.intent.action.HIDDEN_CODE",
					Uri.parse("android_hidden_code://123456"));
			intent.putExtra("dbgtype", "simple");
			phone.getContext().sendBroadcast(intent);
			finish();
			return true;
		}
		// Any other item is reported as not handled.
		return false;
	}
}
