/*
 * Checks the hidden menu opened by code 7593: how each row shows values seeded in DeviceState, and
 * what it writes back on OK. open delivers the code and opens the started menu. click taps a row
 * by key and takes the dialog it shows. press clicks a dialog button and runs pending work.
 * rebootOffered looks at whatever dialog came last, so it must be read right after press and
 * before any other dialog appears.
 */
package com.android.hiddenmenu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemProperties;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceActivity;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.android.internal.telephony.DeviceState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HiddenMenuTest {
    /**
     * Compared against String.valueOf of the dialog message, so it must match exactly, leading and
     * trailing newlines included.
     */
    private static final String REBOOT = "\nSystem Reboot OK ?\n";

    @Before
    public void setUp() {
        Host.install();
    }

    static HiddenMenu open() throws Exception {
        // Each call opens a new menu instance, so values seeded beforehand are read fresh.
        Host.deliver(Host.hiddenCode("7593"));
        return Host.open(Host.nextStarted());
    }

    /** Clicks the row with the key and returns the dialog it shows. */
    static AlertDialog click(PreferenceActivity screen, String key) {
        // performClick with the preference screen runs the row's click handling, and the idle lets
        // the dialog show before it is fetched.
        screen.findPreference(key).performClick(screen.getPreferenceScreen());
        Host.idle(0);
        // The latest dialog is returned even if the click showed none, so a missing dialog shows
        // up as an older, wrong one.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        Host.idle(0);
    }

    private static boolean rebootOffered() {
        // valueOf turns a null message into the text null, which never equals REBOOT.
        return REBOOT.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog())
                .getMessage()));
    }

    @Test
    public void hiddenCodesOpenHiddenMenuAndDebugMenu() throws Exception {
        Host.deliver(Host.hiddenCode("7593"));
        Intent hidden = Host.nextStarted();
        assertEquals(HiddenMenu.class.getName(), hidden.getComponent().getClassName());
        // Both codes start their screen with the same sky extra.
        assertEquals(0x0D2F, hidden.getIntExtra("sky", 0));
        Host.deliver(Host.hiddenCode("debugmenu"));
        Intent debug = Host.nextStarted();
        assertEquals(DEBUGMENU.class.getName(), debug.getComponent().getClassName());
        assertEquals(0x0D2F, debug.getIntExtra("sky", 0));
        Host.deliver(Host.hiddenCode("7594"));
        // An unlisted code starts nothing.
        assertNull(Host.nextStarted());
    }

    @Test
    public void menuSuspendsDataWhileShownAndEnablesCategoriesByRrcVersion() throws Exception {
        DeviceState.put("nv.1", "1"); // R5: HSDPA only
        Host.deliver(Host.hiddenCode("7593"));
        // Built with its own controller so that pause can be called on this instance.
        ActivityController<HiddenMenu> controller =
                Robolectric.buildActivity(HiddenMenu.class, Host.nextStarted()).setup();
        HiddenMenu menu = controller.get();
        // Data is suspended while the menu is shown and resumed on pause.
        assertEquals("1", DeviceState.get("sky.data_suspended"));
        // With the R5 version only the HSDPA category row is enabled.
        assertTrue(menu.findPreference("hsdpa_category_select_key").isEnabled());
        assertFalse(menu.findPreference("hsupa_category_select_key").isEnabled());
        controller.pause();
        assertEquals("0", DeviceState.get("sky.data_suspended"));
    }

    @Test
    public void listRowsShowTheirNvItemAndWriteTheChoice() throws Exception {
        // key, NV item, stored value, index shown, index chosen, value written, reboot offered
        listRow("sms_prefer_key", 6, 2, 2, 1, 1, false);
        listRow("rrc_version_setting_key", 1, 2, 2, 4, 4, true);
        // Index and value differ on some rows. On the HSDPA row, stored 14 is shown at index 4 and
        // index 5 writes 24. On the speech codec row, stored 1 shows index 0 and index 1 writes 0.
        // Only the SMS row offers no reboot.
        listRow("hsdpa_category_select_key", 12, 14, 4, 5, 24, true);
        listRow("hsupa_category_select_key", 13, 6, 1, 0, 5, true);
        listRow("vt_video_select_key", 3, 2, 2, 3, 3, true);
        listRow("speech_codec_key", 30, 1, 0, 1, 0, true);
    }

    private static void listRow(String key, int item, int stored, int shown, int chosen,
            int written, boolean reboot) throws Exception {
        // Seeded before open, so the dialog reads the value when the row is clicked.
        DeviceState.put("nv." + item, Integer.toString(stored));
        AlertDialog dialog = click(open(), key);
        // The key is the assertion message, naming the row that failed.
        assertEquals(key, shown, dialog.getListView().getCheckedItemPosition());
        shadowOf(dialog).clickOnItem(chosen);
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals(key, Integer.toString(written), DeviceState.get("nv." + item));
        assertEquals(key, reboot, rebootOffered());
    }

    @Test
    public void serviceDomainIsSetThroughThePreferredSystemAndShownAgain() throws Exception {
        DeviceState.put("nv.0", "0"); // CS only
        HiddenMenu menu = open();
        AlertDialog dialog = click(menu, "service_domain_key");
        // CS only is shown at index 2.
        assertEquals(2, dialog.getListView().getCheckedItemPosition());
        shadowOf(dialog).clickOnItem(0); // Combined
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        // Reopening the row reads back index 0, and the choice lands in nv.4 as 31 rather than in
        // nv.0.
        assertEquals(0, click(menu, "service_domain_key").getListView().getCheckedItemPosition());
        assertEquals("31", DeviceState.get("nv.4"));
    }

    @Test
    public void rrcSecurityShowsAndWritesItsThreeItems() throws Exception {
        DeviceState.put("nv.7", "1");
        DeviceState.put("nv.8", "0");
        DeviceState.put("nv.9", "1");
        AlertDialog dialog = click(open(), "rrc_security_setting_key");
        assertTrue(dialog.getListView().isItemChecked(0));
        assertFalse(dialog.getListView().isItemChecked(1));
        // Clicks toggle items in this multi-choice list: item 1 turns on and item 2 turns off, so
        // nv.8 becomes 1 and nv.9 becomes 0, while nv.7 stays 1.
        shadowOf(dialog).clickOnItem(1);
        shadowOf(dialog).clickOnItem(2);
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals("1", DeviceState.get("nv.7"));
        assertEquals("1", DeviceState.get("nv.8"));
        assertEquals("0", DeviceState.get("nv.9"));
        assertTrue(rebootOffered());
    }

    @Test
    public void channelShowsTheUserChannelAndWritesTheNewOne() throws Exception {
        DeviceState.put("nv.20", "8");
        DeviceState.put("nv.10", "10650");
        AlertDialog dialog = click(open(), "channel_setting_key");
        // nv.20 seeded to 8 selects the user-input radio and fills the box with the channel from
        // nv.10.
        assertEquals(R.id.user_input_fa,
                ((RadioGroup) dialog.findViewById(R.id.channel_radio)).getCheckedRadioButtonId());
        EditText channel = dialog.findViewById(R.id.channel_user_input_editbox);
        assertEquals("10650", channel.getText().toString());
        channel.setText("10700");
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        // On OK nv.20 keeps 8, nv.11 is set to 1 and the typed channel replaces nv.10.
        assertEquals("8", DeviceState.get("nv.20"));
        assertEquals("1", DeviceState.get("nv.11"));
        assertEquals("10700", DeviceState.get("nv.10"));
        assertTrue(rebootOffered());
    }

    @Test
    public void lteBandPreferredSwapsTheScanOrder() throws Exception {
        DeviceState.put("nv.28", "3,5");
        // The two bands are stored in scan order, and the first, 3, is shown as the preferred 1800
        // band.
        AlertDialog dialog = click(open(), "lte_band_preferred_key");
        RadioGroup group = dialog.findViewById(R.id.lte_band_pref_radio);
        assertEquals(R.id.lte_band_1800_pref, group.getCheckedRadioButtonId());
        group.check(R.id.lte_band_850_pref);
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        // Choosing 850 moves 5 to the front, so 3,5 becomes 5,3.
        assertArrayEquals(new int[] {5, 3}, DeviceState.getInts("nv.28"));
        assertTrue(rebootOffered());
    }

    @Test
    public void systemBandShowsTheBandAndSetsSystemAndNetworkMode() throws Exception {
        DeviceState.put("nv.4", "14"); // WCDMA only
        DeviceState.put("nv.15", "64"); // WCDMA 2100
        HiddenMenu menu = open();
        // the WCDMA "all" band must not read back as the 2100 band stored before
        int[][] picks = {{R.id.band_gsm_1800, 1}, {R.id.band_wcdma_all, 2}};
        int shown = R.id.band_wcdma_2100;
        // Each round checks that the band picked in the previous round is the one shown, then
        // writes the next pick: GSM 1800 sets network mode 1 and WCDMA all sets 2.
        for (int[] pick : picks) {
            AlertDialog dialog = click(menu, "gw_band_select_key");
            RadioGroup group = dialog.findViewById(R.id.band_radio);
            assertEquals(shown, group.getCheckedRadioButtonId());
            group.check(pick[0]);
            press(dialog, AlertDialog.BUTTON_POSITIVE);
            assertEquals(pick[1], Settings.Secure.getInt(menu.getContentResolver(),
                    "preferred_network_mode", -1));
            shown = pick[0];
        }
        assertEquals(shown, ((RadioGroup) click(menu, "gw_band_select_key")
                .findViewById(R.id.band_radio)).getCheckedRadioButtonId());
    }

    @Test
    public void smsCentreAddressIsShownAndSaved() throws Exception {
        AlertDialog dialog = click(open(), "sca_setting_key");
        EditText sca = dialog.findViewById(R.id.sca_input_edit);
        // The box is prefilled with the stored centre address.
        assertEquals("+821012340000", sca.getText().toString());
        sca.setText("+821099990000");
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals("+821099990000", DeviceState.get("sky.smsc"));
    }

    @Test
    public void deleteAcqDbErasesItAndOffersReboot() throws Exception {
        // OK erases the stored item, and the reboot prompt follows.
        press(click(open(), "delete_acq_db_key"), AlertDialog.BUTTON_POSITIVE);
        assertNull(DeviceState.get("sky.acq_db"));
        assertTrue(rebootOffered());
    }

    @Test
    public void autoAnswerTakesPassword2030() throws Exception {
        HiddenMenu menu = open();
        AlertDialog dialog = click(menu, "voice_call_auto_answer_key_hidden");
        ((EditText) dialog.findViewById(R.id.passwd_input_edit_autoanswer)).setText("2030");
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        // Password 2030 sets the auto-answer delay to 2000 ms; the row then shows as checked with
        // 2 sec in its summary.
        assertEquals(2000, SystemProperties.getInt("persist.radio.tel.autoanswer.ms", -1));
        CheckBoxPreference row =
                (CheckBoxPreference) menu.findPreference("voice_call_auto_answer_key_hidden");
        assertTrue(row.isChecked());
        assertEquals("Auto answer : (2 sec )", row.getSummary());
    }

    @Test
    public void autoAnswerRefusesAWrongPassword() throws Exception {
        HiddenMenu menu = open();
        AlertDialog dialog = click(menu, "voice_call_auto_answer_key_hidden");
        ((EditText) dialog.findViewById(R.id.passwd_input_edit_autoanswer)).setText("2031");
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        // -1 is the default passed to getInt, so the property stayed unset.
        assertEquals(-1, SystemProperties.getInt("persist.radio.tel.autoanswer.ms", -1));
        assertFalse(((CheckBoxPreference) menu.findPreference(
                "voice_call_auto_answer_key_hidden")).isChecked());
        assertEquals("\n Invalid Passwd!\n", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void gcfRowOpensGcfModeSetOnlyForATestImeiOrTheProperty() throws Exception {
        // The row is disabled by default, and setting gsm.set.gcfmenu to 1 enables it.
        assertFalse(open().findPreference("gcf_test_mode_key").isEnabled());
        ShadowSystemProperties.override("gsm.set.gcfmenu", "1");
        assertTrue(open().findPreference("gcf_test_mode_key").isEnabled());
        // With the property back at 0, the device ID alone enables the row, and its click starts
        // GCFModeSet with the same sky extra.
        ShadowSystemProperties.override("gsm.set.gcfmenu", "0");
        shadowOf(Host.app().getSystemService(TelephonyManager.class))
                .setDeviceId("100000000000001");
        HiddenMenu menu = open();
        menu.findPreference("gcf_test_mode_key").performClick(menu.getPreferenceScreen());
        Intent gcf = Host.nextStarted();
        assertEquals(GCFModeSet.class.getName(), gcf.getComponent().getClassName());
        assertEquals(0x0D2F, gcf.getIntExtra("sky", 0));
    }
}
