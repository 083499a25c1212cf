package com.android.hiddenmenu;

import android.os.AsyncResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.util.Log;

import com.android.internal.telephony.Phone;
import com.android.internal.telephony.PhoneFactory;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Dataprofile_View extends PreferenceActivity {
	
	private static final String LOG_TAG = Dataprofile_View.class.getSimpleName();
	static final int OEM_HIDDEN_GET_MOBILEIPNAI = 14;
	static final int OEM_FUNCTION_ID_HIDDENMENU = 81;
	private Phone mPhone = null;
	private static String sNotSet = "<Not set>";
	int NAI_length = 0;
	int MN_HA_value = 0;
	int MN_AAA_value = 0;
	int pev_tunnel_value = 0;
	int authalgo_aaa_value = 0;
	int authalgo_ha_value = 0;
	String spi_mn_aaa = new String("");
	String user_name = new String("");
	String m_home_addr = new String("");
	String prim_home_addr = new String("");
	String sec_home_agent = new String("");
	private Preference User_NamePref;
	private Preference Pev_TunnelPref;
	private Preference SPI_MN_HAPref;
	private Preference SPI_MN_AAAPref;
	private Preference AuthAlgo_HAPref;
	private Preference AuthAlgo_AAAPref;
	private Preference M_Home_AddrPref;
	private Preference Prim_Home_AddrPref;
	private Preference Sec_Home_AgentPref;
	
	/**
	 * Null or empty values display as "<Not set>".
	 */
	private String checkNull(String value) {
		if (value == null || value.length() == 0) {
			return sNotSet;
		}
		else return value;
	}
	
	static byte[] buf;
	
	/**
	 * Uses the last four bytes of src, zero-filling the front when src is shorter, and reads them
	 * little-endian. {0x01,0x00,0x00,0x00} gives 1, but src {0x01} becomes {0,0,0,1} and gives
	 * 16777216.
	 */
	private static int byteArrayToInt(byte [] src) {
    	ByteBuffer buffer=ByteBuffer.allocate(4);
    	byte[] b = new byte[4];
        for (int i = 0; i < 4; i++) {
			if (src.length + i < 4) {
				b[i] = 0;
			} else {
				b[i] = src[src.length + i - 4];
			}
        }
        ByteBuffer buff=ByteBuffer.wrap(b);
        buff.order(ByteOrder.LITTLE_ENDIAN);
        return buff.getInt();
    }

	
	private void getOemData() {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);

		// This request is a header only, with no payload. The big-endian length 4 counts the
		// function ID, command ID and the length itself.
		int fileSize = 4;
		try {
			dos.writeByte(OEM_FUNCTION_ID_HIDDENMENU);
			dos.writeByte(OEM_HIDDEN_GET_MOBILEIPNAI);
			dos.writeShort(fileSize);

		} catch (IOException ex) {
			return;
		}

		// The reply is delivered to mHandler with what set to the command ID, which is the case
		// handleMessage switches on.
		mPhone.invokeOemRilRequestRaw(bos.toByteArray(), mHandler.obtainMessage(OEM_HIDDEN_GET_MOBILEIPNAI));

	}
	
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			AsyncResult ar;
			Log.i(LOG_TAG, "handleMessage");
			switch (msg.what) {
			case OEM_HIDDEN_GET_MOBILEIPNAI:
	            Log.i(LOG_TAG, "USER_NAME_GET response incoming!!");
				// Reply layout: a length byte, the NAI characters, two 4-byte little-endian
				// values, one tunnel flag byte, then three 4-byte addresses. offset starts at 1 to
				// skip the length byte.
				int offset=1;
				ar = (AsyncResult) msg.obj;
				if(ar.exception != null){
					Log.i(LOG_TAG, "AsyncResult Exception Occur!!!");
					break;
				}
	
				if(ar.result == null) {
	               Log.i(LOG_TAG, "ar.result == NULL! - No answer for USER_NAME_response");
					break;
				}
				buf = (byte[])ar.result;
	
				// buf[0] is a signed byte, so a length above 127 is negative and the loop copies
				// nothing. The reply must hold every byte the layout describes, or indexing
				// throws.
				NAI_length = buf[0];
				Log.i(LOG_TAG, "NAI_length:" + NAI_length);
				for (int i=0; i < NAI_length; i++) {
					// Each byte is cast straight to char, without any charset decoding.
					user_name = user_name + (char)buf[i+offset];
				}
				Log.i(LOG_TAG, "user_name:" + user_name);
				User_NamePref.setSummary(checkNull(user_name));
				offset = offset + NAI_length;
				
				byte[] temp = new byte[4];
				Log.i(LOG_TAG, "offset:" + offset);
				for(int i=0;i<4;i++) {
					temp[i] = buf[i+offset];
				}
				MN_HA_value = byteArrayToInt(temp);
				Log.i(LOG_TAG, "MN_HA_value(int):" + MN_HA_value);
				SPI_MN_HAPref.setSummary(Integer.toString(MN_HA_value));
				offset += 4;
				for(int i=0;i<4;i++) {
					temp[i] = buf[i+offset];
				}
				MN_AAA_value = byteArrayToInt(temp);
				Log.i(LOG_TAG, "MN_AAA_value:(int)" + MN_AAA_value);
				SPI_MN_AAAPref.setSummary(Integer.toString(MN_AAA_value));
				offset += 4;
	
				// Any non-zero flag byte shows as On.
				pev_tunnel_value = buf[offset++];
				if (pev_tunnel_value != 0) {
					Log.i(LOG_TAG, "pev_tunnel_value TRUE");
					Pev_TunnelPref.setSummary(R.string.toggle_On);
				}
				else {
					Log.i(LOG_TAG, "pev_tunnel_value FALSE");
					Pev_TunnelPref.setSummary(R.string.toggle_Off);
				}
				for (int i=3; i>=0; i--) {
					int octet;
					if (buf[offset+i] < 0) {
						octet = buf[offset+i] + 0x100;
					}
					else {
						octet = buf[offset+i];
					}
					m_home_addr = m_home_addr + Integer.toString(octet);
					if(i != 0) {
						m_home_addr = m_home_addr + ".";
					}
				}
				Log.i(LOG_TAG, "m_home_addr:" + m_home_addr);
				M_Home_AddrPref.setSummary(checkNull(m_home_addr));
				offset += 4;
				
				for (int i=3; i>=0; i--) {
					int octet;
					if (buf[offset+i] < 0) {
						octet = buf[offset+i] + 0x100;
					}
					else {
						octet = buf[offset+i];
					}
					prim_home_addr = prim_home_addr + Integer.toString(octet);
					if(i != 0) {
						prim_home_addr = prim_home_addr + ".";
					}
				}
				Log.i(LOG_TAG, "prim_home_addr:" + prim_home_addr);
				Prim_Home_AddrPref.setSummary(checkNull(prim_home_addr));
				offset += 4;
				
				for (int i=3; i>=0; i--) {
					int octet;
					if (buf[offset+i] < 0) {
						octet = buf[offset+i] + 0x100;
					}
					else {
						octet = buf[offset+i];
					}
					sec_home_agent = sec_home_agent + Integer.toString(octet);
					if(i != 0) {
						sec_home_agent = sec_home_agent + ".";
					}
				}
				Log.i(LOG_TAG, "sec_home_agent:" + sec_home_agent);
				Sec_Home_AgentPref.setSummary(checkNull(sec_home_agent));
				offset += 4;
				// Then the AAA and HA passwords (length byte, characters), one unused byte and the
				// AAA and HA algorithm flags; a non-zero flag is MD5.
				offset += buf[offset] + 1;
				offset += buf[offset] + 2;
				authalgo_aaa_value = buf[offset++];
				authalgo_ha_value = buf[offset];
				AuthAlgo_AAAPref.setSummary(authalgo_aaa_value != 0 ? R.string.authalgo_md5
						: R.string.authalgo_none);
				AuthAlgo_HAPref.setSummary(authalgo_ha_value != 0 ? R.string.authalgo_md5
						: R.string.authalgo_none);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(LOG_TAG, "onCreate");
		// The Handler was created on the main thread, so the reply is handled only after onCreate
		// returns. By then every Preference the handler updates has been assigned.
		mPhone = PhoneFactory.getDefaultPhone();
		getOemData();
	
		PreferenceScreen root = this.getPreferenceManager().createPreferenceScreen(this);
	
		PreferenceCategory inlinePrefCat = new PreferenceCategory(this);
		inlinePrefCat.setTitle(R.string.data_profile_title);
		root.addPreference(inlinePrefCat);
	
		User_NamePref = new Preference(this);
		User_NamePref.setTitle(R.string.data_profile_user_name);
		// Until the reply arrives, these summaries show "<Not set>" or Off. The handler overwrites
		// them later.
		User_NamePref.setSummary(checkNull(user_name));
		inlinePrefCat.addPreference(User_NamePref);
	
		Pev_TunnelPref = new Preference(this);
		Pev_TunnelPref.setTitle(R.string.data_profile_rev_tunnel_pref);
		if (pev_tunnel_value != 0) {
			Pev_TunnelPref.setSummary(R.string.toggle_On);
		}
		else {
			Pev_TunnelPref.setSummary(R.string.toggle_Off);
		}
		inlinePrefCat.addPreference(Pev_TunnelPref);
	
		SPI_MN_HAPref = new Preference(this);
		SPI_MN_HAPref.setTitle(R.string.data_profile_ha_spi);
		inlinePrefCat.addPreference(SPI_MN_HAPref);
	
		SPI_MN_AAAPref = new Preference(this);
		SPI_MN_AAAPref.setTitle(R.string.data_profile_aaa_spi);
		inlinePrefCat.addPreference(SPI_MN_AAAPref);
	
		AuthAlgo_HAPref = new Preference(this);
		AuthAlgo_HAPref.setTitle(R.string.data_profile_ha_authalgo);
		if (authalgo_ha_value != 0) {
			AuthAlgo_HAPref.setSummary(R.string.authalgo_md5);
		}
		else {
			AuthAlgo_HAPref.setSummary(R.string.authalgo_none);
		}
		inlinePrefCat.addPreference(AuthAlgo_HAPref);
	
		AuthAlgo_AAAPref = new Preference(this);
		AuthAlgo_AAAPref.setTitle(R.string.data_profile_aaa_authalgo);
		if (authalgo_aaa_value != 0) {
			AuthAlgo_AAAPref.setSummary(R.string.authalgo_md5);
		}
		else {
			AuthAlgo_AAAPref.setSummary(R.string.authalgo_none);
		}
		inlinePrefCat.addPreference(AuthAlgo_AAAPref);
	
		M_Home_AddrPref = new Preference(this);
		M_Home_AddrPref.setTitle(R.string.data_profile_device_ip);
		M_Home_AddrPref.setSummary(checkNull(m_home_addr));
		inlinePrefCat.addPreference(M_Home_AddrPref);
	
		Prim_Home_AddrPref = new Preference(this);
		Prim_Home_AddrPref.setTitle(R.string.data_profile_prim_home_agent);
		Prim_Home_AddrPref.setSummary(checkNull(prim_home_addr));
		inlinePrefCat.addPreference(Prim_Home_AddrPref);
	
		Sec_Home_AgentPref = new Preference(this);
		Sec_Home_AgentPref.setTitle(R.string.data_profile_sec_home_agent);
		Sec_Home_AgentPref.setSummary(checkNull(sec_home_agent));
		inlinePrefCat.addPreference(Sec_Home_AgentPref);
	
		setPreferenceScreen(root);
	}
}
