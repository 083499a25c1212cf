/*
 * Reads a profile of user name, two SPI numbers, three IPv4 addresses, two passwords and three
 * flags from the modem through a raw OEM RIL request, and writes it back whenever the user edits a
 * field. onCreate builds the preference screen and sends a GET request. mHandler parses the reply
 * into the preferences and then sets UserEditStatus. From then on, each change reported to
 * onSharedPreferenceChanged refreshes that field's summary and calls SendOemData, which packs
 * every field into a SET request laid out like the GET reply. Changes are reported only while the
 * activity is between onResume and onPause.
 */
package com.android.hiddenmenu;

import android.content.SharedPreferences;
import android.os.AsyncResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import com.android.internal.telephony.Phone;
import com.android.internal.telephony.PhoneFactory;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Acts as its own SharedPreferences listener, so each edit to a preference on this screen arrives
 * at onSharedPreferenceChanged.
 */
public class Dataprofile_Edit extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

	private static final String LOG_TAG = Dataprofile_Edit.class.getSimpleName();
	/**
	 * Command byte of the read request; it is also used as msg.what, so the handler can tell the
	 * read reply apart from the write reply.
	 */
	static final int OEM_HIDDEN_GET_MOBILEIPNAI = 14;
	/**
	 * Command byte of the write request, also used as msg.what for the write reply.
	 */
	static final int OEM_HIDDEN_SET_MOBILEIPNAI = 15;
	/**
	 * First byte of every request header, written by both getOemData and SendOemData.
	 */
	static final int OEM_FUNCTION_ID_HIDDENMENU = 81;
    /**
     * Summary text that checkNull shows for an empty value; SendOemData cannot parse it as an
     * address.
     */
    private static String sNotSet = "<Not set>";
    /**
     * Holds the raw bytes of the most recent GET reply.
     */
    static byte[] buf;
    private Phone mPhone = null;
    /**
     * Byte length of the user name, taken from the reply's first byte and recomputed when the user
     * edits the name.
     */
    int NAI_length;
    int MN_HA_length;
    int MN_AAA_length;
    /**
     * SPI values decoded from the reply, or parsed from user edits.
     */
    int MN_HA_value = 0;
    int MN_AAA_value = 0;
    /**
     * Gates SendOemData: false until a GET reply has been fully parsed, and reset to false by
     * every onCreate.
     */
    Boolean UserEditStatus = false;
    /**
     * Payload buffer that SendOemData rebuilds on each call.
     */
    ByteBuffer bytedata;
    String senddata;
    private String m_home_addr_val;
    private String prim_home_val;
    private String sec_home_val;
    private EditTextPreference User_NamePref;
    private EditTextPreference M_Home_AddrPref;
    private EditTextPreference Prim_Home_AddrPref;
    private EditTextPreference Sec_Home_AgentPref;
    private EditTextPreference AA_PasswordPref;
    private EditTextPreference HA_PasswordPref;
    private EditTextPreference SPI_MN_AAAPref;
    private EditTextPreference SPI_MN_HAPref;
    private CheckBoxPreference AuthAlgo_HAPref;
    private CheckBoxPreference AuthAlgo_AAAPref;
    private CheckBoxPreference Pev_TunnelPref;

	private Bundle savedInstanceState;

	
	// returns the "not set" placeholder for null or empty values
	private String checkNull(String pref) {

		return pref == null || pref.length() == 0 ? sNotSet : pref;
	}
	
	private static byte[] intToByteArray(int integer){
        ByteBuffer buff = ByteBuffer.allocate(4);
        buff.putInt(integer);
        buff.order(ByteOrder.BIG_ENDIAN);
        return buff.array();
	}
	
	/**
	 * Takes the last four bytes of the array and reads them little-endian, with zeros filling in
	 * at the front when fewer than four are given; for example {0x10,0,0,0} gives 16.
	 */
	private static int byteArrayToInt(byte[] bytes){
        ByteBuffer buff = ByteBuffer.allocate(4);
        byte[] newbytes = new byte[4];
        for(int i=0; i<4; i++){
        	if((bytes.length + i) <4)
        		newbytes[i] = 0;
        	else
        		newbytes[i] = bytes[bytes.length + i - 4];
        }
        // wrap is static, so this replaces the buffer allocated above, and the new buffer starts
        // big-endian.
        buff = buff.wrap(newbytes);
        // The order must be set before getInt, or the bytes would be read big-endian.
        buff.order(ByteOrder.LITTLE_ENDIAN);
        return buff.getInt();
	}
	
	/**
	 * Reverses the first four bytes, turning the big-endian output of putInt into little-endian:
	 * 256 packs as 00 00 01 00 and comes out as 00 01 00 00.
	 */
	private static byte[] byteArrayconv(byte[] bytes){ //only for 4bytes
        ByteBuffer buff = ByteBuffer.allocate(4);
        byte[] newbytes = new byte[4];
        for(int i=0; i<4; i++)
        	newbytes[i] = bytes[4-i-1];
        return buff.wrap(newbytes).array();
	}
	
	/**
	 * Sends a 4-byte header with no payload: function id, GET command, and a big-endian short 4
	 * giving the total size. The reply comes back asynchronously to mHandler.
	 */
	private void getOemData(){
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		
		try{ 
			dos.writeByte(OEM_FUNCTION_ID_HIDDENMENU);
			dos.writeByte(OEM_HIDDEN_GET_MOBILEIPNAI);
			dos.writeShort(4);	
		}catch(IOException e){return;}
		
		// mPhone must already be set; onCreate assigns it before calling this method.
		mPhone.invokeOemRilRequestRaw(bos.toByteArray(), mHandler.obtainMessage(OEM_HIDDEN_GET_MOBILEIPNAI));
	}
	
	/**
	 * Created on the thread that builds the activity, so replies are handled on that thread's
	 * looper after onCreate has returned and the preferences exist.
	 */
	private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            AsyncResult ar;

            switch(msg.what) {
                case OEM_HIDDEN_GET_MOBILEIPNAI:
                	Log.i(LOG_TAG, "GET response incoming!!");
                	ar = (AsyncResult)msg.obj; // getting message data.
                	
                	// If the read fails, the preferences keep their onCreate values and
                	// UserEditStatus stays false, so edits are not sent.
                	if(ar.exception != null) {
                		Log.i(LOG_TAG, "AsyncResult Exception Occur!!!");
                		return;
                	}

                	if(ar.result == null) {
                		Log.i(LOG_TAG, "ar.result == NULL! - No answer");
                		return;
                    }

                	// Reply layout: name length, name bytes, HA SPI (4 bytes little-endian), AAA
                	// SPI (4), tunnel flag (1), three addresses (4 each), AAA password length and
                	// bytes, HA password length and bytes, one unused byte, AAA algo flag, HA algo
                	// flag.
                	buf = (byte[]) ar.result;

                	// offset always points at the next unread byte; every field below advances it.
                	int offset = 1;
                	NAI_length = buf[0];
                	String user_name = new String("");
                	String spi_mn_ha = new String("");
                	String spi_mn_aaa = new String("");
                	String aaa_pw = new String("");
                	String ha_pw = new String("");
                	int i;

                	Log.i(LOG_TAG, "buf[0]:" + buf[0]);
                	Log.i(LOG_TAG, "NAI_length:" + NAI_length);

                	// Each byte becomes one char, so the name is decoded one byte per character.
                	for(i=0; i<NAI_length; i++)
                		user_name += (char)buf[i+offset];

                	Log.i(LOG_TAG, "user_name:" + user_name);
                	User_NamePref.setSummary(user_name);
                	User_NamePref.setText(user_name);

                	offset += NAI_length;
                	Log.i(LOG_TAG, "offset:" + offset);

                	// temp is reused for both SPI values, since each one refills all four slots.
                	byte temp[] = new byte [4];
                	for (i=0; i<4; i++)	{
                		Log.i(LOG_TAG, "spi_mn_ha:buf["+i+"]:" + buf[i+offset]);
                		// Builds only a log string of the signed byte values; the decoded integer
                		// comes from temp.
                		spi_mn_ha += (buf[i+offset]);
                		temp[i]=buf[i+offset];
                	}

                	// For example, bytes 00 01 00 00 decode to 256, which is the value SendOemData
                	// writes for an SPI of 256.
                	MN_HA_value = byteArrayToInt(temp);
                	Log.i(LOG_TAG , "spi_mn_ha(int):"+MN_HA_value);
                	Log.i(LOG_TAG , "spi_mn_ha:" + spi_mn_ha);
                	// setText also saves the value, so the listener may fire here; UserEditStatus
                	// is still false, so nothing is sent back.
                	SPI_MN_HAPref.setText(Integer.toString(MN_HA_value));
                	SPI_MN_HAPref.setSummary(Integer.toString(MN_HA_value));

                	offset += 4;

                	for(i=0; i<4; i++){
                		spi_mn_aaa += buf[i+offset];
                		temp[i]=buf[i+offset];
                	}
                	MN_AAA_value = byteArrayToInt(temp);
                	Log.i(LOG_TAG, "spi_mn_aaa:(int)" + MN_AAA_value);
                	SPI_MN_AAAPref.setText(Integer.toString(MN_AAA_value));
                	SPI_MN_AAAPref.setSummary(Integer.toString(MN_AAA_value));

                	offset += 4;


                	// Any nonzero byte counts as checked; the post-increment moves past the flag.
                	if(buf[offset++] != 0){
                		Log.i(LOG_TAG, "pev_tunnel_value TRUE");
                		Pev_TunnelPref.setChecked(true);}
                	else {
                		Log.i(LOG_TAG, "pev_tunnel_value FALSE");
                		Pev_TunnelPref.setChecked(false);}

                	String m_home_addr = new String("");
                	for(i=3; i>=0; i--){
                		int IP_intval;
                		// Bytes are signed in Java, so 256 is added to negative values to give 0
                		// to 255; -64 becomes 192.
                		if(buf[i+offset] < 0)
                			IP_intval = buf[i+offset] + 256;
                		else
                			IP_intval = buf[i+offset];
                		m_home_addr += Integer.toString(IP_intval);
                		if(i!= 0)
                			m_home_addr += ".";
                	}

                	Log.i(LOG_TAG, "m_home_addr:" + m_home_addr);
                	M_Home_AddrPref.setText(m_home_addr);
                	// The built string always holds three dots, so checkNull returns it unchanged;
                	// the summary matters because SendOemData parses the summary, not the text.
                	M_Home_AddrPref.setSummary(checkNull(m_home_addr));

                	offset += 4;

                	String prim_home_addr = new String("");
                	for(i=3; i>=0; i--){
                		int IP_intval;
                		if(buf[i+offset] < 0)
                			IP_intval = buf[i+offset] + 256;
                		else
                			IP_intval = buf[i+offset];
                		prim_home_addr += Integer.toString(IP_intval);
                		if(i!= 0)
                			prim_home_addr += ".";
                	}

                	Log.i(LOG_TAG, "prim_home_addr:" + prim_home_addr);
                	Prim_Home_AddrPref.setText(prim_home_addr);
                	Prim_Home_AddrPref.setSummary(checkNull(prim_home_addr));

                	offset += 4;

                	String sec_home_agent = new String("");
                	for(i=3; i>=0; i--){
                		int IP_intval;
                		if(buf[i+offset] < 0)
                			IP_intval = buf[i+offset] + 256;
                		else
                			IP_intval = buf[i+offset];
                		sec_home_agent += Integer.toString(IP_intval);
                		if(i!= 0)
                			sec_home_agent += ".";
                	}


                	Log.i(LOG_TAG, "sec_home_agent:" + sec_home_agent);
                	Sec_Home_AgentPref.setText(sec_home_agent);
                	Sec_Home_AgentPref.setSummary(checkNull(sec_home_agent));

                	offset += 4;

                	Log.i(LOG_TAG, "offset :" + offset);
                	// Password fields are length-prefixed like the name, with the length byte read
                	// first and then skipped by the post-increment.
                	MN_AAA_length = buf[offset++];
                	Log.i(LOG_TAG, "MN_AAA_length :" + MN_AAA_length);

                	for(i=0; i<MN_AAA_length; i++)
                		aaa_pw += (char)buf[i+offset];

                	Log.i(LOG_TAG, "aaa_pw length:" + aaa_pw.length());
                	AA_PasswordPref.setText(aaa_pw);
                	// The summary is cleared so the password text is never shown on screen.
                	AA_PasswordPref.setSummary("");
                	offset += MN_AAA_length;

                	Log.i(LOG_TAG, "offset :" + offset);
                	MN_HA_length = buf[offset++];
                	Log.i(LOG_TAG, "MN_HA_length :" + MN_HA_length);

                	for(i=0; i<MN_HA_length; i++)
                		ha_pw += (char)buf[i+offset];

                	Log.i(LOG_TAG, "ha_pw length:" + ha_pw.length());
                	HA_PasswordPref.setText(ha_pw);
                	HA_PasswordPref.setSummary("");
                	offset += MN_HA_length;
                	
                	Log.i(LOG_TAG, "after_HA_PW_offset :" + offset);
                	// SendOemData writes a zero byte at this position, so the reader skips it to
                	// stay aligned with the layout.
                	offset ++; // skip one byte
                	
                	if(buf[offset++] != 0){
                		Log.i(LOG_TAG, "authalgo_aaa : MD5");
                		AuthAlgo_AAAPref.setChecked(true);}
                	else{
                		Log.i(LOG_TAG, "authalgo_aaa : None");
                		AuthAlgo_AAAPref.setChecked(false);
                	}
                	
                	Log.i(LOG_TAG, "AuthAlgo_AAA_offset :" + offset);
                	if(buf[offset++] != 0){
                		Log.i(LOG_TAG, "authalgo_ha : MD5");
                		AuthAlgo_HAPref.setChecked(true);}
                	else{
                		Log.i(LOG_TAG, "authalgo_ha : None");
                		AuthAlgo_HAPref.setChecked(false);
                	}
                	
                	Log.i(LOG_TAG, "AuthAlgo_HA_offset :" + offset);
                	// Set only after every setText and setChecked above, so listener callbacks
                	// fired during parsing never call SendOemData with half-filled fields.
                	UserEditStatus = true;
                	
                	break;
                	
                case OEM_HIDDEN_SET_MOBILEIPNAI:
                	Log.i(LOG_TAG, "SET response incoming!!");
                	ar = (AsyncResult)msg.obj; // getting message data.
                	// A failed write is only logged; the screen keeps the user's values.
                	if(ar.exception != null) 
                		Log.i(LOG_TAG, "AsyncResult Exception Occur!!!");

                	break;
            }
        }
    };

    /**
     * Rebuilds the whole payload from the current preferences in the GET reply layout, counting
     * the written bytes in len. It then sends the header and the first len bytes as a SET request.
     * It runs inside the try of onSharedPreferenceChanged, so any exception here ends in the
     * "Invalid Input" toast.
     */
    private void SendOemData() {

    	ByteArrayOutputStream bos = new ByteArrayOutputStream();
    	DataOutputStream dos = new DataOutputStream(bos);
    	senddata = new String("");
    	// A 256-byte capacity; a profile needing more bytes makes put throw, which reaches the
    	// caller's catch.
    	bytedata = ByteBuffer.allocate(256);

    	Log.i(LOG_TAG, "SendOemData");

    	//  1. User_Name
    	bytedata.put((byte) User_NamePref.getText().getBytes().length);
    	// The prefix is the byte count of the encoded name, not its character count.
    	int len = 1;
    	
    	if(User_NamePref.getText().length() > 0 )
    		bytedata.put(User_NamePref.getText().getBytes());	
    	len += User_NamePref.getText().getBytes().length;
    	       
    	//  2. SPIS ( spi values )
    	ByteBuffer temp_bytedata = ByteBuffer.allocate(64);
    	// A null or non-numeric SPI text throws here. For 256, putInt gives 00 00 01 00 and
    	// byteArrayconv writes 00 01 00 00, which the GET parser reads back as 256.
    	temp_bytedata.putInt(Integer.valueOf(SPI_MN_HAPref.getText()).intValue());
    	byte newBytes[] = temp_bytedata.array();
    	// byteArrayconv reads only the first four bytes of the 64-byte temporary array, which is
    	// where putInt wrote.
    	bytedata.put(byteArrayconv(newBytes));
    	len += 4;
    	Log.i(LOG_TAG, "HA : " + SPI_MN_HAPref.getText());
    	
    	ByteBuffer temp_bytedata2 = ByteBuffer.allocate(64);
    	temp_bytedata2.putInt(Integer.valueOf(SPI_MN_AAAPref.getText()).intValue());
    	byte newBytes2[] = temp_bytedata2.array();
    	bytedata.put(byteArrayconv(newBytes2));
    	Log.i(LOG_TAG, "AAA : " + SPI_MN_AAAPref.getText());
    	len += 4;
    	
    	// The tunnel flag is one byte, 1 or 0, matching the reader's nonzero test.
    	bytedata.put((byte) (Pev_TunnelPref.isChecked()?1:0));
    	len += 1;
    	

    	// The summary is parsed, not the text. An unset address therefore reads "<Not set>", which
    	// fails to parse and shows the invalid-address toast. Four parts are always read, so an
    	// address with fewer parts fails the same way in the try below.
    	String[] IP_temp = ((String) M_Home_AddrPref.getSummary()).split("[.]", 4);

    	for(int i=0; i < 4; i++){
    		try{
    			// Only checks that the part parses; the range test below rejects values such as
    			// 300 or -1.
    			Integer.valueOf(IP_temp[IP_temp.length - i - 1]).byteValue();
    		}catch(Exception e){
    			Toast.makeText(this, "Invalid M Home Address", Toast.LENGTH_SHORT).show();
    			// Rebuilding the screen sends a new GET and resets UserEditStatus, so the user's
    			// value is replaced once the reply arrives; the partly filled bytedata is dropped
    			// because the next call allocates a new buffer.
    			onCreate(savedInstanceState);
    			return;
    		}
    		int homeAddByte = Integer.valueOf(IP_temp[IP_temp.length - i - 1]);
    		if(homeAddByte < 0 || homeAddByte > 255) {
    			Toast.makeText(this, "Invalid M Home Address", Toast.LENGTH_SHORT).show();
    			onCreate(savedInstanceState);
    			return;
    		}	
    		bytedata.put(Integer.valueOf(IP_temp[IP_temp.length - i - 1]).byteValue());
    	}
    	len += 4;
    	

    	// The primary address is checked and written the same way as the device address.
    	IP_temp = ((String) Prim_Home_AddrPref.getSummary()).split("[.]", 4);

    	for(int i=0; i < 4; i++){
    		try{
    			Integer.valueOf(IP_temp[IP_temp.length - i - 1]).intValue();
    		}catch(Exception e){
    			Toast.makeText(this, "Invalid Prim Home Address", Toast.LENGTH_SHORT).show();
    			onCreate(savedInstanceState);
    			return;
    		}
    		int primeAddByte = Integer.valueOf(IP_temp[IP_temp.length - i - 1]);
    		if(primeAddByte < 0 || primeAddByte > 255) {
    			Toast.makeText(this, "Invalid Prim Home Address", Toast.LENGTH_SHORT).show();
    			onCreate(savedInstanceState);
    			return;
    		}	
    		bytedata.put(Integer.valueOf(IP_temp[IP_temp.length - i - 1]).byteValue());
    	}
    	len += 4;

    	// The secondary address is checked and written the same way as the device address.
    	IP_temp = ((String) Sec_Home_AgentPref.getSummary()).split("[.]", 4);

    	for(int i=0; i < 4; i++){
    		try{
    			Integer.valueOf(IP_temp[IP_temp.length - i - 1]).intValue();
    		}catch(Exception e){
    			Toast.makeText(this, "Invalid Sec Home Address", Toast.LENGTH_SHORT).show();
    			onCreate(savedInstanceState);
    			return;
    		}
    		int secAddByte = Integer.valueOf(IP_temp[IP_temp.length - i - 1]);
    		if(secAddByte < 0 || secAddByte > 255) {
    			Toast.makeText(this, "Invalid Sec Home Address", Toast.LENGTH_SHORT).show();
    			onCreate(savedInstanceState);
    			return;
    		}
    		bytedata.put(Integer.valueOf(IP_temp[IP_temp.length - i - 1]).byteValue());
    	}    		
    	len += 4;

    	int pwStart = len; // the passwords start here and end at pwEnd; they are not logged
    	// The AAA password is length-prefixed like the user name; an empty password writes only a
    	// zero length byte.
    	bytedata.put((byte) AA_PasswordPref.getText().getBytes().length);
       	len += 1;
       	if(AA_PasswordPref.getText().length() > 0 )
       		bytedata.put(AA_PasswordPref.getText().getBytes());
    	len += AA_PasswordPref.getText().getBytes().length;
    	
    	// The HA password follows with its own length byte.
    	bytedata.put((byte) HA_PasswordPref.getText().getBytes().length);
       	len += 1;
       	if(HA_PasswordPref.getText().length() > 0 )
       		bytedata.put(HA_PasswordPref.getText().getBytes());
    	len += HA_PasswordPref.getText().getBytes().length; 
    	int pwEnd = len;
    	
    	Log.i(LOG_TAG, "after HA_PSD_len :" + len);
    	
    	
       	
    	// A zero byte fills the slot that the GET parser skips.
    	bytedata.put((byte) 0);
    	len += 1;
    	bytedata.put((byte) (AuthAlgo_AAAPref.isChecked()?1:0));
    	len += 1;
    	
    	Log.i(LOG_TAG, "after AAA_PSD_len :" + len);
    	
    	bytedata.put((byte) (AuthAlgo_HAPref.isChecked()?1:0));
    	len += 1;
    	
    	Log.i(LOG_TAG, "after HA_PSD_len :" + len);
    	
    	// This is the full 256-byte backing array; only the first len bytes are sent.
    	byte[] byteArray = bytedata.array();

    	String testLog = new String("byteData : ");
    	for(int i = 0; i < byteArray.length; i++) {
    		// Byte.hashCode is the signed byte value, so -56 prints as ffffffc8. All 256 bytes are
    		// logged, including the unused tail, but the password fields show as **.
    		testLog += (i >= pwStart && i < pwEnd ? "**" : Integer.toHexString(Byte.valueOf(byteArray[i]).hashCode())) + " ";
    	}

    	Log.i(LOG_TAG, testLog);

    	// The header short holds the total message size, 4 header bytes plus the payload, so a
    	// 40-byte payload gives len + 3 + 1 = 44, just as getOemData sends 4 for a header alone.
    	int fileSize = len + 3;
    	try{ 
    		dos.writeByte(OEM_FUNCTION_ID_HIDDENMENU);
    		dos.writeByte(OEM_HIDDEN_SET_MOBILEIPNAI);
    		dos.writeShort(fileSize+1);	//write the OEM UI1, UI1, UI2 header
    		dos.write(byteArray, 0 ,len);
    		Log.i(LOG_TAG, "dos.write_len :" + len);
    	}catch(IOException e){return;}

    	// The reply arrives at mHandler under the SET code.
    	mPhone.invokeOemRilRequestRaw(bos.toByteArray(), mHandler.obtainMessage(OEM_HIDDEN_SET_MOBILEIPNAI));
    }
    
    /**
     * Chooses a branch by comparing the preference title to fixed strings, so a branch is taken
     * only when the shown title reads exactly one of these words. Any exception, including one
     * thrown in SendOemData, shows a toast and rebuilds the screen.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        Preference pref = findPreference(key);
        Log.i(LOG_TAG, "onSharedPreferenceChanged : " + key);

		try{
        if (pref != null) {
        	// Address summaries are refreshed from the stored text, because SendOemData parses
        	// these summaries.
        	if("Device IP".equals(pref.getTitle()) || "Primary HA IP".equals(pref.getTitle()) || "Secondary HA IP".equals(pref.getTitle())) {
            	Log.i(LOG_TAG, "IP type set");
            	pref.setSummary(checkNull(sharedPreferences.getString(key, "")));
        	}
        	else if("Rev. Tunneling".equals(pref.getTitle())){
        		// Cast to CheckBoxPreference to read the new state.
        		if(((CheckBoxPreference)pref).isChecked()){
    				Log.i(LOG_TAG, "checked");
    				pref.setSummary(R.string.toggle_On);
    			}
    			else{
    				Log.i(LOG_TAG, "unchecked");
    				pref.setSummary(R.string.toggle_Off);
    			}
        	}
        	else if("HA AuthAlgo".equals(pref.getTitle()) || "AAA AuthAlgo".equals(pref.getTitle())) {
        		if(((CheckBoxPreference)pref).isChecked()){
    				Log.i(LOG_TAG, "checked");
    				pref.setSummary(R.string.authalgo_md5);
    			}
    			else{
    				Log.i(LOG_TAG, "unchecked");
    				pref.setSummary(R.string.authalgo_none);
    			}
        	}
            else {
            	Log.i(LOG_TAG, "else others");
            	// Refreshes the summary of every other text field, then applies field-specific
            	// handling below.
            	pref.setSummary(checkNull(sharedPreferences.getString(key, "")));
            	
            	if("Username".equals(pref.getTitle())) {
            		User_NamePref.setSummary(sharedPreferences.getString(key, ""));
            		User_NamePref.setText(sharedPreferences.getString(key, ""));
            	   	// Counts the name in encoded bytes, the same unit that SendOemData writes as
            	   	// the length prefix.
            	   	NAI_length = User_NamePref.getText().getBytes().length;
                	Log.i(LOG_TAG, "user_name["+NAI_length+"]" + User_NamePref.getText() );
            	}
            	else if("HA SPI".equals(pref.getTitle())){
            		// Text that is not a number throws NumberFormatException, which reaches the
            		// catch below.
            		MN_HA_value = Integer.valueOf(sharedPreferences.getString(key, ""));
            		
            		Log.i(LOG_TAG, "spi mn ha" + sharedPreferences.getString(key, ""));
            	}
            	else if("AAA SPI".equals(pref.getTitle())){
            		MN_AAA_value = Integer.valueOf(sharedPreferences.getString(key, ""));
            		Log.i(LOG_TAG, "spi mn aaa" + sharedPreferences.getString(key, ""));
            	}
            	else if("AAA Password".equals(pref.getTitle())) {
            		Log.i(LOG_TAG, "aaa_pw changed");
            		// Clears again the summary that the line above just set, so the password stays
            		// hidden.
            		AA_PasswordPref.setSummary("");
            	} 
            	else if("HA Password".equals(pref.getTitle())) {
            		Log.i(LOG_TAG, "ha_pw changed");
            		HA_PasswordPref.setSummary("");
            	}
            }
        	
        	// Once the GET reply has been parsed, any single edit resends the whole profile.
        	if (UserEditStatus == true)
        		SendOemData();
        }
		}catch(Exception e){
			Toast.makeText(this, "Invalid Input, Try again", Toast.LENGTH_SHORT).show();
			// Rebuilding drops the current screen and sends a new GET request.
			onCreate(savedInstanceState);
		}
    }

	/**
	 * Creates the preferences and sends the GET request. The reply is parsed later, on the
	 * handler, after the preferences below exist.
	 */
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.i(LOG_TAG, "onCreate");

        PreferenceScreen root = this.getPreferenceManager().createPreferenceScreen(this);

        // Reset so that a rebuild after an error sends nothing until the new GET reply has been
        // parsed.
        UserEditStatus =false;

        // Must run before getOemData, which sends through mPhone.
        this.mPhone = PhoneFactory.getDefaultPhone();

        getOemData();

        Log.i(LOG_TAG, "onCreate:getdata");

        PreferenceCategory inlinePrefCat = new PreferenceCategory(this);
        inlinePrefCat.setTitle(R.string.data_profile_title);
        root.addPreference(inlinePrefCat);
        
        User_NamePref = new EditTextPreference(this);
        User_NamePref.setDialogTitle(R.string.data_profile_user_name);
        User_NamePref.setTitle(R.string.data_profile_user_name);
        // The key links the preference to a SharedPreferences entry, which is the key that
        // onSharedPreferenceChanged receives.
        User_NamePref.setKey("User_NamePref");
        inlinePrefCat.addPreference(User_NamePref);
		// Shows the placeholder while the text is empty or null.
		User_NamePref.setSummary(checkNull(User_NamePref.getText()));     

		Pev_TunnelPref = new CheckBoxPreference(this);
		Pev_TunnelPref.setKey("Pev_TunnelPref");
		Pev_TunnelPref.setTitle(R.string.data_profile_rev_tunnel_pref);
		inlinePrefCat.addPreference(Pev_TunnelPref);
		if(Pev_TunnelPref.isChecked())
			Pev_TunnelPref.setSummary(R.string.toggle_On);
		else
			Pev_TunnelPref.setSummary(R.string.toggle_Off);

        SPI_MN_HAPref = new EditTextPreference(this);
        SPI_MN_HAPref.setDialogTitle(R.string.data_profile_ha_spi);
        SPI_MN_HAPref.setTitle(R.string.data_profile_ha_spi);
        SPI_MN_HAPref.setKey("SPI_MN_HAPref");
        inlinePrefCat.addPreference(SPI_MN_HAPref);
		SPI_MN_HAPref.setSummary(checkNull(SPI_MN_HAPref.getText()));

		HA_PasswordPref = new EditTextPreference(this);
		EditText txt2 = HA_PasswordPref.getEditText();
		// Password input with a masking transformation, so the dialog does not show the typed
		// characters.
		txt2.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD); // password text variation
	    txt2.setTransformationMethod(PasswordTransformationMethod.getInstance());
        HA_PasswordPref.setDialogTitle("HA Password");
        HA_PasswordPref.setTitle("HA Password");
        HA_PasswordPref.setKey("HA_Passwordpref");
        inlinePrefCat.addPreference(HA_PasswordPref);

        SPI_MN_AAAPref = new EditTextPreference(this);
        SPI_MN_AAAPref.setDialogTitle(R.string.data_profile_aaa_spi);
        SPI_MN_AAAPref.setTitle(R.string.data_profile_aaa_spi);
        SPI_MN_AAAPref.setKey("SPI_MN_AAApref");
        inlinePrefCat.addPreference(SPI_MN_AAAPref);
		SPI_MN_AAAPref.setSummary(checkNull(SPI_MN_AAAPref.getText()));

        AA_PasswordPref = new EditTextPreference(this);
        EditText txt1 = AA_PasswordPref.getEditText();
		txt1.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD); // password text variation
	    txt1.setTransformationMethod(PasswordTransformationMethod.getInstance());
        AA_PasswordPref.setDialogTitle("AAA Password");
        AA_PasswordPref.setTitle("AAA Password");
        AA_PasswordPref.setKey("AA_Passwordpref");
        inlinePrefCat.addPreference(AA_PasswordPref);

        

		AuthAlgo_HAPref = new CheckBoxPreference(this);
		AuthAlgo_HAPref.setKey("AuthAlgo_HAPref");
		AuthAlgo_HAPref.setTitle(R.string.data_profile_ha_authalgo);
		inlinePrefCat.addPreference(AuthAlgo_HAPref);
		if(AuthAlgo_HAPref.isChecked())
			AuthAlgo_HAPref.setSummary(R.string.authalgo_md5);
		else
			AuthAlgo_HAPref.setSummary(R.string.authalgo_none);
		
		
		AuthAlgo_AAAPref = new CheckBoxPreference(this);
		AuthAlgo_AAAPref.setKey("AuthAlgo_AAAPref");
		AuthAlgo_AAAPref.setTitle(R.string.data_profile_aaa_authalgo);
		inlinePrefCat.addPreference(AuthAlgo_AAAPref);
		if(AuthAlgo_AAAPref.isChecked())
			AuthAlgo_AAAPref.setSummary(R.string.authalgo_md5);
		else
			AuthAlgo_AAAPref.setSummary(R.string.authalgo_none);

	
        M_Home_AddrPref = new EditTextPreference(this);
        M_Home_AddrPref.setDialogTitle(R.string.data_profile_device_ip);
        M_Home_AddrPref.setTitle(R.string.data_profile_device_ip);
        M_Home_AddrPref.setKey("M_Home_Addrpref");
        inlinePrefCat.addPreference(M_Home_AddrPref);
		M_Home_AddrPref.setSummary(checkNull(M_Home_AddrPref.getText()));


        Prim_Home_AddrPref = new EditTextPreference(this);
        Prim_Home_AddrPref.setDialogTitle(R.string.data_profile_prim_home_agent);
        Prim_Home_AddrPref.setTitle(R.string.data_profile_prim_home_agent);
        Prim_Home_AddrPref.setKey("Prim_Home_AddrPref");
        inlinePrefCat.addPreference(Prim_Home_AddrPref);
		Prim_Home_AddrPref.setSummary(checkNull(Prim_Home_AddrPref.getText()));

        Sec_Home_AgentPref = new EditTextPreference(this);
        Sec_Home_AgentPref.setDialogTitle(R.string.data_profile_sec_home_agent);
        Sec_Home_AgentPref.setTitle(R.string.data_profile_sec_home_agent);
        Sec_Home_AgentPref.setKey("Sec_Home_Agentpref");
        inlinePrefCat.addPreference(Sec_Home_AgentPref);
		Sec_Home_AgentPref.setSummary(checkNull(Sec_Home_AgentPref.getText()));

        // Shows the built hierarchy, whose shared preferences are the ones that onResume and
        // onPause listen to.
        setPreferenceScreen(root);
    }

	/**
	 * The listener is registered only while the activity is in the foreground; changes made while
	 * it is paused are not reported.
	 */
	@Override
    public void onResume() {
        super.onResume();
        // Set up a listener whenever a key changes
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }
    
	@Override
    public void onPause() {
        // Unregister the listener whenever a key changes
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        // The listener is unregistered before super.onPause runs.
        super.onPause();
    }
}
