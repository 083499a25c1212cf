/*
 * Robolectric tests for the debug screens opened by the hidden dialer code, for the receiver that
 * handles that code and the boot, airplane, SIM and service-state broadcasts, and for the roaming
 * notification. Values are seeded in DeviceState, system properties, settings or telephony
 * shadows. The tests then check the screens' text views, preference titles, dialogs and
 * notifications. Every activity goes through open, which records its controller for tearDown.
 * Because the polling threads sleep in real time, changed values are awaited with waitFor rather
 * than checked after a fixed idle.
 */
package com.android.hiddenmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemProperties;
import android.preference.PreferenceActivity;
import android.provider.Settings;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.internal.telephony.DeviceState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

/** The debug screens, their receiver and the roaming notification, on the sample phone's state. */
@RunWith(RobolectricTestRunner.class)
public class DebugScreenTest {
    /**
     * open fills this list in the order the screens start, and tearDown pauses every entry. A
     * screen built any other way would keep polling after its test ends.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() {
        Host.install();
    }

    /** Pauses the screens so that their polling threads end. */
    @After
    public void tearDown() {
        for (ActivityController<?> controller : opened) {
            controller.pause();
        }
    }

    @Test
    public void hiddenCodeTogglesTheDebugScreen() throws Exception {
        // The first delivery of code 123456 turns the debug screen on. It starts DebugScreen,
        // posts an ongoing notification whose id is the debugscreen drawable and whose content
        // intent reopens DebugScreen, and sets debugscreen_mode to 1.
        Host.deliver(Host.hiddenCode("123456"));
        assertEquals(DebugScreen.class.getName(), Host.nextStarted().getComponent().getClassName());
        Notification notification = notifications().getNotification(R.drawable.debugscreen);
        assertEquals("DebugScreen ON", notification.tickerText);
        assertEquals("DebugScreen", notification.extras.getString(Notification.EXTRA_TITLE));
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals(DebugScreen.class.getName(), shadowOf(notification.contentIntent)
                .getSavedIntent().getComponent().getClassName());
        assertEquals(1, debugScreenMode());

        // The same code a second time turns it off: nothing is started, the notification is
        // cancelled and the mode goes back to 0.
        Host.deliver(Host.hiddenCode("123456"));
        assertNull(Host.nextStarted());
        assertNull(notifications().getNotification(R.drawable.debugscreen));
        assertEquals(0, debugScreenMode());

        // Boot must reset a mode left at 1 to 0, so the debug screen does not stay on across a
        // restart.
        Settings.System.putInt(Host.app().getContentResolver(), "debugscreen_mode", 1);
        Host.deliver(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(0, debugScreenMode());
    }

    @Test
    public void abroadTheCodeOpensTheRoamingScreenWhoseMenuAsksForTheFullOne() throws Exception {
        // With gsm.operator.numeric set to 310260, the same code must open RoamingDebugScreen
        // instead of DebugScreen.
        SystemProperties.set("gsm.operator.numeric", "310260");
        Host.deliver(Host.hiddenCode("123456"));
        Intent started = Host.nextStarted();
        assertEquals(RoamingDebugScreen.class.getName(), started.getComponent().getClassName());

        Activity roaming = open(started);
        // The roaming screen's first menu item finishes it and broadcasts the hidden code with
        // dbgtype "full". Delivering that broadcast must open DebugScreen and set the mode to 1.
        shadowOf(roaming).clickMenuItem(Menu.FIRST);
        assertTrue(roaming.isFinishing());
        Host.deliver(lastBroadcast("full"));
        assertEquals(DebugScreen.class.getName(), Host.nextStarted().getComponent().getClassName());
        assertEquals(1, debugScreenMode());
    }

    @Test
    public void lteTabShowsTheLocalDbEachSecond() throws Exception {
        // tab("one") takes the intent that DebugScreen attaches to its first tab and opens it as
        // its own activity, outside the TabHost.
        Activity lte = open(tab("one"));
        assertEquals("Service Available", Taps.text(lte, R.id.service_status));
        assertEquals("3", Taps.text(lte, R.id.lte_band));
        assertEquals("45005", Taps.text(lte, R.id.lte_plmn));
        assertEquals("1550", Taps.text(lte, R.id.lte_dl_earfcn));
        assertEquals("-95", Taps.text(lte, R.id.lte_rsrp));
        assertEquals("-9", Taps.text(lte, R.id.lte_rsrq));
        assertEquals("12", Taps.text(lte, R.id.lte_sinr));
        assertEquals("1A2B301 (245)", Taps.text(lte, R.id.lte_cid));
        assertEquals("0", Taps.text(lte, R.id.lte_emm_cause));
        assertEquals("ACTIVATED", Taps.text(lte, R.id.lte_scell_state));

        // A change made after opening shows only on a later poll, so the new RSRP is awaited
        // instead of asserted at once.
        DeviceState.put("localdb.78", "-101");
        waitFor("-101", () -> Taps.text(lte, R.id.lte_rsrp));
    }

    @Test
    public void wcdmaTabShowsTheLocalDbAndTheCellLocation() throws Exception {
        Activity wcdma = open(tab("two"));
        assertEquals("10713", Taps.text(wcdma, R.id.wcdma_dlch));
        assertEquals("9763", Taps.text(wcdma, R.id.wcdma_ulch));
        assertEquals("45005", Taps.text(wcdma, R.id.wcdma_plmn));
        assertEquals("1A2B3C", Taps.text(wcdma, R.id.cid));
        assertEquals("FF", Taps.text(wcdma, R.id.mm_cause));
        assertEquals("GMM_REGISTERED", Taps.text(wcdma, R.id.gmm_state));
        assertEquals("-85", Taps.text(wcdma, R.id.rssi));
        assertEquals("1234ABCD", Taps.text(wcdma, R.id.tmsi));
        assertEquals("450051234567890", Taps.text(wcdma, R.id.imsi_p));
        assertEquals("9135550123", Taps.text(wcdma, R.id.msisdn));
        // LAC/RAC is awaited instead of being asserted straight after setup like the fields above.
        waitFor("1234 / 01", () -> Taps.text(wcdma, R.id.lac_rac));
    }

    @Test
    public void onACdmaCellTheWcdmaAndGsmTabsShowAnUnknownLocation() throws Exception {
        // A CDMA cell location gives these tabs no LAC or cell value, so both show "unknown". The
        // RAC part still reads 01.
        shadowOf(Host.app().getSystemService(TelephonyManager.class))
                .setCellLocation(new CdmaCellLocation());
        Activity wcdma = open(tab("two"));
        waitFor("unknown / 01", () -> Taps.text(wcdma, R.id.lac_rac));
        Activity gsm = open(tab("three"));
        assertEquals("unknown", Taps.text(gsm, R.id.gsm_cell));
    }

    @Test
    public void gsmTabShowsTheLocalDbAndItsMenuAsksForTheSimpleScreen() throws Exception {
        Activity gsm = open(tab("three"));
        assertEquals("62", Taps.text(gsm, R.id.arfcn));
        assertEquals("900", Taps.text(gsm, R.id.gsm_band));
        assertEquals("45005", Taps.text(gsm, R.id.gsm_plmn));
        assertEquals("5123", Taps.text(gsm, R.id.gsm_cell));
        assertEquals("IDLE", Taps.text(gsm, R.id.rr_state));
        assertEquals("-85", Taps.text(gsm, R.id.gsm_rx));
        assertEquals("62/-80", Taps.text(gsm, R.id.srv_cell));

        // Like the roaming screen's menu, this tab's first item finishes the tab and broadcasts
        // dbgtype "simple". Delivered back, that broadcast must open RoamingDebugScreen.
        shadowOf(gsm).clickMenuItem(Menu.FIRST);
        assertTrue(gsm.isFinishing());
        Host.deliver(lastBroadcast("simple"));
        assertEquals(RoamingDebugScreen.class.getName(),
                Host.nextStarted().getComponent().getClassName());
    }

    @Test
    public void wifiTabShowsTheConnection() throws Exception {
        Activity wifi = open(tab("four"));
        // The Wi-Fi tab shows everything in one TextView, the first child of the content view,
        // with a blank line after each field.
        TextView shown =
                (TextView) ((ViewGroup) wifi.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("State : Connected\n\nSSID : \"HiddenMenuAP\"\n\nBSSID : 00:11:22:33:44:55\n\n"
                + "BSS CH : 6\n\nMODE : 802.11a/g\n\nRSSI : -55\n\nWiFi FER/PER : 0 %\n\n"
                + "IP Address : 192.168.0.10\n\nMAC Address : 02:11:22:33:44:66\n\n",
                shown.getText().toString());
    }

    @Test
    public void hdVoiceTabShowsTheImsService() throws Exception {
        Activity hd = open(tab("five"));
        assertEquals("LTE", Taps.text(hd, R.id.hd_network_mode));
        assertEquals("Enable", Taps.text(hd, R.id.hd_volte_status));
        assertEquals("OK", Taps.text(hd, R.id.hd_apcs));
        assertEquals("true(1200)", Taps.text(hd, R.id.hd_sip_regi));
        assertEquals("OK", Taps.text(hd, R.id.hd_apcs_config));
        assertEquals("UP(3)/Down(2)", Taps.text(hd, R.id.hd_call_info));
    }

    @Test
    public void outOfServiceBlanksTheCellValues() throws Exception {
        // Out of service is signalled in three ways: the localdb 7 text, its integer form, and the
        // subtype of network type 11. Each tab must then replace its cell-bound fields with " - ",
        // while channel numbers such as the downlink channel keep their values.
        DeviceState.put("localdb.7", "No Service");
        DeviceState.put("localdb.7.int", "0");
        Host.app().getSystemService(ConnectivityManager.class).getNetworkInfo(11)
                .setSubtype(0, "UNKNOWN");

        Activity wcdma = open(tab("two"));
        assertEquals(" - ", Taps.text(wcdma, R.id.cid));
        assertEquals(" - ", Taps.text(wcdma, R.id.active_set));
        assertEquals("10713", Taps.text(wcdma, R.id.wcdma_dlch));
        Activity gsm = open(tab("three"));
        assertEquals(" - ", Taps.text(gsm, R.id.srv_cell));
        assertEquals(" - ", Taps.text(gsm, R.id.neighbor_cell));
        Activity hd = open(tab("five"));
        assertEquals("DISCONNECTED", Taps.text(hd, R.id.hd_network_mode));
        // The SIP registration field becomes empty out of service, not " - " like the cell fields.
        assertEquals("", Taps.text(hd, R.id.hd_sip_regi));
        Activity cs = open(new Intent(Host.app(), CSDebugScreen.class));
        // The CS screen puts each value after a label and a colon, and when out of service it
        // reports no supported service.
        assertEquals("Service State:Out of Service", Taps.text(cs, R.id.svc_state));
        assertEquals("Supported Service:None", Taps.text(cs, R.id.support_svc));
    }

    @Test
    public void roamingScreenShowsFiveRowsEveryTwoSeconds() throws Exception {
        PreferenceActivity roaming = open(new Intent(Host.app(), RoamingDebugScreen.class));
        // Each of the five titles starts with its number and is rebuilt from the current values on
        // every refresh.
        assertEquals("1. Automatic", title(roaming, "roaming_mode_pref_key"));
        assertEquals("2. LTE (1800)", title(roaming, "roaming_rat_info_key"));
        assertEquals("3. 45005 (SKTelecom)", title(roaming, "roaming_plmn_info_key"));
        assertEquals("4. RSRP :  -95   RSRQ : -9", title(roaming, "roaming_freq_info_key"));
        assertEquals("5. Normal(IDLE)", title(roaming, "roaming_state_info_key"));

        // Setting localdb 71 to 5, localdb 7 to 3 and localdb 36 to 17 must change the rows on the
        // next two-second refresh. The state row becomes Abnormal with 17 in parentheses, the RAT
        // row switches to WCDMA, and the signal row changes from RSRP/RSRQ to RSCP and Ec/Io.
        DeviceState.put("localdb.71.int", "5");
        DeviceState.put("localdb.7.int", "3");
        DeviceState.put("localdb.36", "17");
        waitFor("5. Abnormal(17)", () -> title(roaming, "roaming_state_info_key"));
        assertEquals("2. WCDMA (2100)", title(roaming, "roaming_rat_info_key"));
        assertEquals("4. RSCP :  -91   Ec/Io : -6", title(roaming, "roaming_freq_info_key"));
    }

    @Test
    public void roamingBandDialogWritesThroughISkyTelephonyAndShowsTheNewBand() throws Exception {
        DeviceState.put("nv.4", "13"); // GSM
        DeviceState.put("nv.14", "128"); // GSM 1800
        PreferenceActivity roaming = open(new Intent(Host.app(), RoamingDebugScreen.class));
        // The dialog must open on the band stored in nv.14. After each pick is confirmed, the next
        // opening must show that pick checked, so the band is read back after every write.
        int shown = R.id.band_gsm_1800;
        for (int pick : new int[] {R.id.band_lte_1800, R.id.band_wcdma_1900}) {
            AlertDialog dialog = HiddenMenuTest.click(roaming, "gw_band_select_key");
            RadioGroup bands = dialog.findViewById(R.id.band_radio);
            assertEquals(shown, bands.getCheckedRadioButtonId());
            bands.check(pick);
            HiddenMenuTest.press(dialog, AlertDialog.BUTTON_POSITIVE);
            shown = pick;
        }
        assertEquals(shown, ((RadioGroup) HiddenMenuTest.click(roaming, "gw_band_select_key")
                .findViewById(R.id.band_radio)).getCheckedRadioButtonId());
        // Once the last pick, a WCDMA band, has been written, preferred_network_mode must read 2.
        assertEquals(2, Settings.Secure.getInt(Host.app().getContentResolver(),
                "preferred_network_mode"));
    }

    @Test
    public void csScreenShowsTheCircuitSwitchedState() throws Exception {
        // localdb 69 set to 0 shows System:GSM, and a level of -105 is rated Bad with the number
        // in parentheses.
        DeviceState.put("localdb.69.int", "0");
        DeviceState.put("localdb.16", "-105");
        Activity cs = open(new Intent(Host.app(), CSDebugScreen.class));
        assertEquals("System:GSM", Taps.text(cs, R.id.system));
        assertEquals("Operator:SKT", Taps.text(cs, R.id.operator));
        assertEquals("Service State:Normal Service", Taps.text(cs, R.id.svc_state));
        assertEquals("Supported Service:All", Taps.text(cs, R.id.support_svc));
        assertEquals("Reception Strength:Bad(-105)", Taps.text(cs, R.id.rcv_strength));

        // A sticky service-state broadcast with PLMN 45008 must change the operator row. Idling
        // once delivers the broadcast to the screen.
        Host.app().sendStickyBroadcast(
                Host.serviceState(ServiceState.STATE_IN_SERVICE, "olleh", "45008"));
        Host.idle(0);
        assertEquals("Operator:KT", Taps.text(cs, R.id.operator));
    }

    @Test
    public void serviceStateAbroadPostsTheRoamingNotification() throws Exception {
        SystemProperties.set("gsm.operator.numeric", "310260");
        // Registering abroad must post the roaming notification. Its text is the operator name
        // followed by the PLMN split into MCC and MNC, as in "[310 260]", and gsm.regstate.noti is
        // set to "1".
        Host.deliver(Host.serviceState(ServiceState.STATE_IN_SERVICE, "T-Mobile", "310260"));
        Notification notification = notifications().getNotification(R.drawable.skt_roaming_icon);
        assertEquals("Roaming: current network",
                notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("T-Mobile [310 260]", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("1", SystemProperties.get("gsm.regstate.noti"));

        // Emergency-only service while abroad must still show the notification, now with the
        // registration-failed title.
        Host.deliver(Host.serviceState(ServiceState.STATE_EMERGENCY_ONLY, null, null));
        notification = notifications().getNotification(R.drawable.skt_roaming_icon);
        assertEquals("Roaming network registration failed",
                notification.extras.getString(Notification.EXTRA_TITLE));

        // On PLMN 45005 the notification must be removed and the property set back to "0".
        SystemProperties.set("gsm.operator.numeric", "45005");
        Host.deliver(Host.serviceState(ServiceState.STATE_IN_SERVICE, "SKTelecom", "45005"));
        assertNull(notifications().getNotification(R.drawable.skt_roaming_icon));
        assertEquals("0", SystemProperties.get("gsm.regstate.noti"));
    }

    @Test
    public void airplaneModeOrNoSimCancelsTheRoamingNotification() throws Exception {
        SystemProperties.set("gsm.operator.numeric", "310260");
        Intent abroad = Host.serviceState(ServiceState.STATE_IN_SERVICE, "T-Mobile", "310260");
        Host.deliver(abroad);
        // Turning airplane mode on must cancel the notification. The abroad state is then
        // delivered again so that the absent-SIM check also starts from a posted notification.
        Host.deliver(new Intent("android.intent.action.AIRPLANE_MODE").putExtra("state", true));
        assertNull(notifications().getNotification(R.drawable.skt_roaming_icon));

        Host.deliver(abroad);
        Host.deliver(
                new Intent("android.intent.action.SIM_STATE_CHANGED").putExtra("ss", "ABSENT"));
        assertNull(notifications().getNotification(R.drawable.skt_roaming_icon));
    }

    /** The intent that DebugScreen gives its tab. */
    private Intent tab(String tag) throws Exception {
        // Starts a full DebugScreen only to read its TabHost, and returns the content intent of
        // the tab with the given tag. The DebugScreen is also recorded by open, so tearDown pauses
        // it too.
        DebugScreen screen = open(new Intent(Host.app(), DebugScreen.class));
        return shadowOf(shadowOf(screen.getTabHost()).getSpecByTag(tag)).getContentAsIntent();
    }

    private <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
        // The class comes from the intent's component, so every intent passed here must name its
        // component explicitly. The cast is unchecked because the caller's type parameter is never
        // checked against that class.
        @SuppressWarnings("unchecked")
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** The last broadcast the app sent: the hidden code with the given dbgtype. */
    private static Intent lastBroadcast(String dbgtype) {
        Intent intent = Taps.lastBroadcast();
        // Both the hidden-code data URI and the dbgtype extra must match before the intent is
        // returned for the test to deliver.
        assertEquals("android_hidden_code://123456", intent.getDataString());
        assertEquals(dbgtype, intent.getStringExtra("dbgtype"));
        return intent;
    }

    /** Runs the main looper until the polling thread, which sleeps in real time, shows text. */
    private static void waitFor(String text, Supplier<String> shown) throws InterruptedException {
        // Polls up to 50 times, 100 ms apart, which is about five seconds in all. Each pass idles
        // the main looper so that updates posted by the polling thread reach the views, and the
        // final assert reports the last text seen.
        for (int i = 0; i < 50 && !text.equals(shown.get()); i++) {
            Thread.sleep(100);
            Host.idle(0);
        }
        assertEquals(text, shown.get());
    }

    private static int debugScreenMode() throws Settings.SettingNotFoundException {
        // getInt without a default throws when the setting was never written, so a missing mode
        // fails the test instead of reading as 0.
        return Settings.System.getInt(Host.app().getContentResolver(), "debugscreen_mode");
    }

    private static ShadowNotificationManager notifications() {
        // getNotification here looks a notification up by its id, and the tests pass drawable
        // resource ids as those ids.
        return shadowOf(Host.app().getSystemService(NotificationManager.class));
    }

    private static String title(PreferenceActivity activity, String key) {
        // findPreference returns null for an unknown key, so a wrong key fails here with a
        // NullPointerException.
        return activity.findPreference(key).getTitle().toString();
    }
}
