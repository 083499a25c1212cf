/*
 * Reads the Wi-Fi connection state, addresses, signal and channel for a debug page and returns
 * each as display text. The constructor gets WifiManager and ConnectivityManager. updateWifiInfo
 * stores a WifiInfo, the Wi-Fi NetworkInfo and the enabled flag, and most getters format fields of
 * that stored snapshot, using fixed strings when Wi-Fi is off. getChannel instead asks WifiManager
 * afresh, matches the current BSSID against the scan results and turns the matching frequency into
 * a channel number.
 */
package com.android.hiddenmenu;

import android.content.ContentResolver;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.text.format.Formatter;
import android.util.Log;

import java.util.List;

// ===================================================================
// wifi debugscreen using wifiInfo.class

public class WifiDebugScreenInfo {
	/**
	 * updateWifiInfo caches a snapshot that every getter except getChannel reads. It must run
	 * before them, or they fail on a null snapshot.
	 */
	private Context mContext;
	private WifiManager mWifiManager = null;
	ConnectivityManager mConnMgr = null;

	/**
	 * Checked by getSSID, getBSSID, getLinkSpeed and getState. getip, getMacAddr and getRssi read
	 * the snapshot whether or not Wi-Fi is on.
	 */
	private boolean mIsWifiEnabled = false;
	private WifiInfo wifiInfo;
	private NetworkInfo networkInfo;

	WifiDebugScreenInfo(Context context) {
		mContext = context;

		mWifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
		mConnMgr = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	public void updateWifiInfo() {
		wifiInfo = mWifiManager.getConnectionInfo();
		networkInfo = mConnMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		mIsWifiEnabled = mWifiManager.isWifiEnabled();
	}

	/**
	 * A static address is used only when WIFI_USE_STATIC_IP is present and nonzero and
	 * WIFI_STATIC_IP holds a string. In every other case, including a missing setting, the
	 * snapshot's int address is formatted instead.
	 */
	public String getip() {
		String addr = null;
		ContentResolver cr = mContext.getContentResolver();

		try {
			if (Settings.System.getInt(cr, Settings.System.WIFI_USE_STATIC_IP) != 0) {
				addr = Settings.System.getString(cr, Settings.System.WIFI_STATIC_IP);
			}
		} catch (Settings.SettingNotFoundException e) {
			Log.w("WIFISebugScreen", "SWM, getIpAddress, error, " + e.toString());
		}

		if (addr == null) {
			addr = Formatter.formatIpAddress(wifiInfo.getIpAddress());
		}
		return addr;
	}

	public String getMacAddr() {
		return wifiInfo.getMacAddress();
	}

	public String getRssi() {
		return Integer.toString(wifiInfo.getRssi());
	}

	public String getSSID() {
		return !mIsWifiEnabled ? "" : wifiInfo.getSSID();
	}

	public String getBSSID() {
		return !mIsWifiEnabled ? "" : wifiInfo.getBSSID();
	}

	public String getLinkSpeed() {
		// Link speed in Mbps as an integer string, or "0" when Wi-Fi is off.
		return !mIsWifiEnabled ? "0" : Integer.toString(wifiInfo.getLinkSpeed());
	}

	/**
	 * Wi-Fi being off takes priority over the network state. When Wi-Fi is on, only CONNECTED,
	 * CONNECTING and DISCONNECTING get their own labels. Every other state, such as DISCONNECTED
	 * or SUSPENDED, shows "Disconnected".
	 */
	public String getState() {
		String state = "Disconnected";
		if (!mIsWifiEnabled) {
			state = "Power OFF";
		} else {
			NetworkInfo.State newState = networkInfo.getState();
			if (newState == NetworkInfo.State.CONNECTED) state = "Connected";
			else if (newState == NetworkInfo.State.CONNECTING) state = "Connecting";
			else if (newState == NetworkInfo.State.DISCONNECTING) state = "Disconnecting";
			else state = "Disconnected";
		}
		return state;
	}

	/**
	 * Does not use the stored snapshot, so it can run before updateWifiInfo. The list is searched
	 * from the end, so when several entries share the BSSID the last one wins. No results or no
	 * match return the text "null".
	 */
	public String getChannel() {
		WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
		List<ScanResult> list = mWifiManager.getScanResults();

		if (list != null) {
			for(int i = list.size() - 1; i >= 0; --i){
				ScanResult scanResult = list.get(i);
				if (scanResult.BSSID.equals(wifiInfo.getBSSID())) {
					return Integer.toString(getChannelByFrequency(scanResult.frequency));
				}
			}
		}

		return "null";
	}

	/**
	 * Table lookup for the listed centre frequencies in MHz. 2412 to 2472 in steps of 5 give
	 * channels 1 to 13 (2437 gives 6), and 2484 gives 14. The 5 GHz entries give (f - 5000) / 5,
	 * e.g. 5180 gives 36. Any unlisted frequency, such as 5500, is returned unchanged, so the
	 * caller then shows the frequency itself.
	 */
	int getChannelByFrequency(int frequency) {
		int channel = 0;

		switch (frequency)
		{
		case 2412:
			channel = 1;
			break;
		case 2417:
			channel = 2;
			break;
		case 2422:
			channel = 3;
			break;
		case 2427:
			channel = 4;
			break;
		case 2432:
			channel = 5;
			break;
		case 2437:
			channel = 6;
			break;
		case 2442:
			channel = 7;
			break;
		case 2447:
			channel = 8;
			break;
		case 2452:
			channel = 9;
			break;
		case 2457:
			channel = 10;
			break;
		case 2462:
			channel = 11;
			break;
		case 2467:
			channel = 12;
			break;
		case 2472:
			channel = 13;
			break;
		case 2484:
			channel = 14;
			break;
			//IEEE 802.11a
		case 5170:
			channel = 34;
			break;
		case 5180:
			channel = 36;
			break;
		case 5190:
			channel = 38;
			break;
		case 5200:
			channel = 40;
			break;
		case 5210:
			channel = 42;
			break;
		case 5220:
			channel = 44;
			break;
		case 5230:
			channel = 46;
			break;
		case 5240:
			channel = 48;
			break;
		case 5260:
			channel = 52;
			break;
		case 5280:
			channel = 56;
			break;
		case 5300:
			channel = 60;
			break;
		case 5320:
			channel = 64;
			break;
		case 5745:
			channel = 149;
			break;
		case 5765:
			channel = 153;
			break;
		case 5785:
			channel = 157;
			break;
		case 5805:
			channel = 161;
			break;
		default:
			channel = frequency;
			break;
		}

		return channel;
	}
}
