/*
 * Shows a preference screen of modem debug readouts and lets the user pick a network mode and
 * band. onCreate looks up the preference rows and the phone handles. onResume fills the rows once,
 * registers for service-state events and starts a thread that every 2 seconds asks mHandler to run
 * updateModemLocalDb again on the main thread. Service-state events re-title the operator row
 * through updatePlmn. Tapping the band row opens a dialog preselected from values read through
 * mPhone; Save writes both the platform preferred_network_mode setting and a system preference
 * through mPhone.
 */
package com.android.hiddenmenu;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ServiceManager;
import android.os.SystemProperties;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.android.internal.telephony.NVInterface;
import com.android.internal.telephony.Phone;
import com.android.internal.telephony.PhoneFactory;
import com.android.internal.telephony.PhoneStateIntentReceiver;
import com.android.internal.telephony.TelephonyProperties;
import com.android.internal.telephony.gsm.ISkyTelephony;

public class RoamingDebugScreen extends PreferenceActivity {

    /**
     * Preference rows found by key in onCreate. Only mButtonGwBandSel reacts to taps; the other
     * five only get their titles rewritten, each with a leading number from 1 to 5.
     */
    private PreferenceScreen mButtonGwBandSel, mButtonRatInfo;
    private PreferenceScreen mButtonModePref, mButtonFreqInfo, mButtonStateInfo, mButtonOperator;

    private TelephonyManager mTelephonyManager;
    private PhoneStateIntentReceiver mPhoneStateReceiver;
    /**
     * Binder interface used for the NV reads and the preferred-system write in SystemBandSelect; a
     * call on it that throws there shows the toast from AlertExceptionError.
     */
    ISkyTelephony mPhone;

    /**
     * Default Phone, used for its Context and for every local DB query in updateModemLocalDb and
     * the menu broadcast.
     */
    private Phone phone = null;

    /**
     * Set by the Save button in SystemBandSelect and passed to setPreferredSystem; when no radio
     * case matches, the value from the previous Save stays.
     */
    int mode_preference;
    /**
     * band_class_index and lte_band_index are reset to 0xff on each Save and replaced only by a
     * band-specific choice, so 0xff is what goes out for the all-band and automatic choices.
     */
    int band_class_index;
    int lte_band_index;
    /**
     * Written on the main thread and read by the polling thread, hence volatile; the loop runs
     * only while isRunning is true and the running thread is still the one stored in
     * backgroundThread.
     */
    volatile boolean isRunning = false;
    volatile Thread backgroundThread;
    private NVInterface nvif;

    /**
     * Registered in onResume and removed in onPause; it only logs, and the operator row is
     * refreshed through mPhoneStateReceiver instead.
     */
    private PhoneStateListener mPhoneStateListener = new PhoneStateListener() {
        public void onServiceStateChanged(ServiceState serviceState) {
            Log.e("RoamingDebugScreen", "onServiceStateChanged");
        }
    };

    private static final int EVENT_SIGNAL_STRENGTH_CHANGED = 100;
    private static final int EVENT_SERVICE_STATE_CHANGED = 101;
    private static final int EVENT_SCREEN_UPDATE = 102;
    /**
     * Created without a Looper argument while the activity is constructed, so it binds to the main
     * thread's Looper and updateModemLocalDb runs where view titles may be changed.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case EVENT_SIGNAL_STRENGTH_CHANGED:
                    Log.e("RoamingDebugScreen", "EVENT_SIGNAL_STRENGTH_CHANGED");
                    break;
                case EVENT_SERVICE_STATE_CHANGED:
                    // Code 101 is delivered by mPhoneStateReceiver as wired in onCreate.
                    updatePlmn();
                    break;
                case EVENT_SCREEN_UPDATE:
                    // An exception stops this refresh at the failing query and is discarded; rows
                    // already re-titled keep their new text and the rest wait for the next tick.
                    try {
                        updateModemLocalDb();
                    } catch (Exception e) {
                    }
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Fills the rows at once instead of waiting two seconds for the first poll; a failure
            // is ignored as in the handler.
            updateModemLocalDb();
        } catch (Exception e) {
        }

        // Both registrations are undone in onPause, so each resume and pause pair stays balanced.
        mPhoneStateReceiver.registerIntent();
        mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_SERVICE_STATE);

        // A new thread is made on each resume; storing it in backgroundThread makes a thread from
        // an earlier resume fail the identity check and exit after its current sleep.
        backgroundThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The loop sleeps first, then posts, then rechecks, so after onPause clears
                // isRunning one more update may still be posted before the thread ends.
                while (isRunning == true && backgroundThread == Thread.currentThread()) {
                    try {
                        Thread.sleep(2000);
                        Log.e("RoamingDebugScreen", "Awake 2 sec thread");
                    } catch (InterruptedException e) {
                        // An interrupt only prints the stack trace; the loop still posts and then
                        // rechecks its condition.
                        e.printStackTrace();
                    }
                    // The posted Runnable runs on mHandler's thread and only queues
                    // EVENT_SCREEN_UPDATE, so the refresh goes through handleMessage like the
                    // other events.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Log.e("RoamingDebugScreen", "Send EVENT_SCREEN_UPDATE");
                            mHandler.sendEmptyMessage(EVENT_SCREEN_UPDATE);
                        }
                    });
                }
            }
        });
        // Set before start so the new thread's first check passes.
        isRunning = true;
        backgroundThread.start();

    }

    @Override
    public void onStop() {
        super.onStop();
        // Clearing the flag here as well as in onPause ends the polling loop after its current
        // sleep.
        isRunning = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        isRunning = false;

        mPhoneStateReceiver.unregisterIntent();
        mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The rows are looked up only after the XML is loaded; findPreference gives null for a key
        // absent from the resource, and calls on that row then throw.
        addPreferencesFromResource(R.xml.roamingdebugscreen);

        mPhone = ISkyTelephony.Stub.asInterface(ServiceManager.getService("iskytelephony"));
        nvif = new NVInterface(); // nv init

        mButtonRatInfo = (PreferenceScreen) getPreferenceScreen().findPreference(
                "roaming_rat_info_key");
        mButtonModePref = (PreferenceScreen) getPreferenceScreen().findPreference(
                "roaming_mode_pref_key");
        mButtonOperator = (PreferenceScreen) getPreferenceScreen().findPreference(
                "roaming_plmn_info_key");
        mButtonFreqInfo = (PreferenceScreen) getPreferenceScreen().findPreference(
                "roaming_freq_info_key");
        mButtonStateInfo = (PreferenceScreen) getPreferenceScreen().findPreference(
                "roaming_state_info_key");
        mButtonGwBandSel = (PreferenceScreen) getPreferenceScreen().findPreference(
                "gw_band_select_key");

        mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // The Phone handle and the receiver must exist before onResume, which uses both.
        phone = PhoneFactory.getDefaultPhone();
        // Forwards signal-strength and service-state intents to mHandler as codes 100 and 101; it
        // starts listening only when onResume calls registerIntent.
        mPhoneStateReceiver = new PhoneStateIntentReceiver(this, mHandler);
        mPhoneStateReceiver.notifySignalStrength(EVENT_SIGNAL_STRENGTH_CHANGED);
        mPhoneStateReceiver.notifyServiceState(EVENT_SERVICE_STATE_CHANGED);

    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        // Only the band row opens a dialog; the base method still runs for every row, this one
        // included.
        if (preference == mButtonGwBandSel) {
            SystemBandSelect();
        }

        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }

    /**
     * Builds and shows the band dialog: it preselects a radio button from the current NV values,
     * then on Save maps the checked button to a mode code, two band indexes and a platform network
     * type and writes them.
     */
    private void SystemBandSelect() {
        int PrefModeIdx;
        LayoutInflater factory = LayoutInflater.from(this);
        final View textEntryView = factory.inflate(R.layout.system_select, null);
        final RadioGroup systemBandGroup = (RadioGroup)textEntryView.findViewById(R.id.band_radio);

        // Read mode and band preferences from NV
        try {
            // Items 4, 14, 15 and 27 are read into the nvif fields; if a read throws, the toast
            // shows and the fields not yet reached keep whatever nvif held, which the switch below
            // then uses.
            nvif.mode_preference = mPhone.getQcNvRead_int(4, 0);
            nvif.band_class_preference = mPhone.getQcNvRead_int(14,
                    0);
            nvif.band_class_preference_16_31 = mPhone.getQcNvRead_int(
                    15, 0);
            nvif.lte_band = mPhone
                    .getQcNvRead_int(27, 0);
        } catch (Exception e1) {
            Log.e("@@@","SystemBandSel : access Error");
            AlertExceptionError();
        }

        // Maps the stored mode code to a radio id; for example mode 30 with lte_band 0x07 checks
        // band_lte_2600, and mode 13 with band_class_preference 0x0300 checks band_gsm_900.
        // Unlisted band values fall back to the all-band button of that mode, and unlisted modes
        // to band_auto.
        switch (nvif.mode_preference) {
            case 30: // LTE
                if (nvif.lte_band == 0xff)
                    PrefModeIdx = R.id.band_lte_all;
                else if (nvif.lte_band == 0x01)
                    PrefModeIdx = R.id.band_lte_2100;
                else if (nvif.lte_band == 0x07)
                    PrefModeIdx = R.id.band_lte_2600;
                else if (nvif.lte_band == 0x05)
                    PrefModeIdx = R.id.band_lte_850;
                else if (nvif.lte_band == 0x03)
                    PrefModeIdx = R.id.band_lte_1800;
                else
                    PrefModeIdx = R.id.band_lte_all;
                break;
            case 14: // WCDMA
                // The WCDMA choice is taken from the 16 to 31 word alone: 0x80 checks 1900, 0x40
                // checks 2100, anything else checks the all-band button.
                if (nvif.band_class_preference_16_31 == 0x00000080)
                    PrefModeIdx = R.id.band_wcdma_1900;
                else if (nvif.band_class_preference_16_31 == 0x00000040)
                    PrefModeIdx = R.id.band_wcdma_2100;
                else
                    PrefModeIdx = R.id.band_wcdma_all;
                break;
            case 13: // GSM
                if (nvif.band_class_preference == 0xffff)
                    PrefModeIdx = R.id.band_gsm_all;
                else if (nvif.band_class_preference == 0x0000)
                    PrefModeIdx = R.id.band_gsm_1900;
                else if (nvif.band_class_preference == 0x0300)
                    PrefModeIdx = R.id.band_gsm_900;
                else if (nvif.band_class_preference == 0x0080)
                    PrefModeIdx = R.id.band_gsm_1800;
                else
                    PrefModeIdx = R.id.band_gsm_all;
                break;
            case 17: // WCDMA/GSM
                PrefModeIdx = R.id.band_wcdma_gsm;
                break;
            // Here an unlisted lte_band checks band_auto rather than an LTE all-band button.
            case 31: // LTE with automatic fallback
                if (nvif.lte_band == 0x01)
                    PrefModeIdx = R.id.band_lte_2100_auto;
                else if (nvif.lte_band == 0x03)
                    PrefModeIdx = R.id.band_lte_1800_auto;
                else if (nvif.lte_band == 0x05)
                    PrefModeIdx = R.id.band_lte_850_auto;
                else if (nvif.lte_band == 0x07)
                    PrefModeIdx = R.id.band_lte_2600_auto;
                else
                    PrefModeIdx = R.id.band_auto;
                break;
            default:
                PrefModeIdx = R.id.band_auto;
                break;
        }

        systemBandGroup.check(PrefModeIdx);

        // The dialog's view holds the radio group, so the Save listener reads the checked id
        // straight from systemBandGroup.
        AlertDialog InputDlg = new AlertDialog.Builder(this).setTitle("WCDMA/GSM/LTE Band")
                .setView(textEntryView).setPositiveButton("Save", // Save
                                                                 // Button
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                int networkType = 0;
                                // Reset on every Save so a choice without a specific band sends
                                // 0xff, not the band from a previous Save.
                                band_class_index = 0xff;
                                lte_band_index = 0xff;

                                // For example band_lte_1800_auto gives mode 39, lte_band_index
                                // 0x03, band_class_index 0xff and NT_MODE_LTE_GSM_WCDMA;
                                // band_gsm_900 gives mode 13, band_class_index 1, lte_band_index
                                // 0xff and NT_MODE_GSM_ONLY.
                                switch (systemBandGroup.getCheckedRadioButtonId()) {
                                    case R.id.band_auto:
                                        mode_preference = 39;
                                        networkType = Phone.NT_MODE_LTE_GSM_WCDMA;
                                        break;
                                    case R.id.band_wcdma_gsm:
                                        mode_preference = 19;
                                        networkType = Phone.NT_MODE_WCDMA_PREF;
                                        break;
                                    case R.id.band_lte_all:
                                        mode_preference = 38;
                                        networkType = Phone.NT_MODE_LTE_ONLY;
                                        break;
                                    case R.id.band_lte_2100:
                                        mode_preference = 38;
                                        lte_band_index = 0x01;
                                        networkType = Phone.NT_MODE_LTE_ONLY;
                                        break;
                                    case R.id.band_lte_1800:
                                        mode_preference = 38;
                                        lte_band_index = 0x03;
                                        networkType = Phone.NT_MODE_LTE_ONLY;
                                        break;
                                    case R.id.band_lte_850:
                                        mode_preference = 38;
                                        lte_band_index = 0x05;
                                        networkType = Phone.NT_MODE_LTE_ONLY;
                                        break;
                                    case R.id.band_lte_2600:
                                        mode_preference = 38;
                                        lte_band_index = 0x07;
                                        networkType = Phone.NT_MODE_LTE_ONLY;
                                        break;
                                    case R.id.band_lte_2100_auto:
                                        mode_preference = 39;
                                        lte_band_index = 0x01;
                                        networkType = Phone.NT_MODE_LTE_GSM_WCDMA;
                                        break;
                                    case R.id.band_lte_1800_auto:
                                        mode_preference = 39;
                                        lte_band_index = 0x03;
                                        networkType = Phone.NT_MODE_LTE_GSM_WCDMA;
                                        break;
                                    case R.id.band_lte_850_auto:
                                        mode_preference = 39;
                                        lte_band_index = 0x05;
                                        networkType = Phone.NT_MODE_LTE_GSM_WCDMA;
                                        break;
                                    case R.id.band_lte_2600_auto:
                                        mode_preference = 39;
                                        lte_band_index = 0x07;
                                        networkType = Phone.NT_MODE_LTE_GSM_WCDMA;
                                        break;
                                    case R.id.band_wcdma_all:
                                        mode_preference = 14;
                                        networkType = Phone.NT_MODE_WCDMA_ONLY;
                                        break;
                                    case R.id.band_wcdma_1900:
                                        mode_preference = 14;
                                        band_class_index = 0x11;
                                        networkType = Phone.NT_MODE_WCDMA_ONLY;
                                        break;
                                    case R.id.band_wcdma_2100:
                                        mode_preference = 14;
                                        band_class_index = 0x12;
                                        networkType = Phone.NT_MODE_WCDMA_ONLY;
                                        break;
                                    case R.id.band_gsm_all:
                                        mode_preference = 13;
                                        networkType = Phone.NT_MODE_GSM_ONLY;
                                        break;
                                    case R.id.band_gsm_900:
                                        mode_preference = 13;
                                        band_class_index = 1;
                                        networkType = Phone.NT_MODE_GSM_ONLY;
                                        break;
                                    case R.id.band_gsm_1800:
                                        mode_preference = 13;
                                        band_class_index = 2;
                                        networkType = Phone.NT_MODE_GSM_ONLY;
                                        break;
                                    case R.id.band_gsm_1900:
                                        mode_preference = 13;
                                        band_class_index = 3;
                                        networkType = Phone.NT_MODE_GSM_ONLY;
                                        break;
                                    // No matching button leaves networkType at 0 and
                                    // mode_preference at its previous value.
                                    default:
                                        break;
                                }

                                // Write Modem Local DB
                                try {
                                    // The setting is written first, so if setPreferredSystem then
                                    // throws, preferred_network_mode has already changed and the
                                    // toast still shows; updateModemLocalDb reads this setting
                                    // back for row 1 on its next run.
                                    Settings.Secure.putInt(
                                            RoamingDebugScreen.this.getContentResolver(),
                                            "preferred_network_mode", // setting Android
                                                                                    // Network mode
                                            networkType);
                                    // The prl version argument is always -1 and lte_scan always 1;
                                    // only the mode and the two band indexes vary with the choice.
                                    mPhone.setPreferredSystem(mode_preference, // System mode
                                            -1, // prl version
                                            band_class_index,// band_index
                                            lte_band_index, // lte_band
                                            1); // lte_scan
                                } catch (Exception e) {
                                    Log.e("@@@","SystemBandSel : access Error");
                                    AlertExceptionError();
                                }
                            }
                        }).setNegativeButton("Cannel", new DialogInterface.OnClickListener() {
                    // Cancel only closes the dialog; nothing is written.
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                }).create();
        InputDlg.show();

    }

    /**
     * Sets row 3 from two system properties, each with its own default; with both absent the title
     * reads "3. 00000 (unknown)".
     */
    private void updatePlmn() {
        String opalpha = "";
        String opnumeric = "";

        opalpha = SystemProperties.get(TelephonyProperties.PROPERTY_OPERATOR_ALPHA, "unknown");
        opnumeric = SystemProperties.get(TelephonyProperties.PROPERTY_OPERATOR_NUMERIC, "00000");
        mButtonOperator.setTitle("3. " + opnumeric + " (" + opalpha + ")");
    }

    /**
     * Re-titles rows 1, 2, 4 and 5: row 1 from the preferred_network_mode setting, the others from
     * local DB entries read through phone for the current system mode. It runs on the main thread
     * from onResume and from each poll.
     */
    private void updateModemLocalDb() {
        int mode_pref;
        int sys_mode;

        // An unset value reads as NT_MODE_LTE_GSM_WCDMA, so row 1 then shows "1. Automatic".
        mode_pref = Settings.Secure.getInt(phone.getContext().getContentResolver(),
                "preferred_network_mode", Phone.NT_MODE_LTE_GSM_WCDMA);
        switch (mode_pref) {
            case Phone.NT_MODE_WCDMA_PREF:
                mButtonModePref.setTitle("1. WCDMA/GSM");
                break;
            case Phone.NT_MODE_GSM_ONLY:
                mButtonModePref.setTitle("1. GSM only");
                break;
            case Phone.NT_MODE_WCDMA_ONLY:
                mButtonModePref.setTitle("1. WCDMA only");
                break;
            case Phone.NT_MODE_GSM_UMTS:
                mButtonModePref.setTitle("1. GSM/UMTS");
                break;
            // The literal 7 and the constant NT_MODE_LTE_GSM_WCDMA share the Automatic title.
            case 7:
                mButtonModePref.setTitle("1. Automatic");
                break;
            case Phone.NT_MODE_LTE_GSM_WCDMA:
                mButtonModePref.setTitle("1. Automatic");
                break;
            case Phone.NT_MODE_LTE_ONLY:
                mButtonModePref.setTitle("1. LTE only");
                break;
            case 12:
                mButtonModePref.setTitle("1. LTE/WCDMA");
                break;
            default:
                mButtonModePref.setTitle("1. Unknown");
                break;
        }

        // Current system mode reported by the modem
        sys_mode = phone.getSkyTelephonyIM().getLocalDbInfo_Int(71);
        // Each branch reads band, signal and state entries for its own mode; the default branch
        // leaves row 2 with its last title and sets rows 4 and 5 to Unknown.
        switch (sys_mode) {
            case 3: // GSM
                String g_band = phone.getSkyTelephonyIM().getLocalDbInfo_String(48);
                mButtonRatInfo.setTitle("2. GSM " + "(" + g_band + ")");

                String rssi = phone.getSkyTelephonyIM().getLocalDbInfo_String(16);
                mButtonFreqInfo.setTitle("4. RSSI :  " + rssi);

                int srv_state = phone.getSkyTelephonyIM().getLocalDbInfo_Int(7);
                String mm_rej_cause = phone.getSkyTelephonyIM().getLocalDbInfo_String(35);
                String gmm_rej_cause = phone.getSkyTelephonyIM().getLocalDbInfo_String(36);
                // Service state 2 shows Normal with the RR state text; otherwise the MM cause is
                // shown unless it is the text "FF", in which case the GMM cause is used. For
                // example MM "FF" and GMM "11" give "5. Abnormal(11)". The MM cause must not be
                // null, since equals is called on it.
                if (srv_state == 2) {
                    String gsm_rr_state = phone.getSkyTelephonyIM().getLocalDbInfo_String(52);
                    mButtonStateInfo.setTitle("5. Normal(" + gsm_rr_state + ")");
                } else {
                    if (mm_rej_cause.equals("FF"))
                        mButtonStateInfo.setTitle("5. Abnormal(" + gmm_rej_cause + ")");
                    else
                        mButtonStateInfo.setTitle("5. Abnormal(" + mm_rej_cause + ")");
                }
                break;
            case 5: // WCDMA
                String w_band = null;
                String w_freq = null;
                // Only index 2 of the returned array is used, so it must hold at least three
                // entries. A null array, or a value other than "1" or "1024", leaves w_freq null
                // and the title reads "2. WCDMA (null)".
                int[] tmp_ch = phone.getSkyTelephonyIM().getLocalDbInfo_Ints(4);
                if (tmp_ch != null) {
                    w_band = Integer.toString(tmp_ch[2]);
                }

                // For example tmp_ch[2] of 1024 becomes "1024" and titles the row "2. WCDMA
                // (2100)".
                if ("1".equals(w_band))
                    w_freq = "1900";
                else if ("1024".equals(w_band))
                    w_freq = "2100";

                mButtonRatInfo.setTitle("2. WCDMA " + "(" + w_freq + ")");

                String rscp = phone.getSkyTelephonyIM().getLocalDbInfo_String(21);
                String ecio = phone.getSkyTelephonyIM().getLocalDbInfo_String(11);
                mButtonFreqInfo.setTitle("4. RSCP :  " + rscp + "   Ec/Io : " + ecio);

                // Same Normal and Abnormal rule as the GSM branch, but the Normal text comes from
                // local DB entry 0.
                srv_state = phone.getSkyTelephonyIM().getLocalDbInfo_Int(7);
                mm_rej_cause = phone.getSkyTelephonyIM().getLocalDbInfo_String(35);
                gmm_rej_cause = phone.getSkyTelephonyIM().getLocalDbInfo_String(36);
                if (srv_state == 2) {
                    String wcdma_rrc_state = phone.getSkyTelephonyIM().getLocalDbInfo_String(0);
                    mButtonStateInfo.setTitle("5. Normal(" + wcdma_rrc_state + ")");
                } else {
                    if (mm_rej_cause.equals("FF"))
                        mButtonStateInfo.setTitle("5. Abnormal(" + gmm_rej_cause + ")");
                    else
                        mButtonStateInfo.setTitle("5. Abnormal(" + mm_rej_cause + ")");
                }
                break;
            case 9: // LTE
                String l_band = null;
                String l_freq = null;
                l_band = phone.getSkyTelephonyIM().getLocalDbInfo_String(74);
                // l_band must not be null here. Bands other than "3" and "5" leave l_freq null, and
                // the title reads "2. LTE (null)".
                if (l_band.equals("3"))
                    l_freq = "1800";
                else if (l_band.equals("5"))
                    l_freq = "850";

                mButtonRatInfo.setTitle("2. LTE " + "(" + l_freq + ")");

                String rsrp = phone.getSkyTelephonyIM().getLocalDbInfo_String(78);
                String rsrq = phone.getSkyTelephonyIM().getLocalDbInfo_String(79);
                mButtonFreqInfo.setTitle("4. RSRP :  " + rsrp + "   RSRQ : " + rsrq);

                srv_state = phone.getSkyTelephonyIM().getLocalDbInfo_Int(7);
                String lte_rej_cause = phone.getSkyTelephonyIM().getLocalDbInfo_String(87);
                // LTE reads a single reject cause, so there is no "FF" fallback to a second cause
                // here.
                if (srv_state == 2) {
                    String lte_rrc_state = phone.getSkyTelephonyIM().getLocalDbInfo_String(91);
                    mButtonStateInfo.setTitle("5. Normal(" + lte_rrc_state + ")");
                } else {
                    mButtonStateInfo.setTitle("5. Abnormal(" + lte_rej_cause + ")");
                }
                break;
            default:
                mButtonFreqInfo.setTitle("4. Unknown");
                mButtonStateInfo.setTitle("5. Unknown");
                break;
        }
    }

    /**
     * Shared by both failure paths in SystemBandSelect, the NV read and the save.
     */
    private void AlertExceptionError() {
        Toast.makeText(this,"\nRIL socket is unavailable !!\n", Toast.LENGTH_LONG).show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Adds one item whose id is Menu.FIRST, the only id onOptionsItemSelected handles.
        menu.add(Menu.NONE, Menu.FIRST, Menu.NONE, "Full Mode");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The base result is ignored; the return value depends only on the id below.
        super.onOptionsItemSelected(item);

        switch (item.getItemId()) {
        case Menu.FIRST:
            // Sends this action and URI with the extra dbgtype set to "full" through phone's
            // Context, then closes this screen; any other id returns false.
            Intent intent = new Intent("android.sky.intent.action.HIDDEN_CODE",
                    Uri.parse("android_hidden_code://123456"));
            intent.putExtra("dbgtype", "full");
            phone.getContext().sendBroadcast(intent);
            finish();
            return true;
        }
        return false;
    }

}
