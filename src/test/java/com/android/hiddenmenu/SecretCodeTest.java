/*
 * Checks the receiver's routing of dialed secret codes. Each dial first reads the lock codes from
 * the modem, then starts one screen, sometimes carrying a keyString extra that tells the shared
 * MSL_Checker or TerminalMode screen which task to run. Other tests cover a failed modem read, the
 * USB and wake-lock codes that act only under a chosen ro.build.product, and MslBroadcast
 * delivery. Every test relies on the reply seeded in setUp.
 */
package com.android.hiddenmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.hardware.usb.UsbManager;

import com.android.internal.telephony.DefaultPhone;
import com.android.internal.telephony.DeviceState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowUsbManager;

import java.util.ArrayList;
import java.util.List;

/** The secret codes of HiddenmenuBroadcastReceiver and MslBroadcast. */
@RunWith(RobolectricTestRunner.class)
public class SecretCodeTest {
    @Before
    public void setUp() {
        Host.install();
        // MSL 000000, one-time key 123456
        DeviceState.put("oem.5102000501", "303030303030313233343536");
    }

    private static Intent dial(String code) throws ReflectiveOperationException {
        Host.deliver(Host.secretCode(code));
        // One reply delay lets the lock-code read answer before the started intent is taken.
        Host.idle(DefaultPhone.REPLY_DELAY);
        // Null when the code started nothing.
        return Host.nextStarted();
    }

    @Test
    public void eachCodeOpensItsScreenAfterReadingTheLockCodes() throws Exception {
        // A null third column means no keyString is expected. Several codes share MSL_Checker and
        // differ only by keyString, and MRD and 673 open the same screen.
        String[][] routes = {{"3282", "hdata_options", null}, {"786", "RTN", null},
            {"33284", "DEBUG", null}, {"123456", "OTKSL", null},
            {"3215987123580", "TerminalMode", "TESTMODE"}, {"000000", "MSL_option", null},
            {"4772579", "MSL_Checker", "GPSCLRX"}, {"72786", "MSL_Checker", "SCRTN"},
            {"889", "TTY", null}, {"3424", "PhoneUtil", null}, {"367738", "DNS_Set", null},
            {"25327", "MSL_Checker", "CLEAR_Reset"}, {"OTATEST", "OTATest", null},
            {"MRD", "MRD", null}, {"673", "MRD", null}, {"LTEMODE", "LTEMode", null}};
        for (String[] route : routes) {
            Intent started = dial(route[0]);
            assertEquals(route[0], "com.android.hiddenmenu." + route[1],
                    started.getComponent().getClassName());
            // getStringExtra returns null when the extra is absent, matching the null entries.
            assertEquals(route[0], route[2], started.getStringExtra("keyString"));
        }
        // The very first request of the test is the lock-code read that the setUp reply answers.
        assertEquals("5102000501", DeviceState.requests().get(0));
        assertNull("the sample MSL is not this phone's", dial("246813"));
    }

    @Test
    public void aModemErrorOpensNothing() throws Exception {
        // With the seeded reply removed, even 3424, which routes in other tests, starts nothing.
        DeviceState.put("oem.5102000501", null);
        assertNull(dial("3424"));
    }

    @Test
    @Config(shadows = RecordingUsbManager.class)
    public void onToroTheUsbAndWakeLockCodesAct() throws Exception {
        ShadowSystemProperties.override("ro.build.product", "toro");
        // This code starts no screen; it only sets the USB function that the shadow records.
        assertNull(dial("setPTPADB"));
        assertEquals("ptp,adb", RecordingUsbManager.function);
        dial("251");
        // 251 must leave the latest wake lock held, and 250 must release it again.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        dial("250");
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void mslBroadcastSendsTheMslAsAnIntToPhoneStateHoldersOnly() throws Exception {
        List<Intent> heard = new ArrayList<>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent);
            }
        };
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        shadowOf(Host.app().getPackageManager()).installPackage(other);
        // A receiver is registered both in another installed package's context and in the app's
        // own, sharing one list, so a count of 1 shows that one of the two registrations got
        // nothing.
        Host.app().createPackageContext(other.packageName, 0)
                .registerReceiver(receiver, new IntentFilter("org.teameos.telephony.msl"));
        Host.app().registerReceiver(receiver, new IntentFilter("org.teameos.telephony.msl"));
        MslBroadcast.sendMsl(Host.app(), "246813");
        // Running the main looper delivers the queued broadcast before the count is checked.
        Host.idle(0);
        assertEquals(1, heard.size());
        // The MSL, passed as the string "246813", must arrive as an int extra.
        assertEquals(246813, heard.get(0).getIntExtra("msl_key", 0));
    }

    /** Records the USB function the receiver sets. */
    @Implements(UsbManager.class)
    public static class RecordingUsbManager extends ShadowUsbManager {
        /**
         * Holds the last function set so the test can read it; each call overwrites it.
         */
        static String function;

        @Implementation
        protected void setCurrentFunction(String functions, boolean usbDataUnlocked) {
            function = functions;
        }
    }
}
