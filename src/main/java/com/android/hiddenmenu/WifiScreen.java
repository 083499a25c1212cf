package com.android.hiddenmenu;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

/**
 * Builds its layout in code as one scrolling TextView. It refreshes on Wi-Fi state broadcasts and
 * every 2 seconds while resumed.
 */
public class WifiScreen extends Activity {
	private IntentFilter mIntentFilter = null;
	WifiDebugScreenInfo mWifiDebugScreenInfo = null;
	TextView mDebugScreenText = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mIntentFilter = new IntentFilter();
		// Only this action is registered, so RSSI changes reach the screen through the 2-second
		// timer.
		mIntentFilter.addAction("android.net.wifi.STATE_CHANGE"); // supplicant connecting - disconnecting
		
		mDebugScreenText = new TextView(this);
		mDebugScreenText.setMovementMethod(new ScrollingMovementMethod());
		setContentView(mDebugScreenText);

		mWifiDebugScreenInfo = new WifiDebugScreenInfo(this);
		updateWifiScreen();
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// registerReceiver
		registerReceiver(mReceiver, mIntentFilter);
		updateWifiScreen();

		backgroundThread = new Thread(new Runnable() {

			public void run() {
				// time interval, update every 2 sec.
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

					});//  Post

				}// Loop

			}
		});//  Thread

		// Must be set before start: the loop tests the flag before its first sleep, so a thread
		// started earlier could exit at once.
		isRunning = true;
		backgroundThread.start();
	}
	volatile boolean isRunning = false;
	volatile Thread backgroundThread;

	@Override
	public void onStop()
	{
		super.onStop(); 
		isRunning = false;
	}
 

	@Override
	public void onPause() { 
		super.onPause();
		// Must stay paired with registerReceiver in onResume; unregistering a receiver that is not
		// registered throws IllegalArgumentException.
		unregisterReceiver(mReceiver);
		isRunning = false;
	}
 
	private int regvalue = -1;
	private BroadcastReceiver mReceiver = new BroadcastReceiver() { 
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			
			if(action.equals("android.net.wifi.STATE_CHANGE")
				|| action.equals("android.net.wifi.RSSI_CHANGED"))
				updateWifiScreen();
		}
	};

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				updateWifiScreen();
				break;
			}
		}
	};

	private void updateWifiScreen() {

		// Returns early until onCreate has built both the info helper and the view.
		if (mWifiDebugScreenInfo == null || mDebugScreenText == null) return;
		mWifiDebugScreenInfo.updateWifiInfo(); //update wifiInfo variable
		String debugInfo = "";

		// State
		debugInfo += "State : " + mWifiDebugScreenInfo.getState() + "\n\n";
		// SSID
		debugInfo += "SSID : " + mWifiDebugScreenInfo.getSSID() + "\n\n"; //string

		// BSSID
		debugInfo += "BSSID : " + mWifiDebugScreenInfo.getBSSID() + "\n\n"; //string
		
		//add for channel
		debugInfo += "BSS CH : " + mWifiDebugScreenInfo.getChannel() + "\n\n"; //string

		//MODE AP
		String temp_mode = mWifiDebugScreenInfo.getLinkSpeed() ;
		String display_mode = "";

		// Values not listed in any set, including "0" when Wi-Fi is off, also show 802.11n.
		if(temp_mode.equals("1") || temp_mode.equals("2") || temp_mode.equals("5.5") || temp_mode.equals("11")) {
			display_mode = "802.11b";
		} else if(temp_mode.equals("6") || temp_mode.equals("9") || temp_mode.equals("12") || temp_mode.equals("18")
				|| temp_mode.equals("24") || temp_mode.equals("36") || temp_mode.equals("48") || temp_mode.equals("54")) {
			display_mode = "802.11a/g";
		} else if(temp_mode.equals("6.5") || temp_mode.equals("13") || temp_mode.equals("19.5") || temp_mode.equals("26")
				|| temp_mode.equals("39") || temp_mode.equals("52") || temp_mode.equals("58.5") || temp_mode.equals("65")) {
			display_mode = "802.11n";
		} else {
			display_mode = "802.11n";
		}
		debugInfo += "MODE : " + display_mode + "\n\n"; //string
		
		// RSSI
		debugInfo += "RSSI : " +  mWifiDebugScreenInfo.getRssi() + "\n\n";
		
		// Blocks the calling thread, here the main thread, for 100 ms on every refresh.
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {}

		// getState reads the snapshot cached above, so both calls agree. FER/PER is a fixed 0 %
		// while connected or connecting and blank otherwise.
		if(mWifiDebugScreenInfo.getState().equals("Connected") || mWifiDebugScreenInfo.getState().equals("Connecting"))
			debugInfo += "WiFi FER/PER : " + "0"+ " %\n\n"; //string
		else
			debugInfo += "WiFi FER/PER : " + "\n\n";

		// IP Address
		debugInfo += "IP Address : " + mWifiDebugScreenInfo.getip() + "\n\n"; //string

		// MAC Address
		debugInfo += "MAC Address : " + mWifiDebugScreenInfo.getMacAddr() + "\n\n";
		
		mDebugScreenText.setText(debugInfo);
	}
}
