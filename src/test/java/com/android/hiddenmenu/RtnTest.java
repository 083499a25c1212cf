/*
 * Covers the RTN screen opened by 786, its View page that fills rows from modem replies and
 * DeviceState, and its Reset path through the lock-code screen and a Yes dialog. It also covers
 * the other reset screens, which are reached by dialing or by opening MSL_Checker directly with a
 * keyString extra. Results are checked as recorded modem requests, the last broadcast, the
 * cumulative reboot count and the location command captured by a shadow. Requests accumulate in
 * order within a test, so several asserts depend on fixed indexes into that list.
 */
package com.android.hiddenmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.android.internal.telephony.DefaultPhone;
import com.android.internal.telephony.DeviceState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.List;

/** RTN (786), its View and Reset, and the other reset screens behind the lock code. */
@RunWith(RobolectricTestRunner.class)
public class RtnTest {
    @Before
    public void setUp() {
        Host.install();
    }

    /** Dials the code and passes the lock-code screen it opens with the sample MSL. */
    private static void dialPastTheLock(String code) throws Exception {
        // The wait lets the receiver's lock-code read get its reply and start the lock screen,
        // which is then opened and passed with the sample code.
        Host.deliver(Host.secretCode(code));
        Host.idle(DefaultPhone.REPLY_DELAY);
        Taps.typeCode(Taps.started(), "246813");
    }

    @Test
    public void rtnViewShowsThePhonesRecords() throws Exception {
        // These seeded values feed the View rows: the device id shows unchanged as ESNMEIDPref,
        // and the ten digits of sysprop.35 show split 3-3-4 with dashes as MSIDPref.
        DeviceState.put("phone.device_id", "026843545600000010");
        DeviceState.put("sysprop.35", "3125550199");
        Host.deliver(Host.secretCode("786"));
        Host.idle(DefaultPhone.REPLY_DELAY);
        PreferenceActivity rtn = Taps.started();
        Taps.tap(rtn, "View");
        PreferenceActivity view = Taps.started();
        // The View page requests its records on open, so it needs one reply delay before its rows
        // hold values.
        Host.idle(DefaultPhone.REPLY_DELAY);
        String[][] shown = {{"MOBILENUMBPref", "913-555-0123"}, {"MSIDPref", "312-555-0199"},
            {"MACIDPref", "00:1E:64:A3:5C:01"}, {"WIMAXPref", "1.5.2.14"},
            {"LIFETIMETIMERPref", "Out. time : 1H:0M In. time : 0H:2M"},
            {"LIFEBYTEPref", "RX : 1000 bytes TX:500 bytes"},
            {"LIFEBYTETOTALPref", "RX : 52428800 bytes TX:10485760 bytes"},
            {"RECONDITIONEDPref", "12/25/2013/ 10:30:00"},
            {"ESNMEIDPref", "026843545600000010"}, {"HEXAMEIDPref", "1000000000000A"}};
        for (String[] row : shown) {
            // The row key is the failure message, so a mismatch names the row.
            assertEquals(row[0], row[1], String.valueOf(view.findPreference(row[0]).getSummary()));
        }
        assertEquals("Status : YES", view.findPreference("RECONDITIONEDPref").getTitle());
        assertEquals("01/15/2013/ 08:05:09", view.findPreference("ACTIVATIONDATEPref").getTitle());
        // containsAll checks that each read was sent, not their order or count.
        assertTrue(DeviceState.requests().containsAll(
                List.of("091403", "0B0A03", "090B03", "090C03", "090D03")));
    }

    @Test
    public void rtnViewLeavesTheHexIdUnsetWhileThePhoneHasNoDeviceId() throws Exception {
        DeviceState.put("phone.device_id", null);
        // Taps.dial waits 1000 ms and opens the started screen, replacing the deliver, idle and
        // started steps of the test above.
        Taps.tap(Taps.<PreferenceActivity>dial("786"), "View");
        PreferenceActivity view = Taps.started();
        // With no device id the hex row's summary stays null rather than being set to some text.
        assertNull(view.findPreference("HEXAMEIDPref").getSummary());
    }

    @Test
    public void rtnResetAsksThenResetsTheModemAndClearsThePhone() throws Exception {
        Host.deliver(Host.secretCode("786"));
        Host.idle(DefaultPhone.REPLY_DELAY);
        // Reset opens the lock-code screen, and after the code and Yes the next screen is opened
        // before waiting.
        Taps.tap(Taps.started(), "Reset");
        Taps.typeCode(Taps.started(), "246813");
        Taps.yes();
        Taps.started();
        // The asserts need both the reset request and the clear broadcast to have happened within
        // 200 ms plus one reply delay.
        Host.idle(200 + DefaultPhone.REPLY_DELAY);
        assertTrue(DeviceState.requests().contains("0C01000502"));
        assertEquals("android.intent.action.MASTER_CLEAR", Taps.lastBroadcast().getAction());
    }

    @Test
    public void scrtnAndClearResetResetTheNetworkSettingsAndReboot() throws Exception {
        dialPastTheLock("72786");
        Taps.started();
        Host.idle(DefaultPhone.REPLY_DELAY);
        // Each round records three requests (lock read, code check, reset), so the first round's
        // reset is at index 2 and the second's at 2 + 3 = 5.
        assertEquals("0C01000506", DeviceState.requests().get(2));
        // Reboots accumulate across the test, so the second round expects 2.
        assertEquals(1, Taps.reboots());

        dialPastTheLock("25327");
        Taps.yes();
        Taps.started();
        Host.idle(DefaultPhone.REPLY_DELAY);
        assertEquals("0C01000506", DeviceState.requests().get(5));
        assertEquals(2, Taps.reboots());
    }

    @Test
    public void restoreNaiAndEnableHfaRebootWhenTheModemAccepts() throws Exception {
        // Each keyString is paired with the request its screen must send after Yes.
        String[][] keys = {{"Restore", "0D0D03"}, {"Enable_HFA", "0A1903"}};
        for (int i = 0; i < keys.length; i++) {
            // Opens MSL_Checker straight from an intent, as the receiver would with that
            // keyString, without dialing.
            Activity checker = Host.open(new Intent(Intent.ACTION_MAIN)
                    .setClass(Host.app(), MSL_Checker.class).putExtra("keyString", keys[i][0]));
            Taps.typeCode(checker, "246813");
            Taps.yes();
            Taps.started();
            Host.idle(DefaultPhone.REPLY_DELAY);
            assertTrue(keys[i][0], DeviceState.requests().contains(keys[i][1]));
            // The count grows by one per key because reboots are never reset within the test.
            assertEquals(keys[i][0], i + 1, Taps.reboots());
        }
    }

    @Test
    @Config(shadows = RecordingLocationManager.class)
    public void gpsClearDeletesTheAidingDataAfterYes() throws Exception {
        // Past the lock, the started screen shows a dialog, and only Yes sends the command to the
        // location provider.
        dialPastTheLock("4772579");
        Taps.started();
        Taps.yes();
        assertEquals("gps delete_aiding_data", RecordingLocationManager.command);
        // The command carries 11 extras, of which celldb-info must be true.
        assertEquals(11, RecordingLocationManager.extras.size());
        assertTrue(RecordingLocationManager.extras.getBoolean("celldb-info"));
    }

    /** Records the extra command sent to a location provider. */
    @Implements(LocationManager.class)
    public static class RecordingLocationManager extends ShadowLocationManager {
        /**
         * Static so the test can read the last call without a handle on the shadow instance; each
         * call overwrites both fields.
         */
        static String command;
        static Bundle extras;

        @Implementation
        protected boolean sendExtraCommand(String provider, String command, Bundle extras) {
            // Provider and command are joined with a space, so "gps" and "delete_aiding_data" give
            // the asserted string.
            RecordingLocationManager.command = provider + " " + command;
            RecordingLocationManager.extras = extras;
            return true;
        }
    }
}
