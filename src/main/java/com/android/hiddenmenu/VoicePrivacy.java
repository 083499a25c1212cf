/*
 * Shows one checkbox that mirrors the phone's enhanced voice privacy setting. On creation it asks
 * the default phone for the current value, and the reply comes back through mHandler, which ticks
 * or clears the checkbox. Each click sends the new checked state to the phone, and that reply is
 * only logged.
 */
package com.android.hiddenmenu;

import android.app.Activity;
import android.os.AsyncResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import com.android.internal.telephony.Phone;
import com.android.internal.telephony.PhoneFactory;

public class VoicePrivacy extends Activity implements View.OnClickListener{
	private CheckBox checkbox;
	private Phone mPhone = null;
	private int voicePrivacy;

	@Override
	public void onCreate(Bundle savedInstanceState) {


		Log.e("VoicePrivacy","1234567890");
		// Needed before the request below, which hands its reply back later as an
		// EVENT_VOICE_PRIVACY_GET message to mHandler.
		mPhone = PhoneFactory.getDefaultPhone();
		/** request the current voice privacy value */
		mPhone.getEnhancedVoicePrivacy(mHandler.obtainMessage(EVENT_VOICE_PRIVACY_GET));

		super.onCreate(savedInstanceState);
		setContentView(R.layout.check_box);

		checkbox = (CheckBox) findViewById(R.id.checkbox);
		checkbox.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// isChecked already reflects this click, so a click that ticks the box sends true
				// and one that clears it sends false.
				if (checkbox.isChecked()) {

					Toast.makeText(VoicePrivacy.this, "Selected",
							Toast.LENGTH_SHORT).show();
					/** Enable enhanced voice privacy */

					mPhone.enableEnhancedVoicePrivacy(true,mHandler.obtainMessage(EVENT_VOICE_PRIVACY_SET));


				} else {
					Toast.makeText(VoicePrivacy.this, "Not selected",
							Toast.LENGTH_SHORT).show();
					/** Disable enhanced voice privacy */
					mPhone.enableEnhancedVoicePrivacy(false,mHandler.obtainMessage(EVENT_VOICE_PRIVACY_SET));


				}
			}
		});
	}

	/**
	 * Message codes used by mHandler to tell the two replies apart; they only need to differ from
	 * each other.
	 */
	final static int EVENT_VOICE_PRIVACY_GET = 1999;
	final static int EVENT_VOICE_PRIVACY_SET = 1998;

	/**
	 * Created as a field with the activity, so it is bound to that thread's looper and may update
	 * the checkbox. Each reply carries an AsyncResult in msg.obj.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(final Message msg) {


			switch(msg.what) {

			case EVENT_VOICE_PRIVACY_SET:
				Log.i("VoicePrivacy","VOICE PRIVACY SET! response incoming!!");
				final AsyncResult arVoicePriSet = (AsyncResult) msg.obj;
				// A failed or empty set reply is only logged, and the checkbox keeps the state the
				// user clicked.
				if(arVoicePriSet.exception != null){
					Log.i("VoicePrivacy","AsyncResult Exception Occur!!! Exept Num : " + arVoicePriSet.exception);

				} else if ( arVoicePriSet.result == null) {
					Log.i("VoicePrivacy", "ar.result == NULL! - No answer for VOICE PRIVACY Set" );

				}
				break;

			case EVENT_VOICE_PRIVACY_GET:
				Log.i("VoicePrivacy","VOICE PRIVACY GET! response incoming!!");
				final AsyncResult arVoicePriGet = (AsyncResult) msg.obj;
				if(arVoicePriGet.exception != null){
					Log.i("VoicePrivacy","AsyncResult Exception Occur!!!");

				} else if ( arVoicePriGet.result == null) {
					Log.i("VoicePrivacy", "ar.result == NULL! - No answer for VOICE PRIVACY Get response" );

				} else {
					// Only the first element is read: 0 clears the checkbox and any other value
					// ticks it, so a reply of {2} shows it checked.
					final int[] buf = (int[]) arVoicePriGet.result;
					voicePrivacy = buf[0];
					if(voicePrivacy == 0){
						Log.i("VoicePrivacy","VOICE PRIVACY GET! : Unchecked");
						checkbox.setChecked(false);
					}else{
						Log.i("VoicePrivacy","VOICE PRIVACY GET! : checked");
						checkbox.setChecked(true);
					}

				}
				break;
			}
		}
	};


	public void onClick(View v) {

		Log.e("VoicePrivacy","3333");
	}
}
