/*
 * Drives the radio screens opened by dialed codes and checks what each one writes: modem requests
 * recorded by DeviceState, secure and system settings, system properties, toasts and row
 * summaries. Each test seeds DeviceState or a property first, because the screens read those
 * values while opening. It then dials with Taps, taps or presses, and asserts on the stored
 * results.
 */
package com.android.hiddenmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.SystemProperties;
import android.preference.PreferenceActivity;
import android.provider.Settings;

import com.android.internal.telephony.DeviceState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The radio setting screens that codes open: TTY, PhoneUtil, DNS_Set, OTATest, MRD, LTEMode. */
@RunWith(RobolectricTestRunner.class)
public class RadioTest {
    @Before
    public void setUp() {
        Host.install();
    }

    /** The requests after the receiver's MSL read. */
    private static Object[] sent() {
        // Skips index 0 and keeps the rest in order, so requests [read, A, B] give [A, B].
        // subList(1, size) throws IndexOutOfBoundsException if nothing has been recorded yet.
        return DeviceState.requests().subList(1, DeviceState.requests().size()).toArray();
    }

    @Test
    public void ttyWarnsThenSetsTheModeInThePhoneAndTheSetting() throws Exception {
        PreferenceActivity tty = Taps.dial("889");
        // The TTY screen opens behind a warning dialog, which must be accepted before any row can
        // be picked.
        assertEquals(tty.getString(R.string.TTY_Warning),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        Taps.press(DialogInterface.BUTTON_POSITIVE);
        // Index 1 of the TTY Mode list is the entry the next three asserts expect as mode 1: in
        // the phone, in preferred_tty_mode and as the row summary.
        Taps.pick(tty, "TTY Mode", 1);
        assertEquals("1", DeviceState.get("phone.tty_mode"));
        assertEquals(1, Settings.Secure.getInt(tty.getContentResolver(), "preferred_tty_mode"));
        assertEquals("TTY Mode Full", Taps.summary(tty, "TTY Mode"));
    }

    @Test
    public void ttyMarksTtyEnabledWhenTheModemReportsAMode() throws Exception {
        // A non-zero mode reported before the screen opens is enough for it to set
        // tty_mode_enabled on open, with no tap.
        DeviceState.put("phone.tty_mode", "2");
        PreferenceActivity tty = Taps.dial("889");
        assertEquals(1, Settings.Secure.getInt(tty.getContentResolver(), "tty_mode_enabled"));
    }

    @Test
    public void phoneUtilRoutesUartAndUsbAndKeepsTheSettings() throws Exception {
        Activity util = Taps.dial("3424");
        Taps.tap(util, R.id.uart_lte);
        Taps.tap(util, R.id.usb_modem);
        // Each tap sends exactly one request, in tap order, after the lock-code read that sent()
        // drops.
        assertEquals(Arrays.asList("7513000504", "7513000510"), Arrays.asList(sent()));
        assertEquals(2, Settings.System.getInt(util.getContentResolver(), "uartapcpmode"));
        assertEquals(0, Settings.System.getInt(util.getContentResolver(), "usbapcpmode"));
    }

    @Test
    public void dnsSetShowsAndTurnsTheDnsCheck() throws Exception {
        // A stored 0 must show as the enable button checked, and tapping disable then stores 1.
        DeviceState.put("phone.dns_check_disabled", "0");
        Activity dns = Taps.dial("367738");
        assertTrue(Taps.checked(dns, R.id.dns_enable));
        Taps.tap(dns, R.id.dns_disable);
        assertEquals("1", DeviceState.get("phone.dns_check_disabled"));
    }

    @Test
    public void otaTestSetsTheOtaspDialProperty() throws Exception {
        // Presetting 0 makes the off button checked on open, and the value is asserted only after
        // the OK button.
        SystemProperties.set("persist.radio.otaspdial", "0");
        Activity ota = Taps.dial("OTATEST");
        assertTrue(Taps.checked(ota, R.id.otatest_setting_off));
        Taps.tap(ota, R.id.otatest_setting_on);
        Taps.tap(ota, R.id.ok_button);
        assertEquals("1", SystemProperties.get("persist.radio.otaspdial"));
        assertEquals("OTA Enabled Successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mrdShowsTheModemStatesSetsOneThenResetsTheRadio() throws Exception {
        // Seeds the reply to request 51260004, which the screen sends first on open; the four
        // radio states checked next are read from that reply.
        DeviceState.put("oem.51260004", "00000000010000000000000001");
        Activity mrd = Taps.dial("MRD");
        assertTrue(Taps.checked(mrd, R.id.one_x_mrd_off));
        assertTrue(Taps.checked(mrd, R.id.hdr_mrd_on));
        assertTrue(Taps.checked(mrd, R.id.shdr_off));
        assertTrue(Taps.checked(mrd, R.id.diversity_test_on));
        Taps.tap(mrd, R.id.shdr_on);
        // Turning a state on asks for confirmation, and after Yes the screen sends a write and
        // then a reset, so exactly three requests follow the lock read.
        Taps.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("51260004", "5125000802020102", "05010004"),
                Arrays.asList(sent()));
    }

    @Test
    public void lteModeWritesThePreferredNetworkMode() throws Exception {
        Activity lte = Taps.dial("LTEMODE");
        Taps.tap(lte, R.id.lte);
        assertEquals(11, Settings.Secure.getInt(lte.getContentResolver(), "preferred_network_mode"));
        assertEquals("LTE enabled, Please restart", ShadowToast.getTextOfLatestToast());
    }
}
