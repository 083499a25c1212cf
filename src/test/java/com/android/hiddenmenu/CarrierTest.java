/*
 * Robolectric tests for the carrier, multimedia, DSA, work mode, WiMAX and DUN screens. Each test
 * seeds DeviceState and opens a screen, either directly with Taps.open or by key with
 * Taps.throughMsl. It then checks summaries, dialogs, toasts or broadcasts. setUp leaves two
 * carrier ids in place, so every test starts from the same two-carrier state unless it overwrites
 * an entry. Edits are checked both on screen and in DeviceState, which shows that only the
 * intended entry changed.
 */
package com.android.hiddenmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceActivity;
import android.provider.Settings;

import com.android.internal.telephony.DeviceState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The carriers table, the multimedia proxies and the vendor items: DSA, work mode, WiMAX, DUN. */
@RunWith(RobolectricTestRunner.class)
public class CarrierTest {
    @Before
    public void setUp() {
        Host.install();
        // With ids "1,2" the screens are expected to use the second carrier, which is why the
        // tests below read and write carriers.2 and leave carriers.1 alone.
        DeviceState.put("carriers.ids", "1,2");
        DeviceState.put("carriers.1.mmsc", "http://mms.one");
        DeviceState.put("carriers.2.mmsc", "http://mms.two");
    }

    @Test
    public void mmscKeyShowsTheSecondCarrierAndSavesTheEdit() throws Exception {
        PreferenceActivity mmsc = Taps.throughMsl("MMSC");
        assertEquals("http://mms.two", Taps.summary(mmsc, "MMSC"));
        Taps.type(mmsc, "MMSC", "http://mms.new");
        assertEquals("http://mms.new", Taps.summary(mmsc, "MMSC"));
        // Carrier 1 keeps its old value, which proves that the edit wrote only to the carrier
        // whose value was shown.
        assertEquals("http://mms.one", DeviceState.get("carriers.1.mmsc"));
        assertEquals("http://mms.new", DeviceState.get("carriers.2.mmsc"));
    }

    @Test
    public void mmscAndItsViewShowTheOnlyCarrier() throws Exception {
        // Overwriting the id list leaves a single carrier, so both the edit screen and its view
        // must show carrier 1.
        DeviceState.put("carriers.ids", "1");
        assertEquals("http://mms.one", Taps.summary(Taps.open(MMSC.class), "MMSC"));
        // The view screen's row is looked up as "mmsc" in lower case, unlike the edit screen's
        // "MMSC".
        assertEquals("http://mms.one", Taps.summary(Taps.open(MMSC_view.class), "mmsc"));
    }

    @Test
    public void mmscRefusesAnEmptyValue() throws Exception {
        PreferenceActivity mmsc = Taps.open(MMSC.class);
        // An empty entry must raise the error_empty dialog instead of being saved, so both the
        // summary and DeviceState keep carrier 2's old value.
        Taps.type(mmsc, "MMSC", "");
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(mmsc.getString(R.string.error_empty), shadowOf(error).getMessage());
        assertEquals("http://mms.two", Taps.summary(mmsc, "MMSC"));
        assertEquals("http://mms.two", DeviceState.get("carriers.2.mmsc"));
    }

    @Test
    public void mmscViewShowsTheSecondCarrier() throws Exception {
        assertEquals("http://mms.two", Taps.summary(Taps.open(MMSC_view.class), "mmsc"));
    }

    @Test
    public void multimediaKeyEditsTheRtspProxy() throws Exception {
        PreferenceActivity multimedia = Taps.throughMsl("Multimedia");
        Taps.type(multimedia, "RTSP Proxy Address", "203.0.113.5");
        assertEquals("203.0.113.5", Taps.summary(multimedia, "RTSP Proxy Address"));
    }

    @Test
    public void multimediaViewShowsWhatMultimediaEditStored() throws Exception {
        // Only the HTTP PD port is written here, and the RTSP port was never set, so the view must
        // show "<Not set>" for it.
        Taps.type(Taps.open(Multimedia_Edit.class), "HTTP PD Proxy Port", "8080");
        PreferenceActivity view = Taps.open(Multimedia_View.class);
        assertEquals("8080", Taps.summary(view, "HTTP PD Proxy Port"));
        assertEquals("<Not set>", Taps.summary(view, "RTSP Proxy Port"));
    }

    @Test
    public void dsaViewShowsTheSprintItems() throws Exception {
        DeviceState.put("sprint.402", "http://dsa.example");
        DeviceState.put("sprint.405", "203.0.113.7");
        // A null value is stored for item 406, and the view must render it as "<Not set>", not as
        // an empty or "null" summary.
        DeviceState.put("sprint.406", null);
        PreferenceActivity dsa = Taps.open(DSA_View.class);
        assertEquals("http://dsa.example", Taps.summary(dsa, "DSA Server URL"));
        assertEquals("203.0.113.7", Taps.summary(dsa, "Proxy Server IP"));
        assertEquals("<Not set>", Taps.summary(dsa, "Proxy Port"));
    }

    @Test
    public void workModeKeyChecksTheStoredModeAndStoresTheChoice() throws Exception {
        // A stored mode of "1" must check cdma_mode. Picking wimax_cdma_mode then shows a toast,
        // stores "2" and finishes the activity. A freshly opened screen must read the stored
        // choice back.
        DeviceState.put("sprint.work_mode", "1");
        Activity work = Taps.throughMsl("Work_Mode");
        assertTrue(work instanceof WORK_Mode);
        assertTrue(Taps.checked(work, R.id.cdma_mode));
        Taps.tap(work, R.id.wimax_cdma_mode);
        assertEquals("WiMAX + CDMA mode", ShadowToast.getTextOfLatestToast());
        assertTrue(work.isFinishing());
        assertEquals("2", DeviceState.get("sprint.work_mode"));
        assertTrue(Taps.checked(Taps.open(WORK_Mode.class), R.id.wimax_cdma_mode));
    }

    @Test
    public void wimaxMenuShowsTheMacAndVersionOrWimaxOff() throws Exception {
        // A status of "3" shows the MAC and version, while "0" replaces both with "WiMAX off".
        // Because the screen is reopened after the change, the status must be read each time it
        // opens.
        DeviceState.put("wimax.status", "3");
        DeviceState.put("wimax.mac", "00:11:22:33:44:55");
        DeviceState.put("wimax.version", "2.0");
        Activity on = Taps.open(WiMAX_Menu.class);
        assertEquals("00:11:22:33:44:55", Taps.text(on, R.id.WiMax_MAC_ADD_Value));
        assertEquals("2.0", Taps.text(on, R.id.WiMax_SW_Version_Value));
        DeviceState.put("wimax.status", "0");
        Activity off = Taps.open(WiMAX_Menu.class);
        assertEquals("WiMAX off", Taps.text(off, R.id.WiMax_MAC_ADD_Value));
        assertEquals("WiMAX off", Taps.text(off, R.id.WiMax_SW_Version_Value));
    }

    @Test
    public void dunHiddenWarnsThenEnablesAndDisablesDun() throws Exception {
        // Mode "0" keeps the DUN row enabled, and dun_enable at 0 makes the box start unchecked.
        DeviceState.put("wimax.mode", "0");
        Settings.System.putInt(Host.app().getContentResolver(), "dun_enable", 0);
        PreferenceActivity dun = Taps.open(DUNHidden.class);
        CheckBoxPreference box = Taps.row(dun, "DUN");
        assertFalse(box.isChecked());
        // Checking the box first shows the dun_allow_warning dialog. Only after the positive
        // button is pressed is EnableDUN broadcast and the box checked. The second tap unchecks it
        // and broadcasts DisableDUN.
        Taps.tap(dun, "DUN");
        assertEquals(dun.getString(R.string.dun_allow_warning),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        Taps.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("com.android.phone.EnableDUN", Taps.lastBroadcast().getAction());
        assertTrue(box.isChecked());
        Taps.tap(dun, "DUN");
        assertEquals("com.android.phone.DisableDUN", Taps.lastBroadcast().getAction());
    }

    @Test
    public void dunHiddenIsDisabledInWimaxMode() throws Exception {
        // In mode "1" the DUN row is disabled, so it cannot be toggled at all.
        DeviceState.put("wimax.mode", "1");
        assertFalse(Taps.row(Taps.open(DUNHidden.class), "DUN").isEnabled());
    }
}
