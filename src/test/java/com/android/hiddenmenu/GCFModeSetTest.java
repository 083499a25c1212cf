/*
 * Robolectric tests for GCFModeSet, which each test opens from HiddenMenu's gcf row after setUp
 * has given the phone a test IMEI. Each test seeds NV items or SIM files in DeviceState and works
 * the screen's dialogs through click, press and item taps. It then checks the hex or integer
 * values written back. The PLMN lists share one flow: pick an entry, then either press Add to open
 * an input dialog for it or press the positive button to delete it.
 */
package com.android.hiddenmenu;

import static com.android.hiddenmenu.HiddenMenuTest.click;
import static com.android.hiddenmenu.HiddenMenuTest.press;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.preference.CheckBoxPreference;
import android.telephony.TelephonyManager;
import android.widget.CheckBox;
import android.widget.EditText;

import com.android.internal.telephony.DeviceState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GCFModeSetTest {
    /**
     * Assigned through open in each test; JUnit creates a new instance for every test, so no value
     * carries over between tests.
     */
    private GCFModeSet gcf;

    @Before
    public void setUp() throws Exception {
        Host.install();
        shadowOf(Host.app().getSystemService(TelephonyManager.class))
                .setDeviceId("100000000000001"); // a GCF test IMEI
    }

    /** Opens GCFModeSet from HiddenMenu's row, on the state put so far. */
    private GCFModeSet open() throws Exception {
        click(HiddenMenuTest.open(), "gcf_test_mode_key");
        // The row's click only starts an intent; Host.open turns the next started intent into a
        // running GCFModeSet.
        return Host.open(Host.nextStarted());
    }

    private static String[] items(AlertDialog dialog) {
        // Copies the dialog's items to strings so that assertArrayEquals can compare them with
        // literals.
        CharSequence[] items = shadowOf(dialog).getItems();
        String[] strings = new String[items.length];
        for (int i = 0; i < items.length; i++) {
            strings[i] = items[i].toString();
        }
        return strings;
    }

    @Test
    public void gcfModeShowsItem5AndWritesItems19And5() throws Exception {
        // With items 5 and 19 both at "1" the box opens checked. One click must set both items to
        // "0".
        DeviceState.put("nv.5", "1");
        DeviceState.put("nv.19", "1");
        gcf = open();
        CheckBoxPreference mode = (CheckBoxPreference) gcf.findPreference("gcf_mode_set_key");
        assertTrue(mode.isChecked());
        mode.performClick(gcf.getPreferenceScreen());
        assertEquals("0", DeviceState.get("nv.19"));
        assertEquals("0", DeviceState.get("nv.5"));
    }

    @Test
    public void blockedChannelListIsShownEnabledChangedAndDisabled() throws Exception {
        gcf = open();
        CheckBoxPreference blocked =
                (CheckBoxPreference) gcf.findPreference("no_scan_freq_enabled_key");
        // The box starts unchecked, and clicking it opens the channel list instead of just
        // toggling it.
        assertFalse(blocked.isChecked());
        AlertDialog dialog = click(gcf, "no_scan_freq_enabled_key");
        assertEquals("10713", items(dialog)[2]);
        // Picking entry 2, shown as 10713, and confirming must set nv.22 to 1 at indexes 0 and 15
        // and leave the box checked.
        shadowOf(dialog).clickOnItem(2);
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        int[] list = DeviceState.getInts("nv.22");
        assertEquals(1, list[0]);
        assertEquals(1, list[15]);
        assertTrue(blocked.isChecked());

        dialog = click(gcf, "no_scan_freq_enabled_key"); // unchecks it
        assertEquals(0, DeviceState.getInts("nv.22")[0]);
        dialog = click(gcf, "no_scan_freq_enabled_key");
        press(dialog, AlertDialog.BUTTON_NEUTRAL); // Add: change the first flagged entry
        // The Add dialog is found as the latest dialog. Confirming it writes the typed channel to
        // index 3 of nv.22.
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText channel = dialog.findViewById(R.id.input_channel_edit);
        assertEquals("10713", channel.getText().toString());
        channel.setText("10700");
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals(10700, DeviceState.getInts("nv.22")[3]);
    }

    @Test
    public void forbiddenPlmnsAreShownAddedAndDeleted() throws Exception {
        // The file holds three three-byte entries, and an all-FF entry is listed as "empty".
        DeviceState.put("ef.6F7B", "54F080FFFFFF130062");
        gcf = open();
        AlertDialog dialog = click(gcf, "forbidden_plmn_list_key");
        assertArrayEquals(new String[] {"45008", "empty", "310260"}, items(dialog));
        // Adding 45005 into the empty slot 1 rewrites only those three bytes and leaves the
        // entries on either side unchanged.
        shadowOf(dialog).clickOnItem(1);
        press(dialog, AlertDialog.BUTTON_NEUTRAL);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.plmn_input_edit)).setText("45005");
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals("54F08054F050130062", DeviceState.get("ef.6F7B"));

        dialog = click(gcf, "forbidden_plmn_list_key");
        // Deleting slot 2 fills its three bytes with FF, so it reads as empty afterwards.
        shadowOf(dialog).clickOnItem(2);
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals("54F08054F050FFFFFF", DeviceState.get("ef.6F7B"));
    }

    @Test
    public void aPlmnTooShortIsRefused() throws Exception {
        DeviceState.put("ef.6F7B", "FFFFFF");
        gcf = open();
        AlertDialog dialog = click(gcf, "forbidden_plmn_list_key");
        shadowOf(dialog).clickOnItem(0);
        press(dialog, AlertDialog.BUTTON_NEUTRAL);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.plmn_input_edit)).setText("4500");
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals("\nInvalid PLMN !!\n", ShadowToast.getTextOfLatestToast());
        assertEquals("FFFFFF", DeviceState.get("ef.6F7B"));
    }

    @Test
    public void userPlmnsWithAccessTechnologyAreShownAddedAndDeleted() throws Exception {
        // Each entry here takes five bytes, so this file holds two, and the all-FF one is listed
        // as "empty".
        DeviceState.put("ef.6F60", "54F0508080FFFFFF0000");
        gcf = open();
        AlertDialog dialog = click(gcf, "user_controlled_plmn_list_key");
        assertArrayEquals(new String[] {"45005   ( GSM/UMTS )", "empty"}, items(dialog));
        shadowOf(dialog).clickOnItem(1);
        press(dialog, AlertDialog.BUTTON_NEUTRAL);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.plmn_with_act_input_edit)).setText("45008");
        ((CheckBox) dialog.findViewById(R.id.gsm_access_tech)).setChecked(true);
        ((CheckBox) dialog.findViewById(R.id.umts_access_tech)).setChecked(true);
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals("54F050808054F0808080", DeviceState.get("ef.6F60"));

        dialog = click(gcf, "user_controlled_plmn_list_key");
        shadowOf(dialog).clickOnItem(0);
        // Deleting slot 0 writes FF over its PLMN bytes and zeros over its technology bytes, while
        // slot 1 stays untouched.
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals("FFFFFF000054F0808080", DeviceState.get("ef.6F60"));
    }

    @Test
    public void operatorAndHomeListsAreShownAndAMissingFileIsReported() throws Exception {
        DeviceState.put("ef.6F61", "64F0000080FFFFFF0000");
        DeviceState.put("ef.6F62", "54F050C080");
        gcf = open();
        assertArrayEquals(new String[] {"46000   ( GSM )", "empty"},
                items(click(gcf, "operator_controlled_plmn_list_key")));
        // The home list shows a second, bracketed line after the entry, which the other lists do
        // not.
        assertArrayEquals(new String[] {"45005   ( GSM/UMTS )\n[ UTRAN, E-UTRAN]"},
                items(click(gcf, "hplmn_with_act_list_key")));
        // Removing the operator file after the screen has opened must still be reported on the
        // next click, so the file has to be read on each click rather than once.
        DeviceState.put("ef.6F61", null);
        click(gcf, "operator_controlled_plmn_list_key");
        assertEquals("\nOperator Controlled PLMN field is not found !!\n",
                ShadowToast.getTextOfLatestToast());
    }
}
