/*
 * Shows a scrolling text page of Wi-Fi debug values built from WifiDebugScreenInfo.
 * updateWifiScreen refreshes the info snapshot and rewrites the whole text. It runs at creation,
 * on each resume, on each Wi-Fi network-state broadcast, and every two seconds while resumed,
 * through a background thread that sends message 100 to mHandler. onPause unregisters the receiver
 * and, like onStop, clears isRunning so the timer loop ends.
 */
package com.android.hiddenmenu;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

public class WifiScreen extends Activity {
	private IntentFilter mIntentFilter = null;
	WifiDebugScreenInfo mWifiDebugScreenInfo = null;
	TextView mDebugScreenText = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mIntentFilter = new IntentFilter();
		mIntentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION); // supplicant connecting - disconnecting
		
		// A single TextView is the whole layout, and ScrollingMovementMethod lets it scroll when
		// the text is taller than the screen.
		mDebugScreenText = new TextView(this);
		mDebugScreenText.setMovementMethod(new ScrollingMovementMethod());
		setContentView(mDebugScreenText);

		// Built before the first updateWifiScreen, which returns at once while this object or the
		// TextView is still null.
		mWifiDebugScreenInfo = new WifiDebugScreenInfo(this);
		updateWifiScreen();
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// registerReceiver
		registerReceiver(mReceiver, mIntentFilter);
		// Registered on each resume and unregistered in onPause, so the two calls stay paired.
		updateWifiScreen();

		// The loop runs while isRunning is set and this thread is still the current
		// backgroundThread, so a thread from an earlier resume stops at its next check. Posting
		// and then sending the message puts each refresh on mHandler's thread.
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

		// Set before start, so the new thread does not read the false left by onPause and exit at
		// once.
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
		unregisterReceiver(mReceiver);
		isRunning = false;
	}
 
	private int regvalue = -1;
	private BroadcastReceiver mReceiver = new BroadcastReceiver() { 
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			
			// Only the two listed actions trigger a refresh. Any other intent is ignored.
			if(action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)
				|| action.equals(WifiManager.RSSI_CHANGED_ACTION))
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
		String link_speed = mWifiDebugScreenInfo.getLinkSpeed() ;
		String display_mode = "";

		// The mode is chosen from the link speed string, which getLinkSpeed returns as an integer:
		// "54" gives 802.11a/g and "11" gives 802.11b. Any speed in none of the lists, including
		// "0" when Wi-Fi is off, falls through to 802.11n.
		if(link_speed.equals("1") || link_speed.equals("2") || link_speed.equals("5.5") || link_speed.equals("11")) {
			display_mode = "802.11b";
		} else if(link_speed.equals("6") || link_speed.equals("9") || link_speed.equals("12") || link_speed.equals("18")
				|| link_speed.equals("24") || link_speed.equals("36") || link_speed.equals("48") || link_speed.equals("54")) {
			display_mode = "802.11a/g";
		} else if(link_speed.equals("6.5") || link_speed.equals("13") || link_speed.equals("19.5") || link_speed.equals("26")
				|| link_speed.equals("39") || link_speed.equals("52") || link_speed.equals("58.5") || link_speed.equals("65")) {
			display_mode = "802.11n";
		} else {
			display_mode = "802.11n";
		}
		debugInfo += "MODE : " + display_mode + "\n\n"; //string
		
		// RSSI
		debugInfo += "RSSI : " +  mWifiDebugScreenInfo.getRssi() + "\n\n";
		
		// Pauses the calling thread for 100 ms, and every caller here runs on the main thread. No
		// new snapshot is taken afterwards, so the state checks below see the same values as
		// above.
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {}

		// FER/PER is not measured here. It shows a fixed "0 %" while Connected or Connecting and
		// nothing otherwise.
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
