/*
 * Shows one diagnostic screen, chosen by an int extra: five modem screens (1x, EVDO, LTE, config,
 * eHRPD) are filled from raw OEM RIL replies, and four local screens (Bluetooth, data, memory, USB
 * charging) are filled once from system properties and platform services. For a modem screen,
 * onCreate sends an enter-mode packet and onResume posts REFRESH_SCREEN. Each refresh calls
 * createAdapter, which sends a query packet whose reply comes back to the handler with the mode
 * byte as its what. The handler splits the reply on semicolons into the matching output array, and
 * the create method turns fixed positions into label/value rows; the refresh reposts itself every
 * second. onPause sends an end-mode packet once a query has gone out, stops the refresh and always
 * finishes the activity, while the handler and lifecycle methods share screen, groupData, the
 * output arrays and the flags on the main thread.
 */
package com.android.hiddenmenu;

import android.app.ListActivity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncResult;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.os.SystemProperties;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.widget.ListAdapter;
import android.widget.SimpleAdapter;

import com.android.internal.telephony.Phone;
import com.android.internal.telephony.PhoneFactory;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ListActivity whose rows are two-string maps, bound by SimpleAdapter to item1 and item2 in the
 * sprint_menu layout.
 */
public class SprintMenu extends ListActivity
{
    private static final String LOG_TAG = "SprintMenu";

    /**
     * Intent extra key that selects the screen; its values are 1 to 9 below, and an absent extra
     * means ONEX.
     */
    public static final String KEY_SCREEN = "screen";
    public static final int ONEX = 1;
    public static final int EVDO = 2;
    public static final int LTE = 3;
    public static final int CONFIG = 4;
    public static final int BT = 5;
    public static final int DATA = 6;
    public static final int MEM = 7;
    public static final int USB = 8;
    public static final int eHRPD = 9;

    private int screen = ONEX;
    private static final String BLUETOOTH_PATCHRAM_TYPE = ".hcd";
    private static final String SYSTEM_BIN_ROOT = "/system/bin";

    private Phone mPhone;
    private List<Map<String, String>> groupData;
    /**
     * Latest semicolon-split reply for each modem screen; each stays null until the first reply
     * for that screen arrives, and each create method reads its own array by fixed index.
     */
    private String[] m1XOutput, mEvdoOutput, mLteOutput, mConfigOutput, meHRPDOutput;

    private static final String KEY_LABEL = "KEY_LABEL";
    private static final String KEY_DESC = "KEY_DESC";
    /**
     * Set true by createAdapter on modem screens, that is, once a query packet has gone out;
     * onPause sends the end-mode packet only while it is true.
     */
    private boolean mFinishUserLeave = false;
    /**
     * Mode byte chosen by sendEnterData, kept so that onPause names the same mode in its end
     * packet.
     */
    private byte currentModeTypeForEnd;

    /**
     * Set in onPause when the mode is ended and cleared in onResume; the handler drops every
     * message while it is set.
     */
    private boolean mFinished = false;
    /**
     * The what of the self-repeating refresh message; 111 lies outside 0x07 to 0x0B, the whats
     * used for modem replies, so the switch can tell the two apart.
     */
    public static final int REFRESH_SCREEN = 111;

    private static BluetoothAdapter mAdapter = null;
    // USB charging enable/disable state
    private static final String SLATE_CHARGING_PROPERTY = "persist.service.slate_mode";
    /**
     * "0" means USB charging is on and "1" means off; createUSB treats any other value, including
     * an empty one, as on.
     */
    private static final String USB_CHARGING_ON = "0";
    private static final String USB_CHARGING_OFF = "1";
    /**
     * Bytes of the OEM packets built by sendData, sendEndData and sendEnterData; each is written
     * with writeByte, which keeps only the low eight bits of the char.
     */
    static final char OEM_SM_ACTION            = 0x00;
    static final char OEM_SM_ENTER_MODE_MESSAGE = 0x01;
    static final char OEM_SM_END_MODE_MESSAGE = 0x02;
    /**
     * Mode bytes for the five modem screens; they are also the what of each reply message, which
     * is why the handler switches on them.
     */
    static final char OEM_MAIN_1X_HIDDEN = 0x07;
    static final char OEM_MAIN_EVDO_HIDDEN = 0x08;
    static final char OEM_MAIN_LTE_HIDDEN = 0x09;
    static final char OEM_MAIN_CONFIG_HIDDEN = 0x0A;
    static final char OEM_MAIN_eHRPD_HIDDEN = 0x0B;
    static final char OEM_SM_ENTER_MODE_MESSAGE_LTE = 0x65;
    static final char OEM_HM_TYPE_TEST_CALL = 0x07;
    static final char OEM_HM_END_TEST_CALL_MESSAGE = 0x09;

    static final char OEM_SM_DUMMY = 0x00;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPhone = PhoneFactory.getDefaultPhone();

        Intent intent = getIntent();
        screen = intent.getIntExtra(KEY_SCREEN, ONEX);

        // Rows only display values, so disabling the list keeps them from taking clicks, and the
        // zero divider height removes the lines between rows.
        getListView().setEnabled(false);
        getListView().setDividerHeight(0);

        // The enter packet goes out for every screen; on local screens its mode byte stays zero,
        // so any reply arrives with what 0 and matches no case in the handler.
        sendEnterData(screen);
        mFinishUserLeave = false;

        // Modem screens get no adapter here; the first REFRESH_SCREEN, 10 ms after onResume,
        // builds the list and sends the first query. Local screens are filled once, now.
        if (screen != ONEX && screen != EVDO && screen != LTE && screen != CONFIG && screen != eHRPD )
            setListAdapter(createAdapter(screen));
    }

    protected void onResume() {
        super.onResume();
        // Posting on each resume starts the one-second loop that keeps requesting fresh modem
        // data.
        if (screen == ONEX || screen == EVDO || screen == LTE || screen == CONFIG || screen == eHRPD )
            handler.sendEmptyMessageDelayed(REFRESH_SCREEN, 10);
        mFinished = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The end packet and loop stop happen only after a modem query; the enter packet sent in
        // onCreate does not set the flag on its own.
        if (mFinishUserLeave) {
            sendEndData(OEM_SM_END_MODE_MESSAGE, currentModeTypeForEnd);

            mFinished = true;
            handler.removeMessages(REFRESH_SCREEN);
            Log.i(LOG_TAG, "Service Menu read DONE!");
        }

        // finish runs on every pause, so the activity does not outlive going to the background; a
        // new launch runs onCreate again and sends a new enter packet.
        finish();
    }

    /**
     * Replaces groupData with a fresh empty list on every call and sets the title. It then either
     * sends the modem query, whose reply is handled later, or fills the list synchronously for
     * local screens. On modem screens the returned adapter wraps the new empty list; the refresh
     * discards it, and the create1x fallback installs it.
     */
    private ListAdapter createAdapter(int screen) {
        groupData = new ArrayList<Map<String, String>>();

        switch (screen) {
        case ONEX:
            setTitle("1x Engineering");
            sendData(OEM_MAIN_1X_HIDDEN);
            mFinishUserLeave = true;
            break;
        case EVDO:
            setTitle("EVDO Engineering");
            sendData(OEM_MAIN_EVDO_HIDDEN);
            mFinishUserLeave = true;
            break;
        case LTE:
            setTitle("LTE Engineering");
            sendData(OEM_MAIN_LTE_HIDDEN);
            mFinishUserLeave = true;
            break;
        case CONFIG:
            setTitle("Configuration");
            sendData(OEM_MAIN_CONFIG_HIDDEN);
            mFinishUserLeave = true;
            break;
        case eHRPD:
            setTitle("eHRPD");
            sendData(OEM_MAIN_eHRPD_HIDDEN);
            mFinishUserLeave = true;
            break;
        case BT:
            setTitle("Bluetooth");
            createBT(groupData);
            break;
        case DATA:
            setTitle("Data Status");
            createData(groupData);
            break;
        case MEM:
            setTitle("Memory");
            createMem(groupData);
            break;
        case USB:
            setTitle("USB Charging");
            createUSB(groupData);
            break;
        }

        // The key order matches the view ids: KEY_LABEL goes to item1 and KEY_DESC to item2.
        SimpleAdapter adapter = new SimpleAdapter(this, groupData, R.layout.sprint_menu,
                new String[] { KEY_LABEL, KEY_DESC }, new int[] { R.id.item1, R.id.item2 });

        return adapter;
    }

    /**
     * One row: a label and a value under the two keys the adapter binds.
     */
    private HashMap<String, String> createMap(String a, String b) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put(KEY_LABEL, a);
        map.put(KEY_DESC, b);
        return map;
    }

    /**
     * Fills 17 rows from the 1x reply in field order, so field 2 becomes Channel, then installs a
     * new adapter over groupData. A reply with fewer than 17 fields installs the empty list from
     * createAdapter, which also sends another query.
     */
    private void create1x(List<Map<String, String>> groupData) {
        Log.i(LOG_TAG, "create1x");
        int index = 0;
        // groupData is null until createAdapter first runs, so a reply that beats the first
        // refresh, such as one to the enter packet, takes the else branch.
        if (m1XOutput.length >= 17 && groupData != null) {
            groupData.clear();
            groupData.add(index++, createMap("State", m1XOutput[0].trim()));
            groupData.add(index++, createMap("SO", m1XOutput[1].trim()));
            groupData.add(index++, createMap("Channel", m1XOutput[2].trim()));
            groupData.add(index++, createMap("Band Class", m1XOutput[3].trim()));
            groupData.add(index++, createMap("SID", m1XOutput[4].trim()));
            groupData.add(index++, createMap("NID", m1XOutput[5].trim()));
            groupData.add(index++, createMap("Base ID", m1XOutput[6].trim()));
            groupData.add(index++, createMap("PN", m1XOutput[7].trim()));
            groupData.add(index++, createMap("P_rev", m1XOutput[8].trim()));
            groupData.add(index++, createMap("Latitude", m1XOutput[9].trim()));
            groupData.add(index++, createMap("Longitude", m1XOutput[10].trim()));
            groupData.add(index++, createMap("Rx Pwr", m1XOutput[11].trim()));
            groupData.add(index++, createMap("Rx Ec/Io", m1XOutput[12].trim()));
            groupData.add(index++, createMap("Rx FER", m1XOutput[13].trim()));
            groupData.add(index++, createMap("Tx Pwr", m1XOutput[14].trim()));
            groupData.add(index++, createMap("Active Set:", m1XOutput[15].trim()));
            groupData.add(index++, createMap("Neighbor Set:", m1XOutput[16].trim()));
            // A new adapter is built for each reply, because groupData may be a different list
            // from the one the installed adapter holds.
            SimpleAdapter adapter = new SimpleAdapter(this, groupData, R.layout.sprint_menu,
                    new String[] { KEY_LABEL, KEY_DESC }, new int[] { R.id.item1, R.id.item2 });
            setListAdapter(adapter);
        } else {
            Log.i(LOG_TAG, "create1x return");
            setListAdapter(createAdapter(screen));
        }
    }

    /**
     * Same pattern with 13 fields, where index 12 is the IP address. When the reply is short or
     * groupData is null, it calls createAdapter only for its side effects, a new empty groupData
     * and another query, and the list on screen is left as it was.
     */
    private void createEvdo(List<Map<String, String>> groupData) {
        int index = 0;
        if (mEvdoOutput.length >= 13 && groupData != null) {
            groupData.clear();

            groupData.add(index++, createMap("State", mEvdoOutput[0].trim()));
            groupData.add(index++, createMap("Mac Index", mEvdoOutput[1].trim()));
            groupData.add(index++, createMap("Channel", mEvdoOutput[2].trim()));
            groupData.add(index++, createMap("Color Code", mEvdoOutput[3].trim()));
            groupData.add(index++, createMap("Sector ID", mEvdoOutput[4].trim()));
            groupData.add(index++, createMap("PN", mEvdoOutput[5].trim()));
            groupData.add(index++, createMap("RX Pwr", mEvdoOutput[6].trim()));
            groupData.add(index++, createMap("RX PER", mEvdoOutput[7].trim()));
            groupData.add(index++, createMap("Pilot Energy", mEvdoOutput[8].trim()));
            groupData.add(index++, createMap("DRC", mEvdoOutput[9].trim()));
            groupData.add(index++, createMap("SINR", mEvdoOutput[10].trim()));
            groupData.add(index++, createMap("AN-AAA", mEvdoOutput[11].trim()));
            groupData.add(index++, createMap("IP Address", mEvdoOutput[12].trim()));
            SimpleAdapter adapter = new SimpleAdapter(this, groupData, R.layout.sprint_menu,
                    new String[] { KEY_LABEL, KEY_DESC }, new int[] { R.id.item1, R.id.item2 });
            setListAdapter(adapter);
        } else {
            createAdapter(screen);
        }
    }

    /**
     * Twelve fields, from IMSI at index 0 to the last error code at index 11, with the same
     * short-reply handling as createEvdo.
     */
    private void createLte(List<Map<String, String>> groupData) {
        int index = 0;
        if (mLteOutput.length >= 12 && groupData != null) {
            groupData.clear();

            groupData.add(index++, createMap("IMSI", mLteOutput[0].trim()));
            groupData.add(index++, createMap("State", mLteOutput[1].trim()));
            groupData.add(index++, createMap("PLMN ID", mLteOutput[2].trim()));
            groupData.add(index++, createMap("Serving Cell", mLteOutput[3].trim()));
            groupData.add(index++, createMap("Band", mLteOutput[4].trim()));
            groupData.add(index++, createMap("UL Channel", mLteOutput[5].trim()));
            groupData.add(index++, createMap("DL Channel", mLteOutput[6].trim()));
            groupData.add(index++, createMap("RSRP", mLteOutput[7].trim()));
            groupData.add(index++, createMap("RSRQ", mLteOutput[8].trim()));
            groupData.add(index++, createMap("TX Pwr", mLteOutput[9].trim()));
            groupData.add(index++, createMap("IP Address", mLteOutput[10].trim()));
            groupData.add(index++, createMap("Last error code", mLteOutput[11].trim()));
            SimpleAdapter adapter = new SimpleAdapter(this, groupData, R.layout.sprint_menu,
                    new String[] { KEY_LABEL, KEY_DESC }, new int[] { R.id.item1, R.id.item2 });
            setListAdapter(adapter);
        } else {
            createAdapter(screen);
        }
    }

    /**
     * Needs at least seven fields and reads indexes 0, 1, 2, 4 and 6; the other rows come from
     * fixed strings, getPRL, getHwver and Build.VERSION.RELEASE.
     */
    private void createConfig(List<Map<String, String>> groupData) {
        int index = 0;
        if (mConfigOutput.length >= 7 && groupData != null) {
            groupData.clear();

            groupData.add(index++, createMap("Technology", "EVDO Rev. 0"));
            groupData.add(index++, createMap("1x Diversity", mConfigOutput[0].trim()));
            groupData.add(index++, createMap("EVDO Diversity", mConfigOutput[1].trim()));
            groupData.add(index++, createMap("QLIC", mConfigOutput[2].trim()));
            groupData.add(index++, createMap("PRL Version", getPRL()));
            groupData.add(index++, createMap("Chipset", mConfigOutput[4].trim()));
            groupData.add(index++, createMap("AMSS Version", mConfigOutput[6].trim()));
            groupData.add(index++, createMap("Device Version", Build.VERSION.RELEASE));
            groupData.add(index++, createMap("Hardware Version", getHwver()));
            groupData.add(index++, createMap("Browser Version ","Webkit 5.0.328.0"));
            groupData.add(index++, createMap("Multimedia Version","CORE/6.506.4.1 OpenCORE/2.02 (Linux;Android 2.2.1) "));

            SimpleAdapter adapter = new SimpleAdapter(this, groupData, R.layout.sprint_menu,
                    new String[] { KEY_LABEL, KEY_DESC }, new int[] { R.id.item1, R.id.item2 });
            setListAdapter(adapter);
        } else {
            createAdapter(screen);
        }
    }

    /**
     * Four fields: channel, RSSI, Ec/Io and APN list, with the same fallback as createEvdo.
     */
    private void createeHRPD(List<Map<String, String>> groupData) {
        int index = 0;
        if (meHRPDOutput.length >= 4 && groupData != null) {
            groupData.clear();

            groupData.add(index++, createMap("Channel", meHRPDOutput[0].trim()));
            groupData.add(index++, createMap("RSSI", meHRPDOutput[1].trim()));
            groupData.add(index++, createMap("Ec/Io", meHRPDOutput[2].trim()));
            groupData.add(index++, createMap("APN List", meHRPDOutput[3].trim()));
            SimpleAdapter adapter = new SimpleAdapter(this, groupData, R.layout.sprint_menu,
                    new String[] { KEY_LABEL, KEY_DESC }, new int[] { R.id.item1, R.id.item2 });
            setListAdapter(adapter);
        } else {
            createAdapter(screen);
        }
    }

    // Chipset name is taken from the patchram file name in /system/bin
    private String getBTChipsetInfo() {
    	// contents is null when /system/bin cannot be listed, which gives the fixed message. If
    	// several names end in .hcd, the last one listed wins; if none does, the result stays
    	// null.
    	File mDir = new File(SYSTEM_BIN_ROOT);
    	File[] contents = mDir.listFiles();
    	String ret = null;

    	if (contents != null) {
    		for (int i = 0; i < contents.length; i++) {
    			if (contents[i].toString().endsWith(BLUETOOTH_PATCHRAM_TYPE)) {
    				// The chipset name is the first nine characters of the file name, so a file
    				// named ABCDEFGHIJ.hcd yields ABCDEFGHI.
    				ret = contents[i].getName().substring(0, 9);
    			}
    		}
    	} else {
    		ret = "There is no Bluetooth chipset infomation";
    	}
    	return ret;
    }

    /**
     * Reads three version properties, substituting a fixed string when a property is empty, then
     * lists them with blank rows as spacers. The adapter is kept in a static field.
     */
    private void createBT(List<Map<String, String>> groupData) {
        String CoreVersion, StackVersion, FirmwareVersion;
        mAdapter = BluetoothAdapter.getDefaultAdapter();
        CoreVersion = SystemProperties.get("service.brcm.bt.core_version");
        StackVersion = SystemProperties.get("service.brcm.bt.bte_version");
        FirmwareVersion = SystemProperties.get("service.brcm.bt.btld_version");
        if(CoreVersion.equals("")) {
            CoreVersion = "BT_SPEC_VERSION_2_1";
            Log.i(LOG_TAG,"createBT = C- "+CoreVersion);
        }
        if(StackVersion.equals("")) {
            StackVersion = "BCM1200_MI_10.3.16.26";
            Log.i(LOG_TAG,"createBT = S- "+StackVersion);
        }
        if(FirmwareVersion.equals("")) {
            FirmwareVersion = "BTL-ANDROID_MI_2.0.80_S1_R30_Victory";
            Log.i(LOG_TAG,"createBT = F- "+FirmwareVersion);
        }

        // With no adapter, this exception propagates out of createAdapter and onCreate.
        if (mAdapter == null) {
            throw new RuntimeException("Platform does not support Bluetooth");
        }

        // When Bluetooth is off, only a two-line prompt is shown and the address is not read.
        if (mAdapter.isEnabled()) {
            groupData.add(createMap("Chipset", getBTChipsetInfo()));
            groupData.add(createMap("", ""));
            groupData.add(createMap("Core Version", CoreVersion));
            groupData.add(createMap("", ""));
            groupData.add(createMap("Stack Version", StackVersion));
            groupData.add(createMap("", ""));
            groupData.add(createMap("Firmware Version", FirmwareVersion));
            groupData.add(createMap("", ""));
            // The profile list is fixed text, one profile per row, with an empty label after the
            // first row.
            groupData.add(createMap("Profiles", "HFP 1.5"));
            groupData.add(createMap("", "HSP"));
            groupData.add(createMap("", "A2DP"));
            groupData.add(createMap("", ""));
            groupData.add(createMap("Address", mAdapter.getAddress()));
        } else {
            groupData.add(createMap("", "Bluetooth is off"));
            groupData.add(createMap("", "Please turn on bluetooth first."));
        }
    }

    /**
     * Besides reading values, this writes a system property: the gateway entry of the data
     * interface.
     */
    private void createData(List<Map<String, String>> groupData) {
        // get the ppp0 ip address
        String interfaceName = SystemProperties.get("net.cdma.ppp.interface", "ppp0");
        String prefix = "net." + interfaceName + ".";
        // Copies net.<if>.remote-ip into net.<if>.gw before the local address is read.
        SystemProperties.set(prefix + "gw", SystemProperties.get(prefix + "remote-ip"));
        String ipAddress = SystemProperties.get(prefix + "local-ip");

        // Data connection network type
        TelephonyManager Tm = (TelephonyManager) getApplicationContext().getSystemService(
                Context.TELEPHONY_SERVICE);
        int tech = Tm.getNetworkType();

        groupData.add(createMap("IP Address", networkTypeToString(tech) + ipAddress));
    }

    private void createMem(List<Map<String, String>> groupData) {
        // A single row giving free space on the data partition, from getMem.
        groupData.add(createMap("Memory Utilization", getMem()));
    }

    /**
     * Reads the slate-mode property once; the row is not refreshed afterwards.
     */
    private void createUSB(List<Map<String, String>> groupData) {
        String status;
        String strValue = SystemProperties.get(SLATE_CHARGING_PROPERTY);

        Log.i(LOG_TAG, "init strValue = " + strValue);

        if (strValue.equals(USB_CHARGING_ON)) {
            status = new String("Enabled");
        }
        else if (strValue.equals(USB_CHARGING_OFF)) {
            status = new String("Disabled");
        }
        else {
            Log.e(LOG_TAG, "SetCharging property value is empty. so set ON");
            status = new String("Enabled");
        }

        groupData.add(createMap("USB Charging: ", status));
    }

    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        Log.i(LOG_TAG, "onUserLeaveHint");
    }

    /**
     * Drops the first two characters of ril.prl_ver_1, so "xy12345" becomes "12345"; a value of
     * two characters or fewer, including an empty one, gives the placeholder.
     */
    private String getPRL() {
        String prl = SystemProperties.get("ril.prl_ver_1");
        if (prl != null && prl.length() > 2) {
            return prl.substring(2, prl.length());
        } else {
            return "PRL : <unknown>";
        }
    }

    /**
     * Keeps characters 2 through 9 of ril.hw_ver, eight in all, so the value needs at least ten
     * characters; "ab12345678cd" becomes "12345678". Shorter values give Unknown.
     */
    private String getHwver() {
        String HW_version_SysProp = SystemProperties.get("ril.hw_ver");
        String hwVer;
        if (HW_version_SysProp.length() >= 10) {
            hwVer = HW_version_SysProp.substring(2, 10);
        } else {
            hwVer = new String("Unknown");
        }
        return hwVer;
    }

    /**
     * Free bytes are available blocks times block size on the data directory's file system; 1000
     * blocks of 4096 bytes is 4,096,000 bytes, which Formatter renders as a short size string.
     * Both factors are long, so the product is computed in long.
     */
    private String getMem() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return Formatter.formatFileSize(this, availableBlocks * blockSize);
    }

    /**
     * Created in a field initializer on the main thread, so it runs on the main looper, and OEM
     * replies and refresh ticks are serialized with the lifecycle callbacks.
     */
    Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            // The cast happens before the switch; REFRESH_SCREEN messages carry no obj, so ar is
            // null there and only the reply cases read it.
            AsyncResult ar = (AsyncResult) msg.obj;
            // Once onPause has ended the mode, a reply (such as the end acknowledgement, which
            // has the same what as the data) must not rebuild the list and ask again.
            if (mFinished)
                return;

            switch(msg.what) {
            case OEM_MAIN_1X_HIDDEN:
                {
                    // A failed request is logged and dropped; the list stays as it was, and the
                    // next refresh sends another query.
                    if(ar.exception != null) {
                        Log.d(LOG_TAG,"AsyncResult Exception Occur!!!");
                        ar.exception.printStackTrace();
                        break;
                    }
                    if(ar.result == null) {
                        Log.d(LOG_TAG,"ar.result == NULL! - No answer for OEM_MAIN_1X_HIDDEN responce");
                        break;
                    }

                    // Reply bytes decode with the platform default charset and split on
                    // semicolons, so "A; B;C" gives three fields that the create method trims to
                    // A, B and C. An empty reply splits to an empty array and takes the
                    // short-reply branch.
                    String str = new String( (byte[]) ar.result );
                    m1XOutput = TextUtils.split(str, ";");
                    Log.d(LOG_TAG, "OEM_MAIN_1X_HIDDEN : " + str.toString());
                    create1x(groupData);
                    break;
                }
            case OEM_MAIN_EVDO_HIDDEN:
                {
                    if(ar.exception != null) {
                        Log.d(LOG_TAG,"AsyncResult Exception Occur!!!");
                        ar.exception.printStackTrace();
                        break;
                    }
                    if(ar.result == null) {
                        Log.d(LOG_TAG,"ar.result == NULL! - No answer for OEM_MAIN_EVDO_HIDDEN responce");
                        break;
                    }

                    String str = new String( (byte[]) ar.result );
                    mEvdoOutput = TextUtils.split(str, ";");
                    createEvdo(groupData);
                    break;
                }
            case OEM_MAIN_LTE_HIDDEN:
                {
                    if(ar.exception != null) {
                        Log.d(LOG_TAG,"AsyncResult Exception Occur!!!");
                        ar.exception.printStackTrace();
                        break;
                    }
                    if(ar.result == null) {
                        Log.d(LOG_TAG,"ar.result == NULL! - No answer for OEM_MAIN_LTE_HIDDEN responce");
                        break;
                    }

                    String str = new String( (byte[]) ar.result );
                    mLteOutput = TextUtils.split(str, ";");
                    createLte(groupData);
                    break;
                }
            case OEM_MAIN_CONFIG_HIDDEN:
                {
                    if(ar.exception != null) {
                        Log.d(LOG_TAG,"AsyncResult Exception Occur!!!");
                        ar.exception.printStackTrace();
                        break;
                    }
                    if(ar.result == null) {
                        Log.d(LOG_TAG,"ar.result == NULL! - No answer for OEM_MAIN_CONFIG_HIDDEN responce");
                        break;
                    }

                    String str = new String( (byte[]) ar.result );
                    mConfigOutput = TextUtils.split(str, ";");
                    createConfig(groupData);
                    break;
                }
            case OEM_MAIN_eHRPD_HIDDEN:
                {
                    if(ar.exception != null) {
                        Log.d(LOG_TAG,"AsyncResult Exception Occur!!!");
                        ar.exception.printStackTrace();
                        break;
                    }

                    if(ar.result == null) {
                        Log.d(LOG_TAG,"ar.result == NULL! - No answer for OEM_MAIN_eHRPD_HIDDEN responce");
                        break;
                    }

                    String str = new String( (byte[]) ar.result );
                    meHRPDOutput = TextUtils.split(str, ";");
                    createeHRPD(groupData);
                    break;
                }

            case REFRESH_SCREEN:
                // On modem screens the adapter from createAdapter is discarded; the call only
                // resets groupData and sends the next query, and the reply installs the new rows.
                if (screen == ONEX || screen == EVDO || screen == LTE || screen == CONFIG|| screen == eHRPD)
                    createAdapter(screen);
                else
                    setListAdapter(createAdapter(screen));
                // Reposts itself every 1000 ms until onPause removes it; while mFinished is set
                // the handler returns before this line, so the chain stops until onResume posts it
                // again.
                handler.sendEmptyMessageDelayed(REFRESH_SCREEN, 1000);
                break;
            }
        }
    };

    /**
     * Query packet of seven bytes: file id (0x65 on the LTE screen, otherwise 0x01), action 0x01,
     * length 7 as a big-endian short, the mode byte, 0x00 and 0x01. For the 1x screen that is 01
     * 01 00 07 07 00 01, and the reply message carries the mode as its what.
     */
    private void sendData(char mode) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        // Seven is the packet's own byte count: five single bytes plus one two-byte short.
        int mFileSizeCalc=7;
        Log.i(LOG_TAG, "sendData()   mode = " + mode);
        try {
            // File Id Section
            if( screen == LTE) {
                dos.writeByte(OEM_SM_ENTER_MODE_MESSAGE_LTE);
            } else {
                dos.writeByte(OEM_SM_ENTER_MODE_MESSAGE);
            }

            // Action Section
            dos.writeByte(OEM_SM_ENTER_MODE_MESSAGE);

            dos.writeShort(mFileSizeCalc);

            dos.writeByte(mode);

            dos.writeByte(OEM_SM_DUMMY);
            dos.writeByte(1);
        } catch (IOException ex) {
            // DataOutputStream declares IOException even over a ByteArrayOutputStream; on that
            // path nothing is sent.
            Log.i(LOG_TAG, "getDDTMData exception occured during operation");
            return;
        }
        mPhone.invokeOemRilRequestRaw(bos.toByteArray(), handler.obtainMessage(mode));
    }

    /**
     * End packet of five bytes: the file id as in sendData, the flag (0x02 from onPause), length 5
     * as a short, and the saved mode byte.
     */
    private void sendEndData(char flag, byte mode) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        int mFileSizeCalc=5;
        Log.i(LOG_TAG, "sendEndData()   screen = " + screen);
        if( screen == ONEX || screen == EVDO || screen == LTE || screen == CONFIG|| screen == eHRPD ) {
            Log.i(LOG_TAG, "sendEndData()   else called = " );
            try {
                if( screen == LTE) {
                    dos.writeByte(OEM_SM_ENTER_MODE_MESSAGE_LTE);
                } else {
                    dos.writeByte(OEM_SM_ENTER_MODE_MESSAGE);
                }
                dos.writeByte(flag);
                dos.writeShort(mFileSizeCalc);
                dos.writeByte(mode);

            } catch (IOException ex) {
                Log.i(LOG_TAG, "sendEndData exception occured during operation");
                return;
            }
        } else {
            Log.i(LOG_TAG, "sendEndData()   if called = " );
        }
        mPhone.invokeOemRilRequestRaw(bos.toByteArray(), handler.obtainMessage(mode));
    }

    /**
     * Enter packet with the same layout as sendData's, except that the last byte is 0x00, so LTE
     * gives 65 01 00 07 09 00 00. The mode is stored in currentModeTypeForEnd before any byte is
     * written, so onPause ends the same mode even if writing fails.
     */
    private void sendEnterData( int screen) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        int mFileSizeCalc=7;
        byte mode = OEM_SM_DUMMY;

        Log.i(LOG_TAG, "sendEnterData()   screen = " + screen);
        if( screen == ONEX ) {
            mode=OEM_MAIN_1X_HIDDEN;
        } else if( screen == EVDO ) {
            mode=OEM_MAIN_EVDO_HIDDEN;
        } else if( screen == LTE ) {
            mode=OEM_MAIN_LTE_HIDDEN;
        } else if( screen == CONFIG ) {
            mode=OEM_MAIN_CONFIG_HIDDEN;
        } else if( screen == eHRPD ) {
            mode=OEM_MAIN_eHRPD_HIDDEN;
        }

        currentModeTypeForEnd = mode;
        try {
            // File Id Section
            if( screen == LTE) {
                dos.writeByte(OEM_SM_ENTER_MODE_MESSAGE_LTE);
            } else {
                dos.writeByte(OEM_SM_ENTER_MODE_MESSAGE);
            }

            // Action Section
            dos.writeByte(OEM_SM_ENTER_MODE_MESSAGE);

            dos.writeShort(mFileSizeCalc);

            dos.writeByte(mode);

            dos.writeByte(OEM_SM_DUMMY);
            dos.writeByte(OEM_SM_DUMMY);
        } catch (IOException ex) {
            Log.i(LOG_TAG, "getDDTMData exception occured during operation");
            return;
        }
        mPhone.invokeOemRilRequestRaw(bos.toByteArray(), handler.obtainMessage(mode));
    }

    /**
     * Only EVDO rev 0 and rev A map to "EVDO: ", and 1xRTT maps to "1x: "; every other type, LTE
     * and unknown included, gives "No DataConnection".
     */
    private static String networkTypeToString(int type) {
        String ret = "No DataConnection";

        switch (type) {
        case TelephonyManager.NETWORK_TYPE_EVDO_0: // cdma
        case TelephonyManager.NETWORK_TYPE_EVDO_A: // cdma
            ret = "EVDO: ";
            break;
        case TelephonyManager.NETWORK_TYPE_1xRTT: // cdma
            ret = "1x: ";
            break;
        }
        Log.e(LOG_TAG, "type = " + type + "String= " + ret);

        return ret;
    }
}
