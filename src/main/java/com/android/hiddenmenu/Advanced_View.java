/*
 * Shows a read-only preference screen of CDMA device and provisioning values. onCreate reads the
 * device ID from the default Phone to fill the MEID and ESN rows. It then builds one Preference
 * per value and sends a raw OEM RIL request whose reply is routed to mHandler. When the reply
 * arrives, handleMessage keeps it as a string in mArResultString and calls updatePreference, which
 * slices that string into 4-character fields, decodes each one and rewrites the row summaries. The
 * LTE row is taken from the preferred network mode in secure settings, not from the reply.
 */
package com.android.hiddenmenu;

import android.content.SharedPreferences;
import android.os.AsyncResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.provider.Settings;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.util.Log;

import com.android.internal.telephony.Phone;
import com.android.internal.telephony.PhoneFactory;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

public class Advanced_View extends PreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener {

	private static final String LOG_TAG = Advanced_View.class.getSimpleName();
	/**
	 * Summary shown by checkNull for any value that is null or empty, so every row reads this
	 * until the reply fills it.
	 */
	private static String sNotSet = "<Not set>";

	private Preference MEID_Pref;
	private Preference ESN_Pref;
	private Preference P_REV_Pref;
	private Preference HomeOrgin_Pref;
	private Preference HomePage_Pref;
	private Preference RoamOrigin_Pref;
	private Preference EVRC_B_Pref;
	private Preference SCM_Pref;
	private Preference Slotted_Mode_Pref;
	private Preference Slotted_Index_Pref;
	private Preference Home_NID_Pref;
	private Preference Home_SID_Pref;
	private Preference MCC_Pref;
	private Preference MNC_Pref;
	private Preference ACCOLC_Pref;
	private Preference Home_Sys_Reg_Pref;
	private Preference FSID_Reg_Pref;
	private Preference FNID_Pref;
	private Preference BSReHRPD_Pref;
	private Preference LTE_Pref;
	/**
	 * Indexed by decoded codec code: code 1 gives index 0, code 2 gives index 1, code 4 gives
	 * index 2, and code 0 gives index 3 (the home page row is the only one that checks for 0).
	 */
	private String[] mPrefValues = { "EVRC", "13K", "4GV", "Wild" };
	/**
	 * Shared by every on/off field, not only EVRC-B: slotted mode, home system registration, FSID
	 * registration and FNID all pick index 0 for code 1 and index 1 otherwise.
	 */
	private String[] mEVRCValues = { "Enabled", "Disabled" };
	private String[] mLTEValues = { "Enabled", "Disabled" };

	private String tmpMEIDPref;
	private String tmpESNPref;
	private String tmpPREVPref;
	private String tmpHomeOriginPref;
	private String tmpHomePagePref;
	private String tmpRoamOriginPref;
	private String tmpEVRCBPref;
	private String tmpSCMPref;
	private String tmpSlottedModePref;
	private String tmpHomeNIDPref;
	private String tmpHomeSIDPref;
	private String tmpMCCPref;
	private String tmpMNCPref;
	private String tmpACCOLCPref;
	private String tmpHomeSysRegPref;
	private String tmpFSIDRegPref;
	private String tmpFNIDPref;
	private String tmpBSReHRPD_Pref;
	private String tmpLTE_Pref;

	private String[] SlottedIndexPrefvalues = { "0", "1", "2" };
	private String tmpSlottedIndexPref;
	private Bundle savedInstanceState;

	/**
	 * Set in onCreate; getOemData and the LTE lookup in updatePreference both dereference it, so
	 * neither may run before onCreate.
	 */
	private Phone mPhone = null;

	/**
	 * Built in onCreate as "Dec:" plus the decimal device ID and read again by updatePreference;
	 * stays null on a non-CDMA phone or when the device ID is null.
	 */
	StringBuilder meid;
	static final int OEM_HIDDEN_GET_ESNMEID = 3;
	static final int OEM_CFG_HIDDEN_ADVANCED_INFO = 40;
	static final int preferredNetworkMode = 0;

	/**
	 * Raw OEM reply, written only by mHandler; null until the reply arrives, and updatePreference
	 * depends on its fixed 4-character layout.
	 */
	private String mArResultString;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.i(LOG_TAG, "onCreate");
		mPhone = PhoneFactory.getDefaultPhone();

		// The request is sent before any Preference exists. The reply comes back as a Message on
		// mHandler's queue, so handleMessage runs only after onCreate has returned and every
		// Preference field is set.
		getOemData(OEM_CFG_HIDDEN_ADVANCED_INFO);

		// meid and tmpESNPref are filled only on a CDMA phone with a non-null device ID. Otherwise
		// the MEID and ESN summaries show "<Not set>".
		if (mPhone.getPhoneName().equals("CDMA")) {
			final String msidNumber = mPhone.getCdmaMin();
			if (!TextUtils.isEmpty(msidNumber)) {
				final String formattedNumber = PhoneNumberUtils
						.formatNumber(msidNumber);

			}
			final String devId = mPhone.getDeviceId();
			// A length of 18 is taken as a decimal MEID and is converted to 14 hex digits before
			// hashing; any other length is shown in decimal only.
			if (devId != null) {
				meid = new StringBuilder();
				meid.append("Dec:").append(devId);
				// An 11-digit ID is the ESN itself; an 18-digit MEID has the pseudo-ESN.
				tmpESNPref = devId.length() == 18
						? "Hex:" + pseudoEsn(convertDecMEIDtoHexa(devId).toString()) : meid.toString();
			}
		}

		// Every row except MEID and ESN starts from a field that is still null here, so their
		// summaries read "<Not set>" until updatePreference replaces them.
		PreferenceScreen root = getPreferenceManager().createPreferenceScreen(
				this);
		PreferenceCategory inlinePrefCat = new PreferenceCategory(this);
		inlinePrefCat.setTitle(R.string.Advanced_Menu_Title);
		root.addPreference(inlinePrefCat);

		MEID_Pref = new Preference(this);
		MEID_Pref.setTitle(R.string.Advanced_MEID_Pref);
		MEID_Pref.setKey("MEID_Pref");
		MEID_Pref.setSummary(checkNull(meid != null ? meid.toString() : null));
		inlinePrefCat.addPreference(MEID_Pref);

		ESN_Pref = new Preference(this);
		ESN_Pref.setTitle(R.string.Advanced_ESN_Pref);
		ESN_Pref.setKey("ESN_Pref");
		ESN_Pref.setSummary(checkNull(tmpESNPref));
		inlinePrefCat.addPreference(ESN_Pref);

		P_REV_Pref = new Preference(this);
		P_REV_Pref.setTitle(R.string.Advanced_P_REV_Pref);
		P_REV_Pref.setKey("P_REV_Pref");
		P_REV_Pref.setSummary(checkNull(tmpPREVPref));
		inlinePrefCat.addPreference(P_REV_Pref);

		HomeOrgin_Pref = new Preference(this);
		HomeOrgin_Pref.setTitle(R.string.HomeOrgin_Pref);
		HomeOrgin_Pref.setKey("HomeOrgin_Pref");
		HomeOrgin_Pref.setSummary(checkNull(tmpHomeOriginPref));
		inlinePrefCat.addPreference(HomeOrgin_Pref);

		HomePage_Pref = new Preference(this);
		HomePage_Pref.setTitle(R.string.HomePage_Pref);
		HomePage_Pref.setKey("HomePage_Pref");
		HomePage_Pref.setSummary(checkNull(tmpHomePagePref));
		inlinePrefCat.addPreference(HomePage_Pref);

		RoamOrigin_Pref = new Preference(this);
		RoamOrigin_Pref.setTitle(R.string.RoamOrigin_Pref);
		RoamOrigin_Pref.setKey("RoamOrigin_Pref");
		RoamOrigin_Pref.setSummary(checkNull(tmpRoamOriginPref));
		inlinePrefCat.addPreference(RoamOrigin_Pref);

		EVRC_B_Pref = new Preference(this);
		EVRC_B_Pref.setTitle(R.string.Advanced_EVRC_B_Pref);
		EVRC_B_Pref.setKey("EVRC_B_Pref");
		EVRC_B_Pref.setSummary(checkNull(tmpEVRCBPref));
		inlinePrefCat.addPreference(EVRC_B_Pref);

		SCM_Pref = new Preference(this);
		SCM_Pref.setTitle(R.string.Advanced_SCM_Pref);
		SCM_Pref.setKey("SCM_Pref");
		SCM_Pref.setSummary(checkNull(tmpSCMPref));
		inlinePrefCat.addPreference(SCM_Pref);

		Slotted_Mode_Pref = new Preference(this);
		Slotted_Mode_Pref.setTitle(R.string.Advanced_Slotted_Mode_Pref);
		Slotted_Mode_Pref.setKey("Slotted_Mode_Pref");
		Slotted_Mode_Pref.setSummary(checkNull(tmpSlottedModePref));
		inlinePrefCat.addPreference(Slotted_Mode_Pref);

		Slotted_Index_Pref = new Preference(this);
		Slotted_Index_Pref.setTitle(R.string.Advanced_Slotted_Index_Pref);
		Slotted_Index_Pref.setKey("Slotted_Index_Pref");
		Slotted_Index_Pref.setSummary(checkNull(tmpSlottedIndexPref));
		inlinePrefCat.addPreference(Slotted_Index_Pref);

		Home_NID_Pref = new Preference(this);
		Home_NID_Pref.setTitle(R.string.Advanced_Home_NID_Pref);
		Home_NID_Pref.setKey("Home_NID_Pref");
		Home_NID_Pref.setSummary(checkNull(tmpHomeNIDPref));
		inlinePrefCat.addPreference(Home_NID_Pref);

		Home_SID_Pref = new Preference(this);
		Home_SID_Pref.setTitle(R.string.Advanced_Home_SID_Pref);
		Home_SID_Pref.setKey("Home_SID_Pref");
		Home_SID_Pref.setSummary(checkNull(tmpHomeSIDPref));
		inlinePrefCat.addPreference(Home_SID_Pref);

		MCC_Pref = new Preference(this);
		MCC_Pref.setTitle(R.string.Advanced_MCC_Pref);
		MCC_Pref.setKey("MCC_Pref");
		MCC_Pref.setSummary(checkNull(tmpMCCPref));
		inlinePrefCat.addPreference(MCC_Pref);

		MNC_Pref = new Preference(this);
		MNC_Pref.setTitle(R.string.Advanced_MNC_Pref);
		MNC_Pref.setKey("MNC_Pref");
		MNC_Pref.setSummary(checkNull(tmpMNCPref));
		inlinePrefCat.addPreference(MNC_Pref);

		ACCOLC_Pref = new Preference(this);
		ACCOLC_Pref.setTitle(R.string.Advanced_ACCOLC_Pref);
		ACCOLC_Pref.setKey("ACCOLC_Pref");
		ACCOLC_Pref.setSummary(checkNull(tmpACCOLCPref));
		inlinePrefCat.addPreference(ACCOLC_Pref);

		Home_Sys_Reg_Pref = new Preference(this);
		Home_Sys_Reg_Pref.setTitle(R.string.Advanced_Home_Sys_Reg_Pref);
		Home_Sys_Reg_Pref.setKey("Home_Sys_Reg_Pref");
		Home_Sys_Reg_Pref.setSummary(checkNull(tmpHomeSysRegPref));
		inlinePrefCat.addPreference(Home_Sys_Reg_Pref);

		FSID_Reg_Pref = new Preference(this);
		FSID_Reg_Pref.setTitle(R.string.Advanced_FSID_Reg_Pref);
		FSID_Reg_Pref.setKey("FSID_Reg_Pref");
		FSID_Reg_Pref.setSummary(checkNull(tmpFSIDRegPref));
		inlinePrefCat.addPreference(FSID_Reg_Pref);

		FNID_Pref = new Preference(this);
		FNID_Pref.setTitle(R.string.Advanced_FNID_Pref);
		FNID_Pref.setKey("FNID_Pref");
		FNID_Pref.setSummary(checkNull(tmpFNIDPref));
		inlinePrefCat.addPreference(FNID_Pref);

		BSReHRPD_Pref = new Preference(this);
		BSReHRPD_Pref.setTitle(R.string.Advanced_BSReHRPD_Pref);
		BSReHRPD_Pref.setKey("BSReHRPD_Pref");
		BSReHRPD_Pref.setSummary(checkNull(tmpBSReHRPD_Pref));
		inlinePrefCat.addPreference(BSReHRPD_Pref);

		////// LTE ON/OFF
		PreferenceCategory LTEonoff = new PreferenceCategory(this);
		LTEonoff.setTitle("LTE status ");
		root.addPreference(LTEonoff);

		LTE_Pref = new Preference(this);
		LTE_Pref.setTitle(R.string.Advanced_LTE_Pref);
		LTE_Pref.setKey("LTE_Pref");
		LTE_Pref.setSummary(checkNull(tmpLTE_Pref));
		root.addPreference(LTE_Pref);

		setPreferenceScreen(root);
	}

	/**
	 * Maps both null and "" to sNotSet; any other string is returned unchanged.
	 */
	private String checkNull(String value) {
		if (value == null || value.length() == 0) {
			return sNotSet;
		} else {
			return value;
		}
	}

	/**
	 * Decodes mArResultString field by field and writes each result into its row's summary. Field
	 * i occupies characters 4*i to 4*i+4, which is what the trailing number comments on the
	 * substring calls give.
	 */
	private void updatePreference() {
		Log.i(LOG_TAG, "updatePreference called");
		try {
			tmpMEIDPref = meid != null ? meid.toString() : null;

			Log.i(LOG_TAG, "mArResultString = " + mArResultString);

			// With a null mArResultString this call throws a NullPointerException, which the catch
			// below swallows. In that case every summary after this point keeps its earlier text.
			tmpPREVPref = TextUtils.substring(mArResultString, 0, 4);
			P_REV_Pref.setSummary(checkNull(tmpPREVPref));
			Log.i(LOG_TAG, "tmpPREVPref = " + tmpPREVPref);

			// The codec code may arrive zero-padded or bare, so the four equals checks accept "1",
			// "01", "001" and "0001" alike. The single | evaluates all four checks, which is
			// harmless for equals. A value that matches no branch, such as "0003", is shown as its
			// raw text.
			tmpHomeOriginPref = TextUtils.substring(mArResultString, 4, 8);

			if (tmpHomeOriginPref.equals("0001")
					| tmpHomeOriginPref.equals("1")
					| tmpHomeOriginPref.equals("01")
					| tmpHomeOriginPref.equals("001"))
				tmpHomeOriginPref = mPrefValues[0];
			else if (tmpHomeOriginPref.equals("0002")
					| tmpHomeOriginPref.equals("2")
					| tmpHomeOriginPref.equals("02")
					| tmpHomeOriginPref.equals("002"))
				tmpHomeOriginPref = mPrefValues[1];
			else if (tmpHomeOriginPref.equals("0004")
					| tmpHomeOriginPref.equals("4")
					| tmpHomeOriginPref.equals("04")
					| tmpHomeOriginPref.equals("004"))
				tmpHomeOriginPref = mPrefValues[2];
			Log.i(LOG_TAG, "tmpHomeOriginPref = " + tmpHomeOriginPref);
			HomeOrgin_Pref.setSummary(checkNull(tmpHomeOriginPref));

			tmpHomePagePref = TextUtils.substring(mArResultString, 8, 12);

			// Unlike the origin rows, the home page row also maps code 0 to "Wild"
			// (mPrefValues[3]).
			if (tmpHomePagePref.equals("0000")
					| tmpHomePagePref.equals("0")
					| tmpHomePagePref.equals("00")
					| tmpHomePagePref.equals("000"))
				tmpHomePagePref = mPrefValues[3];
			else if (tmpHomePagePref.equals("0001")
					| tmpHomePagePref.equals("1")
					| tmpHomePagePref.equals("01")
					| tmpHomePagePref.equals("001"))
				tmpHomePagePref = mPrefValues[0];
			else if (tmpHomePagePref.equals("0002")
					| tmpHomePagePref.equals("2")
					| tmpHomePagePref.equals("02")
					| tmpHomePagePref.equals("002"))
				tmpHomePagePref = mPrefValues[1];
			else if (tmpHomePagePref.equals("0004")
					| tmpHomePagePref.equals("4")
					| tmpHomePagePref.equals("04")
					| tmpHomePagePref.equals("004"))
				tmpHomePagePref = mPrefValues[2];
			Log.i(LOG_TAG, "tmpHomePagePref = " + tmpHomePagePref);
			HomePage_Pref.setSummary(checkNull(tmpHomePagePref));

			tmpRoamOriginPref = TextUtils.substring(mArResultString, 12, 16);
			Log.i(LOG_TAG, "tmpRoamOriginPref = " + tmpRoamOriginPref);
			if (tmpRoamOriginPref.equals("0001")
					| tmpRoamOriginPref.equals("1")
					| tmpRoamOriginPref.equals("01")
					| tmpRoamOriginPref.equals("001"))
				tmpRoamOriginPref = mPrefValues[0];
			else if (tmpRoamOriginPref.equals("0002")
					| tmpRoamOriginPref.equals("2")
					| tmpRoamOriginPref.equals("02")
					| tmpRoamOriginPref.equals("002"))
				tmpRoamOriginPref = mPrefValues[1];
			else if (tmpRoamOriginPref.equals("0004")
					| tmpHomeOriginPref.equals("4")
					| tmpRoamOriginPref.equals("04")
					| tmpRoamOriginPref.equals("004"))
				tmpRoamOriginPref = mPrefValues[2];
			Log.i(LOG_TAG, "tmpRoamOriginPref = " + tmpRoamOriginPref);
			RoamOrigin_Pref.setSummary(checkNull(tmpRoamOriginPref));

			tmpEVRCBPref = TextUtils.substring(mArResultString, 16, 20);

			// Only code 1 gives "Enabled"; every other value, including "0000" or text that is not
			// a number, gives "Disabled".
			if (tmpEVRCBPref.equals("0001") | tmpEVRCBPref.equals("1")
					| tmpEVRCBPref.equals("01") | tmpEVRCBPref.equals("001"))
				tmpEVRCBPref = mEVRCValues[0];
			else
				tmpEVRCBPref = mEVRCValues[1];

			EVRC_B_Pref.setSummary(checkNull(tmpEVRCBPref));

			tmpSCMPref = TextUtils.substring(mArResultString, 20, 24);

			// The hex field is shown in binary. For example, "00A2" parses to 162 and is displayed
			// as "10100010", with no leading zeros.
			int mSCMDecimalValue = Integer.parseInt(tmpSCMPref, 16); // 5
			SCM_Pref.setSummary(Integer.toBinaryString(mSCMDecimalValue));

			// Characters 24 to 28 (field 6) are not read by this method.
			tmpSlottedModePref = TextUtils.substring(mArResultString, 28, 32); // 7

			if (tmpSlottedModePref.equals("0001") | tmpSlottedModePref.equals("1")
					| tmpSlottedModePref.equals("01")
					| tmpSlottedModePref.equals("001"))
				tmpSlottedModePref = mEVRCValues[0];
			else
				tmpSlottedModePref = mEVRCValues[1];

			Slotted_Mode_Pref.setSummary(checkNull(tmpSlottedModePref));

			// Shown as the raw 4-character text, without decoding.
			tmpSlottedIndexPref = TextUtils.substring(mArResultString, 32, 36); // 8
			Slotted_Index_Pref.setSummary(checkNull(tmpSlottedIndexPref));

			tmpHomeNIDPref = TextUtils.substring(mArResultString, 40, 44); // 10

			// Hex to decimal; for example "FFFF" becomes 65535. Integer.parseInt throws
			// NumberFormatException on non-hex text, and that exception is not caught here.
			int mDecimalValue = Integer.parseInt(tmpHomeNIDPref, 16);
			Home_NID_Pref.setSummary(checkNull(String.valueOf(mDecimalValue)));

			// The SID field comes before the NID field in the reply even though the NID row is
			// decoded first.
			tmpHomeSIDPref = TextUtils.substring(mArResultString, 36, 40); // 9

			int mSIDDecimalValue = Integer.parseInt(tmpHomeSIDPref, 16);
			Home_SID_Pref.setSummary(String.valueOf(mSIDDecimalValue));

			tmpMCCPref = TextUtils.substring(mArResultString, 44, 48); // 11
			Log.i(LOG_TAG, "tmpMCCPref = " + tmpMCCPref); 

			// The MCC is carried as a decimal number whose digits are each one less than the shown
			// digit, with 0 standing for 9.
			int mMCCDecimalValue = Integer.parseInt(tmpMCCPref, 16);

			// Each decimal digit is raised by one and a result of 10 wraps to 0. Example: "0135"
			// is 309, so 3, 0, 9 become 4, 1, 0, giving 410.
			int mMCCFirstValue = ((mMCCDecimalValue / 100) % 10) + 1;
			int mMCCSecondValue = ((mMCCDecimalValue / 10) % 10) + 1;
			int mMCCThirdValue = mMCCDecimalValue % 10 + 1;
			if (mMCCFirstValue == 10)
				mMCCFirstValue = 0;
			if (mMCCSecondValue == 10)
				mMCCSecondValue = 0;
			if (mMCCThirdValue == 10)
				mMCCThirdValue = 0;
			// Assembled as an int, so a first digit of 0 is dropped from the display; digits 0, 1,
			// 2 show as "12".
			int mMCCTotalValue = (mMCCFirstValue * 100) + (mMCCSecondValue * 10)
					+ mMCCThirdValue;
			Log.i(LOG_TAG, "mMCCDecimalValue = " + mMCCDecimalValue);
			Log.i(LOG_TAG, "mMCCTotalValue = " + mMCCTotalValue);
			MCC_Pref.setSummary(String.valueOf(mMCCTotalValue));

			tmpMNCPref = TextUtils.substring(mArResultString, 48, 52); // 12
			Log.i(LOG_TAG, "tmpMNCPref = " + tmpMNCPref);

			int mMNCDecimalValue = Integer.parseInt(tmpMNCPref, 16);

			// Same digit rule as the MCC, but with two digits. Example: "000A" is 10, so 1 and 0
			// become 2 and 1, giving 21; "0063" is 99, which becomes 0 and 0 and shows as "0".
			int mMNCFirstValue = ((mMNCDecimalValue / 10) % 10) + 1;

			int mMNCSecondValue = (mMNCDecimalValue % 10) + 1;

			if (mMNCFirstValue == 10)
				mMNCFirstValue = 0;
			if (mMNCSecondValue == 10)
				mMNCSecondValue = 0;

			int mMNCTotalValue = (mMNCFirstValue * 10) + mMNCSecondValue;

			Log.i(LOG_TAG, "mMNCDecimalValue = " + mMNCDecimalValue);
			Log.i(LOG_TAG, "mMNCTotalValue = " + mMNCTotalValue);

			MNC_Pref.setSummary(String.valueOf(mMNCTotalValue));

			// Shown as the raw 4-character text.
			tmpACCOLCPref = TextUtils.substring(mArResultString, 52, 56); // 13
			ACCOLC_Pref.setSummary(checkNull(tmpACCOLCPref));

			tmpHomeSysRegPref = TextUtils.substring(mArResultString, 56, 60); // 14
			// Same rule as EVRC-B: only code 1 is "Enabled".
			if (tmpHomeSysRegPref.equals("0001")
					| tmpHomeSysRegPref.equals("1")
					| tmpHomeSysRegPref.equals("01")
					| tmpHomeSysRegPref.equals("001"))
				tmpHomeSysRegPref = mEVRCValues[0];
			else
				tmpHomeSysRegPref = mEVRCValues[1];

			Home_Sys_Reg_Pref.setSummary(checkNull(tmpHomeSysRegPref));

			tmpFSIDRegPref = TextUtils.substring(mArResultString, 60, 64); // 15
			if (tmpFSIDRegPref.equals("0001") | tmpFSIDRegPref.equals("1")
					| tmpFSIDRegPref.equals("01")
					| tmpFSIDRegPref.equals("001"))
				tmpFSIDRegPref = mEVRCValues[0];
			else
				tmpFSIDRegPref = mEVRCValues[1];

			FSID_Reg_Pref.setSummary(checkNull(tmpFSIDRegPref));

			tmpFNIDPref = TextUtils.substring(mArResultString, 64, 68); // 16
			if (tmpFNIDPref.equals("0001") | tmpFNIDPref.equals("1")
					| tmpFNIDPref.equals("01") | tmpFNIDPref.equals("001"))
				tmpFNIDPref = mEVRCValues[0];
			else
				tmpFNIDPref = mEVRCValues[1];

			FNID_Pref.setSummary(checkNull(tmpFNIDPref));
			Log.i(LOG_TAG, "tmpFNIDPref = " + tmpFNIDPref);

			// Field 17 is the last one read, so the reply must be at least 72 characters long. A
			// shorter reply makes substring throw StringIndexOutOfBoundsException, which the
			// NullPointerException catch does not cover.
			tmpBSReHRPD_Pref = TextUtils.substring(mArResultString, 68, 72); // 17
			BSReHRPD_Pref.setSummary(checkNull(tmpBSReHRPD_Pref));

			//////////////////// LTE

			final int settingsNetworkMode =
					Settings.Secure
		            .getInt(mPhone.getContext().getContentResolver(),
		                    "preferred_network_mode",
		                    preferredNetworkMode);

			// network mode 7 means LTE is enabled
			if (settingsNetworkMode == 7)
				tmpLTE_Pref = (mLTEValues[0]);
			else
				tmpLTE_Pref = (mLTEValues[1]);
			// The setting is read from Settings.Secure, with preferredNetworkMode (0) used when it
			// is absent, so a device with no stored mode shows "Disabled".
			LTE_Pref.setSummary(checkNull(tmpLTE_Pref));

			
		} catch (NullPointerException e) {
			// Only a NullPointerException is caught; parse and index exceptions thrown above
			// propagate out of handleMessage.
			e.printStackTrace();
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Registered here and unregistered in onPause, so the listener is attached only while the
		// screen is in the foreground.
		getPreferenceScreen().getSharedPreferences()
				.registerOnSharedPreferenceChangeListener(this);
	}

	/**
	 * Unregister callbacks
	 */
	@Override
	public void onPause() {
		getPreferenceScreen().getSharedPreferences()
				.unregisterOnSharedPreferenceChangeListener(this);
		super.onPause();
	}

	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		
	}

	/**
	 * Created when the activity is constructed, so its messages run on the activity's looper
	 * thread and may touch the Preference objects directly.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			Log.i(LOG_TAG, "handleMessage called");

			AsyncResult ar;
			byte[] result;

			ar = (AsyncResult) msg.obj;
			// An error reply or a null result is only logged, so the rows keep "<Not set>".
			if (ar.exception != null) {
				Log.i(LOG_TAG, "AsyncResult Exception Occur!!!"
						+ ar.exception.toString());
			} else {
				if (ar.result != null) {
					switch (msg.what) {
					// Matches because getOemData used its sub-ID as the Message's what value;
					// replies carrying any other what value are ignored.
					case OEM_CFG_HIDDEN_ADVANCED_INFO:
						result = (byte[]) ar.result;
						// Bytes are decoded with the platform default charset, and
						// updatePreference assumes the text is made of 4-character fields.
						mArResultString = new String(result);

						updatePreference();
						break;
					default:
						break;
					}
				} else {
					Log.i(LOG_TAG, "NULL result!! at : " + msg.what);

				}
			}
		}
	};

	/**
	 * Builds a 7-byte raw request and sends it through mPhone. The reply is delivered to mHandler
	 * as a Message whose what value is subOemid.
	 */
	private void getOemData(int subOemid) {

		Log.i(LOG_TAG, "getOemData called");
		// DataOutputStream writes the short big-endian, so the bytes are 12, subOemid, 0, 7, 2, 0,
		// 0. Writing to a ByteArrayOutputStream does not fail in practice; if it did, the method
		// would return without sending.
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		try {
			dos.writeByte(12);
			dos.writeByte(subOemid);
			dos.writeShort(7);

			dos.writeByte(2);
			dos.writeByte(0);
			dos.writeByte(0);

		} catch (IOException e) {
			Log.i(LOG_TAG, "getOemData(int, int).. exception occured during operation"
							+ subOemid);
			return;
		}
		Log.i(LOG_TAG, " getOemData with " + subOemid);

		// obtainMessage(subOemid) sets only what; the RIL layer attaches the AsyncResult as obj,
		// which handleMessage casts.
		mPhone.invokeOemRilRequestRaw(bos.toByteArray(),
				mHandler.obtainMessage(subOemid));
	}

	/**
	 * The pseudo-ESN of a MEID given as 14 hex digits: 80 and the low 24 bits of the SHA-1 of the
	 * MEID's 7 bytes, in uppercase hex. For example, A0000000002329 gives 8051F1AB.
	 */
	private String pseudoEsn(String hexMeid) {
		try {
			// The 14 hex digits parse into the low 56 bits of a long. putLong writes 8 big-endian
			// bytes, and dropping the first byte, which is zero for such a long, leaves the MEID's
			// 7 bytes.
			byte[] sha = MessageDigest.getInstance("SHA-1").digest(Arrays.copyOfRange(
					ByteBuffer.allocate(8).putLong(Long.parseLong(hexMeid, 16)).array(), 1, 8));
			// Indices 17 to 19 are the last three bytes of the 20-byte SHA-1 digest.
			return String.format("80%02X%02X%02X", sha[17], sha[18], sha[19]);
		} catch (NoSuchAlgorithmException e) {
			// A null here is concatenated after "Hex:" by onCreate.
			return null;
		}
	}

	/**
	 * Chooses the conversion by digit count: 11 digits as an ESN, 18 as an MEID. Any other length
	 * returns null.
	 */
	private StringBuilder convertDeviceIdtoHexa(String devID) {

		StringBuilder out = null;

		switch (devID.length()) {
		case 11:
			out = convertDecESNtoHexa(devID);
			break;

		case 18:
			out = convertDecMEIDtoHexa(devID);
			break;
		default:
			break;
		}

		return out;

	}

	/**
	 * Splits a decimal ESN into a 3-digit manufacturer part and a serial part and converts each to
	 * uppercase hex. Example: "12300000255" gives "7B" and "FF", and the serial is padded to 6
	 * digits, giving "7B0000FF". new Long throws NumberFormatException on non-digits.
	 */
	private StringBuilder convertDecESNtoHexa(String esnno) {

		StringBuilder hmfcode = new StringBuilder(Long.toHexString(
				new Long(esnno.substring(0, 3))).toUpperCase());
		String hserialno = Long.toHexString(
				new Long(esnno.substring(3, esnno.length()))).toUpperCase();

		// A one-digit code gets its "0" appended after the digit, so the padding follows the digit
		// rather than preceding it.
		if (hmfcode.length() == 1) {
			hmfcode.append("0");
		}
		// Left-pads the serial to 6 hex digits; a serial of 6 or more digits is appended as is.
		switch (hserialno.length()) {
		case 1:
			hmfcode.append("00000");
			break;
		case 2:
			hmfcode.append("0000");
			break;
		case 3:
			hmfcode.append("000");
			break;
		case 4:
			hmfcode.append("00");
			break;
		case 5:
			hmfcode.append("0");
			break;

		default:
			break;
		}
		hmfcode.append(hserialno);

		return hmfcode;
	}

	/**
	 * Converts an 18-digit decimal MEID, made of 10 manufacturer digits and 8 serial digits, into
	 * 14 hex digits. Example: "268435456000000001" gives "A0000000" and "1", and padding yields
	 * "A0000000000001".
	 */
	private StringBuilder convertDecMEIDtoHexa(String meidno) {

		String hmfcode = Long.toHexString(new Long(meidno.substring(0, 10)))
				.toUpperCase();
		String hserialno = Long.toHexString(
				new Long(meidno.substring(10, meidno.length()))).toUpperCase();

		StringBuilder hexaMEID = new StringBuilder();

		// Left-pads the manufacturer part to 8 hex digits; 8 or more digits get no padding.
		switch (hmfcode.length()) {
		case 7:
			hexaMEID.append("0");
			break;
		case 6:
			hexaMEID.append("00");
			break;
		case 5:
			hexaMEID.append("000");
			break;
		case 4:
			hexaMEID.append("0000");
			break;
		case 3:
			hexaMEID.append("00000");
			break;
		case 2:
			hexaMEID.append("000000");
			break;
		case 1:
			hexaMEID.append("0000000");
			break;
		default:
			break;
		}
		hexaMEID.append(hmfcode);
		// Left-pads the serial part to 6 hex digits, so that together with the 8-digit
		// manufacturer part the result is 14 digits, as pseudoEsn expects.
		switch (hserialno.length()) {
		case 1:
			hexaMEID.append("00000");
			break;
		case 2:
			hexaMEID.append("0000");
			break;
		case 3:
			hexaMEID.append("000");
			break;
		case 4:
			hexaMEID.append("00");
			break;
		case 5:
			hexaMEID.append("0");
			break;

		default:
			break;
		}
		hexaMEID.append(hserialno);
		return hexaMEID;

	}

}
