/*
 * Sends an MSL code to other components as a broadcast limited by a permission.
 */
package com.android.hiddenmenu;

import android.Manifest;
import android.content.Context;
import android.content.Intent;

public class MslBroadcast {
	/*
	 * Broadcasts the given MSL code to telephony as an integer extra. Only receivers that hold
	 * MODIFY_PHONE_STATE, as the phone does, get it.
	 */
	public static void sendMsl(Context context, String msl) {
		// Integer.parseInt throws NumberFormatException on empty or non-numeric input before
		// anything is sent, and it drops leading zeros: "001234" goes out as 1234.
		context.sendBroadcast(new Intent()
				.setAction("org.teameos.telephony.msl")
				.putExtra("msl_key", Integer.parseInt(msl)), Manifest.permission.MODIFY_PHONE_STATE);
	}
}
