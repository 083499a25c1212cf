/*
 * Tests the lock-code screens by opening each by class name with a keyString extra, typing a code
 * through Taps and checking what follows. The checks cover the started intent, a toast or dialog
 * text, whether the screen finishes, and the entries in DeviceState.requests(). setUp builds the
 * phone with Host.install and then puts the code frames under their oem keys. Single tests
 * overwrite or remove those frames to make a code wrong, used or unreadable. Throughout, 314159 is
 * the right code and 246813 a wrong one.
 */
package com.android.hiddenmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceActivity;
import android.widget.EditText;

import com.android.internal.telephony.DefaultPhone;
import com.android.internal.telephony.DeviceState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The lock-code gates (MSL_Checker, DEBUG, Advanced, Username_MSL, OTKSL), NAM Info and AKEY2. */
@RunWith(RobolectricTestRunner.class)
public class LockCodeTest {
    @Before
    public void setUp() {
        // The puts must follow install, whose DeviceState.load runs first.
        Host.install();
        // MSL 314159 in both frame families, one-time key 135792 unused
        DeviceState.put("oem.5102000501", "33313431353931333537393230");
        DeviceState.put("oem.5102000502", "33313431353931333537393230");
        DeviceState.put("oem.090203", "333134313539");
    }

    private static <T extends Activity> T open(String screen, String keyString) throws Exception {
        // A null keyString still adds the extra, with a null value.
        return Host.open(new Intent(Intent.ACTION_MAIN).setClassName(Host.app(),
                "com.android.hiddenmenu." + screen).putExtra("keyString", keyString));
    }

    private static String dialogText() {
        // Fails if no dialog has been shown yet.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /**
     * key doubles as the assert message, so a failure names the key. A non-null yesTitle means the
     * screen asks for confirmation: its title is checked before yes is tapped. Each call consumes
     * one started intent, so the calls in a row don't see each other's starts.
     */
    private static void assertOpens(String key, String screen, String yesTitle) throws Exception {
        Activity checker = open("MSL_Checker", key);
        Taps.typeCode(checker, "314159");
        if (yesTitle != null) {
            assertEquals(key, yesTitle,
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
            Taps.yes();
        }
        assertEquals(key, "com.android.hiddenmenu." + screen,
                Host.nextStarted().getComponent().getClassName());
        assertTrue(key, checker.isFinishing());
    }

    @Test
    public void mslCheckerOpensTheScreenOfItsKeyOnTheRightCode() throws Exception {
        // Most keys start a screen of another name, e.g. Advanced starts TerminalMode and
        // UsernameEdit starts Username_Edit.
        assertOpens("DEBUG", "DEBUGMENU", null);
        assertOpens("AKEY", "AKEY2", null);
        assertOpens("GPSCLRX", "GPSCLRX", null);
        assertOpens("SCRTN", "SCRTN", null);
        assertOpens("Advanced", "TerminalMode", null);
        assertOpens("UsernameEdit", "Username_Edit", null);
        assertOpens("DSA", "DSA_View", null);
        assertOpens("MMSC", "MMSC", null);
        assertOpens("Multimedia", "Multimedia", null);
        assertOpens("Work_Mode", "WORK_Mode", null);
        assertOpens("hdata_edit", "Hdata_edit_others", null);
        assertOpens("Restore", "RestoreNAI", "Restore NAI");
        assertOpens("Enable_HFA", "Enable_HFA", "Enable HFA");
        assertOpens("RTN_Reset", "RTN_Reset", "Reset");
        assertOpens("CLEAR_Reset", "CLEAR_Reset", "Clear Network Settings");
        // Only the first request is checked; it names the oem.090203 key set in setUp.
        assertEquals("090203", DeviceState.requests().get(0));

        // WiMAX starts no activity; it broadcasts a secret code instead.
        Activity checker = open("MSL_Checker", "WiMAX");
        Taps.typeCode(checker, "314159");
        assertEquals("android_secret_code://WiMAX_CFG", Taps.lastBroadcast().getDataString());
        assertTrue(checker.isFinishing());
    }

    @Test
    public void mslCheckerStaysOnAWrongCodeAndShowsAModemError() throws Exception {
        Activity checker = open("MSL_Checker", "DEBUG");
        Taps.typeCode(checker, "246813");
        assertEquals("Invalid Lock Code!", ShadowToast.getTextOfLatestToast());
        assertFalse(checker.isFinishing());
        assertNull(Host.nextStarted());

        // With the oem.090203 frame removed, even the right code fails, with a modem-error dialog
        // whose text ends in the literal null.
        DeviceState.put("oem.090203", null);
        Taps.typeCode(checker, "314159");
        assertEquals("Modem Error   null", dialogText());
        assertNull(Host.nextStarted());
    }

    @Test
    public void namInfoViewsEditsThroughTheMslAndReboots() throws Exception {
        DeviceState.put("oem.1114000531", "33313235353530313030");
        DeviceState.put("oem.111400063335", "33313235353530313939");
        Host.deliver(Host.secretCode("314159"));
        // The reply delay has to pass before the started options screen is taken.
        Host.idle(DefaultPhone.REPLY_DELAY);
        PreferenceActivity options = Taps.started();

        Taps.tap(options, "View");
        PreferenceActivity view = Taps.started();
        // View fills its summaries only after a second reply delay.
        Host.idle(DefaultPhone.REPLY_DELAY);
        assertEquals("3125550100", view.findPreference("NAM_MDN_Pref").getSummary());
        assertEquals("3125550199", view.findPreference("NAM_MIN_Pref").getSummary());

        Taps.tap(options, "Edit");
        Taps.typeCode(Taps.started(), "314159");
        // On the Edit gate, the right code starts an intent with keyString NAMBASIC, and opening
        // that screen sends 01010007030100.
        Intent edit = Host.nextStarted();
        assertEquals("NAMBASIC", edit.getStringExtra("keyString"));
        Host.open(edit);
        assertTrue(DeviceState.requests().contains("01010007030100"));

        Taps.tap(options, "Done");
        // Done triggers exactly one reboot.
        assertEquals(1, Taps.reboots());
    }

    @Test
    public void oneTimeKeyOpensNamInfoOnlyWhenUnused() throws Exception {
        Host.deliver(Host.secretCode("135792"));
        Host.idle(DefaultPhone.REPLY_DELAY);
        Taps.started();
        Host.idle(DefaultPhone.REPLY_DELAY);
        // After the first screen, the second request names oem.5102000502, the frame the test
        // later rewrites to mark the key used.
        assertEquals("5102000502", DeviceState.requests().get(1));
        PreferenceActivity namInfo = Taps.started();
        Taps.tap(namInfo, "Edit");
        // Reached this way, Edit passes MSL_NamEdit instead of the NAMBASIC that the code path
        // passes.
        assertEquals("MSL_NamEdit", Host.nextStarted().getStringExtra("keyString"));

        DeviceState.put("oem.5102000502", "33313431353931333537393231"); // byte 12 '1': used
        // Opened directly with a used key, OTKSL shows a toast, finishes and starts nothing.
        Activity otksl = open("OTKSL", null);
        Host.idle(DefaultPhone.REPLY_DELAY);
        assertEquals("Invalid Lock Code", ShadowToast.getTextOfLatestToast());
        assertTrue(otksl.isFinishing());
        assertNull(Host.nextStarted());
    }

    @Test
    public void debugGatesTheDebugMenu() throws Exception {
        Activity debug = open("DEBUG", null);
        Taps.typeCode(debug, "246813");
        assertEquals("Invalid Lock Code!", ShadowToast.getTextOfLatestToast());
        assertNull(Host.nextStarted());
        Taps.typeCode(debug, "314159");
        // DEBUG checks the oem.5102000501 frame, unlike MSL_Checker, whose first request names
        // oem.090203.
        assertEquals("5102000501", DeviceState.requests().get(0));
        assertEquals(DEBUGMENU.class.getName(), Host.nextStarted().getComponent().getClassName());
        assertTrue(debug.isFinishing());
    }

    @Test
    public void advancedAndUsernameMslGateTheirScreens() throws Exception {
        Taps.typeCode(open("Advanced", null), "314159");
        Intent started = Host.nextStarted();
        assertEquals(TerminalMode.class.getName(), started.getComponent().getClassName());
        // Advanced starts TerminalMode with keyString DATA_ADV.
        assertEquals("DATA_ADV", started.getStringExtra("keyString"));

        Taps.typeCode(open("Username_MSL", null), "314159");
        assertEquals(Username_Edit.class.getName(),
                Host.nextStarted().getComponent().getClassName());
    }

    @Test
    public void akeySendsTheKeyAndRebootsWhenTheModemAccepts() throws Exception {
        Activity akey = open("AKEY2", null);
        ((EditText) akey.findViewById(R.id.input_a)).setText("1234567890");
        akey.findViewById(R.id.ok_button).performClick();
        Host.idle(DefaultPhone.REPLY_DELAY);
        // The ten digits go out in one request starting with 5101000E.
        assertEquals("5101000E31323334353637383930", DeviceState.requests().get(0));
        assertEquals("AKEY OK.", dialogText());
        assertEquals(1, Taps.reboots());

        // An 00 reply under oem.5101 makes the key fail: a failure dialog appears and the reboot
        // count stays at 1.
        DeviceState.put("oem.5101", "00");
        akey.findViewById(R.id.ok_button).performClick();
        Host.idle(DefaultPhone.REPLY_DELAY);
        assertEquals("AKey Failed!", dialogText());
        assertEquals(1, Taps.reboots());
    }
}
