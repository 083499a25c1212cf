/*
 * Reads and edits a record of network settings held by the modem: a user name, the SPI MN-HA and
 * SPI MN-AAA values, a Pev tunnel flag, three IPv4 addresses and two passwords. onCreate builds
 * the preference screen and sends a raw OEM RIL read request, and mHandler parses the byte reply
 * into the preferences before setting UserEditStatus. While the activity is resumed,
 * onSharedPreferenceChanged refreshes summaries. Once UserEditStatus is true, it also calls
 * SendOemData, which packs every field into one write request using the same byte layout the reply
 * uses. A failed parse shows a toast and calls onCreate again, which rebuilds the screen and
 * re-reads the modem.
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
 * The activity is its own shared-preference listener, registered only between onResume and
 * onPause, so only edits made while it is in the foreground reach the modem.
 */
public class Username_Edit extends PreferenceActivity  implements SharedPreferences.OnSharedPreferenceChangeListener{
	private Phone mPhone;
    private static final String LOG_TAG = Username_Edit.class.getSimpleName();
    private EditTextPreference Prim_Home_AddrPref;
    private EditTextPreference Sec_Home_AgentPref;
    private CheckBoxPreference Pev_TunnelPref;
    private EditTextPreference User_NamePref;
    private EditTextPreference SPI_MN_HAPref;
    private EditTextPreference SPI_MN_AAAPref;
    private EditTextPreference M_Home_AddrPref;
    private EditTextPreference HA_PasswordPref;
    private EditTextPreference AA_PasswordPref;
    /**
     * Holds the latest read reply; the handler walks it with a running offset.
     */
    static byte buf[];
    /**
     * Used as the summary for empty values; the address checks in SendOemData parse the summary,
     * so a field still showing this text fails to parse and is rejected.
     */
    private static String sNotSet = "<Not set>";
    String senddata;
    ByteBuffer bytedata;
    /**
     * These values are updated from the read reply and from edits; SendOemData itself reads the
     * preference text, not these fields.
     */
    int MN_HA_value = 0;
    int MN_HA_length;
    int MN_AAA_value = 0;
    int MN_AAA_length;
    int NAI_length;
    /**
     * False from onCreate until a read reply has been fully applied. The setText calls made while
     * applying it persist values and fire the listener, so keeping this false until the end stops
     * them from sending a half-filled record.
     */
    Boolean UserEditStatus = false;
    /**
     * The error paths pass this field to onCreate; onCreate's parameter of the same name shadows
     * it and is not stored here.
     */
    private Bundle savedInstanceState;
    /**
     * Null or empty gives the "<Not set>" text; any other string is returned as is.
     */
    private String checkNull(String value){
    	if(value == null || value.length() == 0){
    		return sNotSet;
    	}else {
    		return value;
    	}
    }

    // Reads the last four bytes of b as a little-endian int, zero-padding shorter arrays.
    private static int byteArrayToInt(byte[] b) {
    	ByteBuffer.allocate(4);
    	byte[] newB = new byte[4];
    	for (int i=0; i<4;i++)
    	{
    		if (b.length+i < 4) {
    			newB[i] = 0;
    		}
    		else
    		{
    			// For a 2-byte input {0x01, 0x02}, newB becomes {0, 0, 0x01, 0x02}, so the two
    			// bytes land in the high half of the little-endian result.
    			newB[i] = b[b.length+i-4];
    		}
    	}

    	ByteBuffer buff = ByteBuffer.wrap(newB);
    	buff.order(ByteOrder.LITTLE_ENDIAN);

        // With four bytes {0x01, 0x02, 0x00, 0x00} this returns 0x0201 = 513.
        return buff.getInt();
    }
    
    // Reverses the first four bytes of b.
    private static byte[] byteArrayconv(byte[] b) {
    	ByteBuffer.allocate(4);
        byte[] newB = new byte[4];
        for (int i = 0; i < 4; i++) {
            // Reads only indexes 0 to 3, so a longer array, such as the 64-byte buffer SendOemData
            // passes, gives only its first four bytes reversed.
            newB[i] = b[ 4-i - 1];
        }
    	
        ByteBuffer buff = ByteBuffer.wrap(newB);
        return buff.array();
    }
    
	/**
	 * Sends a three-byte read request: 9, 14, then the total length 3, which counts the header
	 * itself.
	 */
	private void getOemData(){
    	int requestLen = 3;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        try {
            dos.writeByte(9);
            dos.writeByte(14);
            dos.writeByte(requestLen);
        } catch (IOException ex) {
            return;
        }
        // Message 14 routes the reply to the GET case of mHandler. That case runs on the thread
        // that created the handler, so it runs after onCreate has built the preferences it fills.
        mPhone.invokeOemRilRequestRaw(bos.toByteArray(), mHandler.obtainMessage(14));
	}
	
	/**
	 * Rebuilds the whole record from the current preferences on every change, whichever field
	 * changed. writeLen counts the bytes put into the 256-byte buffer. An overflow or a
	 * non-numeric SPI value throws out of this method to the catch in onSharedPreferenceChanged.
	 */
	private void SendOemData(){
		int i;
        int writeLen = 0;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        senddata = new String("");
        bytedata = ByteBuffer.allocate(256);
        Log.i(LOG_TAG, "SendOemData");
        
        // The (byte) cast keeps the low 8 bits, so a 300-byte name would carry a length byte of
        // 44. The length counts bytes in the default charset, not chars.
        bytedata.put( (byte) User_NamePref.getText().getBytes().length);
        writeLen += 1;
        if (User_NamePref.getText().length() > 0){
        	bytedata.put(User_NamePref.getText().getBytes());
        }
        writeLen += User_NamePref.getText().getBytes().length;
        ByteBuffer temp_bytedata = ByteBuffer.allocate(64);
        // putInt writes big-endian into the first four bytes of the 64-byte buffer, and
        // byteArrayconv reverses them. For example, 258 (00 00 01 02) goes out as 02 01 00 00, the
        // little-endian order that byteArrayToInt reads back.
        temp_bytedata.putInt(Integer.valueOf(SPI_MN_HAPref.getText()));
        byte[] newB = temp_bytedata.array();
        bytedata.put(byteArrayconv(newB));
        writeLen += 4;
        Log.i(LOG_TAG, "HA : " + SPI_MN_HAPref.getText());
        
        // clear resets the position to 0, so the second value overwrites the same first four
        // bytes.
        temp_bytedata.clear();
        temp_bytedata.putInt(Integer.valueOf(SPI_MN_AAAPref.getText()));
        newB = temp_bytedata.array();
        bytedata.put(byteArrayconv(newB));
        Log.i(LOG_TAG, "AAA : " + SPI_MN_AAAPref.getText());
        writeLen += 4;
        // Any checked state is sent as 1 and unchecked as 0; the read side treats any nonzero byte
        // as checked.
        bytedata.put((byte) (Pev_TunnelPref.isChecked()? 0x01 : 0x00));
        writeLen += 1;
        
        String[] IP_temp = ((String)M_Home_AddrPref.getSummary()).split("[.]", 4);
        for(i=0; i<4; i++)
        {
        	try
        	{
        		// The result is discarded; this call only makes a non-numeric or missing part
        		// (an address of fewer than four parts) throw before anything is sent.
        		Integer.valueOf(IP_temp[IP_temp.length-i-1]).byteValue();
        	}catch(Exception e)
        	{
        		Toast.makeText(this, "Invalid M Home Address", Toast.LENGTH_SHORT).show();
        		// Nothing has been sent yet, because the request is written only at the end; this
        		// rebuilds the screen and re-reads the stored values from the modem.
        		onCreate(savedInstanceState);
        		return;
        	}
        	// Catches parts like "256" or "-1" that Integer.valueOf accepts but that do not fit an
        	// octet.
        	if (Integer.valueOf(IP_temp[IP_temp.length-i-1]) < 0 || Integer.valueOf(IP_temp[IP_temp.length-i-1]) > 255)
    		{
    			Toast.makeText(this, "Invalid M Home Address", Toast.LENGTH_SHORT).show();
    			onCreate(savedInstanceState);
    			return;
    		}
        	bytedata.put(Integer.valueOf(IP_temp[IP_temp.length-i-1]).byteValue());
        }
        writeLen += 4;
        
        String[] IP_temp1 = ((String)Prim_Home_AddrPref.getSummary()).split("[.]", 4);
        for(i=0; i<4; i++)
        {
        	try
        	{
        		// As for the first address, a missing or non-numeric part throws here, before any
        		// byte of this address is put.
        		Integer.valueOf(IP_temp1[IP_temp1.length-i-1]);
        	}catch(Exception e)
        	{
        		Toast.makeText(this, "Invalid Prim Home Address", Toast.LENGTH_SHORT).show();
        		onCreate(savedInstanceState);
        		return;
        	}
        	if (Integer.valueOf(IP_temp1[IP_temp1.length-i-1]) < 0 || Integer.valueOf(IP_temp1[IP_temp1.length-i-1]) > 255)
    		{
    			Toast.makeText(this, "Invalid Prim Home Address", Toast.LENGTH_SHORT).show();
    			onCreate(savedInstanceState);
    			return;
    		}
        	bytedata.put(Integer.valueOf(IP_temp1[IP_temp1.length-i-1]).byteValue());
        }
        writeLen += 4;
        
        String[] IP_temp2 = ((String)Sec_Home_AgentPref.getSummary()).split("[.]", 4);
        for(i=0; i<4; i++)
        {
        	try
        	{
        		Integer.valueOf(IP_temp2[IP_temp2.length-i-1]);
        	}catch(Exception e)
        	{
        		Toast.makeText(this, "Invalid Sec Home Address", Toast.LENGTH_SHORT).show();
        		onCreate(savedInstanceState);
        		return;
        	}
        	if (Integer.valueOf(IP_temp2[IP_temp2.length-i-1]) < 0 || Integer.valueOf(IP_temp2[IP_temp2.length-i-1]) > 255)
    		{
        		
    			Toast.makeText(this, "Invalid Sec Home Address", Toast.LENGTH_SHORT).show();
    			onCreate(savedInstanceState);
    			return;
    		}
        	bytedata.put(Integer.valueOf(IP_temp2[IP_temp2.length-i-1]).byteValue());
        }
        writeLen += 4;
        
        // password bytes start here and are kept out of the log
        int passwordOffset = bytedata.position();
        // Each password is length-prefixed like the user name, with the same 8-bit wrap of the
        // length byte.
        bytedata.put((byte) AA_PasswordPref.getText().getBytes().length);
        writeLen += 1;
        
        if (AA_PasswordPref.getText().length() > 0){
        	bytedata.put(AA_PasswordPref.getText().getBytes());
        }
        writeLen += AA_PasswordPref.getText().getBytes().length;
        
        
        bytedata.put((byte) HA_PasswordPref.getText().getBytes().length);
        writeLen += 1;
        

        if (HA_PasswordPref.getText().length() > 0){
        	bytedata.put(HA_PasswordPref.getText().getBytes());
        }
        
        writeLen += HA_PasswordPref.getText().getBytes().length;
        
        byte[] byteArray = bytedata.array();
        String testLog = new String("byteData : ");
        for(i=0; i<passwordOffset; i++)
        {
        	// Byte.hashCode returns the byte's value as an int, so 0x12 logs as "12" and a byte of
        	// -1 logs as "ffffffff".
        	testLog += Integer.toHexString(Byte.valueOf(byteArray[i]).hashCode()) + " ";
        }
        Log.i(LOG_TAG,testLog);
        // Adds the three header bytes so that writeLen is the full request length. A 5-byte name
        // and empty passwords give 1+5+4+4+1+12+1+1 = 29 payload bytes and a length byte of 32.
        writeLen = writeLen + 3;
        
        try {
            dos.writeByte(9);
            dos.writeByte(15);
            // writeByte keeps only the low 8 bits of writeLen.
            dos.writeByte(writeLen);
            // Copies exactly the payload bytes counted above from the start of the buffer.
            dos.write(byteArray, 0, writeLen-3);
        } catch (IOException ex) {
            return;
        }
        // The reply comes back as message 15, which the handler only checks for an exception.
        mPhone.invokeOemRilRequestRaw(bos.toByteArray(), mHandler.obtainMessage(15));
	}
	
	/**
	 * Created with the no-argument constructor during activity construction, so replies are
	 * handled on the thread that created the activity.
	 */
	private Handler mHandler = new Handler() {
    	@Override
    	public void handleMessage(Message msg) {
    		switch (msg.what){
    			case 14: //GET
    			{
    				int index = 1;

                    Log.i(LOG_TAG, "GET response incoming!!");
                    AsyncResult ar;
                    ar = (AsyncResult)msg.obj;

                    if (ar.exception != null) {
                    	Log.i(LOG_TAG, "AsyncResult Exception Occur!!!");
                    	break;
                    }
                    if (ar.result == null) {
                    	Log.i(LOG_TAG, "ar.result == NULL! - No answer");
                    	break;
                    }
                    // The reply has the same layout as the SendOemData payload without its header:
                    // a length-prefixed user name, two 4-byte little-endian SPI values, a flag
                    // byte, three reversed IPv4 addresses, then two length-prefixed passwords.
                    buf = (byte[])ar.result;
                    // The & 0xFF mask reads lengths 128 to 255 as positive instead of negative.
                    NAI_length = buf[0] & 0xFF;
                    index = 1;
                    String user_name = new String("");
                    String spi_mn_ha = new String("");
                    String spi_mn_aaa = new String("");
                    String aaa_pw	= new String("");
                    String ha_pw	= new String("");
                    Log.i(LOG_TAG, "buf[0]:" + buf[0] );
                    Log.i(LOG_TAG, "NAI_length:" + NAI_length );
                    //User_NamePref
                    for (int i=0; i< NAI_length; i++)
                    {
                    	Log.i(LOG_TAG, "buf"+buf[i+index] );
                    	// Each byte becomes one char, so the name is read as single-byte text.
                    	user_name += (char)buf[i+index];
                    }
                    Log.i(LOG_TAG, "user_name:" + user_name);
                    User_NamePref.setSummary(user_name);
                    User_NamePref.setText(user_name);
                    
                    // Moves past the name so that index points at the first SPI byte.
                    index += NAI_length;
                    byte[] temp = new byte[4];
                    //SPI MN-HA
                    Log.i(LOG_TAG, "offset:" + index);
                    for (int i=0; i< 4; i++)
                    {
                    	Log.i(LOG_TAG, "spi_mn_ha:" + "buf["+ i + "]:" + buf[i+index] );
                    	spi_mn_ha += buf[i+index];
                    	temp[i] = buf[i+index];
                    }
                    // temp is reused for both SPI values; all four of its bytes are rewritten
                    // before each conversion.
                    MN_HA_value = byteArrayToInt(temp);
                    Log.i(LOG_TAG, "spi_mn_ha(int):" + MN_HA_value );
                    Log.i(LOG_TAG, "spi_mn_ha:" + spi_mn_ha );
                    SPI_MN_HAPref.setText(Integer.toString(MN_HA_value));
                    SPI_MN_HAPref.setSummary(Integer.toString(MN_HA_value));
                    
                    index += 4;
                    //SPI MN-AAA
                    for (int i=0; i< 4; i++)
                    {
                    	spi_mn_aaa += buf[i+index];
                    	temp[i] = buf[i+index];
                    }
                    MN_AAA_value = byteArrayToInt(temp);
                    Log.i(LOG_TAG, "spi_mn_aaa:(int)" + MN_AAA_value  );
                    SPI_MN_AAAPref.setText(Integer.toString(MN_AAA_value));
                    SPI_MN_AAAPref.setSummary(Integer.toString(MN_AAA_value));
                    
                    index += 4;
                    //Pev_Tunnel
                    if (buf[index++] != 0) {
                    	Log.i(LOG_TAG, "pev_tunnel_value TRUE" );
                        Pev_TunnelPref.setChecked(true);
                    }
                    else {
                    	Log.i(LOG_TAG, "pev_tunnel_value FALSE" );
                        Pev_TunnelPref.setChecked(false);
                    }
                    
                    //M Home Address
                    String m_home_addr = new String("");
                    for (int i=3; i>=0; i--)
                    {
                    	int octet;
                    	// Adding 256 turns a signed byte such as -64 into the octet 192.
                    	if (buf[index+i] < 0) 
                    		octet = buf[index+i] + 256;
                    	else
                    		octet = buf[index+i];
                    	
                    	m_home_addr += Integer.toString(octet);
                    	if (i != 0)
                    		m_home_addr += ".";         //summary set format.
                    }
                    Log.i(LOG_TAG, "m_home_addr:" + m_home_addr  );
                    M_Home_AddrPref.setText(m_home_addr);
                    // The built string always holds four numbers and dots, so checkNull passes it
                    // through unchanged.
                    M_Home_AddrPref.setSummary(checkNull(m_home_addr));
                    
                    index += 4;
                    //Prim Home Agent
                    String prim_home_addr = new String("");
                    for (int i=3; i>=0; i--)
                    {
                    	int octet;
                    	if (buf[index+i] < 0) 
                    		octet = buf[index+i] + 256;
                    	else
                    		octet = buf[index+i];
                    	
                    	prim_home_addr += Integer.toString(octet);
                    	if (i != 0)
                    		prim_home_addr += ".";
                    }
                    Log.i(LOG_TAG, "prim_home_addr:" + prim_home_addr );
                    Prim_Home_AddrPref.setText(prim_home_addr);
                    Prim_Home_AddrPref.setSummary(checkNull(prim_home_addr));
                    
                    index += 4;
                  //Sec Home Agent
                    String sec_home_agent = new String("");
                    for (int i=3; i>=0; i--)
                    {
                    	int octet;
                    	if (buf[index+i] < 0) 
                    		octet = buf[index+i] + 256;
                    	else
                    		octet = buf[index+i];
                    	
                    	sec_home_agent += Integer.toString(octet);
                    	if (i != 0)
                    		sec_home_agent += ".";
                    }
                    Log.i(LOG_TAG, "sec_home_agent:" + sec_home_agent   );
                    Sec_Home_AgentPref.setText(sec_home_agent);
                    Sec_Home_AgentPref.setSummary(checkNull(sec_home_agent));
                    
                    index += 4;
                    
                  //Get AAA password
                    Log.i(LOG_TAG, "offset :" + index  );
                    // Same 8-bit length rule as the name; index now points at the first password
                    // byte.
                    MN_AAA_length = buf[index++] & 0xFF;
                    Log.i(LOG_TAG, "MN_AAA_length :" + MN_AAA_length  );       
                    for (int i=0; i< MN_AAA_length; i++)
                    {
                    	aaa_pw += (char)buf[i+index];
                    }
                    Log.i(LOG_TAG, "aaa_pw received" );
                    AA_PasswordPref.setText(aaa_pw);
                    // Password summaries stay blank so the text is never shown on the screen.
                    AA_PasswordPref.setSummary("");
                    index += MN_AAA_length;
                    
                    //Get HA password
                    Log.i(LOG_TAG, "offset :" + index  );
                    MN_HA_length = buf[index] & 0xFF;
                    Log.i(LOG_TAG, "MN_HA_length :" + MN_HA_length  );   
                    index++;
                    for (int i=0; i< MN_HA_length; i++)
                    {
                    	ha_pw += (char)buf[i+index];
                    }
                    Log.i(LOG_TAG, "ha_pw received" );
                    HA_PasswordPref.setText(ha_pw);
                    HA_PasswordPref.setSummary("");
                    
                    // Set only after every field above is applied, so later edits are sent but the
                    // setText calls in this case are not.
                    UserEditStatus = true;
                    break;
    			}
    			case 15: //SET 
    			{
    				Log.i(LOG_TAG, "SET response incoming!!");
                    AsyncResult ar;
                    ar = (AsyncResult)msg.obj;

                    // Only a failure is logged; a successful write gives no feedback, and control
                    // falls off the end of the switch.
                    if (ar.exception != null) {
                    	Log.i(LOG_TAG, "AsyncResult Exception Occur!!!");
                    	break;
                    }
    			}
    		}
    	}
    };
    

    /**
     * Branches on the preference's displayed title, not its key. Every change first refreshes the
     * summary and then, once a read reply has been applied, resends the full record.
     */
    public void onSharedPreferenceChanged (SharedPreferences sharedPreferences, String key){
    	Preference pref = findPreference(key);
    	Log.i(LOG_TAG, "onSharedPreferenceChanged : " + key);
    	try
    	{
	    	if (pref != null)
	    	{    			
	        	// Address titles get their stored string as the summary, or "<Not set>" when
	        	// empty.
	        	if ("M Home Address".equals(pref.getTitle()) || "Prim Home Agent".equals(pref.getTitle()) 
	        	    		|| "Sec Home Address".equals(pref.getTitle())){
	        		Log.i(LOG_TAG, "IP type set");
	            	pref.setSummary(checkNull(sharedPreferences.getString(key,"")));	
	        		
	        	}
	        	else if("Rev Tunnel Pref".equals(pref.getTitle())){
	        		// The summary follows the checkbox state.
	        		if (((CheckBoxPreference)pref).isChecked()) {
	                    Log.i(LOG_TAG, "checked");
	                    pref.setSummary(R.string.toggle_On);
	                }
	                else {
	                    Log.i(LOG_TAG, "unchecked");
	                    pref.setSummary(R.string.toggle_Off);
	                }
	        	}
	        	else{
	        		Log.i(LOG_TAG, "else others");
	        		// Passwords also pass through here, so their summary is briefly set to the
	        		// stored text before the password branches below blank it.
	        		pref.setSummary(checkNull(sharedPreferences.getString(key,"")));
	        		
	        		if ("User Name".equals(pref.getTitle())){
	        			User_NamePref.setSummary(sharedPreferences.getString(key,""));
	        			User_NamePref.setText(sharedPreferences.getString(key,""));
	        			NAI_length = User_NamePref.getText().length();        			
	        			Log.i(LOG_TAG, "user_name["+NAI_length+"]" + User_NamePref.getText() );
	        		}
	        		else if ("SPI MN-HA".equals(pref.getTitle())){
	        			
	        			// A non-numeric value throws NumberFormatException here, which goes to the
	        			// catch below before any send.
	        			MN_HA_value = Integer.valueOf(sharedPreferences.getString(key,""));        			
	        			Log.i(LOG_TAG, "spi mn ha" + sharedPreferences.getString(key,"") );
	        		}
	        		else if ("SPI MN-AAA".equals(pref.getTitle())){
	        			MN_AAA_value = Integer.valueOf(sharedPreferences.getString(key,""));
	        			Log.i(LOG_TAG, "spi mn aaa" + sharedPreferences.getString(key,"") );
	        		}
	        		else if ("AAA password".equals(pref.getTitle())){
	        			Log.i(LOG_TAG, "aaa_pw changed" );
	        			AA_PasswordPref.setSummary("");
	        		}
	        		else if ("HA password".equals(pref.getTitle())){
	        			Log.i(LOG_TAG, "ha_pw changed" );
	        			HA_PasswordPref.setSummary("");
	        		}
	        	}
	    	
	        	// UserEditStatus is false until the read reply is applied, so edits made before
	        	// that point are kept locally and not sent.
	        	if(UserEditStatus){
	        		SendOemData();
	        	}
	    	}
    	}catch(Exception e)
    	{
    		Toast.makeText(this, "Invalid Input, Try again", Toast.LENGTH_SHORT).show();
    		// Rebuilds the whole screen, resets UserEditStatus and issues a new read, so the
    		// screen returns to the modem's stored values.
    		onCreate(savedInstanceState);
    	}
    }
    
    @Override

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Log.i(LOG_TAG, "onCreate");

        PreferenceScreen root = getPreferenceManager().createPreferenceScreen(this);
        // Reset before the read is sent, so no write can go out until the new reply has been
        // applied.
        UserEditStatus = false;
        mPhone = PhoneFactory.getDefaultPhone();
        // Sent before the preferences exist; the reply is handled only after onCreate returns and
        // the fields below are assigned.
        getOemData();
        Log.i(LOG_TAG, "onCreate:getdata" );

        PreferenceCategory inlinePrefCat = new PreferenceCategory(this);
        inlinePrefCat.setTitle(R.string.Edit);
        root.addPreference(inlinePrefCat);
        User_NamePref = new EditTextPreference(this);
        User_NamePref.setDialogTitle(R.string.user_name);
        User_NamePref.setTitle(R.string.user_name);
        User_NamePref.setKey("User_NamePref");
        inlinePrefCat.addPreference(User_NamePref);
        // After addPreference the preference has loaded its stored value, so the summary shows the
        // last saved text until the read reply replaces it.
        User_NamePref.setSummary(checkNull(User_NamePref.getText() ));
        
        SPI_MN_HAPref = new EditTextPreference(this);
        SPI_MN_HAPref.setDialogTitle(R.string.spi_mn_ha);
        SPI_MN_HAPref.setTitle(R.string.spi_mn_ha);
        // Values are persisted in the shared preferences under these keys, which is how
        // onSharedPreferenceChanged finds the preference again.
        SPI_MN_HAPref.setKey("portPref");
        inlinePrefCat.addPreference(SPI_MN_HAPref);
        SPI_MN_HAPref.setSummary(checkNull(SPI_MN_HAPref.getText()));
        
        SPI_MN_AAAPref = new EditTextPreference(this);
        SPI_MN_AAAPref.setDialogTitle(R.string.spi_mn_aaa);
        SPI_MN_AAAPref.setTitle(R.string.spi_mn_aaa);
        SPI_MN_AAAPref.setKey("SPI_MN_AAApref");
        inlinePrefCat.addPreference(SPI_MN_AAAPref);
        SPI_MN_AAAPref.setSummary(checkNull(SPI_MN_AAAPref.getText()));
        
        M_Home_AddrPref = new EditTextPreference(this);
        M_Home_AddrPref.setDialogTitle(R.string.m_home_addr);
        M_Home_AddrPref.setTitle(R.string.m_home_addr);
        M_Home_AddrPref.setKey("M_Home_Addrpref");
        inlinePrefCat.addPreference(M_Home_AddrPref);
        M_Home_AddrPref.setSummary(checkNull(M_Home_AddrPref.getText()));
        
        Prim_Home_AddrPref = new EditTextPreference(this);
        Prim_Home_AddrPref.setDialogTitle(R.string.prim_home_agent);
        Prim_Home_AddrPref.setTitle(R.string.prim_home_agent);
        Prim_Home_AddrPref.setKey("Prim_Home_AddrPref");
        inlinePrefCat.addPreference(Prim_Home_AddrPref);
        Prim_Home_AddrPref.setSummary(checkNull(Prim_Home_AddrPref.getText()));
        
        Sec_Home_AgentPref = new EditTextPreference(this);
        Sec_Home_AgentPref.setDialogTitle(R.string.sec_home_agent);
        Sec_Home_AgentPref.setTitle(R.string.sec_home_agent);
        Sec_Home_AgentPref.setKey("Sec_Home_Agentpref");
        inlinePrefCat.addPreference(Sec_Home_AgentPref);
        Sec_Home_AgentPref.setSummary(checkNull(Sec_Home_AgentPref.getText()));
        
        Pev_TunnelPref = new CheckBoxPreference(this);  
        Pev_TunnelPref.setKey("Pev_TunnelPref");  
        Pev_TunnelPref.setTitle(R.string.pev_tunnel_pref);
        inlinePrefCat.addPreference(Pev_TunnelPref);
        // The checkbox has already loaded its stored state here, so the initial summary matches
        // it.
        if(Pev_TunnelPref.isChecked())
        {
        	Pev_TunnelPref.setSummary(R.string.toggle_On);
        }
        else
        {
        	Pev_TunnelPref.setSummary(R.string.toggle_Off);
        }
        
        AA_PasswordPref = new EditTextPreference(this);
        EditText AA_PasswordEditText = AA_PasswordPref.getEditText();
        // Both password fields mask their input.
        AA_PasswordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        AA_PasswordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        AA_PasswordPref.setDialogTitle("AAA password");
        AA_PasswordPref.setTitle("AAA password");
        AA_PasswordPref.setKey("AA_Passwordpref");
        inlinePrefCat.addPreference(AA_PasswordPref);
        
        HA_PasswordPref = new EditTextPreference(this);
        EditText HA_PasswordEditText = HA_PasswordPref.getEditText();
        HA_PasswordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        HA_PasswordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        HA_PasswordPref.setDialogTitle("HA password");
        HA_PasswordPref.setTitle("HA password");
        HA_PasswordPref.setKey("HA_Passwordpref");
        inlinePrefCat.addPreference(HA_PasswordPref);
        
        
        // The category and its preferences appear only once this root screen is installed.
        setPreferenceScreen(root);
        
        
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Registered here and removed in onPause, so the listener is active only while the
        // activity is in the foreground.
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause()
    {
        // Unregistered before super.onPause, mirroring the order used in onResume.
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

}
