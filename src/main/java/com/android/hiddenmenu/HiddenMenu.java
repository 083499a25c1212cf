/*
 * Shows an engineering settings screen that reads modem NV items and related radio settings
 * through the mPhone binder, lets the user change them in dialogs, and writes them back.
 * onPreferenceTreeClick sends each preference click to a method that reads the current NV value
 * into nvif and turns it into a dialog selection. That method keeps the user's choice in an
 * activity field, and the OK listener maps the field back and writes it. Most writes then post
 * message 100 to mHandler, which asks for confirmation and posts 101 to reboot. Data calls are
 * suspended in onResume and resumed in onPause, so they stay suspended while the screen is in the
 * foreground.
 */
package com.android.hiddenmenu;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.ServiceManager;
import android.os.SystemProperties;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.android.internal.telephony.NVInterface;
import com.android.internal.telephony.dataconnection.ISkyDataConnection;
import com.android.internal.telephony.gsm.ISkyTelephony;

/**
 * Each mButton field is looked up once in onCreate by its key in R.xml.hidden_menu and compared by
 * identity in onPreferenceTreeClick. A key that is missing from the XML leaves a field null.
 */
public class HiddenMenu extends PreferenceActivity {
    private PreferenceScreen mButtonSrvDomain;
    private PreferenceScreen mButtonSmsPref;
    private PreferenceScreen mButtonRrcVerSet;
    private PreferenceScreen mButtonRrcSecurity;
    private PreferenceScreen mButtonChannelSet;
    private PreferenceScreen mButtonLteBandPref;
    private PreferenceScreen mButtonGwBandSel;
    private PreferenceScreen mButtonHsdpaCatSel;
    private PreferenceScreen mButtonCategorySel;
    private PreferenceScreen mButtonHsupaCatSel;
    private PreferenceScreen mButtonScaSet;
    private PreferenceScreen mButtonDelAcqDb;
    private PreferenceScreen mButtonVtVideoSel;
    private PreferenceScreen mButtonSpeechCodec;
    private CheckBoxPreference mButtonExt3g324m;
    private CheckBoxPreference mButtonVtSfc;
    private CheckBoxPreference mButtonAutoAnswer_hidden;
    private PreferenceScreen mButtonGcfTestMode;
    
    /**
     * Holds the values most recently read from NV. Each dialog method overwrites the item it uses
     * before building its dialog, so a failed read leaves that item at whatever value it held
     * before.
     */
    private NVInterface nvif;
    /**
     * Remote interfaces looked up by service name in onCreate. Every call through them is wrapped
     * in try/catch, and a failure is reported with AlertExceptionError.
     */
    ISkyTelephony mPhone;
    ISkyDataConnection mSkyDataConn;
    private TelephonyManager mTelephonyManager;
    
    /**
     * Working selections for the dialogs. A dialog method seeds one from NV before showing, the
     * list listener overwrites it on each tap, and the OK listener reads it. They are fields
     * because the anonymous listeners cannot assign to a local. Pressing OK without touching the
     * list writes back the seeded value.
     */
    int srv_domain_selected; 
    int sms_gw_bearer_pref;
    int rrc_version_selected;
    int rrc_integrity_enabled;
    int rrc_ciphering_enabled;
    int rrc_fake_security_enabled;
    int wcdma_dl_freq_enabled;
    int sel_video_codec;
    int sel_uarfcn_scan_type;
    int wcdma_dl_freq;
    /**
     * Set by the channel dialog's Save handler to decide between writing NV and reopening the
     * dialog.
     */
    boolean is_channel_setting_valid = false;
    /**
     * Mirrors whether the auto-answer property is 2000. onPreferenceTreeClick reads it instead of
     * the checkbox to decide between turning auto answer off and asking for the password.
     */
    boolean is_auto_answer_enabled = false;
    /**
     * Decide whether the HSDPA and HSUPA category entries are enabled. They are derived from the
     * RRC version in onCreate and again after the RRC version dialog saves.
     */
    boolean is_hsdpa_category_enabled = false;
    boolean is_hsupa_category_enabled = false;
    int mode_preference;
    int band_class_index;
    int lte_band_index;
    int hsdpa_category;
    int hsupa_category;
    int speech_codec_selected;

    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	// Only a launch whose int extra "sky" equals 0x0D2F is kept. A missing extra reads as 0 and
	// finishes the activity. GCFModeSet is started with the same extra.
	if ( getIntent().getIntExtra("sky",0)!=0x0D2F ) finish();
	addPreferencesFromResource(R.xml.hidden_menu);
	// Both binders are looked up by name on every create. A name with no registered service yields
	// a null interface, and any call on it then throws into the surrounding catch blocks.
	mPhone = ISkyTelephony.Stub.asInterface(ServiceManager.getService("iskytelephony"));
	mSkyDataConn = ISkyDataConnection.Stub.asInterface(ServiceManager.getService("iskydataconnection"));
	nvif = new NVInterface();

	//Service Domain Setting
	mButtonSrvDomain = (PreferenceScreen)getPreferenceScreen().findPreference("service_domain_key");

	//Prefer Domain for SMS
	mButtonSmsPref = (PreferenceScreen)getPreferenceScreen().findPreference("sms_prefer_key");

	//RRC Version Setting
	mButtonRrcVerSet = (PreferenceScreen)getPreferenceScreen().findPreference("rrc_version_setting_key");

	//RRC Security Mode
	mButtonRrcSecurity = (PreferenceScreen)getPreferenceScreen().findPreference("rrc_security_setting_key");

	//Channel Setting
	mButtonChannelSet = (PreferenceScreen)getPreferenceScreen().findPreference("channel_setting_key");

	//LTE Band Preferred Setting
	mButtonLteBandPref = (PreferenceScreen)getPreferenceScreen().findPreference("lte_band_preferred_key");

	//Select System/Band
	mButtonGwBandSel = (PreferenceScreen)getPreferenceScreen().findPreference("gw_band_select_key");

	//Select Category
	mButtonCategorySel = (PreferenceScreen)getPreferenceScreen().findPreference("category_select_key");

	//Select HSDPA Category
	mButtonHsdpaCatSel = (PreferenceScreen)getPreferenceScreen().findPreference("hsdpa_category_select_key");
	
	//Select HSUPA Category
	mButtonHsupaCatSel = (PreferenceScreen)getPreferenceScreen().findPreference("hsupa_category_select_key");
	
	//Select SCA Setting
	mButtonScaSet = (PreferenceScreen)getPreferenceScreen().findPreference("sca_setting_key");

	//Select Delete AcqDB
	mButtonDelAcqDb = (PreferenceScreen)getPreferenceScreen().findPreference("delete_acq_db_key");
	
	//Select GCF Test Mode Setting
	mButtonGcfTestMode = (PreferenceScreen)getPreferenceScreen().findPreference("gcf_test_mode_key");

	//Select Auto AutoAnswer Setting
	mButtonAutoAnswer_hidden = (CheckBoxPreference)getPreferenceScreen().findPreference("voice_call_auto_answer_key_hidden");

	//Select VT Ext. 3G324M
	mButtonExt3g324m = (CheckBoxPreference)getPreferenceScreen().findPreference("enable_ext_3g324m_key");
	
	//Select VT SFC
	mButtonVtSfc = (CheckBoxPreference)getPreferenceScreen().findPreference("enable_vt_sfc_key");

	//Select VT Video Select
	mButtonVtVideoSel = (PreferenceScreen)getPreferenceScreen().findPreference("vt_video_select_key");
	
	// Select Speech Codec Setting
	mButtonSpeechCodec = (PreferenceScreen)getPreferenceScreen().findPreference("speech_codec_key");
	
	try {
	    // NV item 1: WCDMA RRC version
	    nvif.wcdma_rrc_version = mPhone.getQcNvRead_int(1,0);
	} catch (Exception e) {
	    Log.e("@@@", "NV_WCDMA_RRC_VERSION_I : access Error");
	    // A failed read shows a toast but does not stop onCreate, so nvif.wcdma_rrc_version keeps
	    // its earlier value.
	    AlertExceptionError();
	}

	// Version 1 enables HSDPA only, and versions 2, 3 and 4 enable both HSDPA and HSUPA. Version 0
	// or any other value leaves both flags false, so both entries are disabled. For example, a
	// stored 3 enables both entries, and a stored 0 enables neither.
	if (nvif.wcdma_rrc_version == 1) {
	    is_hsdpa_category_enabled = true;
	} else
	if (nvif.wcdma_rrc_version == 2
	 || nvif.wcdma_rrc_version == 3
	 || nvif.wcdma_rrc_version == 4) {
	    is_hsdpa_category_enabled = true;
	    is_hsupa_category_enabled = true;
	}

	// Applied here and again in onResume.
	mButtonHsdpaCatSel.setEnabled(is_hsdpa_category_enabled);
	mButtonHsupaCatSel.setEnabled(is_hsupa_category_enabled);

	// Disable Ext. 3G324M
	// Disable VT SFC
	// Disable GCF Test Mode Setting
	mButtonExt3g324m.setEnabled(false);
	mButtonVtSfc.setEnabled(false);
	// Starts disabled on every create; only onResume can enable it.
	mButtonGcfTestMode.setEnabled(false);
	
	// Taken last in onCreate, which always completes before onResume reads the device ID from it.
	mTelephonyManager = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
	
    }

    /**
     * Resumes data calls suspended in onResume. Any exception, including a null binder, is
     * swallowed so the pause always completes.
     */
    @Override
    public void onPause() {
	super.onPause();
	try {
	    mSkyDataConn.resumeDataCall();
	} catch (Exception e) {
	    /* ignore */
	}
    }

    @Override
    protected void onResume() {
	super.onResume();
	try {
	    // Suspends data calls while the screen is in the foreground. Failures are ignored, and the
	    // screen opens either way.
	    mSkyDataConn.suspendDataCall();
	} catch (Exception e) {
	    /* ignore */	    
	}
	
	// Returns -1 when the property is unset or cannot be parsed as an int. -1 is also the value
	// written when auto answer is turned off.
	int auto_answer = SystemProperties.getInt("persist.radio.tel.autoanswer.ms",-1);

	// Only exactly 2000 counts as enabled. Any other stored value still gets a seconds summary but
	// leaves the checkbox unchecked.
	mButtonAutoAnswer_hidden.setChecked(auto_answer == 2000);
	is_auto_answer_enabled = (auto_answer == 2000);
	
	// The summary shows whole seconds by integer division. 2000 shows "2 sec", and 1500 would show
	// "1 sec".
	if (auto_answer == -1)
	    mButtonAutoAnswer_hidden.setSummary("Auto answer : (Off)");
	else
	    mButtonAutoAnswer_hidden.setSummary("Auto answer : ( "+auto_answer/1000 +" sec )");
	
	// Disable Ext. 3G324M
	// Disable VT SFC
	mButtonExt3g324m.setChecked(false);
	mButtonVtSfc.setChecked(false);
	// Reapplies the flags that the RRC version dialog may have changed while the activity was
	// alive.
	mButtonHsdpaCatSel.setEnabled(is_hsdpa_category_enabled);
	mButtonHsupaCatSel.setEnabled(is_hsupa_category_enabled);
	
	// Enable GCF Test Mode Setting if the device ID starts with "10000000000000"
	if ((null != mTelephonyManager.getDeviceId() && false == mTelephonyManager.getDeviceId().isEmpty())
	    && (mTelephonyManager.getDeviceId().length() >= 14 && mTelephonyManager.getDeviceId().substring(0, 14).equals("10000000000000") == true)) {
		mButtonGcfTestMode.setEnabled(true);
	}
	// GCF Test Mode Setting enabled by system property
        if ("1".equals( SystemProperties.get("gsm.set.gcfmenu","") )) {
        	mButtonGcfTestMode.setEnabled(true);
        }
    }
    
    /**
     * Compares the clicked preference by identity against each field and runs the matching dialog
     * or action. Whatever branch runs, the framework's own handling still happens through super at
     * the end.
     */
    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
	if (preference == mButtonSrvDomain) {
	    SetServiceDomain();
	} else
	if (preference == mButtonSmsPref) {
	    SetSMSPrefMode();
	} else
	if (preference == mButtonRrcVerSet) {
	    SetRrcVersion();	
	} else
	if (preference == mButtonRrcSecurity) {
	    SetRRCSecurityMode();	
	} else
	if (preference == mButtonChannelSet) {
	    ChannelSetting();	
	} else
	if (preference == mButtonLteBandPref) {
	    LteBandPreferred();
	} else
	if (preference == mButtonGwBandSel) {
	    SystemBandSelect();
	} else
	if (preference == mButtonHsdpaCatSel) {
	    SetHsdpaCatSelect();
	} else
	if (preference == mButtonScaSet) {
	    SmsCenterAddrSetting();
	} else
	if (preference == mButtonDelAcqDb) {
	    DeleteAcqDB();
	} else
	if (preference == mButtonGcfTestMode) {   
		// GCF Test Mode Setting
		Intent i = new Intent(HiddenMenu.this, GCFModeSet.class);
		// GCFModeSet receives the same launch extra that onCreate checks.
		i.putExtra("sky", 0x0D2F);
		startActivity(i);
    } else
	if (preference == mButtonHsupaCatSel) {
	    SetHsupaCatSelect();
	} else
	if (preference == mButtonExt3g324m) {  
	    // Writes NV item 2 as 1 or 0 from the checkbox's state at this point. There is no reboot
	    // prompt. The checkbox is disabled in onCreate, so this branch is reached only if that is
	    // changed.
	    int enabledValue;
	    if (mButtonExt3g324m.isChecked() == true)
	        enabledValue = 1;
	    else
	        enabledValue = 0;   
	    try {
	        mPhone.setQcNvWrite_int(2 ,enabledValue ,0);
	    } catch (Exception e) {
		    // Only the toast is shown on failure. The checkbox keeps its new state even though NV
		    // was not written.
		    AlertExceptionError();
	    }    
    } else
    if (preference == mButtonVtSfc) {   
    	if (mButtonVtSfc.isChecked() == true) {
    	}
    } else
    if (preference == mButtonVtVideoSel) {   
	    VTVideoSelect();
    } else
    if (preference == mButtonAutoAnswer_hidden) {
	// The field, not the checkbox state, decides the action. Turning auto answer off needs no
	// password, but turning it on goes through AutoAnswerSetting.
	if (is_auto_answer_enabled == true) {
	    is_auto_answer_enabled = false;
	    // "-1" matches the default that onResume uses for an unset property, so the next resume
	    // also shows Off.
	    SystemProperties.set("persist.radio.tel.autoanswer.ms","-1");
	    mButtonAutoAnswer_hidden.setSummary("Auto answer : (Off)");
	    Toast.makeText(HiddenMenu.this, "\n AutoAnswer Set Disabled! \n", Toast.LENGTH_LONG).show();
	} else {
	    AutoAnswerSetting();	    
	}
    } else
    if (preference == mButtonSpeechCodec) {   
    	SetSpeechCodec();
    }
	
        // Returns super's result, so the framework still opens nested screens and toggles
        // checkboxes as usual.
        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }

    /**
     * Shows a single-choice dialog for the service domain and applies the choice with
     * setPreferredSystem, not an NV write. No reboot prompt follows.
     */
    private void SetServiceDomain() {
	try {
	    // NV item 0 holds the service domain preference.
	    nvif.service_domain_pref = mPhone.getQcNvRead_int(0,0);
	} catch (Exception e) {
	    Log.e("@@@", "Hidden Menu : access Error");
	    AlertExceptionError();
	}

	AlertDialog.Builder alertDlg = new AlertDialog.Builder(this);
	alertDlg.setTitle("Service Domain");
	String[] array_item = new String[] {"Combined", "PS_Only", "CS_Only"};
	int srv_domain = 0;
	
	// NV value and list index are in reverse order
	switch(nvif.service_domain_pref) {
	// The mapping is 0 to index 2 (CS_Only), 1 to index 1 (PS_Only) and 2 to index 0 (Combined).
	// Any other stored value leaves index 0, so Combined is preselected.
	case 0:
	    srv_domain = 2;
	    break;
	case 1:
	    srv_domain = 1;
	    break;
	case 2:
	    srv_domain = 0;
	    break;
	}

	// Seeds the shared selection so that pressing OK without a tap writes back the current domain.
	srv_domain_selected = srv_domain;
	
	alertDlg.setSingleChoiceItems(array_item, srv_domain, new DialogInterface.OnClickListener() {
	    public void onClick(DialogInterface dialog, int which) {
		srv_domain_selected = which;
	    }
	});

	alertDlg.setPositiveButton("OK", new DialogInterface.OnClickListener() {
	    public void onClick(DialogInterface dialog, int which) {
		// Reverses the list mapping. For example, picking "PS_Only" (index 1) sends 1, and picking
		// "Combined" (index 0) sends 2.
		int srv_domain = 0;
		
		switch(srv_domain_selected) {
		case 0:
		    srv_domain = 2;
		    break;
		case 1:
		    srv_domain = 1;
		    break;
		case 2:
		    srv_domain = 0;
		    break;
		}
		try { 
		    // -1 leaves mode, band class and LTE band as they are
		    mPhone.setPreferredSystem(-1, srv_domain, -1, -1, 1);
		} catch (Exception e) {
		    Log.e("@@@", "Hidden Menu : Access Error");
		    AlertExceptionError();
		}
	    }
	});
	alertDlg.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
	    public void onClick(DialogInterface dialog, int which) {
	    }
	});
	alertDlg.show();
    }

    /**
     * Shows the SMS bearer preference stored in NV item 6 and applies the choice with
     * setSMSCfgSetGWDomain. No reboot prompt follows.
     */
    private void SetSMSPrefMode() {
	try {
	    nvif.sms_gw_bearer_pref = mPhone.getQcNvRead_int(6,0);
	} catch (Exception e) {
	    Log.e("@@@", "Hidden Menu : access Error");
	    AlertExceptionError();
	}
	
	AlertDialog.Builder alertDlg = new AlertDialog.Builder(this);
	alertDlg.setTitle("SMS Prefer Mode");
	String[] array_item = new String[] {"CS_Pref (SKT)", "PS_Pref", "CS_Only (Roam)", "PS_Only"};
	int sms_pref = 0;
	
	// NV values 0 to 3 map to the same list index. Any other stored value leaves index 0
	// preselected.
	switch(nvif.sms_gw_bearer_pref) {
	    case 0:
		sms_pref = 0;
		break;
	    case 1:
		sms_pref = 1;
		break;
	    case 2:
		sms_pref = 2;
		break;
	    case 3:
		sms_pref = 3;
		break;
	    }
	
	sms_gw_bearer_pref = sms_pref;
	
	alertDlg.setSingleChoiceItems(array_item, sms_pref, new DialogInterface.OnClickListener() {
	    public void onClick(DialogInterface dialog, int which) {
		sms_gw_bearer_pref = which;
	    }
	});
	
	alertDlg.setPositiveButton("OK", new DialogInterface.OnClickListener() {
	    public void onClick(DialogInterface dialog, int which) {		
		
		try { 		    
		    // The list index is passed unchanged, because it equals the stored value for all four
		    // entries.
		    mPhone.setSMSCfgSetGWDomain(sms_gw_bearer_pref);
		} catch (Exception e) {
		    Log.e("@@@", "Hidden Menu : Access Error");
		    AlertExceptionError();
		}
	    }
	});
	alertDlg.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
	    public void onClick(DialogInterface dialog, int which) {
	    }
	});
	alertDlg.show();
    }

    /**
     * Lets the user pick the WCDMA RRC version in NV item 1, then updates the category entries and
     * asks to reboot.
     */
    private void SetRrcVersion() {
	try {
	    nvif.wcdma_rrc_version = mPhone.getQcNvRead_int(1, 0);
	} catch (Exception e) {
	    Log.e("@@@", "Hidden Menu : access Error");
	    AlertExceptionError();
	}
	
	AlertDialog.Builder alertDlg = new AlertDialog.Builder(this);
	alertDlg.setTitle("HSDPA Setting");
	// The stored value is used directly as the list index, from 0 for "R4 Only" to 4 for "R8
	// (LTE)".
	int rrc_ver = nvif.wcdma_rrc_version;
	rrc_version_selected = rrc_ver;
	
	DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
	    public void onClick(DialogInterface dialog, int which) {		
		rrc_version_selected = which;
	    }
	};
	String[] array_item_R8 = new String[] {"R4 Only", "R5 (HSDPA)", "R6 (HSUPA)", "R7 (HSPA)","R8 (LTE)"};
	alertDlg.setSingleChoiceItems(array_item_R8, rrc_ver, listener);
		
      	alertDlg.setPositiveButton( "OK", new DialogInterface.OnClickListener() {
	    public void onClick(DialogInterface dialog, int which) {		
		try { 
		    // The selected index is written unchanged as the new NV value.
		    mPhone.setQcNvWrite_int(1, rrc_version_selected, 0);

		    // Both flags are cleared first so a lower version can disable entries enabled earlier.
		    // Picking "R4 Only" (0) disables both, and "R5 (HSDPA)" (1) enables only HSDPA.
		    is_hsdpa_category_enabled = false;
		    is_hsupa_category_enabled = false;

		    if (rrc_version_selected == 1) {
			is_hsdpa_category_enabled = true;
		    } else
		    if (rrc_version_selected == 2
		     || rrc_version_selected == 3
		     || rrc_version_selected == 4) {
			is_hsdpa_category_enabled = true;
			is_hsupa_category_enabled = true;
		    }
		    
		    mButtonHsdpaCatSel.setEnabled(is_hsdpa_category_enabled);
		    mButtonHsupaCatSel.setEnabled(is_hsupa_category_enabled);
		    
		    // The other dialogs also post message 100 after a successful write, which asks whether
		    // to reboot.
		    mHandler.sendEmptyMessage(100);
		} catch (Exception e) {
		    Log.e("@@@", "Hidden Menu : Access Error");
		    AlertExceptionError();
		}
	    }
	});
	alertDlg.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
	    public void onClick(DialogInterface dialog, int which) {
	    }
	});
	alertDlg.show();
    }
    
    /**
     * Edits three on/off NV items (7 integrity, 8 ciphering, 9 fake security) in one multi-choice
     * dialog.
     */
    private void SetRRCSecurityMode() {
	try {
	    nvif.rrc_integrity_enabled = mPhone.getQcNvRead_int(7, 0);
	    nvif.rrc_ciphering_enabled = mPhone.getQcNvRead_int(8, 0);
	    nvif.rrc_fake_security_enabled = mPhone.getQcNvRead_int(9, 0);	    
	    
	} catch (Exception e) {
	    Log.e("@@@", "Hidden Menu : access Error");
	    AlertExceptionError();
	}

	AlertDialog.Builder alertDlg = new AlertDialog.Builder(this);

	alertDlg.setTitle("RRC Security Mode");
	String[] array_item = new String[] {"RRC Integrity", "RRC Ciphering", "RRC Fake Security"};
	boolean[] rrc_sec = new boolean[] {false, false, false};
	
	// Only a stored 1 shows as checked. 0 or any other value shows unchecked and would be written
	// back as 0.
	rrc_sec[0] = (nvif.rrc_integrity_enabled == 1) ? true:false;
	rrc_sec[1] = (nvif.rrc_ciphering_enabled == 1) ? true:false;
	rrc_sec[2] = (nvif.rrc_fake_security_enabled == 1) ? true:false;
	
	// Seeds the three fields from the same booleans so unchanged boxes are written back as they
	// are.
	rrc_integrity_enabled = rrc_sec[0] ? 1 : 0;
	rrc_ciphering_enabled = rrc_sec[1] ? 1 : 0;
	rrc_fake_security_enabled = rrc_sec[2] ? 1 : 0;

	// Each tap updates only the field for the tapped row. whichItem follows the order of
	// array_item.
	alertDlg.setMultiChoiceItems(array_item, rrc_sec, new DialogInterface.OnMultiChoiceClickListener() {
	    public void onClick(DialogInterface dialog, int whichItem, boolean isChecked) {
		int enabledValue;
		
		switch (whichItem) {
		case 0: // RRC Integrity
		    if (isChecked)
			enabledValue = 1;
		    else
			enabledValue = 0;
		    rrc_integrity_enabled = enabledValue;		    
		    break;
		case 1: // RRC Ciphering
		    if (isChecked)
			enabledValue = 1;
		    else
			enabledValue = 0;
		    rrc_ciphering_enabled = enabledValue;
		    break;
		case 2: // RRC Fake Security
		    if (isChecked)
			enabledValue = 1;
		    else
			enabledValue = 0;
		    rrc_fake_security_enabled = enabledValue;
		    break;
		}
	    }
	});
	
	alertDlg.setPositiveButton("OK", new DialogInterface.OnClickListener() {
	    public void onClick(DialogInterface dialog, int which) {
		try { 
		    // All three items are written on OK whether or not they changed. If one write throws,
		    // the writes after it are skipped and no reboot prompt is posted.
		    mPhone.setQcNvWrite_int(7, rrc_integrity_enabled, 0);
		    mPhone.setQcNvWrite_int(8, rrc_ciphering_enabled, 0);
		    mPhone.setQcNvWrite_int(9, rrc_fake_security_enabled, 0);
		    mHandler.sendEmptyMessage(100);
		} catch (Exception e) {
		    Log.e("@@@", "Hidden Menu : Access Error");
		    AlertExceptionError();
		}
	    }
	});
	alertDlg.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
	    public void onClick(DialogInterface dialog, int which) {
	    }
	});
	alertDlg.show();
    }

    /**
     * Selects the video codec capability in NV item 3. The stored value is the list index itself,
     * from 0 for "H.263 Only" to 3 for "Mpeg4 Prefered".
     */
    private void VTVideoSelect() {
	int sel_vt_codec = 0;
	
	try {
	    nvif.qvp_app_default_cap_type = mPhone.getQcNvRead_int(3,0);	    
	} catch (Exception e) {
	    Log.e("@@@", "Hidden Menu : access Error");
	    AlertExceptionError();
	}
	
	AlertDialog.Builder alertDlg = new AlertDialog.Builder(this);
	alertDlg.setTitle("VT Codec Select");
	String[] array_item = new String[] {"H.263 Only", "Mpeg4 Only", "H.263 Prefered", "Mpeg4 Prefered"};	
	sel_vt_codec = nvif.qvp_app_default_cap_type;
	sel_video_codec = sel_vt_codec;
	
	alertDlg.setSingleChoiceItems(array_item, sel_vt_codec, new DialogInterface.OnClickListener() {
	    public void onClick(DialogInterface dialog, int which) {		
		sel_video_codec = which;
	    }
	});
	
	alertDlg.setPositiveButton("OK", new DialogInterface.OnClickListener() {
	    public void onClick(DialogInterface dialog, int which) {
		try { 
		    // Writes the selected index unchanged, then asks to reboot.
		    mPhone.setQcNvWrite_int(3, sel_video_codec, 0);
		    mHandler.sendEmptyMessage(100);
		} catch (Exception e) {
		    Log.e("@@@", "Hidden Menu : Access Error");
		    AlertExceptionError();
		}
	    }
	});
	alertDlg.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
	    public void onClick(DialogInterface dialog, int which) {
	    }
	});
	alertDlg.show();
    }
    
    /**
     * Edits the HSDPA category in NV item 12. Actual category numbers are stored, so they are
     * mapped to and from list positions.
     */
    private void SetHsdpaCatSelect() {
    try {
        nvif.hsdpa_category = mPhone.getQcNvRead_int(12, 0);
    } catch (Exception e) {
        Log.e("@@@", "Hidden Menu : access Error");
        AlertExceptionError();
    }
    
    AlertDialog.Builder alertDlg = new AlertDialog.Builder(this);
    alertDlg.setTitle("Category Select");

    String[] array_item = new String[] {"Category 6", "Category 8", "Category 10", "Category 12", "Category 14", "Category 24"};        
    int sel_category = 0;
    
    // Categories 6, 8, 10, 12, 14 and 24 map to indexes 0 to 5. Any other stored value preselects
    // index 0, so pressing OK unchanged would write 6.
    switch (nvif.hsdpa_category) {
    case 6:
        sel_category = 0;
        break;
    case 8:
        sel_category = 1;
        break;
    case 10:
        sel_category = 2;
        break;
    case 12:
        sel_category = 3;
        break;
    case 14:
        sel_category = 4;
        break;
    case 24:
        sel_category = 5;
        break;
    }
    
    hsdpa_category = sel_category;
    
    alertDlg.setSingleChoiceItems(array_item, sel_category, new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
        hsdpa_category = which;
        }
    });
    
    alertDlg.setPositiveButton("OK", new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
        int input_value = 0;
        
        // Inverse of the mapping above. For example, a stored 10 shows index 2, and OK writes 10
        // again.
        switch(hsdpa_category) {
        case 0:
            input_value = 6;
            break;
        case 1:
            input_value = 8;
            break;
        case 2:
            input_value = 10;
            break;
        case 3:
            input_value = 12;
            break;
        case 4:
            input_value = 14;
            break;
        case 5:
            input_value = 24;
            break;
        }
        
        try { 
            mPhone.setQcNvWrite_int(12, input_value, 0);
            mHandler.sendEmptyMessage(100);
        } catch (Exception e) {
            Log.e("@@@", "Hidden Menu : Access Error");
            AlertExceptionError();
        }
        }
    });
    alertDlg.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
        }
    });
    alertDlg.show();
    }
    
    /**
     * Edits the HSUPA category in NV item 13. Only categories 5 and 6 are offered.
     */
    private void SetHsupaCatSelect() {
    try {
        nvif.hsupa_category = mPhone.getQcNvRead_int(13, 0);
    } catch (Exception e) {
        Log.e("@@@", "Hidden Menu : access Error");
        AlertExceptionError();
    }

    AlertDialog.Builder alertDlg = new AlertDialog.Builder(this);
    alertDlg.setTitle("Category Select");
    
    String[] array_item = new String[] {"Category 5", "Category 6"};
    int sel_category = 0;

    // 5 maps to index 0 and 6 to index 1. Any other stored value preselects index 0.
    switch (nvif.hsupa_category) {
    case 5:
        sel_category = 0;
        break;
    case 6:
        sel_category = 1;
        break;
    }
    
    hsupa_category = sel_category;

    alertDlg.setSingleChoiceItems(array_item, sel_category, new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
        hsupa_category = which;
        }
    });

    alertDlg.setPositiveButton("OK", new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
        int input_value = 0;

        // Index 0 writes 5 and index 1 writes 6.
        switch(hsupa_category) {
        case 0:
            input_value = 5;
            break;
        case 1:
            input_value = 6;
            break;
        }
        
        try { 
        mPhone.setQcNvWrite_int(13, input_value, 0);
        mHandler.sendEmptyMessage(100);
        } catch (Exception e) {
        Log.e("@@@", "Hidden Menu : Access Error");
        AlertExceptionError();
        }
        }
    });
    alertDlg.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
        }
    });
    alertDlg.show();
    }

    /**
     * Asks for confirmation, calls deleteAcqDb, then shows the usual reboot prompt. Cancelling the
     * first dialog calls nothing.
     */
    private void DeleteAcqDB() {
	AlertDialog.Builder alertDlg = new AlertDialog.Builder(this);
	alertDlg.setTitle("Delete Acq DB");
	alertDlg.setMessage("Erase Acq DB and System Reboot?");

	alertDlg.setPositiveButton("OK", new DialogInterface.OnClickListener() {
	    public void onClick(DialogInterface dialog, int which) {		
		try { 
		    mPhone.deleteAcqDb();
		    mHandler.sendEmptyMessage(100);
		} catch (Exception e) {
		    Log.e("@@@", "Hidden Menu : Access Error");
		    AlertExceptionError();
		}		
	    }
	});
	
	alertDlg.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
	    public void onClick(DialogInterface dialog, int which) {
	    }
	});
	alertDlg.show();

    }

    /**
     * Edits the WCDMA channel lock kept in three NV items: 20 for scan type, 11 for the enabled
     * flag and 10 for the channel. Scan type 0 is a full scan, 1 to 7 are fixed choices, and 8 is
     * a user-entered channel.
     */
    private void ChannelSetting() {
    	View view = LayoutInflater.from(this).inflate(R.layout.channel_set, null);  
    	final EditText InputChannel = (EditText)view.findViewById(R.id.channel_user_input_editbox);
    	final RadioGroup channelGroup = (RadioGroup)view.findViewById(R.id.channel_radio);
    	// Used when the stored scan type matches none of the cases, including 0.
    	int checkedId = R.id.full_scan;

    	try {
    	    nvif.sel_uarfcn_scan_type = mPhone.getQcNvRead_int(20, 0);
    	    nvif.wcdma_dl_freq_enabled = mPhone.getQcNvRead_int(11, 0);
    	    nvif.wcdma_dl_freq = mPhone.getQcNvRead_int(10, 0);	    
    	    } catch (Exception e) {
    		 Log.e("@@@", "HiddenMenu : access Error");
    		 AlertExceptionError();
    	}

    	// Each stored scan type from 1 to 7 selects its radio button. Type 8 also puts the stored
    	// channel into the edit box, and any other type leaves the edit box empty.
    	switch (nvif.sel_uarfcn_scan_type) {
            case 1: // SKT
                checkedId = R.id.skt_pref;
                break;
            case 2: // 10664
                checkedId = R.id.fa1_10664;
                break;
            case 3: // 10689
                checkedId = R.id.fa2_10689;
                break;
            case 4: // 10713
                checkedId = R.id.fa3_10713;
                break;
            case 5: // 10737
                checkedId = R.id.fa4_10737;
                break;
            case 6: // 10639
                checkedId = R.id.fa5_10639;
                break;
            case 7: // 10614
                checkedId = R.id.fa6_10614;
                break;
            case 8: // user input channel
                checkedId = R.id.user_input_fa;
                InputChannel.setText(((Integer)nvif.wcdma_dl_freq).toString());
                break;        
    	    }

    	InputChannel.setEnabled(true);
    	channelGroup.check(checkedId);

    	new AlertDialog.Builder(this)  
    	    .setTitle("WCDMA Channel")
    	    .setView(view)
    	    .setPositiveButton("Save", new DialogInterface.OnClickListener() {
    	    public void onClick(DialogInterface dialog, int whichButton) {
    		// The radio choice sets all three values. Fixed channels set the enabled flag to 1 and
    		// their channel number. Full scan and the first choice set flag and channel to 0.
    		switch (channelGroup.getCheckedRadioButtonId()) {
    		case R.id.skt_pref: // SKT
    		    sel_uarfcn_scan_type = 1;
    		    wcdma_dl_freq_enabled = 0;
    		    wcdma_dl_freq = 0;
    		    is_channel_setting_valid = true;
    		    break;
    		case R.id.fa1_10664: // 10664
    		    sel_uarfcn_scan_type = 2;
    		    wcdma_dl_freq_enabled = 1;
    		    wcdma_dl_freq = 10664;
    		    is_channel_setting_valid = true;
    		    break;
    		case R.id.fa2_10689: // 10689
    		    sel_uarfcn_scan_type = 3;
    		    wcdma_dl_freq_enabled = 1;
    		    wcdma_dl_freq = 10689;
    		    is_channel_setting_valid = true;
    		    break;
    		case R.id.fa3_10713: // 10713
    		    sel_uarfcn_scan_type = 4;
    		    wcdma_dl_freq_enabled = 1;
    		    wcdma_dl_freq = 10713;
    		    is_channel_setting_valid = true;
    		    break;
    		case R.id.fa4_10737: // 10737
    		    sel_uarfcn_scan_type = 5;
    		    wcdma_dl_freq_enabled = 1;
    		    wcdma_dl_freq = 10737;
    		    is_channel_setting_valid = true;
    		    break;
    		case R.id.fa5_10639: // 10639
    		    sel_uarfcn_scan_type = 6;
    		    wcdma_dl_freq_enabled = 1;
    		    wcdma_dl_freq = 10639;
    		    is_channel_setting_valid = true;
    		    break;
    		case R.id.fa6_10614: // 10614
    		    sel_uarfcn_scan_type = 7;
    		    wcdma_dl_freq_enabled = 1;
    		    wcdma_dl_freq = 10614;
    		    is_channel_setting_valid = true;
    		    break;
    		case R.id.user_input_fa:
    		    sel_uarfcn_scan_type = 8;
    		    wcdma_dl_freq_enabled = 1;
    		    InputChannel.setEnabled(true);
    		    break;
    		// Also reached for the full_scan button and for a group with nothing checked, both of
    		// which save a full scan.
    		default: // full scan
    		    sel_uarfcn_scan_type = 0;
    		    wcdma_dl_freq_enabled = 0;
    		    wcdma_dl_freq = 0;		    		    
    		    is_channel_setting_valid = true;
    		}

    		// A user-entered channel is valid only if the edit box parses as an int. An empty box
    		// or text such as "12a" shows the toast and leaves the flag false.
    		if (sel_uarfcn_scan_type == 8 ) {
    		    is_channel_setting_valid = false;
    		    
    		    if(InputChannel.getText().length() > 0) {
    			try {
    			    // For example, "10700" gives scan type 8, enabled flag 1 and channel 10700.
    			    wcdma_dl_freq = Integer.parseInt(InputChannel.getText().toString());
    			    is_channel_setting_valid = true;
    			} catch (NumberFormatException e) {
    			    Toast.makeText(HiddenMenu.this, "\nChannel Setting FAIL!\nPlease Enter the Channel Number!\n", Toast.LENGTH_LONG).show();
    			}
    		    } else {
    			Toast.makeText(HiddenMenu.this, "\nChannel Setting FAIL!\nPlease Enter the Channel Number!\n", Toast.LENGTH_LONG).show();
    		    } 
    		 }

    		// Writes scan type, enabled flag and channel in that order. An exception stops the
    		// remaining writes and the reboot prompt.
    		if (is_channel_setting_valid == true) {
    		    try {
    			mPhone.setQcNvWrite_int(20, sel_uarfcn_scan_type, 0);
    			mPhone.setQcNvWrite_int(11, wcdma_dl_freq_enabled, 0);
    			mPhone.setQcNvWrite_int(10, wcdma_dl_freq, 0);
    			mHandler.sendEmptyMessage(100);
    			} catch (Exception e) {
    				Log.e("@@@", "ChannelSet : access Error");
    				AlertExceptionError();
    			}
    		} else {
    		    // Reopens the dialog, which reads NV again, so the rejected text is not kept.
    		    ChannelSetting();
    		}
    	    }
    	}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
				}
			}).create().show();
    }
    
    /**
     * Sets which LTE band is scanned first by writing the two-entry scan order array in NV item
     * 28.
     */
    private void LteBandPreferred() {    
    	View view = LayoutInflater.from(this).inflate(R.layout.lte_band_preferred, null);
    	final RadioGroup lteBandPrefGroup = (RadioGroup)view.findViewById(R.id.lte_band_pref_radio);
    	int checkedId;

    	try {
    	    nvif.lte_scan_order = mPhone.getQcNvRead_ints(28,0);
    	} catch (Exception e) {
    	    Log.e("@@@", "SystemBandSel : access Error");
    	    AlertExceptionError();
    	}

    	// Only the first element is checked. 3 selects the 1800 button, and any other value
    	// selects 850.
    	switch (nvif.lte_scan_order[0]) {
    	    case 3:
    		checkedId = R.id.lte_band_1800_pref;
    		break;
    	    default:
    		checkedId = R.id.lte_band_850_pref;
    	    }

    	lteBandPrefGroup.check(checkedId);

    	new AlertDialog.Builder(this)
    	    .setTitle("LTE Band Preferred Setting").setView(view)
    	    .setPositiveButton("Save", new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int whichButton) {
    		    // The preferred band goes first: choosing 1800 writes {3, 5}, and anything else
    		    // writes {5, 3}.
    		    int[] input_value = new int[2];

    		    // LTE scan order: preferred band first
    		    switch (lteBandPrefGroup.getCheckedRadioButtonId()) {
    		    case R.id.lte_band_1800_pref:
    			input_value[0] = 3;
    			input_value[1] = 5;
    			break;
    		    default:
    			input_value[0] = 5;
    			input_value[1] = 3;
    			break;
    		    }
                    	    
    		    try {
    			mPhone.setQcNvWrite_ints(28, input_value, 0);
    			mHandler.sendEmptyMessage(100);
    		    } catch (Exception e) {
    			Log.e("@@@", "LteBandPreferred : access Error");
    			AlertExceptionError();
    		    }
    		}
    	    })
    	    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int whichButton) {
    		}
    	    }).create().show();

    }
    
	/**
	 * Reads mode and band NV items, preselects the matching radio button, and on Save writes a
	 * mode, band class and LTE band through setPreferredSystem and the secure
	 * preferred_network_mode setting. No reboot prompt follows.
	 */
	private void SystemBandSelect() {  	
    	View view = LayoutInflater.from(this).inflate(R.layout.system_select, null);
    	final RadioGroup systemBandGroup = (RadioGroup)view.findViewById(R.id.band_radio);
    	int checkedId;

    	try {
    	    // Items 4, 14, 15 and 27 hold the mode preference, the band class preference, its
    	    // 16-31 part and the LTE band.
    	    nvif.mode_preference = mPhone.getQcNvRead_int(4,0);
    	    nvif.band_class_preference = mPhone.getQcNvRead_int(14,0);
    	    nvif.band_class_preference_16_31 = mPhone.getQcNvRead_int(15,0);		    
    	    nvif.lte_band = mPhone.getQcNvRead_int(27,0);    
    	} catch (Exception e) {
    	    Log.e("@@@", "SystemBandSel : access Error");
    	    AlertExceptionError();	
    	}

    	// Mode 13 is read as GSM, 14 as WCDMA, 17 as WCDMA/GSM, 30 as LTE only and 31 as LTE auto.
    	// Within each mode the band values pick the button, and unmatched values fall back to the
    	// "all" or auto button.
    	switch (nvif.mode_preference) {
            case 13: // GSM
                // For GSM, 65535 selects all bands, 0 selects 1900, 768 selects 900 and 128
                // selects 1800. Any other value also selects all bands.
                if (nvif.band_class_preference == 65535) {
                    checkedId = R.id.band_gsm_all;
                } else if (nvif.band_class_preference == 0) {
                    checkedId = R.id.band_gsm_1900;
                } else if (nvif.band_class_preference == 768) {
                    checkedId = R.id.band_gsm_900;
                } else if (nvif.band_class_preference == 128) {
                    checkedId = R.id.band_gsm_1800;
                } else 
                checkedId = R.id.band_gsm_all;
                break;

            case 14: // WCDMA
                if (nvif.band_class_preference_16_31 == 128) {
                    checkedId = R.id.band_wcdma_1900;
                } else if (nvif.band_class_preference_16_31 == 64) {
                    checkedId = R.id.band_wcdma_2100;
                } else                 		
                checkedId = R.id.band_wcdma_all;
                break;

            case 17:
                checkedId = R.id.band_wcdma_gsm;
                break;

            case 30: // LTE only
                if (nvif.lte_band == 255) {
                    checkedId = R.id.band_lte_all;                    
                } else if (nvif.lte_band == 1) {
                    checkedId = R.id.band_lte_2100;
                } else if (nvif.lte_band == 7) {
                    checkedId = R.id.band_lte_2600;
                } else if (nvif.lte_band == 5) {
                    checkedId = R.id.band_lte_850;
                } else if (nvif.lte_band == 3) {
                    checkedId = R.id.band_lte_1800;
                } else {
                    checkedId = R.id.band_lte_all;    
                }
                break;

            // In LTE auto, a known band value selects its auto button, and any other value selects
            // plain auto.
            case 31: // LTE auto
                if (nvif.lte_band == 1) {
                    checkedId = R.id.band_lte_2100_auto;
                } else if (nvif.lte_band == 3) {
                    checkedId = R.id.band_lte_1800_auto;
                } else if (nvif.lte_band == 5) {
                    checkedId = R.id.band_lte_850_auto;
                } else if (nvif.lte_band == 7) {
                    checkedId = R.id.band_lte_2600_auto;
                } else {                    
                    checkedId = R.id.band_auto;
                }
                break;                        

            // Any mode not listed above selects band_auto.
            default:
                checkedId = R.id.band_auto;
                break;                    
    	    }

    	systemBandGroup.check(checkedId);

    	new AlertDialog.Builder(this)
    	    .setTitle("WCDMA/GSM/LTE Band").setView(view)
    	    .setPositiveButton("Save", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
				    // Each radio button sets three things: mode_preference for the modem,
				    // networkType for the secure setting, and optionally a band class or LTE band
				    // index.
				    int networkType = 0;
				    // 255 leaves band class and LTE band as they are
				    band_class_index = 255;
				    lte_band_index = 255;

				    // If no case matches, for example when nothing is checked, networkType stays 0
				    // and mode_preference keeps the value from the previous save.
				    switch (systemBandGroup.getCheckedRadioButtonId()) {
				    /* Auto */
				    case R.id.band_auto:
						// The mode codes written here (39, 19, 38, 14, 13) are a separate set from
						// those matched when reading, except for 13 and 14.
						mode_preference = 39;
						networkType = 9;
						break;
				    case R.id.band_wcdma_gsm:
						mode_preference = 19;
						networkType = 0;
						break;
				    /* LTE Single */    
					case R.id.band_lte_all:
						mode_preference = 38;							
						networkType = 11;				    
						break;
					case R.id.band_lte_2100:
						mode_preference = 38;							
						lte_band_index = 1; 
						networkType = 11;				    
						break;			
					case R.id.band_lte_1800:
						mode_preference = 38;							
						lte_band_index = 3; 
						networkType = 11;				    
						break;			
					case R.id.band_lte_850:
						mode_preference = 38;							
						lte_band_index = 5; 
						networkType = 11;				    
						break;		
					case R.id.band_lte_2600:
						mode_preference = 38;							
						lte_band_index = 7; 
						networkType = 11;				    
						break;
					/* LTE Auto */ 
					case R.id.band_lte_2100_auto:
						mode_preference = 39;							
						lte_band_index = 1; 
						networkType = 9;				    
						break;			
					case R.id.band_lte_1800_auto:
						mode_preference = 39;							
						lte_band_index = 3; 
						networkType = 9;				    
						break;			
					case R.id.band_lte_850_auto:
						mode_preference = 39;							
						lte_band_index = 5; 
						networkType = 9;				    
						break;		
					case R.id.band_lte_2600_auto:
						mode_preference = 39;							
						lte_band_index = 7; 
						networkType = 9;				    
						break;
									
				    /* WCDMA Single */
				    case R.id.band_wcdma_all:
						mode_preference = 14;
						networkType = 2;
						break;
				    case R.id.band_wcdma_1900:
						mode_preference = 14;
						// The band indexes passed are 17, 18, 1, 2 and 3. They are not the values
						// compared when reading, such as 128 or 768.
						band_class_index = 17;
						networkType = 2;
						break;			
				    case R.id.band_wcdma_2100:
						mode_preference = 14;
						band_class_index = 18;
						networkType = 2;
						break;			
				    /* GSM Single */
				    case R.id.band_gsm_all:
						mode_preference = 13;
						networkType = 1;
						break;			
				    case R.id.band_gsm_900:
						mode_preference = 13;
								band_class_index = 1;
								networkType = 1;
								break;			
				   	case R.id.band_gsm_1800:
						mode_preference = 13;
								band_class_index = 2;
								networkType = 1;
								break;				    	
				    case R.id.band_gsm_1900:
						mode_preference = 13;
								band_class_index = 3;
								networkType = 1;
								break;		
				    }

				    try {
					// The secure setting is written before the modem call. If setPreferredSystem
					// throws, the setting has already changed.
					Settings.Secure.putInt(getContentResolver(), "preferred_network_mode", networkType);
					// -1 fills the service-domain position that SetServiceDomain sets, so only
					// mode, band class and LTE band are supplied here.
					mPhone.setPreferredSystem(mode_preference, -1, band_class_index, lte_band_index, 1);
				    } catch (Exception e) {
					Log.e("@@@", "SystemBandSel : access Error");
					AlertExceptionError();
				    }
				}
	    })
	    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
	    	public void onClick(DialogInterface dialog, int whichButton) {
	    	}
	        }).create().show();
	    }

    /**
     * Shows the current SMS centre address in an edit box and writes the edited text back on Save.
     * The text is not validated, and no reboot prompt follows.
     */
    private void SmsCenterAddrSetting() {

	View view = LayoutInflater.from(this).inflate(R.layout.sca_setting, null);
	final EditText InputSca = (EditText)view.findViewById(R.id.sca_input_edit);	
	
	try {
	    // On failure the box shows an error text instead of the address.
	    InputSca.setText(mPhone.getSmscAddress());
	} catch (Exception e) {
	    Log.e("@@@", "SmsCenterAddrSetting : access Error");
	    InputSca.setText("read error !! ");
	    AlertExceptionError();
	}
	
	new AlertDialog.Builder(this)
	    .setTitle("SMS Center Address").setView(view)
	    .setPositiveButton("Save", new DialogInterface.OnClickListener() {
	    public void onClick(DialogInterface dialog, int whichButton) {
		
        	try {
        	    // The text is sent exactly as entered, and an empty box is also sent.
        	    mPhone.setSmscAddress(InputSca.getText().toString());
        	} catch (Exception e) {
        	    Log.e("@@@", "SmsCenterAddrSetting : access Error");
        	    InputSca.setText("update error !! ");
        	    AlertExceptionError();
        	}		 	       
	    }
	}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
	    public void onClick(DialogInterface dialog, int whichButton) {
	    }
	}).create().show();
	
    }
    
    /**
     * Every remote failure in this screen shows this one toast. Callers keep going, so a dialog
     * still opens after a failed read.
     */
    private void AlertExceptionError() {
	Toast.makeText(HiddenMenu.this, "\nRIL socket is unavailable !!\n", Toast.LENGTH_LONG).show();	
    }
    
    /**
     * Runs the reboot flow in two steps. Message 100 asks for confirmation, and message 101
     * reboots. msg.obj is cast to AsyncResult, and the empty messages sent here carry null.
     */
    private Handler mHandler = new Handler() {
	public void handleMessage(Message msg) {
	    AsyncResult obj = (AsyncResult) msg.obj;
	    
	    switch (msg.what) {
	    	// Sent after every NV write that takes effect only on restart. Cancel closes the
	    	// prompt and leaves the written values in NV until the next reboot.
	    	case 100:
	    		new AlertDialog.Builder(HiddenMenu.this)	    		
	    		.setTitle("Selection")
	    		.setMessage("\nSystem Reboot OK ?\n")	    		
	    		.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
	    	    	public void onClick(DialogInterface dialog, int which) {
	    	    	    // Goes through the handler again instead of calling reboot directly, so
	    	    	    // the reboot runs as a separate message.
	    	    	    mHandler.sendEmptyMessage(101);
	    	        }
	    		})    	    
	    		.setNegativeButton(android.R.string.cancel, null)
	    		.setCancelable(false)
	    		.show();
	    		break;
	
	    	case 101:
	    	    reboot();    		
	    	    break;
	    	}
	}
    };
    
	/**
	 * Enables auto answer only after the entered text matches a fixed string. Success sets the
	 * property to 2000 ms and updates the checkbox, summary and field.
	 */
	private void AutoAnswerSetting() {	  	    	
    	View view = LayoutInflater.from(this).inflate(R.layout.autoanswer_setting, null);
    	final EditText InputPasswd_autoanswer = (EditText)view.findViewById(R.id.passwd_input_edit_autoanswer);	
    	
    	new AlertDialog.Builder(this)   	    	
    	.setTitle("Auto Answer Password").setView(view)  	    	
    	.setPositiveButton("OK", new DialogInterface.OnClickListener() {  	    	
    	public void onClick(DialogInterface dialog, int whichButton) {
    	    boolean result_auto_answer_setting = false;
    	    
    	    try {	    	    
    		// The comparison is exact, with no trimming, so surrounding spaces count as a wrong
    		// entry.
    		if (InputPasswd_autoanswer.getText().toString().equals("2030")) {
    		    Log.e("@@@", "AutoAnswer : passwd has been validated!");
    		    result_auto_answer_setting = true;	    	    
    		} else {
    		    // Unchecks the box that the click had already toggled, so the checkbox matches the
    		    // unchanged property.
    		    mButtonAutoAnswer_hidden.setChecked(false);
    		    Toast.makeText(HiddenMenu.this, "\n Invalid Passwd!\n", Toast.LENGTH_LONG).show();
    		}	    	    
    	    } catch (Exception e) {
    		Log.e("@@@", "AutoAnswer : access Error");
    		AlertExceptionError();
    	    }	        
    	    
    	    if (result_auto_answer_setting == true) {	        	
    		mButtonAutoAnswer_hidden.setChecked(true);
    		// 2000 is the only value onResume treats as enabled, and it matches the "2 sec"
    		// summary set next.
    		SystemProperties.set("persist.radio.tel.autoanswer.ms","2000");
    		mButtonAutoAnswer_hidden.setSummary("Auto answer : (2 sec )");
    		is_auto_answer_enabled = true;
    
    		Toast.makeText(HiddenMenu.this, "\n AutoAnswer Set Enabled! \n", Toast.LENGTH_LONG).show();	    
    	    }
    	    
    	}}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
    	public void onClick(DialogInterface dialog, int whichButton) {
    	    // Cancel also unchecks, because the click toggled the box before this dialog opened.
    	    mButtonAutoAnswer_hidden.setChecked(false);
    	}
    	    }).create().show();
	}
	
	/**
	 * Switches AMR-WB on or off in NV item 30. The list shows enable first, so list index and NV
	 * value run in opposite directions.
	 */
	private void SetSpeechCodec() {
	int codecSelection = 0;
	try {
	    nvif.amr_wb_onoff = mPhone.getQcNvRead_int(30, 0);
	} catch (Exception e) {
	    Log.e("@@@", "[SKY DEBUG]Hidden Menu : access Error");
	    AlertExceptionError();
	}

	AlertDialog.Builder builder = new AlertDialog.Builder(this);
	builder.setTitle("Speech Codec");
	String[] array_item = new String[] {"AMR-WB enable", "AMR-WB disable"};

	// A stored 0 preselects "disable" (index 1). Any nonzero value preselects "enable" (index 0).
	switch (nvif.amr_wb_onoff) {
	case 0:
	    codecSelection = 1;
	    break;
	default:
	    codecSelection = 0;
	}
	speech_codec_selected = codecSelection;
	builder.setSingleChoiceItems(array_item, codecSelection, new DialogInterface.OnClickListener() {
	    public void onClick(DialogInterface dialog, int which) {
		speech_codec_selected = which;
	    }
	});
	builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
	    public void onClick(DialogInterface dialog, int which) {
		int amr_wb = 0;

		// Index 0 writes 1 and index 1 writes 0, the inverse of the mapping above.
		switch (speech_codec_selected) {
		case 0:
		    amr_wb = 1;
		    break;
		case 1:
		    amr_wb = 0;
		    break;
		}
		try {
		    mPhone.setQcNvWrite_int(30, amr_wb, 0);
		    mHandler.sendEmptyMessage(100);
		} catch (Exception e) {
		    Log.e("@@@", "[SKY DEBUG]Hidden Menu : Access Error");
		    AlertExceptionError();
		}
	    }
	});
	builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
	    public void onClick(DialogInterface dialog, int which) {
	    }
	});
	builder.show();
   }
	
    /**
     * Reboots the device through PowerManager with a null reason.
     */
    private void reboot() {
	PowerManager pm = (PowerManager) this.getSystemService(POWER_SERVICE);

	// The reboot call runs on a new thread, so the handler's thread returns right away.
	new Thread() {
	    @Override
	    public void run() {
		pm.reboot(null);
	    }
	}.start();
    }
}
