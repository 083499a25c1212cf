package com.android.hiddenmenu;

import android.content.Context;
import android.content.Intent;

public class MslBroadcast {
	/*
	 * Broadcasts the given MSL code to telephony as an integer extra.
	 */
	public static void sendMsl(Context context, String msl) {
		context.sendBroadcast(new Intent()
				.setAction("org.teameos.telephony.msl")
				.putExtra("msl_key", Integer.parseInt(msl)));
	}
}
