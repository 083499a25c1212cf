/*
 * Sends a three-byte raw OEM request to the modem through the default phone and shows the decoded
 * reply as read-only preference summaries. onCreate gets the phone, sends the request, then builds
 * one category of preferences whose summaries hold placeholder values. The reply comes back to
 * mHandler as message 14. The handler parses the shared static buf in a fixed order: a
 * length-prefixed name, two little-endian ints, one flag byte and three four-byte addresses. It
 * then overwrites the summaries, so the preferences must exist before the reply is handled.
 */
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

/**
 * View user Name, MN_HA, MN_AAA, ...
 */
public class Username_View extends PreferenceActivity {
    private static final String LOG_TAG = Username_View.class.getSimpleName();
    private Phone mPhone = null;

    /* text summary */
    private static String sNotSet = "<Not set>";
    /**
     * Read from the first reply byte as unsigned, so it ranges from 0 to 255.
     */
    int NAI_length;

    private Preference User_NamePref;
    private Preference SPI_MN_HAPref;
    private Preference SPI_MN_AAAPref;
    private Preference Pev_TunnelPref;
    private Preference M_Home_AddrPref;
    private Preference Prim_Home_AddrPref;
    private Preference Sec_Home_AgentPref;

    /**
     * Fields start at 0 or empty, so the screen shows 0, Off or the placeholder until a reply is
     * parsed. The handler appends to the string fields rather than replacing them.
     */
    int MN_HA_value = 0;
    int MN_AAA_value = 0;
    int pev_tunnel_value = 0;
    String spi_mn_aaa = new String("");
    String user_name = new String("");
    String m_home_addr = new String("");
    String prim_home_addr = new String("");
    String sec_home_agent = new String("");


    /**
     * Built during construction on the activity's thread, so it is bound to that thread's looper.
     * A reply is therefore handled only after onCreate has returned and every preference field is
     * assigned.
     */
    private Handler mHandler = new Handler() {

        @Override public void handleMessage(Message msg) {
            Log.i(LOG_TAG, "handleMessage");
            AsyncResult ar;
            switch (msg.what) {

                case 14: // USER_NAME_GET
                    Log.i(LOG_TAG, "USER_NAME_GET response incoming!!");
                    ar = (AsyncResult) msg.obj;
                    // On an error or an empty result, every summary keeps the value set in
                    // onCreate.
                    if (ar.exception != null) {
                        Log.i(LOG_TAG, "AsyncResult Exception Occur!!!");
                        break;
                    }

                    if (ar.result == null) {
                        Log.i(LOG_TAG, "ar.result == NULL! - No answer for USER_NAME_response");
                        break;
                    }

                    // Expected layout: 1 length byte, N name bytes, 4 bytes MN_HA, 4 bytes MN_AAA,
                    // 1 flag byte, then three 4-byte addresses, for 1 + N + 17 bytes in all.
                    buf = (byte[]) ar.result;

                    // The mask stops a byte such as 0xC8 from reading as -56, so it gives 200.
                    // Each name byte is then cast straight to a char.
                    NAI_length = buf[0] & 0xFF;
                    int NAI_offset = 1;
                    int i;
                    Log.i(LOG_TAG, "NAI_length:" + NAI_length);
                    for(i=0; i < NAI_length; i++) {
                        user_name += (char)buf[i+NAI_offset];
                    }
                    Log.i(LOG_TAG, "user_name:" + user_name);
                    User_NamePref.setSummary(checkNull(user_name));

                    //get int data 4bytes MN_HA
                    int offset = NAI_offset+NAI_length;
                    // One scratch array is reused for both four-byte ints, and each read
                    // overwrites all four slots.
                    byte[] dest = new byte[4];
                    Log.i(LOG_TAG, "offset:" + offset);
                    for(i = 0; i < 4; i++) {
                        dest[i] = buf[i+offset];
                    }
                    // Little-endian, so bytes 0x2C, 0x01, 0x00, 0x00 give 300.
                    MN_HA_value = byteArrayToInt(dest);
                    Log.i(LOG_TAG, "MN_HA_value(int):" + MN_HA_value);
                    SPI_MN_HAPref.setSummary(checkNull(Integer.toString(MN_HA_value)));

                    //get int data 4bytes MN_AAA
                    offset += 4;
                    for(i = 0; i < 4; i++) {
                        dest[i] = buf[i+offset];
                    }
                    MN_AAA_value = byteArrayToInt(dest);
                    Log.i(LOG_TAG, "MN_AAA_value:(int)" + MN_AAA_value);
                    SPI_MN_AAAPref.setSummary(checkNull(Integer.toString(MN_AAA_value)));

                    //get int data 1bytes PEV_TUNNEL
                    offset += 4;
                    // A signed single byte, where any nonzero value shows On. The post-increment
                    // leaves offset on the first byte of the home address.
                    pev_tunnel_value = buf[offset++];
                    if(pev_tunnel_value != 0) {
                        Log.i(LOG_TAG, "pev_tunnel_value TRUE");
                        Pev_TunnelPref.setSummary(R.string.toggle_On);
                    } else {
                        Log.i(LOG_TAG, "pev_tunnel_value FALSE");
                        Pev_TunnelPref.setSummary(R.string.toggle_Off);
                    }

                    //get mobile home addr 4
                    for (i = 3; i >= 0; i--) {
                        // Bytes are read from offset+3 down to offset, so stored bytes 1, 0, 168,
                        // 192 print as 192.168.0.1. Adding 256 turns a negative byte such as -64
                        // back into 192.
                        int value;
                        if (buf[offset + i] < 0){
                            value = 256+buf[offset + i];
                        } else {
                            value = buf[offset + i];
                        }

                        m_home_addr += Integer.toString(value);
                        if (i != 0)
                            m_home_addr += ".";
                    }
                    Log.i(LOG_TAG, "m_home_addr:" + m_home_addr);
                    M_Home_AddrPref.setSummary(checkNull(m_home_addr));

                    // Skips the four bytes just read, so the next loop reads the following
                    // address.
                    offset += 4;
                    //get primary home_agent 4
                    for (i = 3; i >= 0; i--) {
                        int value;
                        if (buf[offset + i] < 0){
                            value = 256+buf[offset + i];
                        } else {
                            value = buf[offset + i];
                        }
                        prim_home_addr += Integer.toString(value);
                        if (i != 0)
                            prim_home_addr += ".";
                    }
                    Log.i(LOG_TAG, "prim_home_addr:" + prim_home_addr);
                    Prim_Home_AddrPref.setSummary(checkNull(prim_home_addr));

                    // Same step again for the third address.
                    offset += 4;
                    //get secondary home_agent 4
                    for (i = 3; i >= 0; i--) {
                        int value;
                        if (buf[offset + i] < 0){
                            value = 256+buf[offset + i];
                        } else {
                            value = buf[offset + i];
                        }

                        sec_home_agent += Integer.toString(value);
                        if (i != 0)
                            sec_home_agent += ".";
                    }
                    Log.i(LOG_TAG, "sec_home_agent:" + sec_home_agent);
                    Sec_Home_AgentPref.setSummary(checkNull(sec_home_agent));
                    offset += 4;
                    break;

                default:
                    break;
            }
        }
    };
    static byte[] buf;

    /**
     * Maps null or an empty string to the placeholder. Integer.toString never returns an empty
     * string, so the int summaries always show a number, 0 before any reply.
     */
    private String checkNull(String value) {
        if (value == null || value.length() == 0) {
            return sNotSet;
        } else {
            return value;
        }
    }

    /**
     * Uses the last four bytes of bb and pads the front with zeros when bb is shorter. It reads
     * the result little-endian, so {0x01, 0, 0, 0} gives 1.
     */
    private static int byteArrayToInt(byte[] bb) {
            ByteBuffer bbfull = ByteBuffer.allocate(4);
            byte[] bytes = new byte[4];
            for(int i = 0; i < 4; i++){
                if(bb.length+i < 4){
                    bytes[i] = 0;
                }else{
                    bytes[i] = bb[bb.length+i-4];
                }
            }
            ByteBuffer buff = ByteBuffer.wrap(bytes);
            buff.order(ByteOrder.LITTLE_ENDIAN);
        return  buff.getInt();
    }

    /**
     * Builds the request as three single bytes. The second byte, 14, is the same code the handler
     * switches on.
     */
    private void getOemData() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        // Equals the number of bytes written, which is the whole three-byte request.
        int fileSize = 3;
        try {
            /* header */
            dos.writeByte(9);
            dos.writeByte(14);
            /* file size */
            dos.writeByte(fileSize);
        } catch (IOException e) {
            /* not reachable */
            return;
        }
        // The reply is posted to mHandler with what = 14, which is the only case the handler
        // parses.
        mPhone.invokeOemRilRequestRaw(bos.toByteArray(), mHandler.obtainMessage(14));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.i(LOG_TAG,  "onCreate");

        // Must be set before getOemData, which calls through mPhone.
        mPhone = PhoneFactory.getDefaultPhone();

        // Sent before the preferences are built. This works because the reply can only reach
        // mHandler after this method returns.
        getOemData();

        PreferenceScreen root = this.getPreferenceManager().createPreferenceScreen(this);
        PreferenceCategory inlinePrefCat = new PreferenceCategory(this);
        inlinePrefCat.setTitle(R.string.View);
        root.addPreference(inlinePrefCat);

        User_NamePref = new Preference(this);
        User_NamePref.setTitle(R.string.user_name);
        // Each summary goes through checkNull or the On/Off choice, matching how the handler later
        // overwrites it.
        User_NamePref.setSummary(checkNull(user_name));
        inlinePrefCat.addPreference(User_NamePref);

        SPI_MN_HAPref = new Preference(this);
        SPI_MN_HAPref.setTitle(R.string.spi_mn_ha);
        SPI_MN_HAPref.setSummary(checkNull(Integer.toString(MN_HA_value)));
        inlinePrefCat.addPreference(SPI_MN_HAPref);

        SPI_MN_AAAPref = new Preference(this);
        SPI_MN_AAAPref.setTitle(R.string.spi_mn_aaa);
        SPI_MN_AAAPref.setSummary(checkNull(Integer.toString(MN_AAA_value)));
        inlinePrefCat.addPreference(SPI_MN_AAAPref);

        M_Home_AddrPref = new Preference(this);
        M_Home_AddrPref.setTitle(R.string.m_home_addr);
        M_Home_AddrPref.setSummary(checkNull(m_home_addr));
        inlinePrefCat.addPreference(M_Home_AddrPref);

        Prim_Home_AddrPref = new Preference(this);
        Prim_Home_AddrPref.setTitle(R.string.prim_home_agent);
        Prim_Home_AddrPref.setSummary(checkNull(prim_home_addr));
        inlinePrefCat.addPreference(Prim_Home_AddrPref);

        Sec_Home_AgentPref = new Preference(this);
        Sec_Home_AgentPref.setTitle(R.string.sec_home_agent);
        Sec_Home_AgentPref.setSummary(checkNull(sec_home_agent));
        inlinePrefCat.addPreference(Sec_Home_AgentPref);

        Pev_TunnelPref = new Preference(this);
        Pev_TunnelPref.setTitle(R.string.pev_tunnel_pref);
        // A fresh activity has pev_tunnel_value 0, so this shows Off until a reply sets the flag.
        if(pev_tunnel_value != 0) {
            Pev_TunnelPref.setSummary(R.string.toggle_On);
        } else {
            Pev_TunnelPref.setSummary(R.string.toggle_Off);
        }
        inlinePrefCat.addPreference(Pev_TunnelPref);

        // Shows the root screen; later summary changes from the handler update these same
        // Preference objects.
        setPreferenceScreen(root);
    }

}
