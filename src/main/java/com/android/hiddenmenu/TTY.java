/*
 * Lets the user pick a TTY mode from a list preference and keeps three things in step: the
 * PREFERRED_TTY_MODE secure setting, the list's value and summary, and the modem. On each resume
 * on a CDMA phone, it asks the modem for its enhanced voice privacy state and its current TTY
 * mode. The replies arrive on separate handlers, which write settings, broadcast the TTY state and
 * reset any unsupported mode to OFF. A user choice that differs from the stored setting is sent to
 * the modem and saved at once. The reply to that set calls onResume again, so the list is
 * refreshed from a new query. On other phones the list is disabled.
 */
package com.android.hiddenmenu;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.provider.Settings;

import com.android.internal.telephony.Phone;
import com.android.internal.telephony.PhoneFactory;

public class TTY extends PreferenceActivity implements
	Preference.OnPreferenceChangeListener
{
	/**
	 * Return codes of the two reply parsers below; the handlers that call them do not read them.
	 */
	private static final int MSG_OK = 100;
	private static final int MSG_EXCEPTION = 200;
	/**
	 * Id passed to showDialog and matched in onCreateDialog.
	 */
	static final int Warning_dialog = 0;

	private Phone mPhone;
	private ListPreference mButtonTTY;
	/**
	 * Key of the list preference in the preferences resource; proceedFurther looks the list up by
	 * this string.
	 */
	String button_Mode_TTY_KeyCode = "list_preference";

	static final int preferredTtyMode = 0;
	static final int preferredVPMode = 1;

	/**
	 * What codes for phone replies. EVENT_TTY_EXECUTED is used both for the query reply and for
	 * the reset-to-OFF reply, and these go to different handlers.
	 */
	private static final int EVENT_TTY_EXECUTED = 700;
    private static final int EVENT_TTY_MODE_SET = 800;
    private static final int EVENT_ENHANCED_VP_EXECUTED = 1000;
    
	/**
	 * Receives the reply to the queryTTYMode call made in onResume. The reply drives the status
	 * bar broadcast and brings the list and the stored setting to the modem's mode; the returned
	 * status code is ignored.
	 */
	private Handler mQueryTTYComplete = new Handler() {

		@Override
		public void handleMessage(Message msg) {
                  
			switch (msg.what) {

				case EVENT_TTY_EXECUTED:
					handleQueryTTYModeMessage((AsyncResult) msg.obj);
					handleQueryTtyResponse(msg);
					break;
	                
				default:
					break;
			}

		}
	};

	/**
	 * Receives replies to setTTYMode. A user change (EVENT_TTY_MODE_SET) and a reset to OFF
	 * (EVENT_TTY_EXECUTED) both end in onResume, which queries the modem again so the list shows
	 * what the modem reports. The reset reply is first passed through handleQueryTtyResponse.
	 */
	private Handler mSetTTYComplete = new Handler() {
	       

		@Override
		public void handleMessage(Message msg) {
             
			switch (msg.what) {
				case EVENT_TTY_EXECUTED:
					handleQueryTtyResponse(msg);
					onResume();
					break;
					
				case EVENT_TTY_MODE_SET:
					onResume();
					break;
                	                
				default:
					break;
			}

		}
	};
    
	/**
	 * Receives the getEnhancedVoicePrivacy reply requested in handleSetVPMessage.
	 */
	private Handler mQueryVoicePrivacyComplete = new Handler() {

		public void handleMessage(Message msg) {

			switch (msg.what) {

            	case EVENT_ENHANCED_VP_EXECUTED:
                	handleQueryVPModeMessage((AsyncResult) msg.obj);
            	    break;
            	    
				default:
					break;
			}
		}
	};

	/**
	 * The warning dialog is shown without waiting for an answer, and the preferences load behind
	 * it. Only the No button finishes the activity.
	 */
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		showDialog(Warning_dialog);
		proceedFurther();
	}

	/**
	 * Binds the TTY list and fills it from the stored PREFERRED_TTY_MODE, using 0 when the setting
	 * is unset, before any modem reply arrives. This must run before onResume, which uses
	 * mButtonTTY on every path.
	 */
	public void proceedFurther() {

		addPreferencesFromResource(R.layout.preferences);

		mPhone = PhoneFactory.getDefaultPhone();

		PreferenceScreen prefSet = getPreferenceScreen();

		mButtonTTY = (ListPreference) prefSet
			.findPreference(button_Mode_TTY_KeyCode);

		mButtonTTY.setOnPreferenceChangeListener(this);

		int settingsTtyMode = android.provider.Settings.Secure.getInt(mPhone.getContext()
			.getContentResolver(),
				android.provider.Settings.Secure.PREFERRED_TTY_MODE,
				0);

		mButtonTTY.setValue(Integer.toString(settingsTtyMode));

		UpdatePreferredTtyModeSummary(settingsTtyMode);

	}

	/**
	 * Builds the warning for Warning_dialog; any other id yields null.
	 */
	protected Dialog onCreateDialog(int id) {

		Dialog TTYWarning = null;

		switch (id) {
			case Warning_dialog:

				TTYWarning = new AlertDialog.Builder(TTY.this)
					.setTitle(R.string.TTY_Warning)
					.setMessage("Enabaling TTY may impair headset use and non-TTY accessory performance.")
					.setPositiveButton(R.string.yes_button,
						new DialogInterface.OnClickListener() {

							public void onClick(
								DialogInterface dialog, int whichButton) {
								/* User click yes button */
							}
						}
					)
					.setNegativeButton(R.string.no_button,
						new DialogInterface.OnClickListener() {

							public void onClick(
								DialogInterface dialog, int whichButton) {
								finish();

							}
						}
					)
					.create();

				break;

			default:

				break;
		}

		return TTYWarning;
	
	}

	/**
	 * Runs on every resume and again whenever mSetTTYComplete calls it after a mode change. Only a
	 * phone whose name is "CDMA" queries the modem. On other phones the screen is enabled but the
	 * TTY list itself is disabled.
	 */
	protected void onResume() {

		super.onResume();

		mPhone = PhoneFactory.getDefaultPhone();

		getPreferenceScreen().setEnabled(true);

		if(mPhone.getPhoneName().equals("CDMA"))
        {
        	// The voice privacy request goes out before the TTY query; each reply is handled by
        	// its own handler.
        	handleSetVPMessage();// Set EnhancedVP on

        	mPhone.queryTTYMode(Message.obtain(mQueryTTYComplete, EVENT_TTY_EXECUTED));// Query TTY setting

        }
        else
        {

			mButtonTTY.setEnabled(false);
		}

	}

	/**
	 * Maps a mode to its summary text. Any value outside the four Phone modes shows as OFF.
	 */
	private void UpdatePreferredTtyModeSummary(int TtyMode) {

		switch (TtyMode) {

			case Phone.TTY_MODE_OFF:
				mButtonTTY.setSummary("TTY Mode OFF");
				break;
			
			case Phone.TTY_MODE_FULL:
				mButtonTTY.setSummary("TTY Mode Full");
				break;
		        
			case Phone.TTY_MODE_HCO:
				mButtonTTY.setSummary("TTY Mode HCO");
				break;
		        
			case Phone.TTY_MODE_VCO:
				mButtonTTY.setSummary("TTY Mode VCO");
				break;
		        
			default:
				mButtonTTY.setSummary("TTY Mode OFF");
		}

	}

	/**
	 * Returning true lets the ListPreference store the new value itself; only the modem request is
	 * started here.
	 */
	public boolean onPreferenceChange(Preference preference, Object objValue) {

		if (preference == mButtonTTY) {

			handleTTYClickRequest(preference, objValue);
		}

		return true;

	}

	private void handleTTYClickRequest(Preference preference, Object objValue) {

		int buttonTtyMode;
		// The entry value is the mode written as a decimal string, so "2" becomes 2 and is then
		// matched against the Phone mode constants. A non-numeric value would throw
		// NumberFormatException.
		buttonTtyMode = Integer.valueOf((String) objValue).intValue();

		int settingsTtyMode = android.provider.Settings.Secure.getInt(mPhone.getContext()
			.getContentResolver(),
				android.provider.Settings.Secure.PREFERRED_TTY_MODE,
				0);

		// Picking the mode that is already stored sends nothing. Otherwise the summary and the
		// setting are updated right away, before the modem confirms; the later set reply triggers
		// a fresh query that brings them back to the modem's mode.
		if (buttonTtyMode != settingsTtyMode) {
			switch (buttonTtyMode) {

				case Phone.TTY_MODE_OFF:
                	mPhone.setTTYMode(Phone.TTY_MODE_OFF,Message.obtain(mSetTTYComplete, EVENT_TTY_MODE_SET));
					break;

				case Phone.TTY_MODE_FULL:
                    mPhone.setTTYMode(Phone.TTY_MODE_FULL,Message.obtain(mSetTTYComplete, EVENT_TTY_MODE_SET));
					break;

				case Phone.TTY_MODE_HCO:
                    mPhone.setTTYMode(Phone.TTY_MODE_HCO,Message.obtain(mSetTTYComplete, EVENT_TTY_MODE_SET));
					break;

				case Phone.TTY_MODE_VCO:
                    mPhone.setTTYMode(Phone.TTY_MODE_VCO,Message.obtain(mSetTTYComplete, EVENT_TTY_MODE_SET));
					break;
				// A value outside the four modes sends OFF to the modem, while the raw value is
				// still saved, and its summary falls back to OFF.
				default:
                    mPhone.setTTYMode(Phone.TTY_MODE_OFF,Message.obtain(mSetTTYComplete, EVENT_TTY_MODE_SET));
			}

			UpdatePreferredTtyModeSummary(buttonTtyMode);
			android.provider.Settings.Secure.putInt(mPhone.getContext().getContentResolver(),
				android.provider.Settings.Secure.PREFERRED_TTY_MODE,
					buttonTtyMode);
		}

	}

	/**
	 * On success, rsp[0] is taken as the modem's mode. A known mode overwrites the stored setting
	 * when the two differ and becomes the list value. Any other value resets the list, the setting
	 * and the modem to OFF. A failed reply leaves everything untouched.
	 */
	private void handleQueryTtyResponse(Message msg) {

		AsyncResult ar = (AsyncResult) msg.obj;

		if (ar.exception == null) {

			int[] rsp = (int[]) ar.result;
			int ttyMode = rsp[0];

			int settingsTtyMode = android.provider.Settings.Secure.getInt(mPhone.getContext()
				.getContentResolver(),
					android.provider.Settings.Secure.PREFERRED_TTY_MODE,
					0);

			switch (ttyMode) {

				case Phone.TTY_MODE_OFF:
				case Phone.TTY_MODE_HCO:
				case Phone.TTY_MODE_VCO:
				case Phone.TTY_MODE_FULL:
					if (ttyMode != settingsTtyMode) {
						settingsTtyMode = ttyMode;
						android.provider.Settings.Secure.putInt(mPhone.getContext()
							.getContentResolver(),
								android.provider.Settings.Secure.PREFERRED_TTY_MODE,
								settingsTtyMode);
					}

					UpdatePreferredTtyModeSummary(ttyMode);
					mButtonTTY.setValue(Integer.toString(ttyMode));
					break;

				default:
					// mode is not supported, Reset to defult
					resetTtyModeToDefault();

			}

		}

	}

	/**
	 * Sets the list and the setting to OFF locally first, then tells the modem. The reply goes to
	 * mSetTTYComplete and ends in onResume and a new query.
	 */
	private void resetTtyModeToDefault() {

		mButtonTTY.setValue(Integer.toString(Phone.TTY_MODE_OFF));

		android.provider.Settings.Secure.putInt(mPhone.getContext().getContentResolver(),
			android.provider.Settings.Secure.PREFERRED_TTY_MODE,
				Phone.TTY_MODE_OFF);

		mPhone.setTTYMode(Phone.TTY_MODE_OFF, Message.obtain(
			mSetTTYComplete, EVENT_TTY_EXECUTED)
		);
	}

	/**
	 * Asks the modem for its enhanced voice privacy state and, without waiting for the reply,
	 * stores the setting as enabled. On success the reply handler writes 1 again.
	 */
	private void handleSetVPMessage() {
    
    mPhone.getEnhancedVoicePrivacy(Message.obtain(mQueryVoicePrivacyComplete,EVENT_ENHANCED_VP_EXECUTED));
    /* Set EVP to on for TTY */
	android.provider.Settings.Secure.putInt(mPhone.getContext().getContentResolver(),
                                  android.provider.Settings.Secure.ENHANCED_VOICE_PRIVACY_ENABLED,
                                  1);
    }

	/**
	 * The reply values go to syncVPState, which is empty, so only the setting write has an effect.
	 */
	private int handleQueryVPModeMessage(AsyncResult ar) {

    int ret;
	if (ar.exception != null) {

		ret = MSG_EXCEPTION;
		  
	} else {
			int[] rsp = (int[]) ar.result;

			syncVPState(rsp);
			android.provider.Settings.Secure.putInt(mPhone.getContext().getContentResolver(),
				android.provider.Settings.Secure.ENHANCED_VOICE_PRIVACY_ENABLED, 1);

			ret = MSG_OK;
	  	}
	  
		return ret;
	
	}

	/**
	 * On success, the status bar icon and TTY_MODE_ENABLED follow rsp[0]: any mode other than OFF
	 * counts as enabled.
	 */
	private int handleQueryTTYModeMessage(AsyncResult ar) {

		int ret;

	  if (ar.exception != null) {

		ret = MSG_EXCEPTION;

	  } else {

			int[] rsp = (int[]) ar.result;

			syncTTYState(rsp);
			android.provider.Settings.Secure.putInt(mPhone.getContext().getContentResolver(),
				android.provider.Settings.Secure.TTY_MODE_ENABLED, rsp[0] != Phone.TTY_MODE_OFF ? 1 : 0);

			ret = MSG_OK;
	  }

		return ret;
	
	}

	private void syncVPState(int[] rsp) {
	
	}

	/**
	 * Any mode other than OFF is broadcast as enabled.
	 */
	private void syncTTYState(int[] rsp) {
	
		if (rsp[0] == Phone.TTY_MODE_OFF) {
			  setStatusBarIcon(this,false);
	  } else {
			  setStatusBarIcon(this,true);
		}
	}

	/**
	 * Sends this action with the boolean extra ttyEnabled to whatever receivers listen for it.
	 */
	private static void setStatusBarIcon(Context context, boolean enableState) {
	
	    Intent ttyModeChanged = new Intent("com.android.internal.telephony.cdma.intent.action.TTY_ENABLED_CHANGE");
	    ttyModeChanged.putExtra("ttyEnabled", enableState);
	    context.sendBroadcast(ttyModeChanged);
	
	}

}
