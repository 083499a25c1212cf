/*
 * Shows LTE modem readings on one screen and refreshes them about once a second while the screen
 * is in front. onCreate binds every TextView and gets the default Phone. onResume then reads all
 * values once and starts a worker thread that wakes each second and posts a message. Handling that
 * message on the main thread re-reads every value through updateModemLocalDb. onPause and onStop
 * clear isRunning, which ends the worker loop and turns any still-queued message into a no-op. A
 * failed read is reported by a log line and a toast; the screen stays open.
 */
package com.android.hiddenmenu;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.android.internal.telephony.Phone;
import com.android.internal.telephony.PhoneFactory;

public class LteScreen extends Activity {
	private TextView t_srv_status;
	private TextView t_lte_band;
	private TextView t_lte_plmn;
	private TextView t_dl_bandwidth;
	private TextView t_dl_earfcn;
	/**
	 * Bound in onCreate and written only by updateModemLocalDb and updatePlmn, so onCreate must
	 * run before the first refresh, which the activity lifecycle guarantees since onCreate
	 * precedes onResume.
	 */
	private TextView t_lte_rssi, t_lte_rsrp, t_lte_rsrq, t_lte_sinr, t_lte_pci, t_lte_cid, t_lte_tac;
	private TextView t_lte_antennas, t_lte_service, t_lte_emm_cause, t_lte_esm_cause;
	private TextView t_lte_tx_power;
	private TextView t_lte_rrc_state, t_lte_emm_state, t_lte_emm_substate, t_lte_nbr_cell;
	private TextView  t_lte_drx, t_lte_cqi, t_lte_ri, t_lte_l2w;
	private TextView  t_lte_scell_radio_info, t_lte_scell_config_idx, t_lte_scell_state, t_lte_sri, t_lte_scqi ;

	private Phone phone = null;
    /**
     * Volatile because the main thread writes it and the worker thread reads it in its loop
     * condition.
     */
    volatile boolean isRunning = false;
    /**
     * Each onResume replaces this reference, so a worker from an earlier resume leaves its loop at
     * its next check instead of running alongside the new one.
     */
    volatile Thread backgroundThread;
    
    /**
     * The handler switch matches the literal 100, so changing this value alone would stop every
     * refresh.
     */
    private int RESP_MODEM_DB_UI_UPDATE = 100;
    /**
     * Created on the main thread when the activity is constructed, so handleMessage runs on the UI
     * thread, where the TextViews may be touched.
     */
    private Handler mHandler = new Handler() {
    	@Override
    	public void handleMessage(Message msg) {
    		switch(msg.what) {
    		case 100:
    			// Drops messages that were already queued when onPause or onStop cleared the flag.
    			if (isRunning) {
    				try {
    					updateModemLocalDb();
    				} catch(Exception e) {
    					Log.e("@@@", "Modem DB read error !!");
    					Toast.makeText(LteScreen.this, "Modem DB read error !!", Toast.LENGTH_LONG).show();
    				} 
    			}
    			break;
    		default:
    			break;		
    		}
    	}
    };

	@Override
    public void onResume() {
        super.onResume();
        try {
			// Fills the screen at once rather than after the worker's first one-second sleep.
			updateModemLocalDb();	        	
        } catch(Exception e) {
			Log.e("@@@", "Modem DB read error !!");
			Toast.makeText(LteScreen.this, "Modem DB read error !!", Toast.LENGTH_LONG).show();
        }
        
        // Polls once a second and posts a UI refresh while the screen is running
        backgroundThread = new Thread(new Runnable() {
            public void run() {
                while (isRunning && backgroundThread == Thread.currentThread()) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }                    
                    // Both the posted runnable and the message it sends run on the main thread, so
                    // each tick refreshes once, shortly after the sleep ends.
                    mHandler.post(new Runnable() {
                        public void run() {
                            mHandler.sendEmptyMessage(RESP_MODEM_DB_UI_UPDATE);
                        }
                    });
                }                
            }
        });
        // Set before start so the worker's first loop check sees true; otherwise the thread could
        // exit immediately.
        isRunning = true;
        backgroundThread.start();
    }
    
	@Override
    public void onStop() {
        super.onStop();
        isRunning = false;
        // One more string query with index 999 is issued as the screen stops, and its result is
        // discarded.
        phone.getSkyTelephonyIM().getLocalDbInfo_String(999);
    }
	
	@Override
	public void onPause()
	{
		super.onPause();
		// Stopping here means polling ends whenever the activity loses the foreground; onResume
		// starts a fresh worker.
		isRunning = false;  
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lte_screen);

        t_srv_status = (TextView) findViewById(R.id.service_status);
        t_lte_band = (TextView) findViewById(R.id.lte_band);
        t_lte_plmn = (TextView) findViewById(R.id.lte_plmn);
        t_dl_bandwidth = (TextView) findViewById(R.id.dl_bandwidth);
        t_dl_earfcn = (TextView) findViewById(R.id.lte_dl_earfcn);

        t_lte_rssi = (TextView) findViewById(R.id.lte_rssi);
        t_lte_rsrp = (TextView) findViewById(R.id.lte_rsrp);
        t_lte_rsrq = (TextView) findViewById(R.id.lte_rsrq);
        t_lte_sinr = (TextView) findViewById(R.id.lte_sinr);
        
        t_lte_pci = (TextView) findViewById(R.id.lte_pci);
        t_lte_cid = (TextView) findViewById(R.id.lte_cid);
        t_lte_tac = (TextView) findViewById(R.id.lte_tac);
        t_lte_antennas = (TextView) findViewById(R.id.lte_antennas);
        t_lte_service = (TextView) findViewById(R.id.lte_service);
        t_lte_emm_cause = (TextView) findViewById(R.id.lte_emm_cause);
        t_lte_esm_cause = (TextView) findViewById(R.id.lte_esm_cause);
        t_lte_tx_power = (TextView) findViewById(R.id.lte_tx_power);
        
        t_lte_rrc_state = (TextView) findViewById(R.id.lte_rrc_state);
        t_lte_emm_state = (TextView) findViewById(R.id.lte_emm_state);
        t_lte_emm_substate = (TextView) findViewById(R.id.lte_emm_substate);
        t_lte_nbr_cell = (TextView) findViewById(R.id.lte_nbr_cell);
        t_lte_drx = (TextView) findViewById(R.id.lte_drx);
        t_lte_cqi = (TextView) findViewById(R.id.lte_cqi);
        t_lte_ri = (TextView) findViewById(R.id.lte_ri);
        t_lte_l2w = (TextView) findViewById(R.id.lte_l2w);
        
        t_lte_scell_radio_info = (TextView) findViewById(R.id.lte_scell_radio_info);
        t_lte_scell_config_idx = (TextView) findViewById(R.id.lte_scell_config_idx);
        t_lte_scell_state = (TextView) findViewById(R.id.lte_scell_state);
        t_lte_sri = (TextView) findViewById(R.id.lte_sri);
        t_lte_scqi = (TextView) findViewById(R.id.lte_scqi);
        

        // Every later read goes through this phone's getSkyTelephonyIM() interface.
        phone = PhoneFactory.getDefaultPhone();
    }
    
    /**
     * Has its own try block, so a failing PLMN read shows "unknown" instead of aborting the whole
     * refresh; a null result also becomes "unknown".
     */
    private void updatePlmn() {
        String mcc_mnc = null;
        
		try {			
            mcc_mnc = phone.getSkyTelephonyIM().getLocalDbInfo_String(3);
        } catch (Exception e) { Log.e("@@@", "getOperatorNumeric() access fail !"); }  
        
        if (mcc_mnc == null) mcc_mnc = "unknown" ;	
        
        Log.i("@@@", "mcc_mnc : " + mcc_mnc);
        t_lte_plmn.setText(mcc_mnc);   	
    }
    
    /**
     * Performs every read before setting any view, so an exception thrown by a read leaves all
     * views showing their previous values; the caller catches it. The two integer queries come
     * first and their results are ignored.
     */
    private void updateModemLocalDb() {
    	
    	// Query the modem local DB before reading the individual values
    	phone.getSkyTelephonyIM().getLocalDbInfo_Int(7);
    	phone.getSkyTelephonyIM().getLocalDbInfo_Int(69);
        
        String srv_type = phone.getSkyTelephonyIM().getLocalDbInfo_String(7);
        
        String band = phone.getSkyTelephonyIM().getLocalDbInfo_String(74);
        String dl_bandwidth = phone.getSkyTelephonyIM().getLocalDbInfo_String(76);
        String dl_earfcn = phone.getSkyTelephonyIM().getLocalDbInfo_String(75);
        String pci = phone.getSkyTelephonyIM().getLocalDbInfo_String(81);

        String rssi = phone.getSkyTelephonyIM().getLocalDbInfo_String(77);
        String rsrp = phone.getSkyTelephonyIM().getLocalDbInfo_String(78);
        String rsrq = phone.getSkyTelephonyIM().getLocalDbInfo_String(79);
        String sinr = phone.getSkyTelephonyIM().getLocalDbInfo_String(80);
        
        String lte_service = phone.getSkyTelephonyIM().getLocalDbInfo_String(86);

        String cell_id = phone.getSkyTelephonyIM().getLocalDbInfo_String(82);
        String tac = phone.getSkyTelephonyIM().getLocalDbInfo_String(83);
        String tx_antennas = phone.getSkyTelephonyIM().getLocalDbInfo_String(84);
        String emm_cause = phone.getSkyTelephonyIM().getLocalDbInfo_String(87);
        String esm_cause = phone.getSkyTelephonyIM().getLocalDbInfo_String(88);
        
        String lte_tx_power = phone.getSkyTelephonyIM().getLocalDbInfo_String(90);
        
        String lte_drx = phone.getSkyTelephonyIM().getLocalDbInfo_String(99);
        String lte_cqi = phone.getSkyTelephonyIM().getLocalDbInfo_String(95);
        String lte_ri = phone.getSkyTelephonyIM().getLocalDbInfo_String(100);
        String lte_l2w = phone.getSkyTelephonyIM().getLocalDbInfo_String(101);
        
        String lte_rrc_state = phone.getSkyTelephonyIM().getLocalDbInfo_String(91);
        String lte_emm_state = phone.getSkyTelephonyIM().getLocalDbInfo_String(92);
        String lte_emm_substate = phone.getSkyTelephonyIM().getLocalDbInfo_String(93);
        String lte_nbr_info = phone.getSkyTelephonyIM().getLocalDbInfo_String(94);
        
        String lte_scell_radio_info = phone.getSkyTelephonyIM().getLocalDbInfo_String(102);
        String lte_scell_config_idx = phone.getSkyTelephonyIM().getLocalDbInfo_String(103);
        String lte_scell_state = phone.getSkyTelephonyIM().getLocalDbInfo_String(104);
        String lte_sri = phone.getSkyTelephonyIM().getLocalDbInfo_String(105);
        String lte_scqi = phone.getSkyTelephonyIM().getLocalDbInfo_String(106);
         
        t_srv_status.setText(srv_type);
        
        t_lte_band.setText(band);
        t_dl_bandwidth.setText(dl_bandwidth);
        t_dl_earfcn.setText(dl_earfcn);
        t_lte_pci.setText(pci);
        
        t_lte_rssi.setText(rssi);
        t_lte_rsrp.setText(rsrp);
        t_lte_rsrq.setText(rsrq);
        t_lte_sinr.setText(sinr);

        // Joins cell id and PCI, e.g. "1234" and "56" give "1234 (56)"; null values concatenate as
        // the text "null".
        t_lte_cid.setText(cell_id + " (" + pci +")");
        t_lte_tac.setText(tac);
        t_lte_antennas.setText(tx_antennas);
        t_lte_service.setText(lte_service);
        t_lte_emm_cause.setText(emm_cause);
        t_lte_esm_cause.setText(esm_cause);
        
        t_lte_tx_power.setText(lte_tx_power);
        
        t_lte_rrc_state.setText(lte_rrc_state);
        t_lte_emm_state.setText(lte_emm_state);
        t_lte_emm_substate.setText(lte_emm_substate);
        
        t_lte_drx.setText(lte_drx);
        t_lte_cqi.setText(lte_cqi);
        t_lte_ri.setText(lte_ri);
        t_lte_l2w.setText(lte_l2w);
        
        t_lte_nbr_cell.setText(lte_nbr_info);
        
        t_lte_scell_radio_info.setText(lte_scell_radio_info);
        t_lte_scell_config_idx.setText(lte_scell_config_idx);
        t_lte_scell_state.setText(lte_scell_state);        
        t_lte_sri.setText(lte_sri);
        t_lte_scqi.setText(lte_scqi);

        // Runs last, so the PLMN view updates only if every earlier read succeeded.
        updatePlmn();	        
	}
}
