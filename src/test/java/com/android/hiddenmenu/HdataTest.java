/*
 * Each test seeds modem items in DeviceState or system properties, opens a screen, checks that the
 * seeded value is shown, and then checks what a choice writes. The modem requests a screen sends
 * are read back in order from DeviceState.requests, so each assertion on that list also pins the
 * order of reads and writes. Edit rows are reached through editRow, which skips the lock code.
 */
package com.android.hiddenmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemProperties;
import android.preference.PreferenceActivity;
import android.telephony.TelephonyManager;
import android.widget.CheckBox;

import com.android.internal.telephony.DeviceState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** The data menu of code 3282, its View and Edit menus and the screens of their rows. */
@RunWith(RobolectricTestRunner.class)
public class HdataTest {
    @Before
    public void setUp() {
        Host.install();
    }

    private static List<String> requests() {
        return DeviceState.requests();
    }

    /** Opens a row of the edit menu (the one MSL_Checker opens for hdata_edit). */
    private static <T extends Activity> T editRow(String title) throws Exception {
        // Opens the edit menu directly, skipping the lock-code step that
        // code3282EditOpensTheEditMenuAfterThePhonesMsl covers.
        PreferenceActivity menu = Taps.open(Hdata_edit_others.class);
        Taps.tap(menu, title);
        return Taps.started();
    }

    @Test
    public void code3282ViewOpensOthersWithUsbChargingAndEhrpdView() throws Exception {
        // Seeded so the eHRPD view can show Off; the second request asserted below matches this
        // seeded item.
        DeviceState.put("oem.51070004", "02");
        PreferenceActivity options = Taps.dial("3282");
        assertTrue(options instanceof hdata_options);
        Taps.tap(options, "View");
        PreferenceActivity menu = Taps.started();
        assertTrue(menu instanceof Hdata_others);
        Taps.tap(menu, "USB Charging");
        // USB Charging starts another menu class with screen 8. Only the intent is checked; the
        // screen itself is not opened.
        Intent usb = Host.nextStarted();
        assertEquals(SprintMenu.class.getName(), usb.getComponent().getClassName());
        assertEquals(8, usb.getIntExtra("screen", 0));
        Taps.tap(menu, "eHRPD");
        PreferenceActivity view = Taps.started();
        assertEquals("eHRPD Off", Taps.summary(view, "eHRPD Mode"));
        // One request precedes the read of the seeded item, so the order of the list is part of
        // what is checked.
        assertEquals(Arrays.asList("5102000501", "51070004"), requests());
    }

    @Test
    public void code3282EditOpensTheEditMenuAfterThePhonesMsl() throws Exception {
        PreferenceActivity options = Taps.dial("3282");
        Taps.tap(options, "Edit");
        Activity checker = Taps.started();
        // A wrong code shows a toast and starts nothing; the menu opens only after the second,
        // accepted code.
        Taps.typeCode(checker, "123456");
        assertEquals("Invalid Lock Code!", ShadowToast.getTextOfLatestToast());
        assertNull(Host.nextStarted());
        Taps.typeCode(checker, "246813");
        PreferenceActivity menu = Taps.started();
        assertTrue(menu instanceof Hdata_edit_others);
        // The first group of the edit menu holds ten rows.
        assertEquals(10, ((android.preference.PreferenceGroup) menu.getPreferenceScreen()
                .getPreference(0)).getPreferenceCount());
    }

    @Test
    public void usbChargingShowsAndSetsTheSlateMode() throws Exception {
        SystemProperties.set("persist.service.slate_mode", "1");
        Activity usb = editRow("USB Charging");
        // slate_mode 1 is shown as USB disabled, and choosing enable writes 0.
        assertTrue(Taps.checked(usb, R.id.usb_disable));
        Taps.tap(usb, R.id.usb_enable);
        assertEquals("0", SystemProperties.get("persist.service.slate_mode"));
    }

    @Test
    public void ehrpdEditShowsTheModemStateAndWritesTheChoice() throws Exception {
        DeviceState.put("oem.51070004", "01");
        PreferenceActivity ehrpd = editRow("eHRPD");
        assertEquals("eHRPD Off", Taps.summary(ehrpd, "eHRPD Mode"));
        // Picking entry 1 updates the summary at once, and two writes follow the read in the
        // request list.
        Taps.pick(ehrpd, "eHRPD Mode", 1);
        assertEquals("eHRPD On", Taps.summary(ehrpd, "eHRPD Mode"));
        assertEquals(Arrays.asList("51070004", "5108000501", "5108000504"), requests());
    }

    @Test
    public void dunAsksThenTurnsDataOffAndRoutesUsbToTheModem() throws Exception {
        Activity dun = editRow("DUN");
        Taps.tap(dun, R.id.DUN_On);
        // DUN acts only after the confirmation's positive button. Then data is off, two requests
        // have gone out and the screen is finishing.
        Taps.press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(Host.app().getSystemService(TelephonyManager.class).isDataEnabled());
        assertEquals(Arrays.asList("7513000510", "5115000502"), requests());
        assertTrue(dun.isFinishing());
    }

    @Test
    public void rcDataShowsTheModemValueAndSendsTheChosenOne() throws Exception {
        DeviceState.put("oem.51050004", "02");
        Activity rc = editRow("RC Data");
        assertTrue(Taps.checked(rc, R.id.radio_f_rc2_r_rc2));
        Taps.tap(rc, R.id.radio_f_rc5_r_rc4);
        // After OK the list holds the read and one write, and the toast shows the chosen value 5.
        Taps.tap(rc, R.id.ok_button);
        assertEquals(Arrays.asList("51050004", "5106000505"), requests());
        assertEquals("Saved! 5", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void hdr1xShowsTheHybridModeAndSendsTheChosenOne() throws Exception {
        DeviceState.put("oem.51070004", "01");
        Activity hdr = editRow("HDR/1X Selection");
        // The seeded 01 is shown as hybrid mode.
        assertTrue(Taps.checked(hdr, R.id.hybrid_mode));
        Taps.tap(hdr, R.id.ehrpd_only_mode);
        Taps.tap(hdr, R.id.ok_button);
        assertEquals(Arrays.asList("51070004", "5108000505"), requests());
    }

    @Test
    public void voicePrivacyShowsAndSetsTheEnhancedMode() throws Exception {
        DeviceState.put("phone.voice_privacy", "1");
        Activity vp = editRow("Voice Privacy");
        CheckBox box = vp.findViewById(R.id.checkbox);
        assertTrue(box.isChecked());
        // Tapping the checked box clears it and stores 0 straight away, with no OK step.
        Taps.tap(vp, R.id.checkbox);
        assertEquals("0", DeviceState.get("phone.voice_privacy"));
    }

    @Test
    public void dtmfShowsTheLengthAndSendsTheChosenOne() throws Exception {
        DeviceState.put("oem.0B080004", "02");
        Activity dtmf = editRow("DTMF Set");
        assertTrue(Taps.checked(dtmf, R.id.dtmf_long));
        // This screen sends its write on the tap and finishes without an OK.
        Taps.tap(dtmf, R.id.dtmf_short);
        assertEquals(Arrays.asList("0B080004", "0B07000501"), requests());
        assertTrue(dtmf.isFinishing());
    }

    @Test
    public void toggleNaiShowsTheFlagAndSendsTheChosenOne() throws Exception {
        DeviceState.put("oem.51100004", "00");
        Activity nai = editRow("Toggle NAI");
        assertTrue(Taps.checked(nai, R.id.Nai_Off));
        Taps.tap(nai, R.id.Nai_On);
        assertEquals(Arrays.asList("51100004", "5111000501"), requests());
    }

    @Test
    public void koreaModeShowsTheModeAndSetsTheChosenOne() throws Exception {
        DeviceState.put("oem.51120004", "02");
        Activity korea = editRow("Korea Mode");
        assertTrue(Taps.checked(korea, R.id.sprint_test_bed));
        // The choice is written in two places: the configurable-mode property and a modem request.
        Taps.tap(korea, R.id.india_mode);
        assertEquals("9", SystemProperties.get("net.cdma.configurable.mode"));
        assertEquals(Arrays.asList("51120004", "5113000509"), requests());
    }

    @Test
    public void portMapShowsThePortAndSendsTheChosenOne() throws Exception {
        DeviceState.put("oem.0C08000502", "02");
        Activity port = editRow("Port Map");
        // The seeded 02 shows the DPRAM radio; choosing UART and pressing OK sends one write after
        // the read.
        assertTrue(Taps.checked(port, R.id.radio_dpram));
        Taps.tap(port, R.id.radio_uart);
        Taps.tap(port, R.id.ok_button);
        assertEquals(Arrays.asList("0C08000502", "0C0800060300"), requests());
    }
}
