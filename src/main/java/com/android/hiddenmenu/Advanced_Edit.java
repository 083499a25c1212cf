/*
 * Reads a block of radio settings through a raw OEM RIL request, shows them as list, checkbox and
 * text rows, and writes each edited row back as a raw eight-byte request. onCreate builds the rows
 * and calls getOemData, whose reply reaches mHandler; the handler turns the reply bytes into
 * mArResultString and calls updatePreference, which cuts fixed character windows out of that
 * string into summaries and values. onResume registers the activity as a shared-preference
 * listener and onPause removes it, so edits made while the screen is shown reach
 * onSharedPreferenceChanged, which finds the row by title, encodes the value and sends it. The
 * mUpdating flag keeps values filled in by updatePreference from being sent back, and the LTE
 * checkbox goes through setPreferredNetworkType and a stored setting instead of a raw write.
 */
package com.android.hiddenmenu;

import android.app.admin.DevicePolicyManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.internal.telephony.Phone;
import com.android.internal.telephony.PhoneFactory;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Is its own shared-preference listener, but only between onResume and onPause, so stored values
 * that change while the screen is hidden are not sent.
 */
public class Advanced_Edit extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

    private static final String LOG_TAG = Advanced_Edit.class.getSimpleName();
    /**
     * Placeholder text for empty values; checkNull returns this very instance, which is why the
     * MCC and MNC branches can test for it with ==.
     */
    private static String sNotSet="<Not set>";
    /**
     * Sent as the sub id byte of both the read and the write request, and also used as the Message
     * what of the read reply so mHandler can tell it apart from LTE_ENABLE.
     */
    static final int OEM_CFG_HIDDEN_ADVANCED_INFO=40;
    /**
     * Written as the fifth byte of every write request built by sendToRil_WriteAdvancedResult.
     */
    static final int OEM_HIDDEN_GET_ESNMEID=3;
    /**
     * Fallback for the preferred_network_mode lookup in updatePreference when the setting is
     * missing; 0 is not 7, so the LTE row then shows off.
     */
    static final int preferredNetworkMode = 0;
    

    /**
     * Field selectors written as the sixth byte of a write request, one per editable row;
     * LTE_ENABLE is instead used as the Message what of the network-type reply.
     */
    static final byte HOME_ORIG_OPTION =0;
    static final byte HOME_PAGE_OPTION=1;
    static final byte ROAM_ORIG_OPTION=2;
    static final byte EVRC_B_ENABLE=3;
    static final byte LOCK_CODE= 4;
    static final byte HOME_SID =5;  
    static final byte HOME_NID =6;
    static final byte MCC=7;
    static final byte MNC=8;
    static final byte ACCOLC=9;
    static final byte BSReHRPD=10;
    static final byte LTE_ENABLE=11;

    /**
     * Rows are created in onCreate and read by both updatePreference and
     * onSharedPreferenceChanged, so onCreate must run before either.
     */
    private EditTextPreference ACCOLC_Pref;
    private EditTextPreference BSReHRPD_Pref;
    private CheckBoxPreference EVRC_B_Pref;
    private ListPreference HomeOrgin_Pref;
    private ListPreference HomePage_Pref;
    private EditTextPreference Home_NID_Pref;
    private EditTextPreference Home_SID_Pref;
    private CheckBoxPreference LTE_Pref;
    /**
     * Carries no stored value; a tap on it is handled in onPreferenceTreeClick.
     */
    Preference Lock_Code_Pref;
    private EditTextPreference MCC_Pref;
    private EditTextPreference MNC_Pref;
    private ListPreference RoamOrigin_Pref;
    private ListPreference Slotted_Index_Pref;

    /**
     * Reply of the read request decoded as text; updatePreference reads fixed character windows
     * from it, and it stays null until the first reply arrives.
     */
    private String mArResultString;
    /**
     * Set in onCreate before any request is built; every read, write and network-type call goes
     * through it.
     */
    private Phone mPhone=null;
    private Bundle savedInstanceState;
    /**
     * The tmp fields hold the last display text of each row; onCreate uses them for summaries and
     * list defaults, so a rebuild after an error shows the previous values.
     */
    private String tmpACCOLCPref;
    private String tmpBSReHRPD_Pref;
    private String tmpEVRCBPref;
    private String tmpHomeNIDPref;
    private String tmpHomeOriginPref;
    private String tmpHomePagePref;
    private String tmpHomeSIDPref;
    private String tmpLTE_Pref;
    private String tmpLockCodePref;
    private String tmpMCCPref;
    private String tmpMNCPref;
    private String tmpRoamOriginPref;
    private String tmpSlottedIndexPref;
    
    /**
     * Entries and entry values are the same strings, so the stored value is the label itself and
     * onSharedPreferenceChanged maps the label to a code.
     */
    private String[] HomeOriginPrefValues = {
            "EVRC",
            "13K",
            "4GV"
        };

        /**
         * Adds "Wild", which onSharedPreferenceChanged sends as code 0000.
         */
        private String[] HomePagePrefValues = {
            "EVRC",
            "13K",
            "4GV",
            "Wild"
        };

        private String[] RoamOriginPrefValues = {
                "EVRC",
                "13K",
                "4GV"
        };
        
        private String[] SlottedIndexPrefvalues = {
                "0",
                "1",
                "2"
        };
       /**
        * Labels that updatePreference puts back for codes 1, 2, 4 and 0; their order must match
        * the list arrays, so index 3 is "Wild".
        */
       private String[]  mPrefValues= {
                "EVRC",
                "13K",
                "4GV",
                "Wild"
        };

       /**
        * Index 0 is shown when the reply's EVRC-B window holds 1 in any zero-padded form, index 1
        * otherwise.
        */
       private String[]  mEVRCValues= {
               "ON",
               "OFF"
       };

       /**
        * Index 0 is shown when preferred_network_mode is 7, index 1 otherwise.
        */
       private String[]  mLTEValues= {
               "ON",
               "OFF"
       };
       /**
        * Network type chosen by setData and read again by mHandler when the LTE_ENABLE reply
        * arrives, so it must not change between the request and its reply.
        */
       private int tmpValue=1;
       /** True while updatePreference fills the rows, whose changes are then not sent back. */
       private boolean mUpdating=false;
       
        /**
         * Maps null or an empty string to the shared sNotSet instance and returns any other string
         * unchanged; callers rely on that identity.
         */
        private String checkNull(String value)
        {
            if(value==null||value.length()==0)
            {
                return sNotSet;
            }
            else
                return value;
        }
    /**
     * Matches the row by its title, not its key; the lock code row starts the system screen for
     * setting a new password, and every click still goes to super so the other rows open their
     * dialogs.
     */
    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        preference.getKey();

        if (getString(R.string.Advanced_Lock_Code_Pref).equals(preference.getTitle())) {
            Log.i (LOG_TAG, "onPreferenceTreeClick Advanced_Lock_Code_Pref is Called");
            Intent i= new Intent();
            i.setAction(DevicePolicyManager.ACTION_SET_NEW_PASSWORD);
            startActivity(i); 
        }
        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }

   
    /**
     * Each branch matches the changed row by title, shows the new value as its summary, encodes it
     * and sends it; any exception thrown on the way, such as a value that does not parse, ends in
     * the catch below.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        Preference pref=findPreference(key);
        Log.i (LOG_TAG, "onSharedPreferenceChanged : "+key);
        
        try { 
            // pref is null for keys that belong to no row here; mUpdating is true while
            // updatePreference calls setValue and setChecked, whose writes reach this listener and
            // must not be sent back.
            if (pref!=null && !mUpdating){
                if (getString(R.string.HomeOrgin_Pref).equals(pref.getTitle())) {
                    Log.i (LOG_TAG, "HomeOrgin_Pref is Set");
                    String tmp = null;
                    // A missing value becomes "<Not set>", which matches no label, so tmp stays
                    // null and Integer.valueOf throws in sendToRil_WriteAdvancedResult; the catch
                    // then shows the toast and nothing is sent.
                    tmpHomeOriginPref=checkNull(sharedPreferences.getString(key, ""));
                    pref.setSummary(tmpHomeOriginPref);
                    // The codes are decimal strings that sendToRil_WriteAdvancedResult parses, so
                    // "0004" goes out as 4; updatePreference maps the same codes back to labels.
                    if(tmpHomeOriginPref.equals("EVRC"))
                        tmp="0001";
                    else if(tmpHomeOriginPref.equals("13K"))
                        tmp="0002";
                    else if(tmpHomeOriginPref.equals("4GV"))
                        tmp="0004";
                    sendToRil_WriteAdvancedResult(HOME_ORIG_OPTION,tmp);
                }
                else if (getString(R.string.HomePage_Pref).equals(pref.getTitle())) {
                    Log.i (LOG_TAG, "HomePage_Pref is Set");
                    String tmp = null;
                    tmpHomePagePref=checkNull(sharedPreferences.getString(key, ""));
                    pref.setSummary(tmpHomePagePref);
                    // Same codes as the origin rows plus "Wild", which goes out as 0.
                    if(tmpHomePagePref.equals("EVRC"))
                        tmp="0001";
                    else if(tmpHomePagePref.equals("13K"))
                        tmp="0002";
                    else if(tmpHomePagePref.equals("4GV"))
                        tmp="0004";
                    else if(tmpHomePagePref.equals("Wild"))
                        tmp="0000";                    
                    sendToRil_WriteAdvancedResult(HOME_PAGE_OPTION,tmp);
                }
                else if (getString(R.string.RoamOrigin_Pref).equals(pref.getTitle())) {
                    Log.i (LOG_TAG, "RoamOrigin_Pref is Set");
                    String tmp = null;
                    tmpRoamOriginPref=checkNull(sharedPreferences.getString(key, ""));
                    pref.setSummary(tmpRoamOriginPref);
                    if(tmpRoamOriginPref.equals("EVRC"))
                        tmp="0001";
                    else if(tmpRoamOriginPref.equals("13K"))
                        tmp="0002";
                    else if(tmpRoamOriginPref.equals("4GV"))
                        tmp="0004";
                    sendToRil_WriteAdvancedResult(ROAM_ORIG_OPTION,tmp);
                }                
                else if (getString(R.string.Advanced_EVRC_B_Pref).equals(pref.getTitle())) {
                    Log.i (LOG_TAG, "EVRC-B is set");
                    String tmp=null;
                    // Reads the checkbox itself rather than sharedPreferences; checked sends 1,
                    // unchecked sends 0.
                    if(EVRC_B_Pref.isChecked())
                    {
                        tmp="0001";
                        EVRC_B_Pref.setSummary(R.string.toggle_On);
                    }
                    else
                    {
                        tmp="0000";
                        EVRC_B_Pref.setSummary(R.string.toggle_Off);
                    }
                    sendToRil_WriteAdvancedResult(EVRC_B_ENABLE,tmp);
                }              
                else if (getString(R.string.Advanced_Home_NID_Pref).equals(pref.getTitle())) {
                    Log.i (LOG_TAG, "Advanced_Home_NID_Pref is Set");
                    // The text goes out as a decimal number; updatePreference shows this field
                    // decoded from hex, so what the user reads and what they type are both
                    // decimal.
                    tmpHomeNIDPref=checkNull(Home_NID_Pref.getText());
                    pref.setSummary(tmpHomeNIDPref);
                    sendToRil_WriteAdvancedResult(HOME_NID,tmpHomeNIDPref);
                }  
                else if (getString(R.string.Advanced_Home_SID_Pref).equals(pref.getTitle())) {
                    Log.i (LOG_TAG, "Advanced_Home_SID_Pref is Set");
                    tmpHomeSIDPref=checkNull(Home_SID_Pref.getText());
                    pref.setSummary(tmpHomeSIDPref);
                    sendToRil_WriteAdvancedResult(HOME_SID,tmpHomeSIDPref);
                }                
                else if (getString(R.string.Advanced_MCC_Pref).equals(pref.getTitle())) {
                    Log.i (LOG_TAG, "Advanced_MCC_Pref is Set");
                    tmpMCCPref =checkNull(MCC_Pref.getText());
                    pref.setSummary(tmpMCCPref);
                    // Only true when the text was empty, since checkNull then returns sNotSet
                    // itself; sending it makes Integer.valueOf throw, so the toast path runs.
                    if(tmpMCCPref==sNotSet)
                    {
                        sendToRil_WriteAdvancedResult(MCC,tmpMCCPref);
                    }else
                    {
                        Log.i(LOG_TAG,"tmpMCCPref = "+tmpMCCPref);
                        // Each of the last three decimal digits is lowered by one, with 0 wrapping
                        // to 9: "310" gives digits 3, 1, 0, then 2, 0, 9, so 209 is sent.
                        // updatePreference applies the reverse step.
                        int mMCCDecimalValue=Integer.parseInt(tmpMCCPref,10);
                        int mMCCFirstValue=(((mMCCDecimalValue/100)%10)-1);
                        int mMCCSecondValue=(((mMCCDecimalValue/10)%10)-1);
                        int mMCCThirdValue=((mMCCDecimalValue%10)-1);

                        if(mMCCFirstValue==-1) mMCCFirstValue=9;
                        if(mMCCSecondValue==-1) mMCCSecondValue=9;
                        if(mMCCThirdValue==-1) mMCCThirdValue=9;

                        int mMCCTotalValue=mMCCFirstValue*100+mMCCSecondValue*10+mMCCThirdValue;

                        Log.i(LOG_TAG,"mMCCDecimalValue = "+mMCCDecimalValue);
                        Log.i(LOG_TAG,"mMCCTotalValue = "+mMCCTotalValue);
                        sendToRil_WriteAdvancedResult(MCC,String.valueOf(mMCCTotalValue));
                    }
                }                
                else if (getString(R.string.Advanced_MNC_Pref).equals(pref.getTitle())) {
                    Log.i (LOG_TAG, "Advanced_MNC_Pref is Set");
                    tmpMNCPref =checkNull(MNC_Pref.getText());
                    pref.setSummary(tmpMNCPref);
                    if(tmpMNCPref==sNotSet)
                    {
                        sendToRil_WriteAdvancedResult(MNC,tmpMNCPref);
                    }else
                    {
                    Log.i(LOG_TAG,"tmpMNCPref = "+tmpMNCPref);
                    // Same per-digit step for the last two digits: "26" gives 1 and 5, so 15 is
                    // sent, and "00" gives 9 and 9, so 99 is sent.
                    int mMNCDecimalValue=Integer.parseInt(tmpMNCPref,10);
                    int mMNCFirstValue=(((mMNCDecimalValue/10)%10)-1);
                    int mMNCSecondValue=((mMNCDecimalValue%10)-1);

                    if(mMNCFirstValue==-1) mMNCFirstValue=9;
                    if(mMNCSecondValue==-1) mMNCSecondValue=9;

                    int mMNCTotalValue=mMNCFirstValue*10+mMNCSecondValue;

                    Log.i(LOG_TAG,"mMNCDecimalValue = "+mMNCDecimalValue);
                    Log.i(LOG_TAG,"mMNCTotalValue = "+mMNCTotalValue);

                    sendToRil_WriteAdvancedResult(MNC,String.valueOf(mMNCTotalValue));
                    }                    
                }                
                else if (getString(R.string.Advanced_ACCOLC_Pref).equals(pref.getTitle())) {
                    Log.i (LOG_TAG, "Advanced_ACCOLC_Pref is Set");
                    // Sent as typed; it must be a decimal integer, unlike the raw window
                    // updatePreference shows.
                    tmpACCOLCPref =checkNull(ACCOLC_Pref.getText());
                    pref.setSummary(tmpACCOLCPref);
                    sendToRil_WriteAdvancedResult(ACCOLC,tmpACCOLCPref);
                }
                else if (getString(R.string.Advanced_BSReHRPD_Pref).equals(pref.getTitle())) {
                    Log.i (LOG_TAG, "BSReHRPD is set");
                    tmpBSReHRPD_Pref=checkNull(BSReHRPD_Pref.getText());
                    pref.setSummary(tmpBSReHRPD_Pref);
                    sendToRil_WriteAdvancedResult(BSReHRPD ,tmpBSReHRPD_Pref); 
                }   
                else if (getString(R.string.Advanced_LTE_Pref).equals(pref.getTitle())) {
                    Log.i (LOG_TAG, "LTE is set");
                    // LTE is not written through the raw request; setData asks the phone for a
                    // network type and the reply stores it.
                    int tmp=0;
                    if(LTE_Pref.isChecked())
                    {
                        tmp=1;
                        LTE_Pref.setSummary(R.string.toggle_On);
                    }
                    else
                    {
                        tmp=0;
                        LTE_Pref.setSummary(R.string.toggle_Off);
                    }
                 setData(tmp);
                }   
            }          
        }catch(Exception e) {
            Toast.makeText(this, "Invalid Input, Try again", Toast.LENGTH_SHORT).show();
            this.onCreate(savedInstanceState);
        }
    }

    // 0 selects network type 4, anything else network type 7 (LTE on)
    private void setData(int index) {
        // Both branches set tmpValue before the request so mHandler stores the type that was asked
        // for once the LTE_ENABLE reply comes back.
        if(index==0)
        {
        tmpValue=4;
        Log.i(LOG_TAG, "setData : " +tmpValue);
        mPhone.setPreferredNetworkType(tmpValue,
           mHandler.obtainMessage(LTE_ENABLE));
        }
        else
        {
            
        tmpValue=7;
        Log.i(LOG_TAG, "setData : " +tmpValue);
        mPhone.setPreferredNetworkType(tmpValue,
           mHandler.obtainMessage(LTE_ENABLE));
        }
    }

    
    /**
     * mPhone must be set before getOemData builds and sends the read; the reply comes later
     * through mHandler, so the rows below are first filled from the tmp fields, which are still
     * null on a first start and show "<Not set>".
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i (LOG_TAG, "onCreate");

        mPhone = PhoneFactory.getDefaultPhone();
        
        // mHandler was created on this thread, so the reply is handled only after onCreate returns
        // and the rows it fills already exist.
        getOemData(OEM_CFG_HIDDEN_ADVANCED_INFO);
        
        PreferenceScreen root = getPreferenceManager().createPreferenceScreen(this);
        

        PreferenceCategory inlinePrefCat = new PreferenceCategory(this);
        inlinePrefCat.setTitle(R.string.Advanced_Menu_Title);
        root.addPreference(inlinePrefCat);

        HomeOrgin_Pref = new ListPreference(this);
        HomeOrgin_Pref.setEntries(HomeOriginPrefValues);  
        HomeOrgin_Pref.setEntryValues(HomeOriginPrefValues); 
        HomeOrgin_Pref.setDialogTitle(R.string.HomeOrgin_Pref);
        HomeOrgin_Pref.setKey("HomeOrgin_Pref");
        HomeOrgin_Pref.setTitle(R.string.HomeOrgin_Pref);
        // setDefaultValue only matters when no value is stored under the key yet; on a first start
        // it stores "<Not set>".
        HomeOrgin_Pref.setSummary(checkNull(tmpHomeOriginPref));
        HomeOrgin_Pref.setDefaultValue(checkNull(tmpHomeOriginPref));
        inlinePrefCat.addPreference(HomeOrgin_Pref);
    
        HomePage_Pref = new ListPreference(this);
        HomePage_Pref.setEntries(HomePagePrefValues);  
        HomePage_Pref.setEntryValues(HomePagePrefValues); 
        HomePage_Pref.setDialogTitle(R.string.HomePage_Pref);
        HomePage_Pref.setKey("HomePage_Pref");
        HomePage_Pref.setTitle(R.string.HomePage_Pref);
        HomePage_Pref.setSummary(checkNull(tmpHomePagePref));
        HomePage_Pref.setDefaultValue(checkNull(tmpHomePagePref));
        inlinePrefCat.addPreference(HomePage_Pref);        
   
        RoamOrigin_Pref = new ListPreference(this);
        RoamOrigin_Pref.setEntries(RoamOriginPrefValues);  
        RoamOrigin_Pref.setEntryValues(RoamOriginPrefValues); 
        RoamOrigin_Pref.setDialogTitle(R.string.RoamOrigin_Pref);
        RoamOrigin_Pref.setKey("RoamOrigin_Pref");
        RoamOrigin_Pref.setTitle(R.string.RoamOrigin_Pref);
        RoamOrigin_Pref.setSummary(checkNull(tmpRoamOriginPref));
        RoamOrigin_Pref.setDefaultValue(checkNull(tmpRoamOriginPref));
        inlinePrefCat.addPreference(RoamOrigin_Pref);         
       
        EVRC_B_Pref = new CheckBoxPreference(this);
        EVRC_B_Pref.setTitle(R.string.Advanced_EVRC_B_Pref);
        EVRC_B_Pref.setKey("EVRC_B_Pref");
        // This summary is provisional; updatePreference sets the checkbox and its summary from the
        // reply.
        if(EVRC_B_Pref.isChecked())
            EVRC_B_Pref.setSummary(R.string.toggle_On);
        else
            EVRC_B_Pref.setSummary(R.string.toggle_Off);
        inlinePrefCat.addPreference(EVRC_B_Pref);

        Lock_Code_Pref = new Preference(this);
        Lock_Code_Pref.setTitle(R.string.Advanced_Lock_Code_Pref);
        Lock_Code_Pref.setKey("Lock_Code_Pref");
        inlinePrefCat.addPreference(Lock_Code_Pref);

        Home_NID_Pref= new EditTextPreference(this);
        Home_NID_Pref.setDialogTitle(R.string.Advanced_Home_NID_Pref);
        Home_NID_Pref.setTitle(R.string.Advanced_Home_NID_Pref);
        Home_NID_Pref.setKey("Home_NID_Pref");
        // Text rows start with "<Not set>" when no text is stored; updatePreference later sets
        // only their summaries from the reply, not their text.
        Home_NID_Pref.setSummary(checkNull(Home_NID_Pref.getText()));
        inlinePrefCat.addPreference(Home_NID_Pref);

        Home_SID_Pref = new EditTextPreference(this);
        Home_SID_Pref.setDialogTitle(R.string.Advanced_Home_SID_Pref);
        Home_SID_Pref.setTitle(R.string.Advanced_Home_SID_Pref);
        Home_SID_Pref.setKey("Home_SID_Pref");
        Home_SID_Pref.setSummary(checkNull(Home_SID_Pref.getText()));
        inlinePrefCat.addPreference(Home_SID_Pref);

        MCC_Pref= new EditTextPreference(this);
        MCC_Pref.setDialogTitle(R.string.Advanced_MCC_Pref);
        MCC_Pref.setTitle(R.string.Advanced_MCC_Pref);
        MCC_Pref.setKey("MCC_Pref");
        MCC_Pref.setSummary(checkNull(MCC_Pref.getText()));
        inlinePrefCat.addPreference(MCC_Pref);

        MNC_Pref= new EditTextPreference(this);
        MNC_Pref.setDialogTitle(R.string.Advanced_MNC_Pref);
        MNC_Pref.setTitle(R.string.Advanced_MNC_Pref);
        MNC_Pref.setKey("MNC_Pref");
        MNC_Pref.setSummary(checkNull(MNC_Pref.getText()));
        inlinePrefCat.addPreference(MNC_Pref);

        ACCOLC_Pref= new EditTextPreference(this);
        ACCOLC_Pref.setDialogTitle(R.string.Advanced_ACCOLC_Pref);
        ACCOLC_Pref.setTitle(R.string.Advanced_ACCOLC_Pref);
        ACCOLC_Pref.setKey("ACCOLC_Pref");
        ACCOLC_Pref.setSummary(checkNull(ACCOLC_Pref.getText()));
        inlinePrefCat.addPreference(ACCOLC_Pref);

        BSReHRPD_Pref= new EditTextPreference(this);
        BSReHRPD_Pref.setDialogTitle(R.string.Advanced_BSReHRPD_Pref);
        BSReHRPD_Pref.setTitle(R.string.Advanced_BSReHRPD_Pref);
        BSReHRPD_Pref.setKey("BSReHRPD_Pref");
        BSReHRPD_Pref.setSummary(checkNull(BSReHRPD_Pref.getText()));
        inlinePrefCat.addPreference(BSReHRPD_Pref);
        
        // LTE_Pref is added to root after this category rather than inside it.
        PreferenceCategory LTEonoff = new PreferenceCategory(this);
        LTEonoff.setTitle("LTE status ");
        root.addPreference(LTEonoff);        
        
        LTE_Pref = new CheckBoxPreference(this);
        LTE_Pref.setTitle(R.string.Advanced_LTE_Pref);
        LTE_Pref.setKey("LTE_Pref");
        if(LTE_Pref.isChecked())
            LTE_Pref.setSummary(R.string.toggle_On);
        else
            LTE_Pref.setSummary(R.string.toggle_Off);
        root.addPreference(LTE_Pref);

        setPreferenceScreen(root);

        
    }
    /**
     * The listener is registered before updatePreference runs, so that call relies on mUpdating to
     * keep its own writes from being sent; on a first resume mArResultString is usually still
     * null.
     */
    @Override
    public void onResume() {
        super.onResume();
        getPreferenceScreen().getSharedPreferences()
            .registerOnSharedPreferenceChangeListener(this);
        updatePreference();
    }

   
    /**
     * Unregisters before super.onPause so no edit is sent while the screen is not shown; it pairs
     * with the registration in onResume.
     */
    @Override
    public void onPause() {
    	getPreferenceScreen().getSharedPreferences()
        	.unregisterOnSharedPreferenceChangeListener(this);
    	
    	super.onPause();
    }
    

    /**
     * Builds an eight-byte write request: request id 12, sub id 40, length 8 as a short, byte 3,
     * the field selector change_flag, then the value as a big-endian short. set_value must be a
     * decimal integer string. "0001" goes out as 1, and only the low 16 bits of larger values are
     * kept, so 70000 goes out as 4464. Any other value (null, "<Not set>") throws to the caller's
     * catch, and nothing is sent.
     */
    private void sendToRil_WriteAdvancedResult(byte change_flag, String set_value) {
        // The write uses no callback, so no reply reaches mHandler and the rows keep the summaries
        // set in onSharedPreferenceChanged until the next read.
        Log.e(LOG_TAG, "sendToRil_WriteAdvancedResult");
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        int sub_oem_id = OEM_CFG_HIDDEN_ADVANCED_INFO;
        int ril_request_id = 12;
        int data_length = 8;
        Log.e(LOG_TAG,"set_value is intial: " +set_value);
        try {
            dos.writeByte(ril_request_id);
            dos.writeByte(sub_oem_id);
            dos.writeShort(data_length);
            dos.writeByte(OEM_HIDDEN_GET_ESNMEID);
            dos.writeByte(change_flag);
            Log.e(LOG_TAG,"set_value is : " +set_value);
            // Integer.valueOf throws NumberFormatException, not IOException, so a bad value skips
            // this catch and leaves the method before the request is sent.
            dos.writeShort(Integer.valueOf(set_value));
        } catch (IOException e2) {
            Log.e(LOG_TAG, "IOException while writing to stream" + e2);
        }
        mPhone.invokeOemRilRequestRaw(bos.toByteArray(), null /* callback */);
        Log.e(LOG_TAG, "Send to RIL");
        
    }
    
    /**
     * Cuts four-character windows from the reply: 4 to 8 home origin, 8 to 12 home page, 12 to 16
     * roam origin, 16 to 20 EVRC-B, 24 to 28 lock code, 36 to 40 SID, 40 to 44 NID, 44 to 48 MCC,
     * 48 to 52 MNC, 52 to 56 ACCOLC and 68 to 72 BSReHRPD; the reply must be at least 72
     * characters long.
     */
    private void updatePreference() {
        int mDecimalValue=0;
        int mMCCDecimalValue=0;
        int mMCCFirstValue=0;
        int mMCCSecondValue=0;
        int mMCCThirdValue=0;
        int mMCCTotalValue=0;
        int mMNCDecimalValue=0;
        int mMNCFirstValue=0;
        int mMNCSecondValue=0;
        int mMNCTotalValue=0;
        int mSIDDecimalValue=0;
        Log.i (LOG_TAG,"updatePreference called");
        
        // Set before any setValue or setChecked below and cleared in finally, so the listener
        // ignores these writes even when this method fails partway.
        mUpdating=true;
        try{
            Log.i (LOG_TAG,"mArResultString = "+mArResultString);
            //HomeOrgin_Pref
            tmpHomeOriginPref=TextUtils.substring(mArResultString, 4, 8);
            Log.i(LOG_TAG,"tmpHomeOriginPref_value = "+tmpHomeOriginPref);
            if(tmpHomeOriginPref.equals("0001") ||tmpHomeOriginPref.equals("1")||tmpHomeOriginPref.equals("01")||tmpHomeOriginPref.equals("001"))
                tmpHomeOriginPref=mPrefValues[0];
            else if(tmpHomeOriginPref.equals("0002") ||tmpHomeOriginPref.equals("2")||tmpHomeOriginPref.equals("02")||tmpHomeOriginPref.equals("002"))
                tmpHomeOriginPref=mPrefValues[1];
            else if(tmpHomeOriginPref.equals("0004") ||tmpHomeOriginPref.equals("4") ||tmpHomeOriginPref.equals("04")||tmpHomeOriginPref.equals("004"))
                tmpHomeOriginPref=mPrefValues[2];
            
            Log.i(LOG_TAG,"tmpHomeOriginPref = "+tmpHomeOriginPref);
            HomeOrgin_Pref.setSummary(checkNull(tmpHomeOriginPref));
            HomeOrgin_Pref.setValue(checkNull(tmpHomeOriginPref));
            
            //HomePage_Pref
            tmpHomePagePref=TextUtils.substring(mArResultString, 8, 12);
            Log.i(LOG_TAG,"tmpHomePagePref_value = "+tmpHomePagePref);
            // 0 in any zero-padded form means "Wild".
            if(tmpHomePagePref.equals("0000"))
                tmpHomePagePref=mPrefValues[3];
            else if(tmpHomePagePref.equals("0") ||tmpHomePagePref.equals("00")||tmpHomePagePref.equals("000"))
                tmpHomePagePref=mPrefValues[3];
            else if(tmpHomePagePref.equals("0001") ||tmpHomePagePref.equals("1")||tmpHomePagePref.equals("01")||tmpHomePagePref.equals("001"))
                tmpHomePagePref=mPrefValues[0];
            else if(tmpHomePagePref.equals("0002") ||tmpHomePagePref.equals("2")||tmpHomePagePref.equals("02")||tmpHomePagePref.equals("002"))
                tmpHomePagePref=mPrefValues[1];
            else if(tmpHomePagePref.equals("0004") ||tmpHomePagePref.equals("4") ||tmpHomePagePref.equals("04")||tmpHomePagePref.equals("004"))
                tmpHomePagePref=mPrefValues[2];
            
            Log.i(LOG_TAG,"tmpHomePagePref = "+tmpHomePagePref);
            HomePage_Pref.setSummary(checkNull(tmpHomePagePref));
            HomePage_Pref.setValue(checkNull(tmpHomePagePref));
    
            //RoamOrigin_Pref
            tmpRoamOriginPref=TextUtils.substring(mArResultString, 12, 16);
            Log.i(LOG_TAG,"tmpRoamOriginPref_value = "+tmpRoamOriginPref);
            if(tmpRoamOriginPref.equals("0001") ||tmpRoamOriginPref.equals("1")||tmpRoamOriginPref.equals("01")||tmpRoamOriginPref.equals("001"))
                tmpRoamOriginPref=mPrefValues[0];
            else if(tmpRoamOriginPref.equals("0002") ||tmpRoamOriginPref.equals("2")||tmpRoamOriginPref.equals("02")||tmpRoamOriginPref.equals("002"))
                tmpRoamOriginPref=mPrefValues[1];
            else if(tmpRoamOriginPref.equals("0004") ||tmpHomeOriginPref.equals("4") ||tmpRoamOriginPref.equals("04")||tmpRoamOriginPref.equals("004"))
                tmpRoamOriginPref=mPrefValues[2];
            
            Log.i(LOG_TAG,"tmpRoamOriginPref = "+tmpRoamOriginPref);
            RoamOrigin_Pref.setSummary(checkNull(tmpRoamOriginPref));
            RoamOrigin_Pref.setValue(checkNull(tmpRoamOriginPref));
    
            //EVRC_B_Pref
            tmpEVRCBPref=TextUtils.substring(mArResultString, 16, 20);
            Log.i(LOG_TAG,"tmpEVRCBPref_value = "+tmpEVRCBPref);
            // Any window other than 1 in a zero-padded form counts as off.
            if(tmpEVRCBPref.equals("0001") ||tmpEVRCBPref.equals("1")||tmpEVRCBPref.equals("01")||tmpEVRCBPref.equals("001"))
            {
                tmpEVRCBPref=mEVRCValues[0];
                EVRC_B_Pref.setChecked(true);
            }
            else{
                tmpEVRCBPref=mEVRCValues[1];
                EVRC_B_Pref.setChecked(false);
            }    
            Log.i(LOG_TAG,"tmpEVRCBPref = "+tmpEVRCBPref);
            EVRC_B_Pref.setSummary(checkNull(tmpEVRCBPref));
    
    //Lock Code
            tmpLockCodePref=TextUtils.substring(mArResultString, 24,28);
    //      Home_NID_Pref       
        tmpHomeNIDPref=TextUtils.substring(mArResultString, 40,44);
        // SID and NID arrive as hexadecimal and are shown in decimal, so "00FF" shows as 255.
        mDecimalValue= Integer.parseInt(tmpHomeNIDPref,16);
        Home_NID_Pref.setSummary(checkNull(String.valueOf(mDecimalValue)));
        
    //  Home_SID_Pref
        tmpHomeSIDPref=TextUtils.substring(mArResultString, 36,40);
        mSIDDecimalValue= Integer.parseInt(tmpHomeSIDPref,16);
        Home_SID_Pref.setSummary(String.valueOf(mSIDDecimalValue));
    
    //MCC_Pref
        tmpMCCPref=TextUtils.substring(mArResultString, 44,48);
        Log.i(LOG_TAG,"tmpMCCPref = "+tmpMCCPref);
        // Reverse of the write step: after the hex parse each decimal digit is raised by one, with
        // 10 wrapping to 0. "00D1" is 209, giving 3, 1, 0, so 310 is shown.
        mMCCDecimalValue= Integer.parseInt(tmpMCCPref,16);
        mMCCFirstValue=(((mMCCDecimalValue/100)%10)+1);
        mMCCSecondValue=(((mMCCDecimalValue/10)%10)+1);
        mMCCThirdValue=((mMCCDecimalValue%10)+1);

        if(mMCCFirstValue==10) mMCCFirstValue=0;
        if(mMCCSecondValue==10) mMCCSecondValue=0;
        if(mMCCThirdValue==10) mMCCThirdValue=0;
        
        mMCCTotalValue=mMCCFirstValue*100+mMCCSecondValue*10+mMCCThirdValue;

        Log.i(LOG_TAG,"mMCCDecimalValue = "+mMCCDecimalValue);
        Log.i(LOG_TAG,"mMCCTotalValue = "+mMCCTotalValue);
        
        MCC_Pref.setSummary(String.valueOf(mMCCTotalValue));

    
    //  MNC_Pref
    tmpMNCPref=TextUtils.substring(mArResultString, 48,52);
    Log.i(LOG_TAG,"tmpMNCPref = "+tmpMNCPref);
    // Same reverse step for two digits: "000F" is 15 and shows as 26, while "0063" is 99 and shows
    // as 0, not "00".
    mMNCDecimalValue= Integer.parseInt(tmpMNCPref,16);
    mMNCFirstValue=(((mMNCDecimalValue/10)%10)+1);
    mMNCSecondValue=((mMNCDecimalValue%10)+1);

    if(mMNCFirstValue==10) mMNCFirstValue=0;
    if(mMNCSecondValue==10) mMNCSecondValue=0;

    mMNCTotalValue=mMNCFirstValue*10+mMNCSecondValue;

    Log.i(LOG_TAG,"mMNCDecimalValue = "+mMNCDecimalValue);
    Log.i(LOG_TAG,"mMNCTotalValue = "+mMNCTotalValue);
    
    MNC_Pref.setSummary(String.valueOf(mMNCTotalValue));
        
    //  ACCOLC_Pref 
        tmpACCOLCPref=TextUtils.substring(mArResultString, 52,56);
        ACCOLC_Pref.setSummary(checkNull(tmpACCOLCPref));

    //BSReHRPD_Pref
        
        tmpBSReHRPD_Pref=TextUtils.substring(mArResultString, 68,72);
        BSReHRPD_Pref.setSummary(checkNull(tmpBSReHRPD_Pref));
        
    //LTE_Pref
        int subscriptionMode = Settings.Secure.getInt(mPhone.getContext().getContentResolver(),
                "preferred_network_mode", preferredNetworkMode);
        if(subscriptionMode==7)
        {
            tmpLTE_Pref=mLTEValues[0];
            LTE_Pref.setChecked(true);
            
            
        }
        else{
            tmpLTE_Pref=mLTEValues[1];
            LTE_Pref.setChecked(false);
        }   
        LTE_Pref.setSummary(checkNull(tmpLTE_Pref));
        }catch(NullPointerException e) {
            e.printStackTrace();
        }finally {
            mUpdating=false;
        }
    }
    
    /**
     * Builds a seven-byte read request: request id 12, the given sub id, length 7 as a short, then
     * bytes 2, 0 and 0. The reply goes to mHandler with what set to subOemid, and only
     * OEM_CFG_HIDDEN_ADVANCED_INFO is handled there.
     */
    private void getOemData(int subOemid) {

            Log.i(LOG_TAG, "getOemData called");
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bos);
            int sub_oem_id=subOemid;
            int ril_request_id = 12;
            int data_length = 7; 
            try {
                dos.writeByte(ril_request_id);
                dos.writeByte(sub_oem_id);
                dos.writeShort(data_length);
                dos.writeByte(2);
                dos.writeByte(0);
                dos.writeByte(0);
            } catch (IOException e) {
                Log.i(LOG_TAG, "getOemData(int, int).. exception occured during operation"+subOemid);
                // Nothing is sent when the stream fails, so no reply comes and the rows keep their
                // current summaries.
                return;
            }
            Log.i(LOG_TAG, " getOemData with "+subOemid);
            mPhone.invokeOemRilRequestRaw(bos.toByteArray(), mHandler.obtainMessage(subOemid));
        }

        /**
         * Created when the activity is constructed, so it runs on that thread and can touch the
         * rows directly; an error result is only logged and leaves the rows unchanged.
         */
        private Handler mHandler = new Handler() {
            public void handleMessage(Message msg) {    
                Log.i(LOG_TAG, "handleMessage called");
                AsyncResult ar=(AsyncResult) msg.obj;
                if (ar.exception != null) { 
                    Log.i(LOG_TAG, "AsyncResult Exception Occur!!!" + ar.exception.toString());
                } else {
                    switch (msg.what) {
                        case OEM_CFG_HIDDEN_ADVANCED_INFO:
                            if (ar.result == null) {
                                Log.i(LOG_TAG, "NULL result!! at : " + msg.what);
                            }else {
                                byte[] result = (byte[]) ar.result;
                                // The reply bytes are decoded with the platform default charset,
                                // and updatePreference reads them as text characters, not as
                                // binary fields.
                                mArResultString = new String(result);
                                updatePreference();
                            }

                            break;
                        case LTE_ENABLE:
                            Log.d(LOG_TAG, "LTE_ENABLE tmpValue : " + tmpValue);
                            // The network type is stored only after a successful reply, and
                            // updatePreference then sets the checkbox from the stored value, so it
                            // reflects what was written.
                            Settings.Secure.putInt(mPhone.getContext().getContentResolver(),
                                    "preferred_network_mode",
                                    tmpValue );
                            updatePreference();
                            break;
                        default:
                            break;
                    }
                }
            }
        };
}
