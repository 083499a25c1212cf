/*
 * Shows nine band-channel entries read from the modem and writes every entry back whenever one is
 * edited. onCreate sends a GET request through getBCLData and then builds the preference rows.
 * mHandler decodes the reply into tmp_BCL and refreshes the summaries through print_Value. Editing
 * a row fires onSharedPreferenceChanged, which parses the value into tmp_BCL and, through
 * handleBCLChange, calls setBCLData to send all nine values in one SET frame. tmp_BCL is the
 * shared state, and the listener is registered only between onResume and onPause.
 */
package com.android.hiddenmenu;

import android.content.SharedPreferences;
import android.os.AsyncResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.android.internal.telephony.Phone;
import com.android.internal.telephony.PhoneFactory;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class BandChennelList extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
	private static final String TAG = "BandChennelList";
	private static final String LOG_TAG = BandChennelList.class.getSimpleName();

	/**
	 * Command bytes for the raw OEM frames. The two sub-command values also serve as message
	 * codes, so mHandler routes each reply by the request that caused it.
	 */
	static final int OEM_MAIN_CMD_MISC = 117; 
    static final int OEM_SUB_CMD_GET = 20;
    static final int OEM_SUB_CMD_SET = 21;
    /**
     * These are static and shared by every instance. number is the channel count written in each
     * SET frame, and channel holds the last value passed to setBCLData.
     */
    static byte number = (byte)9;
    static short channel = (short)0;
	/**
	 * Summary text for rows with no value; checkNull substitutes it for null or empty strings.
	 */
	private static String sNotSet ="<Not set>";

		private EditTextPreference BCL_Pref1;
		private EditTextPreference BCL_Pref2;
		private EditTextPreference BCL_Pref3;
		private EditTextPreference BCL_Pref4;
		private EditTextPreference BCL_Pref5;
		private EditTextPreference BCL_Pref6;
		private EditTextPreference BCL_Pref7;
		private EditTextPreference BCL_Pref8;
		private EditTextPreference BCL_Pref9;
	
	private String[] BCLPrefString = {
			"8071",
			"8109",
			"8159",
			"8272",
			"8308",
			"8321",
			"8358",
			"8415",
			"8665"

	};

	private String[] BCLPrefvalues = {
			"8071",
			"8109",
			"8159",
			"8272",
			"8308",
			"8321",
			"8358",
			"8415",
			"8665"
	};

	private Phone mPhone = null;
	TextView text1;
	/**
	 * Gains one text line per decoded channel. It is only logged and is not cleared between
	 * replies.
	 */
	String Arrchannel = "";
	/**
	 * Current channel values by row index 0 to 8. The GET reply fills it, and each edit updates
	 * one slot before all nine are sent.
	 */
	private int[] tmp_BCL = new int[9];

	/**
	 * Initial summaries for the nine rows. All start empty, so every row shows "<Not set>" until
	 * print_Value runs.
	 */
	private String tmpBCL1 = "";
	private String tmpBCL2 = "";
	private String tmpBCL3 = "";
	private String tmpBCL4 = "";
	private String tmpBCL5 = "";
	private String tmpBCL6 = "";
	private String tmpBCL7 = "";
	private String tmpBCL8 = "";
	private String tmpBCL9 = "";

	private Bundle savedInstanceState;
	
	private Handler mHandler = new Handler() {

	public void handleMessage(Message msg) {
		
		Log.d(LOG_TAG, "handleMessage !!!");
		 AsyncResult ar;
		 int tmp_value = 0;
		 ar = (AsyncResult) msg.obj;
		 switch (msg.what) {
		 
		 case OEM_SUB_CMD_GET:
			if (ar.exception != null) {
				Log.d(LOG_TAG, "AsyncResult Exception Occur_get!!!");   
			 } else {	
				 if (ar.result == null) {
					 Log.d(LOG_TAG, "ar.result == NULL! - No answer for OEM_SUB_CMD_GET responce");
				 } else {
					 byte[] buf = (byte [])ar.result;
					 // The first byte is the channel count. The loop then needs 2 * num + 1 bytes
					 // in the reply and num no larger than 9, the size of tmp_BCL.
					 int num = buf[0];
					 Log.d(LOG_TAG, "buf  num : " + num);
                 	
					// each channel is two bytes, low byte first
					for(int i=1;i<=num;i++)
					{
						// Swaps the pair into high, low order for byteArrayToInt. For buf[1] =
						// 0x87 and buf[2] = 0x1F, temp is {0x1F, 0x87} and the value is 0x1F87 =
						// 8071. The zero padding keeps it unsigned.
						byte[] temp = {buf[i*2] ,buf[i*2-1] };
						tmp_value = byteArrayToInt(temp);
						tmp_BCL[i-1] = byteArrayToInt(temp);
						Arrchannel += "Channel : " + Integer.toString(tmp_value) + "\n";						
						Log.d(LOG_TAG, "Arrchannel : " + Arrchannel);   
						Log.d(LOG_TAG,"buf value tmp["+i+"] : " + tmp_BCL[i-1]);  
					}
					Arrchannel += "Channel : " + Integer.toString(tmp_value) + "\n";
					
					for(byte tmp_v : buf)
					Log.d(LOG_TAG, "tmp "+tmp_v);
                 	
					print_Value();				
				}// ar.result != null                         
			 }// ar.exception  == null 
			 break;
		 case OEM_SUB_CMD_SET:
			 Log.d(LOG_TAG,"set!!!");
			 if (ar.exception != null) {
				Log.d(LOG_TAG, "AsyncResult Exception Occur_set!!!");			
			 }			 
			 else
			 {
				Log.d(LOG_TAG,"success!!!");
			 }
			 break;
		}
		 
	}

};

    /**
     * Maps null or empty to "<Not set>" and returns anything else unchanged. print_Value always
     * passes a number string, so there it never substitutes, and a stored 0 shows as "0".
     */
    private String checkNull(String value) {
        if (value == null || value.length() == 0) {
            return sNotSet;
        } else {
            return value;
        }
    }
	
	/**
	 * objValue carries the row index as text, not the channel, so buttonBCLMode is 0 to 8.
	 * setBCLData still sends the channel values from tmp_BCL.
	 */
	private void handleBCLChange(SharedPreferences sharedPreferences, Object objValue, byte[] byte_value)
	{
		String buttonBCL = (String)objValue;
		short buttonBCLMode = Short.valueOf(buttonBCL);
        Log.i( LOG_TAG, "button BCL : " + buttonBCLMode );
		
		setBCLData(buttonBCLMode,byte_value);

	}
    	
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        Log.i( LOG_TAG, "key : " + key);
		Preference pref = findPreference(key);
		// Keys are the row indexes "0" to "8" set in onCreate, so num indexes tmp_BCL directly.
		int num = Integer.valueOf(key);
		if (pref != null) {
			try {
                 Log.i( LOG_TAG, "getString : " + R.string.BCL_Pref  + " pref.gettitle :" + pref.getTitle() );
                    // Acts only on the channel rows, titled channel_1 to channel_9.
                    if(pref.getTitle().toString().startsWith("channel_"))
                    {               	
                    	// Empty input becomes "<Not set>", which Integer.valueOf rejects, so the
                    	// error path in the catch runs; so does a channel outside the two bytes sent.
                    	int value = Integer.valueOf(checkNull(sharedPreferences.getString(key, "")));
                    	if (value < 0 || value > 0xFFFF) {
                    		throw new NumberFormatException("channel " + value);
                    	}
                    	// tmp_BCL is updated before sending because setBCLData builds all nine
                    	// slots from it.
                    	tmp_BCL[num] = value;
        				Log.i( LOG_TAG, "BCL is Set" + tmp_BCL[num] );
        				byte[] byte_tmp = intToByteArray(tmp_BCL[num]);
        				
                    	handleBCLChange(sharedPreferences, Integer.toString(num), byte_tmp);
    					print_Value();              	
                    }
			
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, "Invalid Input, Try again", Toast.LENGTH_SHORT).show();
				// Runs onCreate again, which sends a new GET and rebuilds the rows, so they show
				// the modem's values once that reply arrives. The savedInstanceState field is
				// passed here, and nothing in this class assigns it.
				onCreate(savedInstanceState);
			}
		}
	}

    /**
     * Left-pads to four bytes with zeros and reads them big-endian; an array longer than four
     * keeps only its last four. For example, {0x1F, 0x87} becomes {0, 0, 0x1F, 0x87}, which gives
     * 8071.
     */
    private static int byteArrayToInt(byte[] bytes) {
		final ByteBuffer buff;
		byte[] newBytes = new byte[4];
		for(int i=0;i<4;i++) {
			if((bytes.length+i)<4) {
				newBytes[i] = 0x0;
			} else {
				newBytes[i] = bytes[bytes.length+i-4];
			}
		}
		buff = ByteBuffer.wrap(newBytes);
		buff.order(ByteOrder.BIG_ENDIAN);
		return buff.getInt();
	}

	/**
	 * Splits value into four bytes, most significant first: 8071 gives {0x00, 0x00, 0x1F, 0x87}.
	 */
	private static byte[] intToByteArray(int value)
	{
		byte[] b_num= new byte[4];
		for(int num=0;num<4;num++) {
			b_num[num]= (byte)(( value >>  (3-num)* 8)&0xFF);
			Log.d(LOG_TAG," b_num["+num+"] = :"+b_num[num]);
		}
		return b_num;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	       
		super.onCreate(savedInstanceState);
		mPhone = PhoneFactory.getDefaultPhone();
		Log.d(LOG_TAG,"last Arrchannel : " + Arrchannel);
		Log.i( LOG_TAG, "On create~" );
		// The GET goes out before the rows exist. Its reply is queued on the main looper and
		// handled only after onCreate returns, so print_Value finds all nine rows already built.
		updatePreference();

		PreferenceScreen root = getPreferenceManager().createPreferenceScreen(this);
		PreferenceCategory inlinePrefCat = new PreferenceCategory(this);
		inlinePrefCat.setTitle("Band_Channel_List");
		root.addPreference(inlinePrefCat);

			BCL_Pref1 = new EditTextPreference(this);
			BCL_Pref1.setDialogTitle("channel_1");
			BCL_Pref1.setTitle("channel_1");
			BCL_Pref1.setSummary(checkNull(tmpBCL1));			
			// Each row's key is its index as text. checkNull never changes a non-empty string, so
			// the nine keys are "0" to "8".
			BCL_Pref1.setKey(Integer.toString(0));
			inlinePrefCat.addPreference(BCL_Pref1);

			BCL_Pref2 = new EditTextPreference(this);
			BCL_Pref2.setDialogTitle("channel_2");
			BCL_Pref2.setTitle("channel_2");
			BCL_Pref2.setSummary(checkNull(tmpBCL2));
			BCL_Pref2.setKey(checkNull(Integer.toString(1)));
			inlinePrefCat.addPreference(BCL_Pref2);

			BCL_Pref3 = new EditTextPreference(this);
			BCL_Pref3.setDialogTitle("channel_3");
			BCL_Pref3.setTitle("channel_3");
			BCL_Pref3.setSummary(checkNull(tmpBCL3));
			BCL_Pref3.setKey(checkNull(Integer.toString(2)));
			inlinePrefCat.addPreference(BCL_Pref3);

			BCL_Pref4 = new EditTextPreference(this);
			BCL_Pref4.setDialogTitle("channel_4");
			BCL_Pref4.setTitle("channel_4");
			BCL_Pref4.setSummary(checkNull(tmpBCL4));
			BCL_Pref4.setKey(checkNull(Integer.toString(3)));
			inlinePrefCat.addPreference(BCL_Pref4);

			BCL_Pref5 = new EditTextPreference(this);
			BCL_Pref5.setDialogTitle("channel_5");
			BCL_Pref5.setTitle("channel_5");
			BCL_Pref5.setSummary(checkNull(tmpBCL5));
			BCL_Pref5.setKey(checkNull(Integer.toString(4)));
			inlinePrefCat.addPreference(BCL_Pref5);

			BCL_Pref6 = new EditTextPreference(this);
			BCL_Pref6.setDialogTitle("channel_6");
			BCL_Pref6.setTitle("channel_6");
			BCL_Pref6.setSummary(checkNull(tmpBCL6));
			BCL_Pref6.setKey(checkNull(Integer.toString(5)));
			inlinePrefCat.addPreference(BCL_Pref6);

			BCL_Pref7 = new EditTextPreference(this);
			BCL_Pref7.setDialogTitle("channel_7");
			BCL_Pref7.setTitle("channel_7");
			BCL_Pref7.setSummary(checkNull(tmpBCL7));
			BCL_Pref7.setKey(checkNull(Integer.toString(6)));
			inlinePrefCat.addPreference(BCL_Pref7);

			BCL_Pref8 = new EditTextPreference(this);
			BCL_Pref8.setDialogTitle("channel_8");
			BCL_Pref8.setTitle("channel_8");
			BCL_Pref8.setSummary(checkNull(tmpBCL8));
			BCL_Pref8.setKey(checkNull(Integer.toString(7)));
			inlinePrefCat.addPreference(BCL_Pref8);

			BCL_Pref9 = new EditTextPreference(this);
			BCL_Pref9.setDialogTitle("channel_9");
			BCL_Pref9.setTitle("channel_9");
			BCL_Pref9.setSummary(checkNull(tmpBCL9));
			BCL_Pref9.setKey(checkNull(Integer.toString(8)));
			inlinePrefCat.addPreference(BCL_Pref9);
		
		setPreferenceScreen(root);	

	}
	
	// Register the preference change listener
	@Override
	public void onResume() {
		super.onResume();
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}
	
	@Override
	public void onPause() {
		// Unregistering here stops edits from reaching the listener while the screen is paused.
		getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
		super.onPause();
	}

	private void print_Value()
	{
		// Runs after a GET reply or an edit and overwrites all nine summaries from tmp_BCL, so
		// slots the reply did not fill show 0.
		BCL_Pref1.setSummary(checkNull(Integer.toString(tmp_BCL[0])));
		BCL_Pref2.setSummary(checkNull(Integer.toString(tmp_BCL[1])));
		BCL_Pref3.setSummary(checkNull(Integer.toString(tmp_BCL[2])));
		BCL_Pref4.setSummary(checkNull(Integer.toString(tmp_BCL[3])));
		BCL_Pref5.setSummary(checkNull(Integer.toString(tmp_BCL[4])));
		BCL_Pref6.setSummary(checkNull(Integer.toString(tmp_BCL[5])));
		BCL_Pref7.setSummary(checkNull(Integer.toString(tmp_BCL[6])));
		BCL_Pref8.setSummary(checkNull(Integer.toString(tmp_BCL[7])));
		BCL_Pref9.setSummary(checkNull(Integer.toString(tmp_BCL[8])));
	}

	private void updatePreference() {
		Log.d(LOG_TAG, "update!!!");
        getBCLData();
	}

    private void getBCLData() {

		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		int fileSize = 0;

		// A GET frame is only the 4-byte header: two command bytes and this length.
		fileSize = 4 ;

		try {
		dos.writeByte(OEM_MAIN_CMD_MISC);
		dos.writeByte(OEM_SUB_CMD_GET);
		dos.writeShort(fileSize);	

		Log.d(LOG_TAG,"file write success");
		} catch (IOException e) {
		Log.i( LOG_TAG, "getBCLData exception occured during operation" );
		return;
		}

		mPhone.invokeOemRilRequestRaw(bos.toByteArray(), mHandler.obtainMessage(OEM_SUB_CMD_GET));      
    }

	private void setBCLData(short value, byte[] num) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		
		Log.i( LOG_TAG, "set value :" + value );
		// The frame below is built entirely from tmp_BCL and the static count.
		channel = value;
		
		try {
			dos.writeByte(OEM_MAIN_CMD_MISC);    	
			dos.writeByte(OEM_SUB_CMD_SET);		
			// Length 23 is 4 header bytes, 1 count byte and 9 channels of 2 bytes each.
			dos.writeShort(23);	 
			dos.writeByte(number);

			// each channel goes out as two bytes, low byte first
			for(int i=0;i<9;i++)
			{
				 byte[] byte_tmp2 = intToByteArray(tmp_BCL[i]);
                 // Index 3 is the lowest byte of the big-endian array and index 2 the next, so
                 // 8071 goes out as 0x87 then 0x1F. Bits above 16 are dropped, and the range check
                 // in onSharedPreferenceChanged keeps edited values within 16 bits.
                 dos.writeByte(byte_tmp2[3]);
                 dos.writeByte(byte_tmp2[2]);
			}

		} catch (IOException e) {
		Log.i( LOG_TAG, "setBCLData exception occured during operation" );
		return;
		}

		// The reply is only logged, and tmp_BCL keeps the edited value whether or not the modem
		// accepted it.
		mPhone.invokeOemRilRequestRaw(bos.toByteArray(),  mHandler.obtainMessage(OEM_SUB_CMD_SET));
  }

}
