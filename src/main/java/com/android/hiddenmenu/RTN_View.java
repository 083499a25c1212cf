/*
 * Builds a read-only preference screen of device and usage details: phone number, MSID, WiMAX MAC
 * and version, software, baseband, hardware, PRL, PRI and PCB versions, call and data counters,
 * reconditioned status, ESN/MEID in decimal and hexadecimal, and activation date. Rows from local
 * sources (Phone getters, Build, system properties, /proc/cpuinfo, WimaxManager) are filled at
 * once in onCreate. The other rows are requested from the radio through getOemData or
 * Phone.getSystemProperties, each tagged with a message code that mHandler switches on to decode
 * the reply into the matching row. mHandler runs on the main thread, so replies are handled only
 * after onCreate has built and set the screen. Nothing is built or requested when PhoneFactory
 * returns no default phone.
 */
package com.android.hiddenmenu;

import android.net.wimax.DeviceInfo;
import android.net.wimax.WimaxManager;
import android.os.AsyncResult;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemProperties;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.util.Log;

import com.android.internal.telephony.Phone;
import com.android.internal.telephony.PhoneFactory;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

/**
 * Each row is a non-selectable Preference whose title or summary is rewritten in place. The fields
 * below keep those rows so the reply decoders can update them directly, without a lookup by key.
 */
public class RTN_View extends PreferenceActivity {

    private static final String LOG_TAG = RTN_View.class.getSimpleName();
    private PreferenceScreen root;
    private WimaxManager mWimaxManager;

    /**
     * Set in onCreate. It stays null when there is no default phone, and onResume checks it before
     * sending requests. getOemData dereferences it without a check, so every caller must run only
     * when it is non-null.
     */
    private Phone mPhone = null;
    private Preference MOBILENUMBPref, MACIDPref, SOFTVERPref, MSIDPref, BASEBANDVERPref,
                       HARDVERPref, PRLVERPref, PRIPref, WIMAXPref, PCBPref,LIFEBYTEPref,
                       LIFETIMETIMERPref, LIFEBYTETOTALPref,RECONDITIONEDPref,LIFETIMECALLPref,
                       ESNMEIDPref, HEXAMEIDPref,ACTIVATIONDATEPref;

    /**
     * Read once in onCreate. The MAC-ID and WiMAX version rows use it only when the WiMAX status
     * is 3; otherwise they show wimaxOffText.
     */
    DeviceInfo devInfo;
    String wimaxOffText="WiMAX OFF";
    int string_length = 0;
    private Preference mPrl;
    String prl_format,prl_formatted_string,HW_version_SysProp;

    // OEM hidden request ids, also used as the handler message codes
    private static final int OEM_HIDDEN_GET_ESNMEID = 0x03;
    private static final int OEM_HIDDEN_GET_LIFETIMETIMER = 0x0A;
    private static final int OEM_HIDDEN_GET_LIFEBYTE = 0x0B;
    private static final int OEM_HIDDEN_GET_RECONDITIONED = 0x0C;
    private static final int OEM_HIDDEN_GET_ACTIVATIONDATE = 0x0D;
    private static final int OEM_HIDDEN_GET_MSID = 0x0F;
    private static final int OEM_HIDDEN_GET_VERSION = 0x14;

    /**
     * Placeholder that checkNull returns for a null or empty value.
     */
    private static String sNotSet="<Not set>";
    private String PRL_SysProp = null;

    /**
     * Maps null and "" to sNotSet and returns any other string unchanged.
     */
    private String checkNull(String value)
    {
        if (value == null || value.length() == 0)
        {
               return sNotSet;
        }
        else
        {
               return value;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(LOG_TAG, "onResume");
        // The life timer request uses 11 as its first byte, while the one-argument getOemData
        // always uses 9.
        // Without a default phone onCreate built no screen, so nothing is asked.
        if (mPhone != null) {
            getOemData(11, OEM_HIDDEN_GET_LIFETIMETIMER);
            getOemData(OEM_HIDDEN_GET_LIFEBYTE);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(LOG_TAG, "onCreate");
        // Every row below and every radio request depend on this phone. When it is null the
        // activity shows no preference screen.
        mPhone = PhoneFactory.getDefaultPhone();
        if (mPhone != null)
        {
            root = getPreferenceManager().createPreferenceScreen(this);
            // Mobile Number
            PreferenceCategory mobilenum = new PreferenceCategory(this);
            mobilenum.setTitle("Mobile Number ");
            root.addPreference(mobilenum);

            MOBILENUMBPref = new Preference(this);
            MOBILENUMBPref.setTitle(R.string.MOBILE_NUMBER);
            MOBILENUMBPref.setSelectable(false);
            MOBILENUMBPref.setKey("MOBILENUMBPref");

            String number = mPhone.getLine1Number();
            String formattedNumber = "";
            // A null or empty line number skips formatting and leaves an empty summary.
            if (!TextUtils.isEmpty(number))
                formattedNumber = PhoneNumberUtils.formatNumber(number);
            MOBILENUMBPref.setSummary(formattedNumber);
            root.addPreference(MOBILENUMBPref);

            // MSID
            PreferenceCategory msid = new PreferenceCategory(this);
            msid.setTitle("MSID");
            root.addPreference(msid);
            MSIDPref = new Preference(this);
            MSIDPref.setTitle(R.string.MSID);
            MSIDPref.setSelectable(false);
            MSIDPref.setKey("MSIDPref");
            root.addPreference(MSIDPref);
            Log.i("MSID", "calling the function");
            // The MSID row stays blank until the reply reaches mHandler as a String under
            // OEM_HIDDEN_GET_MSID and setMSID fills it.
            mPhone.getSystemProperties("35", mHandler
                    .obtainMessage(OEM_HIDDEN_GET_MSID));

            // MAC-ID
            mWimaxManager = (WimaxManager) getSystemService("WiMax");
            // Device info is fetched before the status check, so the same object serves both the
            // MAC-ID row and the WiMAX version row.
            devInfo = mWimaxManager.getDeviceInformation();
            PreferenceCategory macid = new PreferenceCategory(this);
            macid.setTitle("MAC-ID ");
            root.addPreference(macid);

            MACIDPref = new Preference(this);
            MACIDPref.setTitle(R.string.MAC_ID);
            MACIDPref.setSelectable(false);
            MACIDPref.setKey("MACIDPref");

            // WiMAX status 3: device info is available
            if (mWimaxManager.getWimaxStatus() == 3)
                MACIDPref.setSummary(devInfo.getMacAddressString());
            else
                MACIDPref.setSummary(wimaxOffText);
            root.addPreference(MACIDPref);

            // Version
            PreferenceCategory verInfo = new PreferenceCategory(this);
            verInfo.setTitle("Version ");
            root.addPreference(verInfo);

            // Version
            SOFTVERPref = new Preference(this);
            SOFTVERPref.setTitle(R.string.SOFT_VER);
            SOFTVERPref.setSelectable(false);
            SOFTVERPref.setKey("SOFTVERPref");
            SOFTVERPref.setSummary(Build.DISPLAY);
            root.addPreference(SOFTVERPref);

            // Version
            BASEBANDVERPref = new Preference(this);
            BASEBANDVERPref.setTitle(R.string.BBAND_VER);
            BASEBANDVERPref.setSelectable(false);
            BASEBANDVERPref.setKey("BASEBANDVERPref");
            try
            {
                  // When the property is unset, the device_info_default string is shown. A
                  // RuntimeException from the lookup is swallowed, and the row is still added with
                  // no summary.
                  BASEBANDVERPref.setSummary(SystemProperties.get("gsm.version.baseband",
                                                                  getResources().getString(R.string.device_info_default)));
            }
            catch (RuntimeException ex)
            {
            }
            root.addPreference(BASEBANDVERPref);

            // Version
            HARDVERPref = new Preference(this);
            HARDVERPref.setTitle(R.string.HARD_VER);
            HARDVERPref.setSelectable(false);
            HARDVERPref.setKey("HARDVERPref");

            // read system property
            HW_version_SysProp = SystemProperties.get("ril.hw_ver");
            // Only characters 2 to 9 of the property are shown. For example, "abcdefghijk" shows
            // "cdefghij". A value shorter than 10 characters falls back to the default string,
            // because substring(2, 10) would throw on it.
            if (HW_version_SysProp.length() >= 10)
           {
                 HARDVERPref.setSummary(HW_version_SysProp.substring(2, 10));
            }
            else
            {
                 HARDVERPref.setSummary(getString(R.string.device_info_default));
            }

            root.addPreference(HARDVERPref);

            // PRL version
            PRLVERPref = new Preference(this);
            PRLVERPref.setTitle(R.string.PRL_VER);
            PRLVERPref.setSelectable(false);
            PRLVERPref.setKey("PRLVERPref");
            // The reply's bytes are not used. When it succeeds, the handler fills this row from
            // the ril.prl_ver_1 system property, finding it by the key set above.
            getOemData(OEM_HIDDEN_GET_VERSION);   // get prl version
            root.addPreference(PRLVERPref);

            PRIPref = new Preference(this);
            PRIPref.setTitle(R.string.PRI_VER);
            PRIPref.setSelectable(false);
            PRIPref.setKey("PRIPref");
            PRIPref.setSummary(R.string.priver);
            root.addPreference(PRIPref);

            PCBPref = new Preference(this);
            PCBPref.setTitle(R.string.PCB_version);
            PCBPref.setSelectable(false);
            PCBPref.setKey("PRIPref");

            // getHwver reads /proc/cpuinfo synchronously on the main thread while the screen is
            // built.
            PCBPref.setSummary(getHwver());
            root.addPreference(PCBPref);

            WIMAXPref = new Preference(this);
            WIMAXPref.setTitle(R.string.WIMAX_version);
            WIMAXPref.setSelectable(false);
            WIMAXPref.setKey("WIMAXPref");
           if (mWimaxManager.getWimaxStatus() == 3)
                 WIMAXPref.setSummary(devInfo.getSwVersion().getVersion());
           else
                 WIMAXPref.setSummary(wimaxOffText);

            root.addPreference(WIMAXPref);

            // Life timer
            PreferenceCategory lifeTimer = new PreferenceCategory(this);
            lifeTimer.setTitle("Life timer / calls ");
            root.addPreference(lifeTimer);

            // The two life timer rows have placeholder titles. setLifeTimerCallStatus replaces the
            // titles and summaries of both rows from the single request sent below.
            LIFETIMETIMERPref = new Preference(this);
            LIFETIMETIMERPref.setKey("LIFETIMETIMERPref");
            LIFETIMETIMERPref.setTitle("Total Call Time :");
            LIFETIMETIMERPref.setSelectable(false);
            root.addPreference(LIFETIMETIMERPref);

            LIFETIMECALLPref = new Preference(this);
            LIFETIMECALLPref.setKey("LIFETIMETIMERPref");
            LIFETIMECALLPref.setTitle("Total Call Count :");
            LIFETIMECALLPref.setSelectable(false);
            root.addPreference(LIFETIMECALLPref);
            getOemData(11, OEM_HIDDEN_GET_LIFETIMETIMER);

            // Life Bytes
            PreferenceCategory lifebyte = new PreferenceCategory(this);
            lifebyte.setTitle("Life Byte");
            root.addPreference(lifebyte);

            // Both life byte rows are filled from the one OEM_HIDDEN_GET_LIFEBYTE reply requested
            // below.
            LIFEBYTEPref = new Preference(this);
            LIFEBYTEPref.setTitle("Current");   
            LIFEBYTEPref.setKey("LIFEBYTEPref");
            LIFEBYTEPref.setSelectable(false);
            root.addPreference(LIFEBYTEPref);

            LIFEBYTETOTALPref = new Preference(this);
            LIFEBYTETOTALPref.setTitle("Total");
            LIFEBYTETOTALPref.setKey("LIFEBYTETOTALPref");
            LIFEBYTETOTALPref.setSelectable(false);
            root.addPreference(LIFEBYTETOTALPref);

            getOemData(OEM_HIDDEN_GET_LIFEBYTE);

            PreferenceCategory reconditioned = new PreferenceCategory(this);
            reconditioned.setTitle("Reconditioned status");
            root.addPreference(reconditioned);

            RECONDITIONEDPref = new Preference(this);
            RECONDITIONEDPref.setKey("RECONDITIONEDPref");
            RECONDITIONEDPref.setTitle("Status :");
            RECONDITIONEDPref.setSelectable(false);
            root.addPreference(RECONDITIONEDPref);
            // The reply sets both the YES/NO status title and the timestamp summary of this row.
            getOemData(OEM_HIDDEN_GET_RECONDITIONED);

            PreferenceCategory esnmeid = new PreferenceCategory(this);
            esnmeid.setTitle("ESN /MEID ");
            root.addPreference(esnmeid);

            // ESN or MEID
            ESNMEIDPref = new Preference(this);
            ESNMEIDPref.setTitle(R.string.ESN_MEID);
            ESNMEIDPref.setSelectable(false);
            ESNMEIDPref.setKey("ESNMEIDPref");

            // Shows the device id in decimal as the phone reports it. A null id leaves the summary
            // empty.
            ESNMEIDPref.setSummary(mPhone.getDeviceId());
            root.addPreference(ESNMEIDPref);

            // Hexadecimal ESN or MEID
            HEXAMEIDPref = new Preference(this);
            HEXAMEIDPref.setTitle(R.string.HEXA_MEID);
            HEXAMEIDPref.setSelectable(false);
            HEXAMEIDPref.setKey("HEXAMEIDPref");
            Log.i(LOG_TAG, "calling convert function");
            // Must run after HEXAMEIDPref is created, because the conversion writes its result
            // straight into that row's summary.
            ConvertDeviceIdtoHexa();
            root.addPreference(HEXAMEIDPref);

            // Activation date
            PreferenceCategory activation = new PreferenceCategory(this);
            activation.setTitle("Activation date");
            root.addPreference(activation);

            ACTIVATIONDATEPref = new Preference(this);
            ACTIVATIONDATEPref.setKey("ACTIVATIONDATEPref");
            // The zeroed timestamp title stays until setActivationDateStatus overwrites it with
            // the decoded reply.
            ACTIVATIONDATEPref.setTitle("00/00/0000/ 00:00:00");
            ACTIVATIONDATEPref.setSelectable(false);
            root.addPreference(ACTIVATIONDATEPref);
            getOemData(OEM_HIDDEN_GET_ACTIVATIONDATE);

            // Set last, once every row exists. The PRL reply handler finds its row through
            // findPreference, which searches this screen.
            setPreferenceScreen(root);
         }
     }

    /**
     * Decodes seven consecutive 4-byte little-endian counters, so the reply needs at least 28
     * bytes. The order is: total, outgoing and incoming call counts at offsets 0, 4 and 8, then
     * total, outgoing and incoming call times at 12, 16 and 20, then a further counter at 24.
     */
    private void setLifeTimerCallStatus(byte[] bytes)
    {
          long totalCallCnt,totalOutgoingCallCnt,totalIncomingCallCnt;
          long totalCallTime,totaloutgoingTime,totalIncomingTime,totalCallTimerReset;

          totalCallCnt = byteArrayToInt(bytes,0);
          totalOutgoingCallCnt = byteArrayToInt(bytes,4);
          totalIncomingCallCnt = byteArrayToInt(bytes,8);

          totalCallTime = byteArrayToInt(bytes,12);
          totaloutgoingTime = byteArrayToInt(bytes,16);
          totalIncomingTime = byteArrayToInt(bytes,20);
          totalCallTimerReset = byteArrayToInt(bytes,24);

          // Times are treated as seconds and shown as hours and minutes, dropping the seconds. For
          // example, 3725 gives 3725/3600 = 1 hour and (3725 % 3600)/60 = 125/60 = 2 minutes, so
          // "1H:2M".
          LIFETIMETIMERPref.setTitle(String.format("Total Call Time : %dH:%dM ", (totalCallTime/3600), ((totalCallTime%3600)/60)));
          LIFETIMETIMERPref.setSummary(String.format("Out. time : %dH:%dM In. time : %dH:%dM", (totaloutgoingTime/3600), ((totaloutgoingTime%3600)/60),
                                                                                                (totalIncomingTime/3600), ((totalIncomingTime%3600)/60)));
          LIFETIMECALLPref.setTitle(String.format("Total Call Count : %d", totalCallCnt));
          LIFETIMECALLPref.setSummary(String.format("Outgoing counts : %d  Incoming counts : %d",totalOutgoingCallCnt,totalIncomingCallCnt));
    }

    /**
     * The reply holds current RX and TX as 4-byte values at offsets 0 and 4, then total RX and TX
     * as 8-byte values at 8 and 16, all low byte first. That requires at least 24 bytes.
     */
    private void setLifeByteStatus(byte[] bytes)
    {
        long CurrentRXlifebyte,CurrentTXlifebyte,TotalRXlifebyte,TotalTXlifebyte;
        CurrentRXlifebyte = byteArrayToInt(bytes,0);
        CurrentTXlifebyte = byteArrayToInt(bytes,4);
        TotalRXlifebyte = byteArrayToLong(bytes,8);
        TotalTXlifebyte = byteArrayToLong(bytes,16);


        LIFEBYTEPref.setSummary(String.format("RX : %d bytes TX:%d bytes",  CurrentRXlifebyte, CurrentTXlifebyte));
        LIFEBYTETOTALPref.setSummary(String.format("RX : %d bytes TX:%d bytes",  TotalRXlifebyte, TotalTXlifebyte));
    }

    /**
     * The reply has a status flag at byte 0, a year in bytes 1 and 2 (low byte first), then month,
     * day, hour, minute and second in bytes 3 to 7, so it needs at least 8 bytes.
     */
    private void setReconditionedStatus(byte[] bytes)
    {
           byte year[] = new byte[2];
           byte value;
           long cnt = 0;
           year[0] = bytes[2];   year[1] = bytes[1];
           // Shifts bind tighter than &, which binds tighter than ^, so each step is (cnt << 8) ^
           // (byte & 0xFF). The low 8 bits are zero after the shift, so ^ acts as OR. For example,
           // bytes[2] = 0x12 and bytes[1] = 0x34 give 0x1234.
           cnt = 0; for(int i=0; i<year.length; i++) cnt = cnt<<8 ^ ((long)year[i]) & 0xFF;
           long Year = cnt;  // unsigned, little endian

           // These fields are copied as signed bytes without masking. Values 0 to 127 print
           // unchanged with %02d.
           long Month = bytes[3];
           long Day = bytes[4];
           long Hour = bytes[5];
           long Minute = bytes[6];
           long Second = bytes[7];
           value = bytes[0];

           String statusRecond = "";
           // Any nonzero flag byte counts as reconditioned.
           if (value == 00 )
            {
                statusRecond = "NO";
            }
           else
            {
              statusRecond = "YES";
            }
            RECONDITIONEDPref.setTitle("Status : "+ statusRecond);
            RECONDITIONEDPref.setSummary(String.format("%02d/%02d/%04d/ %02d:%02d:%02d", Month,Day,Year,Hour,Minute,Second));
           }

    /**
     * Same layout as the reconditioned reply without the leading flag: the year is in bytes 0 and
     * 1 (low byte first) and month to second are in bytes 2 to 6, so at least 7 bytes are needed.
     */
    private void setActivationDateStatus(byte[] bytes)
    {
              byte year[] = new byte[2];
              long cnt = 0;
              year[0] = bytes[1];   year[1] = bytes[0];
              cnt = 0;
              // Builds the year as (high byte << 8) ^ low byte. For example, bytes[1] = 0x12 and
              // bytes[0] = 0x34 give 0x1234.
              for(int i=0; i < year.length;
              i++) cnt = cnt << 8 ^ ((long)year[i]) & 0xFF;
              long Year = cnt;  // unsigned, little endian

              long Month = bytes[2];
              long Day = bytes[3];
              long Hour = bytes[4];
              long Minute = bytes[5];
              long Second = bytes[6];

              ACTIVATIONDATEPref.setTitle(String.format("%02d/%02d/%04d/ %02d:%02d:%02d", Month,Day,Year,Hour,Minute,Second));
         }

     /**
      * Most requests use 9 as the first request byte. Only the life timer request calls the
      * two-argument form with 11.
      */
     private void getOemData(int oemCmd)
    {
        getOemData(9,oemCmd);
    }

    // Sends a 3-byte raw OEM request; the reply arrives at mHandler with what == oemCmd
    private void getOemData(int cmd,int oemCmd){
             // Every request is the 3 bytes [cmd, oemCmd, 3]. writeByte keeps only the low 8 bits
             // of each int.
             int fileSize=3;
             ByteArrayOutputStream buf = new ByteArrayOutputStream();
             DataOutputStream dos = new DataOutputStream(buf);
             try {
                  dos.writeByte(cmd);
                  dos.writeByte(oemCmd);
                  dos.writeByte(fileSize);
                 } catch (IOException e) {
                          Log.i(LOG_TAG, "getOemData(int, int).. exception occured during operation"+oemCmd);
                 // On this exception no request is sent, so no reply arrives and the row keeps its
                 // current text.
                 return;
             }

             Log.i(LOG_TAG, " getOemData with "+oemCmd);
             // The reply message's what is oemCmd, which is how mHandler's switch picks the
             // decoder. For this reason the OEM_HIDDEN_* values double as message codes.
             mPhone.invokeOemRilRequestRaw(buf.toByteArray(), mHandler.obtainMessage(oemCmd));
        }

     /**
      * Assembles 4 bytes starting at index, low byte first, into an int. For example, {0x10, 0x0E,
      * 0x00, 0x00} gives 0x0E10 = 3600. It needs index + 3 < b.length.
      */
     private static int byteArrayToInt(byte[] b,int index)
     {
              int value = 0;
              value += (((int) b[index+0]) & 0xFF);
              value += (((int) b[index+1] << 8) & 0xFF00);
              value += (((int) b[index+2] << 16) & 0xFF0000);
              value += (((int) b[index+3] << 24) & 0xFF000000);
              return value;
     }

     /**
      * The 8-byte counterpart of byteArrayToInt, also low byte first. Each byte is widened to long
      * before shifting, so bytes 4 to 7 land in the upper 32 bits. The 0xFF000000L mask keeps byte
      * 3 as an unsigned long value.
      */
     private static long byteArrayToLong(byte[] b, int index)
     {
              long value = 0;
              value += (((long) b[index+0]) & 0xFF);
              value += (((long) b[index+1] << 8) & 0xFF00);
              value += (((long) b[index+2] << 16) & 0xFF0000);
              value += (((long) b[index+3] << 24) & 0xFF000000L);
              value += (((long) b[index+4] << 32) & 0xFF00000000L);
              value += (((long) b[index+5] << 40) & 0xFF0000000000L);
              value += (((long) b[index+6] << 48) & 0xFF000000000000L);
              value += (((long) b[index+7] << 56) & 0xFF00000000000000L);
    
              return value;
      }

     /**
      * Formats the MSID like a phone number for display. A null or empty string leaves the summary
      * empty.
      */
     private void setMSID(String MSID_Buff)
     {
             Log.i("MSID", MSID_Buff);
             String msid = MSID_Buff;
             String formattedMSID = "";
             if (!TextUtils.isEmpty(msid))
                   formattedMSID = PhoneNumberUtils.formatNumber(msid);
             MSIDPref.setSummary(formattedMSID);
     }

     /**
      * Created in a field initializer, so it is bound to the main thread's Looper. Every
      * preference update from a radio reply happens there, after onCreate has returned.
      */
     private Handler mHandler = new Handler()
      {
               @Override
               public void handleMessage(Message msg) {
                            AsyncResult ar = (AsyncResult) msg.obj;
                            byte[] bytes;
                            // Replies that failed or carry no result are logged and dropped, so
                            // the affected row keeps its placeholder or earlier value.
                            if (ar.exception != null)
                            {
                                   Log.i(LOG_TAG,"AsyncResult Exception Occur!!!"+ (ar.exception).toString());
                                   return;
                            }
                            if (ar.result == null)
                            {
                                   Log.i(LOG_TAG,"NULL result!! at : "+msg.what);
                                   return;
                            }
                            // Binary replies arrive as byte[] and string replies as String. Each
                            // case casts msg.obj's result to the type that its request returns.
                            switch (msg.what)
                             {
                                          case OEM_HIDDEN_GET_RECONDITIONED:
                                                  bytes = (byte[])((AsyncResult)msg.obj).result;
                                                  Log.i(LOG_TAG,"OEM_HIDDEN_GET_RECONDITIONED" + bytes.length);
                                                  setReconditionedStatus(bytes);
                                          break;
                                          case OEM_HIDDEN_GET_LIFEBYTE:
                                                  bytes = (byte[])((AsyncResult)msg.obj).result;
                                                  Log.i(LOG_TAG,"OEM_HIDDEN_GET_LIFEBYTE" +bytes.length);
                                                  setLifeByteStatus(bytes);
                                          break;
                                          case OEM_HIDDEN_GET_LIFETIMETIMER :
                                                  bytes = (byte[])((AsyncResult)msg.obj).result;
                                                 Log.i(LOG_TAG,"OEM_HIDDEN_GET_LIFEBYTE " +bytes.length);
                                                 setLifeTimerCallStatus(bytes);
                                          break;
                                          case OEM_HIDDEN_GET_ACTIVATIONDATE:
                                                 bytes = (byte[])((AsyncResult)msg.obj).result;
                                                 Log.i(LOG_TAG,"OEM_HIDDEN_GET_ACTIVATIONDATE" + bytes.length);
                                                 setActivationDateStatus(bytes);
                                          break;
                                          case OEM_HIDDEN_GET_MSID: 
                                                  String temp = (String)((AsyncResult)msg.obj).result;
                                                  Log.i("MSID", "call back arrived with stirng");
                                                  Log.i("MSID", temp);
                                                  setMSID(temp);
                                          break;
                                          case   OEM_HIDDEN_GET_ESNMEID:
                                                  temp = (String)((AsyncResult)msg.obj).result;
                                                  Log.i(LOG_TAG,"OEM_HIDDEN_GET_ESNMEID"+temp);
                                                  ESNMEIDPref.setSummary(checkNull(temp));
                                         break;
                                         case OEM_HIDDEN_GET_VERSION:
                                                  Log.d(LOG_TAG, "in OEM_HIDDEN_GET_VERSION");
                                                  AsyncResult ar1 = (AsyncResult) msg.obj;
                                                  if(ar1.exception == null)
                                                  {
                                                          if(ar1.result != null)
                                                          {
                                                              // The reply payload is ignored here. The text comes
                                                              // from a system property, and the row is located by
                                                              // the key set in onCreate.
                                                              mPrl = findPreference("PRLVERPref"); 
                                                              prl_format = "PRL:";
                                                              PRL_SysProp  = SystemProperties.get("ril.prl_ver_1");
                                                              if(PRL_SysProp != null && PRL_SysProp.length() > 2)
                                                              {
                                                                     Log.d(LOG_TAG, "in OEM_HIDDEN_GET_VERSION : " + PRL_SysProp +"length: "+PRL_SysProp.length());
                                                                     // The first two characters of the property are
                                                                     // dropped and "PRL:" is prefixed. For example,
                                                                     // "ab123" becomes "PRL:123". A value of two or fewer
                                                                     // characters shows "PRL : <unknown>" instead.
                                                                     prl_formatted_string = prl_format.concat(PRL_SysProp.substring(2,PRL_SysProp.length()));
                                                                     mPrl.setSummary(prl_formatted_string);
                                                              }
                                                              else
                                                              {
                                                                     mPrl.setSummary("PRL : <unknown>"); 
                                                              }
                                                         }
                                                         else
                                                        {
                                                                Log.d("Status", "ar.result == NULL! - No answer for GET_VERSION_response");
                                                         }
                                                    }
                                                   else
                                                   {
                                                          Log.d("Status", "AsyncResult Exception Occur!!!");
                                                    }
                                          break;
                              default:
                                          break;
                            }
               }
    };

    /**
     * An 11-digit id is treated as an ESN and an 18-digit one as a MEID; any other length, or no
     * id yet, leaves the hexadecimal summary unset.
     */
    private void ConvertDeviceIdtoHexa()
    {
              Log.i(LOG_TAG,"in ConvertDeviceIdtoHexa");
              String meid = mPhone.getDeviceId();
              // A null device id is treated as length 0, so it falls into the error branch instead
              // of throwing.
              int len = meid == null ? 0 : meid.length();
              if(len == 11)
              {
                 Log.i(LOG_TAG,"it is a ESN NUMBER");
                 convertDecESNtoHexa(meid);  // convert the ESN to hexadecimal
              }
              else if(len == 18)
              {
                 Log.i(LOG_TAG,"it is a MEID");
                 convertDecMEIDtoHexa(meid); // convert the MEID to hexadecimal
               }
               else
               {
                      Log.e(LOG_TAG,"Error meid is not matching the requirement");
               }
      }

    /**
     * Splits an 11-digit decimal ESN into a 3-digit manufacturer code and an 8-digit serial. It
     * converts each part to lowercase hex, pads the code to 2 digits and the serial to 6. A
     * non-digit character makes Long.parseLong throw NumberFormatException, which is not caught
     * here.
     */
    private void convertDecESNtoHexa(String esnno)
    {
             Log.i(LOG_TAG,"in convertDecESNtoHexa");
             String mfcode, serialno;
             mfcode = esnno.substring(0, 3);
             serialno = esnno.substring(3, esnno.length());
             Log.i(LOG_TAG,mfcode);
             Log.i(LOG_TAG,serialno);

             // conversion for Manufecture code from decimal to hexa.
             long mgno = Long.parseLong(mfcode);

             String hmfcode = Long.toHexString(mgno);
             Log.i(LOG_TAG,hmfcode);
    
             long srno = Long.parseLong(serialno);
             String hserialno = Long.toHexString(srno);
             Log.i(LOG_TAG,hserialno);

             Log.i(LOG_TAG,hserialno);
              //conversion completed
             String hexaESN = new String();
             // Example: "00100000255" gives code 1, which becomes "1", then "01". The serial 255
             // becomes "ff", then "0000ff". The whole result is "010000ff".
             if(hmfcode.length()==1){
                   hexaESN = hexaESN.concat("0");
             }
             hexaESN = hexaESN.concat(hmfcode);
             // Hex strings of 6 or more digits take no padding and are appended as they are.
             switch(hserialno.length())
             {
                   case 1: hexaESN = hexaESN.concat("00000");
                   break;

                   case 2: hexaESN = hexaESN.concat("0000");
                   break;

                   case 3: hexaESN = hexaESN.concat("000");
                   break;

                   case 4: hexaESN = hexaESN.concat("00");
                   break;

                   case 5: hexaESN = hexaESN.concat("0");
                   break;
             }
             hexaESN = hexaESN.concat(hserialno);
             Log.i(LOG_TAG,hexaESN);
             HEXAMEIDPref.setSummary(hexaESN);
    }

    /**
     * Splits an 18-digit decimal MEID into a 10-digit manufacturer part and an 8-digit serial.
     * Each part is converted to hex, the first is padded to 8 digits and the second to 6, and the
     * result is upper-cased.
     */
    private void convertDecMEIDtoHexa(String meidno)
    {
                String mfcode, serialno;
                mfcode = meidno.substring(0, 10);
                serialno = meidno.substring(10, meidno.length());

                Log.i(LOG_TAG,mfcode);
                Log.i(LOG_TAG,serialno);

                // conversion for Manufecture code from decimal to hexa.
                long mgno = Long.parseLong(mfcode);

                String hmfcode = Long.toHexString(mgno);
                Log.i(LOG_TAG,hmfcode);
    
                long srno = Long.parseLong(serialno);
                String hserialno = Long.toHexString(srno);
                Log.i(LOG_TAG,hserialno);

                String hexaMEID = new String();
                // Example: "000000001000000255" gives 10, which becomes "a" and is padded to
                // "0000000a". The serial 255 becomes "0000ff", so the row shows "0000000A0000FF".
                switch(hmfcode.length())
                 {

                   case 1: hexaMEID = hexaMEID.concat("0000000");
                   break;

                   case 2: hexaMEID = hexaMEID.concat("000000");
                   break;

                   case 3: hexaMEID = hexaMEID.concat("00000");
                   break;

                   case 4: hexaMEID = hexaMEID.concat("0000");
                   break;

                   case 5: hexaMEID = hexaMEID.concat("000");
                   break;

                   case 6: hexaMEID = hexaMEID.concat("00");
                   break;

                   case 7: hexaMEID = hexaMEID.concat("0");
                   break;
                }
               hexaMEID = hexaMEID.concat(hmfcode);
               switch(hserialno.length())
               {

                   case 1: hexaMEID = hexaMEID.concat("00000");
                   break;

                   case 2: hexaMEID = hexaMEID.concat("0000");
                   break;

                   case 3: hexaMEID = hexaMEID.concat("000");
                   break;

                   case 4: hexaMEID = hexaMEID.concat("00");
                   break;

                   case 5: hexaMEID = hexaMEID.concat("0");
                   break;

               }

              hexaMEID = hexaMEID.concat(hserialno);
              Log.i(LOG_TAG,hexaMEID);

              HEXAMEIDPref.setSummary(hexaMEID.toUpperCase());
    }


    /**
     * Scans /proc/cpuinfo for the Hardware and Revision lines and returns "hardware.revision",
     * either value alone, or "Unknown". For example, "Hardware : abc" and "Revision : 0002" give
     * "abc.0002".
     */
    private String getHwver()
    {
          BufferedReader reader = null;
          String Hardware;
          String Revision;
          String devicever = "Unknown";
          try
          {
                 reader = new BufferedReader(
                          new FileReader("/proc/cpuinfo"),
                                  1024);
                String temp;
                Hardware = null;
                Revision = null;
               while ((temp = reader.readLine()) != null )
               {
                   // contains matches the word anywhere in a line. When several lines match, the
                   // last one wins. A matching line without ":" keeps the whole line, because
                   // indexOf returns -1 and substring then starts at 0.
                   if(temp.contains("Hardware"))
                   {
                        temp = temp.substring(temp.indexOf(":")+1);
                        Hardware = temp.trim();
                   }else if(temp.contains("Revision"))
                   {
                       temp = temp.substring(temp.indexOf(":")+1);
                       Revision = temp.trim();
                    }
               }
              // If the file cannot be opened or read, neither value is set and devicever stays
              // "Unknown".
              if (Hardware != null) {
                  devicever = Hardware;
              }
              if (Revision != null) {
                   if (Hardware != null)
                       devicever = devicever + "." + Revision;
                   else
                       devicever = Revision;
              }
       } catch (FileNotFoundException e) {
                  e.printStackTrace();
       } catch (IOException e) {
                 e.printStackTrace();
     } finally {
                  if (reader != null) {
                        try {
                               reader.close();
                          } catch (IOException e) {
                        }
                 }
     }

     if(devicever == null)
       return "Unknown";
       // A "Hardware:" line with nothing after the colon and no Revision line yields an empty
       // string, which is reported as "Unknown".
       if (TextUtils.isEmpty(devicever))
              return "Unknown";

     return devicever;
    }
}
